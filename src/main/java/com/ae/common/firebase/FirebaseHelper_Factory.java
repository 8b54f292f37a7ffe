/*
 * Creates FirebaseHelper objects through the no-argument constructor for activity-scoped
 * injection. The factory holds no state, so create() hands out one shared factory, yet each get()
 * still constructs a fresh helper.
 */
package com.ae.common.firebase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ActivityScoped")
@QualifierMetadata
@DaggerGenerated
public final class FirebaseHelper_Factory implements Factory<FirebaseHelper> {
  @Override
  public FirebaseHelper get() {
    return newInstance();
  }

  public static FirebaseHelper_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static FirebaseHelper newInstance() {
    return new FirebaseHelper();
  }

  public static final class InstanceHolder {
    /**
     * Initializing the InstanceHolder class makes this single instance on first access. The JVM's
     * class-initialization rules make that step thread-safe.
     */
    private static final FirebaseHelper_Factory INSTANCE = new FirebaseHelper_Factory();

    private InstanceHolder() {}

    public static FirebaseHelper_Factory getInstance() {
      return INSTANCE;
    }
  }
}
