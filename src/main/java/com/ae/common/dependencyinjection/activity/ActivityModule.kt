/*
 * Supplies activity-level bindings to Hilt's activity component: the host activity is cast to
 * AppCompatActivity, which then yields its support fragment manager, alongside a layout inflater
 * and one DeviceHelper per activity.
 */
package com.ae.common.dependencyinjection.activity

import android.app.Activity
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.ae.common.device.DeviceHelper
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.scopes.ActivityScoped

@Module
@InstallIn(ActivityComponent::class)
abstract class ActivityModule {

    companion object {

        @Provides
        fun fragmentManager(activity: AppCompatActivity): FragmentManager {
            return activity.supportFragmentManager
        }

        @Provides
        fun layoutInflater(activity: Activity) = LayoutInflater.from(activity)

        /**
         * The cast throws ClassCastException for any activity not extending AppCompatActivity, and
         * the fragment manager binding depends on this one.
         */
        @Provides
        fun appCompatActivity(activity: Activity): AppCompatActivity {
            return activity as AppCompatActivity
        }

        @ActivityScoped
        @Provides
        fun deviceHelper(): DeviceHelper {
            return DeviceHelper()
        }
    }
}
