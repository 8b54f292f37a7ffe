/*
 * Dagger factory for EngageLabHelper, built with its no-argument constructor. create hands out one
 * shared factory kept in InstanceHolder, while get and newInstance build a fresh helper on every
 * call.
 */
package com.ae.portal.common.engagelab;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class EngageLabHelper_Factory implements Factory<EngageLabHelper> {
  @Override
  public EngageLabHelper get() {
    return newInstance();
  }

  public static EngageLabHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EngageLabHelper newInstance() {
    return new EngageLabHelper();
  }

  /**
   * The JVM initialises this holder on first use, so the single factory is built lazily, the first
   * time create runs.
   */
  public static final class InstanceHolder {
    private static final EngageLabHelper_Factory INSTANCE = new EngageLabHelper_Factory();

    private InstanceHolder() {
    }
  }
}
