/*
 * Sets up a base Application that initializes XUtils with itself, then registers one lifecycle
 * callback that forwards every activity event to an overridable after* hook that does nothing by
 * default. Created activities are pushed onto ActivityStack and destroyed ones popped, so the
 * stack follows the activities that currently exist. Each start increments activityCount and each
 * stop decrements it. initApp runs last in onCreate, so subclass setup can rely on XUtils being
 * initialized and the callback being registered.
 */
package com.obvavo.watermelon.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import unnamed.ActivityStack
import unnamed.XUtils

abstract class BaseQuickApplication : Application() {

    abstract fun initApp()

    /**
     * Counts activities between onStart and onStop; zero means none of this process's activities
     * is started, for example when the app is in the background.
     */
    var activityCount: Int = 0

    override fun onCreate() {
        super.onCreate()
        XUtils.instance.init(this)

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                activity?.let {
                    ActivityStack.push(it)
                }
                // Runs after the push, so the hook already sees the activity in ActivityStack.
                afterActivityCreated(activity, savedInstanceState)
            }

            override fun onActivityDestroyed(activity: Activity?) {
                activity?.let {
                    ActivityStack.pop(it)
                }
               // Runs after the pop, so the hook no longer finds the activity in ActivityStack.
               afterActivityDestroyed(activity)
            }

            override fun onActivityPaused(activity: Activity?) {
                afterActivityPaused(activity)
            }

            override fun onActivityResumed(activity: Activity?) {
                afterActivityResumed(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {
                afterActivitySaveInstanceState(activity)
            }

            override fun onActivityStarted(activity: Activity?) {
                activityCount++
                afterActivityStarted(activity)
            }

            override fun onActivityStopped(activity: Activity?) {
                activityCount--
                afterActivityStopped(activity)
            }

        })
        // Called after registration, so activities created from here on are tracked.
        initApp()
    }

    open fun afterActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
    }

    open fun afterActivityDestroyed(activity: Activity?) {
    }

    open fun afterActivityPaused(activity: Activity?) {

    }

    open fun afterActivityResumed(activity: Activity?) {

    }

    open fun afterActivitySaveInstanceState(activity: Activity?) {

    }

    open fun afterActivityStarted(activity: Activity?) {

    }

    open fun afterActivityStopped(activity: Activity?) {

    }

}
