/*
 * Ties the activity_landing_custom layout to typed fields for six required children: bandwidth,
 * message, progress text and version texts, a background image and a progress bar. inflate builds
 * the tree, optionally attaches it, and delegates to bind. bind resolves each id in turn and
 * throws a NullPointerException naming the first one that is absent. Unlike the plain landing
 * binding, there is no title view and no field aliasing the root.
 */
package com.ae.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ae.portal.R;

public final class ActivityLandingCustomBinding implements ViewBinding {
  /**
   * The ConstraintLayout root, available only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView landingBandwidth;

  @NonNull
  public final AppCompatImageView landingBg;

  @NonNull
  public final AppCompatTextView landingMessage;

  @NonNull
  public final ProgressBar landingProgress;

  @NonNull
  public final AppCompatTextView landingProgressText;

  @NonNull
  public final AppCompatTextView landingVersion;

  private ActivityLandingCustomBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView landingBandwidth, @NonNull AppCompatImageView landingBg,
      @NonNull AppCompatTextView landingMessage, @NonNull ProgressBar landingProgress,
      @NonNull AppCompatTextView landingProgressText, @NonNull AppCompatTextView landingVersion) {
    this.rootView = rootView;
    this.landingBandwidth = landingBandwidth;
    this.landingBg = landingBg;
    this.landingMessage = landingMessage;
    this.landingProgress = landingProgress;
    this.landingProgressText = landingProgressText;
    this.landingVersion = landingVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandingCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandingCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so inflate returns the layout's own root rather than parent,
    // and the optional attach is done explicitly below.
    View root = inflater.inflate(R.layout.activity_landing_custom, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandingCustomBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup first stores its id, so break exits with the id of the view that came back null
    // and skips construction.
    missingId: {
      // Order matters only for the error. If landing_message and landing_version are both missing,
      // landing_message is the one reported.
      id = R.id.landing_bandwidth;
      AppCompatTextView landingBandwidth = ViewBindings.findChildViewById(rootView, id);
      if (landingBandwidth == null) {
        break missingId;
      }

      id = R.id.landing_bg;
      AppCompatImageView landingBg = ViewBindings.findChildViewById(rootView, id);
      if (landingBg == null) {
        break missingId;
      }

      id = R.id.landing_message;
      AppCompatTextView landingMessage = ViewBindings.findChildViewById(rootView, id);
      if (landingMessage == null) {
        break missingId;
      }

      id = R.id.landing_progress;
      ProgressBar landingProgress = ViewBindings.findChildViewById(rootView, id);
      if (landingProgress == null) {
        break missingId;
      }

      id = R.id.landing_progress_text;
      AppCompatTextView landingProgressText = ViewBindings.findChildViewById(rootView, id);
      if (landingProgressText == null) {
        break missingId;
      }

      id = R.id.landing_version;
      AppCompatTextView landingVersion = ViewBindings.findChildViewById(rootView, id);
      if (landingVersion == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a ConstraintLayout throws a
      // ClassCastException once every child has been found.
      return new ActivityLandingCustomBinding((ConstraintLayout) rootView, landingBandwidth,
          landingBg, landingMessage, landingProgress, landingProgressText, landingVersion);
    }
    // Only reached after a break; the message carries the missing id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
