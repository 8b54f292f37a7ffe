/*
 * Hilt entry point installed in the fragment component; its single method is how the component
 * injects LogDialogFragment's fields.
 */
package com.ae.portal.dialogs;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = LogDialogFragment.class
)
@GeneratedEntryPoint
public interface LogDialogFragment_GeneratedInjector {
  void injectLogDialogFragment(LogDialogFragment logDialogFragment);
}
