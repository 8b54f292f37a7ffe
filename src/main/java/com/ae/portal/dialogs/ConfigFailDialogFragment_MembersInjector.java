/*
 * Fills ConfigFailDialogFragment's single injected field: injectMembers pulls a ConfigUrlProvider
 * from the held Provider and hands it to the static injectConfigUrlProvider, which writes the
 * field directly.
 */
package com.ae.portal.dialogs;

import com.ae.network.urlprovider.ConfigUrlProvider;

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
public final class ConfigFailDialogFragment_MembersInjector implements MembersInjector<ConfigFailDialogFragment> {
  // Resolved lazily, because get() is called only when a fragment is injected, not when this
  // injector is built.
  private final Provider<ConfigUrlProvider> configUrlProvider;

  public ConfigFailDialogFragment_MembersInjector(Provider<ConfigUrlProvider> configUrlProvider) {
    this.configUrlProvider = configUrlProvider;
  }

  public static MembersInjector<ConfigFailDialogFragment> create(
      Provider<ConfigUrlProvider> configUrlProvider) {
    return new ConfigFailDialogFragment_MembersInjector(configUrlProvider);
  }

  @Override
  public void injectMembers(ConfigFailDialogFragment instance) {
    injectConfigUrlProvider(instance, configUrlProvider.get());
  }

  @InjectedFieldSignature("com.ae.portal.dialogs.ConfigFailDialogFragment.configUrlProvider")
  public static void injectConfigUrlProvider(ConfigFailDialogFragment instance,
      ConfigUrlProvider configUrlProvider) {
    // Direct field write from the same package, so the fragment's field must stay non-private for
    // this to compile.
    instance.configUrlProvider = configUrlProvider;
  }
}
