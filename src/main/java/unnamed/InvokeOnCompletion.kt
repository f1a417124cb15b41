package unnamed

import kotlinx.coroutines.Job

internal class InvokeOnCompletion(
    job: Job,
    private val handler: (Throwable?) -> Unit
) : JobNode<Job>(job) {
    /**
     * The cause is passed through as is, including null.
     */
    override fun invoke(cause: Throwable?) = handler.invoke(cause)

    /**
     * Uses the identity hash, so every node prints distinctly.
     */
    override fun toString() = "InvokeOnCompletion[${this::class.java.simpleName}@${Integer.toHexString(System.identityHashCode(this))}]"
}
