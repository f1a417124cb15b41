package com.android.jcdjq.ui

import android.widget.TextView
import com.android.jcdjq.R
import org.robolectric.shadows.ShadowLooper
import android.widget.Toast
import unnamed.ToastUtils

/** Runs the main looper until [done] holds: the stand-ins answer from their own threads. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "no answer in time" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}

/**
 * The text of the app's toast. It is one Toast that a new text replaces while it shows, and the
 * tests' clock starts alike in each test, so the text is read from the toast itself.
 */
fun lastToast(): String? {
    val field = ToastUtils::class.java.getDeclaredField("toast").apply { isAccessible = true }
    return (field.get(ToastUtils.default) as Toast).view?.findViewById<TextView>(R.id.tv_message)?.text?.toString()
}
