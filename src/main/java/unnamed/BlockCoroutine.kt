package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

// Created inactive; the block runs once when the coroutine is started
internal class BlockCoroutine(
    parentContext: CoroutineContext, block: suspend CoroutineScope.() -> Unit
) : ExceptionHandlingScope(parentContext, active = false) {
    private var block: (suspend CoroutineScope.() -> Unit)? = block

    override fun start() {
        val block = checkNotNull(block) { "Already started" }
        // Clearing block makes a second start fail with "Already started" and drops the lambda
        // reference.
        this.block = null
        block.startCoroutineCancellable(this, this)
    }
}
