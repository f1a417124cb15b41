package unnamed

public abstract class CoroutineDispatcher : rk0(uk0.a0), uk0 {

    override fun a(continuation: tk0<*>) {
        // The explicit super<uk0> selects uk0's implementation over the one from rk0.
        super<uk0>.a(continuation)
    }

    /**
     * Each call wraps the continuation in a new cq0 bound to this dispatcher.
     */
    public final override fun <T> b(continuation: tk0<in T>): tk0<T> =
        cq0(this, continuation)

    override fun <E : wk0.b> get(key: wk0.c<E>): E? = super<uk0>.get(key)

    override fun minusKey(key: wk0.c<*>): wk0 = super<uk0>.minusKey(key)

    override fun toString(): String = xp0.a(this) + '@' + xp0.b(this)

    /**
     * Runs [block] in the given [context].
     */
    public abstract fun dispatch(context: wk0, block: Runnable)

    /**
     * Always `true` unless a subclass decides otherwise.
     */
    public open fun isDispatchNeeded(context: wk0): Boolean = true
}
