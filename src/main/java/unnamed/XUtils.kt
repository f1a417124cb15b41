package unnamed

import android.content.Context

class XUtils {
    lateinit var context:Context
    fun init(context: Context){
        // Holds the application context so that no Activity outlives its own lifecycle.
        this.context = context.applicationContext
    }

    val errors = HashMap<Exception,String>()

    /** The call forms the callers use for [context]. */
    @JvmName("contextValue")
    fun getContext(): Context = context
    fun getContent(): Context = context

    companion object{
        val default by lazy { XUtils() }
        /** Other names callers use for [default]. */
        @get:JvmName("instanceValue")
        val instance: XUtils get() = default
        fun getInstance(): XUtils = default
        /** ApiObserver reads the shared error texts as `XUtils.context.errors`. */
        @get:JvmName("contextValue")
        val context: XUtils get() = default
    }
}
