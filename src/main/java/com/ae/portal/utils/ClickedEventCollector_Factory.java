/*
 * Dagger factory for ClickedEventCollector, which needs no dependencies, so create() hands out one
 * shared factory.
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
public final class ClickedEventCollector_Factory implements Factory<ClickedEventCollector> {
  @Override
  public ClickedEventCollector get() {
    // Returns a brand-new collector on every call; nothing is cached in this factory.
    return newInstance();
  }

  public static ClickedEventCollector_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClickedEventCollector newInstance() {
    return new ClickedEventCollector();
  }

  // Holder idiom: the JVM initializes this class, and so builds INSTANCE, only on the first
  // create() call, and only once.
  public static final class InstanceHolder {
    private static final ClickedEventCollector_Factory INSTANCE = new ClickedEventCollector_Factory();

    private InstanceHolder() {
    }
  }
}
