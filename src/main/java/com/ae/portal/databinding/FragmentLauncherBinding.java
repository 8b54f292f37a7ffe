/*
 * Binds the launcher layout to typed fields: two buttons, two images, a TabLayout and a ViewPager2
 * under a ConstraintLayout root. Both inflate overloads create the tree from the layout resource
 * and pass it to bind. bind is also the entry point for a tree that already exists. bind either
 * returns a binding with all six fields set or throws, so the fields are never null on a returned
 * instance.
 */
package com.ae.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ae.portal.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentLauncherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnCopyUrl;

  @NonNull
  public final AppCompatButton btnSkip;

  @NonNull
  public final AppCompatImageView imgLaunch;

  @NonNull
  public final AppCompatImageView imgStart;

  @NonNull
  public final TabLayout layoutIndicators;

  @NonNull
  public final ViewPager2 vpBanner;

  /**
   * Arguments are positional, and btnCopyUrl/btnSkip and imgLaunch/imgStart share types, so
   * swapping a pair would still compile; bind passes them in field order.
   */
  private FragmentLauncherBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCopyUrl, @NonNull AppCompatButton btnSkip,
      @NonNull AppCompatImageView imgLaunch, @NonNull AppCompatImageView imgStart,
      @NonNull TabLayout layoutIndicators, @NonNull ViewPager2 vpBanner) {
    this.rootView = rootView;
    this.btnCopyUrl = btnCopyUrl;
    this.btnSkip = btnSkip;
    this.imgLaunch = imgLaunch;
    this.imgStart = imgStart;
    this.layoutIndicators = layoutIndicators;
    this.vpBanner = vpBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's own layout parameters from the layout file are not resolved
    // against any container, and the caller must attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLauncherBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block and report its resource name.
    int id;
    // Lookups run in a fixed order and the first null ends the search. If btnSkip and vpBanner
    // were both missing, only btnSkip would be reported, because id still holds R.id.btnSkip when
    // the block is left.
    missingId: {
      id = R.id.btnCopyUrl;
      AppCompatButton btnCopyUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyUrl == null) {
        break missingId;
      }

      id = R.id.btnSkip;
      AppCompatButton btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.imgLaunch;
      AppCompatImageView imgLaunch = ViewBindings.findChildViewById(rootView, id);
      if (imgLaunch == null) {
        break missingId;
      }

      id = R.id.imgStart;
      AppCompatImageView imgStart = ViewBindings.findChildViewById(rootView, id);
      if (imgStart == null) {
        break missingId;
      }

      id = R.id.layoutIndicators;
      TabLayout layoutIndicators = ViewBindings.findChildViewById(rootView, id);
      if (layoutIndicators == null) {
        break missingId;
      }

      id = R.id.vpBanner;
      ViewPager2 vpBanner = ViewBindings.findChildViewById(rootView, id);
      if (vpBanner == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the cast requires the root to be a
      // ConstraintLayout.
      return new FragmentLauncherBinding((ConstraintLayout) rootView, btnCopyUrl, btnSkip, imgLaunch,
          imgStart, layoutIndicators, vpBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException rather than a layout-specific exception, so
    // callers must catch that type to recover.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
