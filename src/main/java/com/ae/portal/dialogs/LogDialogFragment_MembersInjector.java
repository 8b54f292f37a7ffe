/*
 * Injects five helper objects into LogDialogFragment's fields. The constructor, or create(), only
 * stores one Provider per dependency. injectMembers later calls each provider's get() once and
 * hands the result to a matching static method that assigns that one field.
 */
package com.ae.portal.dialogs;

import com.ae.common.firebase.FirebaseHelper;
import com.ae.portal.common.engagelab.EngageLabHelper;
import com.ae.portal.common.jpush.JPushHelper;
import com.ae.portal.utils.ClickedEventCollector;
import com.ae.portal.utils.ClipboardHelper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LogDialogFragment_MembersInjector implements MembersInjector<LogDialogFragment> {
  // Providers are held rather than values, so no dependency is obtained until injectMembers runs.
  private final Provider<ClickedEventCollector> clickedEventCollectorProvider;

  private final Provider<FirebaseHelper> firebaseHelperProvider;

  private final Provider<JPushHelper> jPushHelperProvider;

  private final Provider<ClipboardHelper> clipboardHelperProvider;

  private final Provider<EngageLabHelper> engageLabHelperProvider;

  public LogDialogFragment_MembersInjector(
      Provider<ClickedEventCollector> clickedEventCollectorProvider,
      Provider<FirebaseHelper> firebaseHelperProvider,
      Provider<JPushHelper> jPushHelperProvider,
      Provider<ClipboardHelper> clipboardHelperProvider,
      Provider<EngageLabHelper> engageLabHelperProvider) {
    this.clickedEventCollectorProvider = clickedEventCollectorProvider;
    this.firebaseHelperProvider = firebaseHelperProvider;
    this.jPushHelperProvider = jPushHelperProvider;
    this.clipboardHelperProvider = clipboardHelperProvider;
    this.engageLabHelperProvider = engageLabHelperProvider;
  }

  // Equivalent to the constructor, but static and typed as the MembersInjector interface.
  public static MembersInjector<LogDialogFragment> create(
      Provider<ClickedEventCollector> clickedEventCollectorProvider,
      Provider<FirebaseHelper> firebaseHelperProvider,
      Provider<JPushHelper> jPushHelperProvider,
      Provider<ClipboardHelper> clipboardHelperProvider,
      Provider<EngageLabHelper> engageLabHelperProvider) {
    // Builds a new injector on each call, holding references to the same provider objects it was
    // given.
    return new LogDialogFragment_MembersInjector(clickedEventCollectorProvider, firebaseHelperProvider, jPushHelperProvider, clipboardHelperProvider, engageLabHelperProvider);
  }

  // Calling this again on the same fragment re-queries every provider and overwrites all five
  // fields.
  @Override
  public void injectMembers(LogDialogFragment instance) {
    // Fields are set in this fixed order, one provider call each; if a provider's get() throws,
    // the fields after it stay unassigned.
    injectClickedEventCollector(instance, clickedEventCollectorProvider.get());
    injectFirebaseHelper(instance, firebaseHelperProvider.get());
    injectJPushHelper(instance, jPushHelperProvider.get());
    injectClipboardHelper(instance, clipboardHelperProvider.get());
    injectEngageLabHelper(instance, engageLabHelperProvider.get());
  }

  // Each static injector writes one field directly from the same package, so these fields must
  // stay non-private; passing null simply stores null.
  @InjectedFieldSignature("com.ae.portal.dialogs.LogDialogFragment.clickedEventCollector")
  public static void injectClickedEventCollector(LogDialogFragment instance,
      ClickedEventCollector clickedEventCollector) {
    instance.clickedEventCollector = clickedEventCollector;
  }

  @InjectedFieldSignature("com.ae.portal.dialogs.LogDialogFragment.firebaseHelper")
  public static void injectFirebaseHelper(LogDialogFragment instance,
      FirebaseHelper firebaseHelper) {
    instance.firebaseHelper = firebaseHelper;
  }

  @InjectedFieldSignature("com.ae.portal.dialogs.LogDialogFragment.jPushHelper")
  public static void injectJPushHelper(LogDialogFragment instance, JPushHelper jPushHelper) {
    instance.jPushHelper = jPushHelper;
  }

  @InjectedFieldSignature("com.ae.portal.dialogs.LogDialogFragment.clipboardHelper")
  public static void injectClipboardHelper(LogDialogFragment instance,
      ClipboardHelper clipboardHelper) {
    instance.clipboardHelper = clipboardHelper;
  }

  @InjectedFieldSignature("com.ae.portal.dialogs.LogDialogFragment.engageLabHelper")
  public static void injectEngageLabHelper(LogDialogFragment instance,
      EngageLabHelper engageLabHelper) {
    // Last in injection order, so it is assigned only after the other four assignments have
    // succeeded.
    instance.engageLabHelper = engageLabHelper;
  }
}
