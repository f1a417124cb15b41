/*
 * Process-wide lazy singleton holding the application Context; init must run before context is
 * read.
 */
package unnamed

import android.content.Context

class XUtils {
    lateinit var context:Context
    fun init(context: Context){
        this.context = context.applicationContext
    }

    val errors = HashMap<Exception,String>()

    companion object{
        val instance by lazy { XUtils() }
    }
}
