/*
 * Dagger factory that builds a DialogsNavigator from a FragmentManager supplied by a Provider.
 */
package com.ae.portal.dialogs;

import androidx.fragment.app.FragmentManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DialogsNavigator_Factory implements Factory<DialogsNavigator> {
  private final Provider<FragmentManager> fragmentManagerProvider;

  public DialogsNavigator_Factory(Provider<FragmentManager> fragmentManagerProvider) {
    this.fragmentManagerProvider = fragmentManagerProvider;
  }

  @Override
  public DialogsNavigator get() {
    // Each call asks the provider for a FragmentManager and constructs a fresh navigator; no
    // instance is cached here.
    return newInstance(fragmentManagerProvider.get());
  }

  public static DialogsNavigator_Factory create(
      Provider<FragmentManager> fragmentManagerProvider) {
    return new DialogsNavigator_Factory(fragmentManagerProvider);
  }

  // Static path for callers that already hold a FragmentManager, skipping the Provider; get() goes
  // through it too.
  public static DialogsNavigator newInstance(FragmentManager fragmentManager) {
    return new DialogsNavigator(fragmentManager);
  }
}
