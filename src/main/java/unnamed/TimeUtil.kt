package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object TimeUtil {
    /** Whether two epoch-millisecond times fall on the same calendar day. */
    fun isSameTime(a: Long, b: Long): Boolean {
        val first = Calendar.getInstance().apply { timeInMillis = a }
        val second = Calendar.getInstance().apply { timeInMillis = b }
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
                first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
    }

    /** A server time "yyyy-MM-dd HH:mm:ss" in epoch milliseconds; 0 when it can't be read. */
    fun parseTime(time: String): Long = try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time)?.time ?: 0L
    } catch (e: Exception) {
        0L
    }
}
