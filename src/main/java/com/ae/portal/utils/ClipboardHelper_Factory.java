/*
 * Dagger factory for ClipboardHelper, which takes no constructor arguments; create() returns a
 * single shared factory.
 */
package com.ae.portal.utils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ClipboardHelper_Factory implements Factory<ClipboardHelper> {
  @Override
  public ClipboardHelper get() {
    // Every get() constructs a separate ClipboardHelper via newInstance(); no instance is kept.
    return newInstance();
  }

  public static ClipboardHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClipboardHelper newInstance() {
    return new ClipboardHelper();
  }

  // INSTANCE is built on first access to this holder, which JVM class initialization makes happen
  // exactly once.
  public static final class InstanceHolder {
    private static final ClipboardHelper_Factory INSTANCE = new ClipboardHelper_Factory();

    private InstanceHolder() {
    }
  }
}
