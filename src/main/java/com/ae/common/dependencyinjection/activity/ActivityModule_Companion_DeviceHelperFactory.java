/*
 * Provides a DeviceHelper from ActivityModule.Companion.deviceHelper, which takes no inputs, so
 * the factory holds no state and create() hands out one shared factory. The ActivityScoped
 * metadata records the binding's scope, while get() itself calls the module each time.
 */
package com.ae.common.dependencyinjection.activity;

import com.ae.common.device.DeviceHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata
@DaggerGenerated
public final class ActivityModule_Companion_DeviceHelperFactory implements Factory<DeviceHelper> {
  @Override
  public DeviceHelper get() {
    return deviceHelper();
  }

  public static ActivityModule_Companion_DeviceHelperFactory create() {
    return InstanceHolder.getInstance();
  }

  public static DeviceHelper deviceHelper() {
    // A null result from the module method fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ActivityModule.Companion.deviceHelper());
  }

  public static final class InstanceHolder {
    /**
     * Built when InstanceHolder is first loaded, which happens on the first create() call. Later
     * calls reuse this same object.
     */
    private static final ActivityModule_Companion_DeviceHelperFactory INSTANCE = new ActivityModule_Companion_DeviceHelperFactory();

    private InstanceHolder() {}

    public static ActivityModule_Companion_DeviceHelperFactory getInstance() {
      return INSTANCE;
    }
  }
}
