/*
 * Supplies a LayoutInflater by reading the Activity from an injected provider and handing it to
 * ActivityModule.Companion.layoutInflater. The static layoutInflater method carries the actual
 * work and can be called directly with an activity, while get() only resolves the provider first.
 */
package com.ae.common.dependencyinjection.activity;

import android.app.Activity;
import android.view.LayoutInflater;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class ActivityModule_Companion_LayoutInflaterFactory implements Factory<LayoutInflater> {
  private final Provider<Activity> activityProvider;

  public ActivityModule_Companion_LayoutInflaterFactory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public LayoutInflater get() {
    // The provider is queried on every get(), so no inflater is held between calls.
    return layoutInflater(activityProvider.get());
  }

  public static ActivityModule_Companion_LayoutInflaterFactory create(
      Provider<Activity> activityProvider) {
    return new ActivityModule_Companion_LayoutInflaterFactory(activityProvider);
  }

  public static LayoutInflater layoutInflater(Activity activity) {
    // A null inflater from the module ends in a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(ActivityModule.Companion.layoutInflater(activity));
  }
}
