/*
 * Turns the AppCompatActivity from an injected provider into a FragmentManager through
 * ActivityModule.Companion.fragmentManager. It depends on the AppCompatActivity binding, not the
 * plain Activity one, so whichever provider the graph passes to create() decides the activity
 * whose manager is returned.
 */
package com.ae.common.dependencyinjection.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ActivityModule_Companion_FragmentManagerFactory implements Factory<FragmentManager> {
  private final Provider<AppCompatActivity> activityProvider;

  public ActivityModule_Companion_FragmentManagerFactory(
      Provider<AppCompatActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public FragmentManager get() {
    // The provider is read on every call, so the result follows the activity the provider gives at
    // that moment. Nothing is cached between calls.
    return fragmentManager(activityProvider.get());
  }

  public static ActivityModule_Companion_FragmentManagerFactory create(
      Provider<AppCompatActivity> activityProvider) {
    return new ActivityModule_Companion_FragmentManagerFactory(activityProvider);
  }

  public static FragmentManager fragmentManager(AppCompatActivity activity) {
    // A null FragmentManager from the module ends in a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ActivityModule.Companion.fragmentManager(activity));
  }
}
