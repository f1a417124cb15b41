/*
 * Reads facts about the running app through the context held by XUtils.instance: the current
 * process name, the version code and the version name. Each falls back to an empty string or zero
 * when a lookup yields null.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

fun getProcessName(): String {
    val manager = XUtils.instance.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val runningApps = manager.runningAppProcesses
    // Picks the entry whose pid equals this process's pid. A null process list or no match gives
    // an empty string.
    val processName: String? = runningApps?.find { it.pid == android.os.Process.myPid() }?.processName
    return processName ?: ""
}

fun getVersionCode(): Long {
    val packageManager: PackageManager? = XUtils.instance.context.packageManager
    val applicationInfo: PackageInfo? = packageManager?.getPackageInfo(XUtils.instance.context.packageName, 0)
    // From API 28 the long version code is read. Older releases only expose the int versionCode,
    // which is widened to Long.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        applicationInfo?.longVersionCode ?: 0
    } else {
        applicationInfo?.versionCode?.toLong() ?: 0L
    }
}

fun getVersionName(): String {
    val packageManager: PackageManager? = XUtils.instance.context.packageManager
    val applicationInfo: PackageInfo? = packageManager?.getPackageInfo(XUtils.instance.context.packageName, 0)
    return applicationInfo?.versionName ?: ""
}
