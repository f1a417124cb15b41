package unnamed

import java.lang.reflect.Method

open class SuppressionHelper {
    object SuppressedMethodHolder {
        // Looked up reflectively: the public addSuppressed(Throwable) method, or null if absent.
        @JvmField
        val addSuppressedMethod: Method? =
            Throwable::class.java.methods.firstOrNull { method -> method.name == "addSuppressed" && qj0.b(method.parameterTypes) == Throwable::class.java }
    }

    /**
     * Does nothing when the lookup found no addSuppressed method; otherwise attaches exception to
     * cause.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }
}
