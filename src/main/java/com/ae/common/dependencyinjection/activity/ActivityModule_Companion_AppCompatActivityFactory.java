/*
 * Supplies an AppCompatActivity to the dependency graph by taking the Activity from an injected
 * provider and passing it to ActivityModule.Companion.appCompatActivity. Each get() asks the
 * provider again, and the factory keeps no instance of its own.
 */
package com.ae.common.dependencyinjection.activity;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ActivityModule_Companion_AppCompatActivityFactory implements Factory<AppCompatActivity> {
  private final Provider<Activity> activityProvider;

  public ActivityModule_Companion_AppCompatActivityFactory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public AppCompatActivity get() {
    return appCompatActivity(activityProvider.get());
  }

  public static ActivityModule_Companion_AppCompatActivityFactory create(
      Provider<Activity> activityProvider) {
    return new ActivityModule_Companion_AppCompatActivityFactory(activityProvider);
  }

  /**
   * The static form does the real work, so code that already holds an Activity can call it without
   * building a factory.
   */
  public static AppCompatActivity appCompatActivity(Activity activity) {
    // A null result from the module method is rejected with a NullPointerException instead of
    // reaching the injection site.
    return Preconditions.checkNotNullFromProvides(ActivityModule.Companion.appCompatActivity(activity));
  }
}
