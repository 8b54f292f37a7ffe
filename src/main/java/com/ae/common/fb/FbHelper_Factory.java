/*
 * Creates FbHelper objects with its no-argument constructor. The AppScope metadata names the scope
 * the binding is meant to live in, while get() itself returns a new object on each call.
 */
package com.ae.common.fb;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.ae.common.dependencyinjection.app.AppScope")
@QualifierMetadata
@DaggerGenerated
public final class FbHelper_Factory implements Factory<FbHelper> {
  @Override
  public FbHelper get() {
    return newInstance();
  }

  public static FbHelper_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static FbHelper newInstance() {
    return new FbHelper();
  }

  public static final class InstanceHolder {
    /**
     * Created on the first create() call, when InstanceHolder is loaded, and reused by every later
     * call.
     */
    private static final FbHelper_Factory INSTANCE = new FbHelper_Factory();

    private InstanceHolder() {}

    public static FbHelper_Factory getInstance() {
      return INSTANCE;
    }
  }
}
