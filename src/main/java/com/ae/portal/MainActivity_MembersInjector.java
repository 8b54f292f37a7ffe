/*
 * A Dagger members injector that fills four fields of a MainActivity. It keeps one Provider per
 * field from construction. injectMembers asks each provider for a value and assigns it through the
 * matching static setter, in the order firebase, dialogs, google, device. The static setters can
 * also be called one by one to set a single field.
 */
package com.ae.portal;

import com.ae.common.device.DeviceHelper;
import com.ae.common.firebase.FirebaseHelper;
import com.ae.common.google.GoogleHelper;
import com.ae.portal.dialogs.DialogsNavigator;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Each Provider is consulted on every injectMembers call, so whether instances are shared
   * depends on how the provider is bound.
   */
  private final Provider<FirebaseHelper> firebaseHelperProvider;

  private final Provider<DialogsNavigator> dialogsNavigatorProvider;

  private final Provider<GoogleHelper> googleHelperProvider;

  private final Provider<DeviceHelper> deviceHelperProvider;

  public MainActivity_MembersInjector(Provider<FirebaseHelper> firebaseHelperProvider,
      Provider<DialogsNavigator> dialogsNavigatorProvider, Provider<GoogleHelper> googleHelperProvider,
      Provider<DeviceHelper> deviceHelperProvider) {
    this.firebaseHelperProvider = firebaseHelperProvider;
    this.dialogsNavigatorProvider = dialogsNavigatorProvider;
    this.googleHelperProvider = googleHelperProvider;
    this.deviceHelperProvider = deviceHelperProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<FirebaseHelper> firebaseHelperProvider,
      Provider<DialogsNavigator> dialogsNavigatorProvider,
      Provider<GoogleHelper> googleHelperProvider, Provider<DeviceHelper> deviceHelperProvider) {
    // The factory is equivalent to the constructor and keeps the same argument order.
    return new MainActivity_MembersInjector(firebaseHelperProvider, dialogsNavigatorProvider, googleHelperProvider, deviceHelperProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each get happens just before its assignment, so a provider that throws leaves later fields
    // unset.
    injectFirebaseHelper(instance, firebaseHelperProvider.get());
    injectDialogsNavigator(instance, dialogsNavigatorProvider.get());
    injectGoogleHelper(instance, googleHelperProvider.get());
    injectDeviceHelper(instance, deviceHelperProvider.get());
  }

  /**
   * The annotation records which MainActivity field this setter writes. The direct assignment
   * requires that field to be non-private and visible within the package.
   */
  @InjectedFieldSignature("com.ae.portal.MainActivity.firebaseHelper")
  public static void injectFirebaseHelper(MainActivity instance, FirebaseHelper firebaseHelper) {
    instance.firebaseHelper = firebaseHelper;
  }

  @InjectedFieldSignature("com.ae.portal.MainActivity.dialogsNavigator")
  public static void injectDialogsNavigator(MainActivity instance,
      DialogsNavigator dialogsNavigator) {
    instance.dialogsNavigator = dialogsNavigator;
  }

  @InjectedFieldSignature("com.ae.portal.MainActivity.googleHelper")
  public static void injectGoogleHelper(MainActivity instance, GoogleHelper googleHelper) {
    instance.googleHelper = googleHelper;
  }

  @InjectedFieldSignature("com.ae.portal.MainActivity.deviceHelper")
  public static void injectDeviceHelper(MainActivity instance, DeviceHelper deviceHelper) {
    instance.deviceHelper = deviceHelper;
  }
}
