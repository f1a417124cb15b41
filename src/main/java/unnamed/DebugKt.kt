package unnamed

import java.util.concurrent.atomic.AtomicLong

internal val ASSERTIONS_ENABLED = AssertionAnchor::class.java.desiredAssertionStatus()

/**
 * Unset falls back to the assertion status; "" or "on" enables it; any unknown value fails at
 * initialization.
 */
internal val DEBUG = systemProp("kotlinx.coroutines.debug")?.let {
    when (it) {
        "off" -> false
        "", "on" -> true
        "auto" -> ASSERTIONS_ENABLED
        else -> error("System property 'kotlinx.coroutines.debug' has unrecognized value '$it'")
    }
} ?: ASSERTIONS_ENABLED

/**
 * Recovery needs DEBUG and the property, which is read with a default of true.
 */
internal val RECOVER_STACK_TRACES = DEBUG && systemProp("kotlinx.coroutines.stacktrace.recovery", true)!!

// internal debugging tools

internal val COROUTINE_ID = AtomicLong(0L)
