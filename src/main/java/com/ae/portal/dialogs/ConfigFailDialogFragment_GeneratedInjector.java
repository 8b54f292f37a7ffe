/*
 * Hilt entry point for the fragment component: the component implements this interface and calls
 * its method to fill ConfigFailDialogFragment's injected fields.
 */
package com.ae.portal.dialogs;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = ConfigFailDialogFragment.class
)
@GeneratedEntryPoint
public interface ConfigFailDialogFragment_GeneratedInjector {
  void injectConfigFailDialogFragment(ConfigFailDialogFragment configFailDialogFragment);
}
