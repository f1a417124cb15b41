package unnamed

import android.app.Activity

/** The app's live activities, oldest first: pushed when created, popped when destroyed. */
object ActivityStack {
    private val activities = ArrayList<Activity>()

    fun push(activity: Activity) {
        activities.add(activity)
    }

    fun pop(activity: Activity) {
        activities.remove(activity)
    }
}
