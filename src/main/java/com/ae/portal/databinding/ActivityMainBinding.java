/*
 * Ties the activity_main layout to typed fields: two DraggableImageView instances, a status text,
 * a WebView, its FrameLayout host and a progress bar. inflate builds the tree, optionally adds it
 * to a parent, then calls bind. bind finds each child by id and throws a NullPointerException
 * naming the first missing one. The RelativeLayout root is held twice, as the private rootView_
 * returned by getRoot and as the public field rootView, and both refer to the same object.
 */
package com.ae.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ae.portal.DraggableImageView;
import com.ae.portal.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final DraggableImageView imgDrag;

  @NonNull
  public final DraggableImageView imgDrag2;

  /**
   * Set to the root passed to bind, not to a child found by id, so it equals getRoot().
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView statusText;

  @NonNull
  public final WebView webview;

  @NonNull
  public final FrameLayout webviewHost;

  @NonNull
  public final ProgressBar webviewProgress;

  private ActivityMainBinding(@NonNull RelativeLayout rootView_, @NonNull DraggableImageView imgDrag,
      @NonNull DraggableImageView imgDrag2, @NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView statusText, @NonNull WebView webview,
      @NonNull FrameLayout webviewHost, @NonNull ProgressBar webviewProgress) {
    this.rootView_ = rootView_;
    this.imgDrag = imgDrag;
    this.imgDrag2 = imgDrag2;
    this.rootView = rootView;
    this.statusText = statusText;
    this.webview = webview;
    this.webviewHost = webviewHost;
    this.webviewProgress = webviewProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no LayoutParams until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, so root is the layout's own root view. The optional attach below
    // keeps inflate returning that view, not parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is updated before every lookup, so a break reports exactly the view that was not found.
    missingId: {
      id = R.id.imgDrag;
      DraggableImageView imgDrag = ViewBindings.findChildViewById(rootView, id);
      if (imgDrag == null) {
        break missingId;
      }

      id = R.id.imgDrag2;
      DraggableImageView imgDrag2 = ViewBindings.findChildViewById(rootView, id);
      if (imgDrag2 == null) {
        break missingId;
      }

      // The cast sits between lookups. If imgDrag or imgDrag2 is missing, the NullPointerException
      // comes first. Only when both are found does a non-RelativeLayout root fail here with a
      // ClassCastException.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      // Later lookups still search from rootView; the cast above only typed the same object.
      id = R.id.status_text;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      id = R.id.webview_host;
      FrameLayout webviewHost = ViewBindings.findChildViewById(rootView, id);
      if (webviewHost == null) {
        break missingId;
      }

      id = R.id.webview_progress;
      ProgressBar webviewProgress = ViewBindings.findChildViewById(rootView, id);
      if (webviewProgress == null) {
        break missingId;
      }

      // The first argument becomes rootView_ and the local rootView_ becomes the public rootView
      // field; both are the same RelativeLayout.
      return new ActivityMainBinding((RelativeLayout) rootView, imgDrag, imgDrag2, rootView_,
          statusText, webview, webviewHost, webviewProgress);
    }
    // Reached only after a break; getResourceName gives the package:type/entry name of the missing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
