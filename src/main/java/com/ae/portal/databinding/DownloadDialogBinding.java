/*
 * Binds the download dialog layout. inflate builds the view tree from the layout resource and then
 * calls bind. bind looks up four required children by ID and keeps them in final fields, and
 * getRoot returns the top LinearLayout. Because both inflate paths end in bind, a binding is only
 * created once every child has been found.
 */
package com.ae.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ae.portal.R;

public final class DownloadDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView downloadBandwidth;

  @NonNull
  public final AppCompatTextView downloadMessage;

  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final AppCompatTextView downloadProgressText;

  /**
   * Private so that instances come only from bind, after each view has been checked for null.
   */
  private DownloadDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView downloadBandwidth, @NonNull AppCompatTextView downloadMessage,
      @NonNull ProgressBar downloadProgress, @NonNull AppCompatTextView downloadProgressText) {
    this.rootView = rootView;
    this.downloadBandwidth = downloadBandwidth;
    this.downloadMessage = downloadMessage;
    this.downloadProgress = downloadProgress;
    this.downloadProgressText = downloadProgressText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout parameters from the parent without
    // attaching the view, so adding it to the parent happens only once, below. When attachToParent
    // is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.download_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block and report its resource name.
    int id;
    // id is declared outside the labeled block so that, after a break, it still holds the ID of
    // the view that was not found.
    missingId: {
      id = R.id.download_bandwidth;
      AppCompatTextView downloadBandwidth = ViewBindings.findChildViewById(rootView, id);
      if (downloadBandwidth == null) {
        break missingId;
      }

      id = R.id.download_message;
      AppCompatTextView downloadMessage = ViewBindings.findChildViewById(rootView, id);
      if (downloadMessage == null) {
        break missingId;
      }

      id = R.id.download_progress;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.download_progress_text;
      AppCompatTextView downloadProgressText = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressText == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new DownloadDialogBinding((LinearLayout) rootView, downloadBandwidth, downloadMessage,
          downloadProgress, downloadProgressText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
