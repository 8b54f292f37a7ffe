/*
 * Dagger factory for JPushHelper using its no-argument constructor. create returns one shared
 * factory from InstanceHolder, and each get or newInstance call builds a new helper.
 */
package com.ae.portal.common.jpush;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class JPushHelper_Factory implements Factory<JPushHelper> {
  @Override
  public JPushHelper get() {
    return newInstance();
  }

  public static JPushHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static JPushHelper newInstance() {
    return new JPushHelper();
  }

  /**
   * The holder class is loaded when create first reads INSTANCE, so the one factory is made lazily
   * by JVM class initialisation.
   */
  public static final class InstanceHolder {
    private static final JPushHelper_Factory INSTANCE = new JPushHelper_Factory();

    private InstanceHolder() {
    }
  }
}
