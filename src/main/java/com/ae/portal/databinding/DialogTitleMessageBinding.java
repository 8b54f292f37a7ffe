/*
 * Ties the dialog_title_message layout to typed fields for ten required children: a
 * MaterialCardView, a constraint-layout Group, a close image, cancel, confirm, message and title
 * texts, and three plain views named lineH, lineV and view. inflate builds the tree and optionally
 * attaches it before delegating to bind. bind resolves the ids in a fixed order and throws a
 * NullPointerException naming the first that is absent, so a built binding never holds a null. The
 * root must be a RelativeLayout.
 */
package com.ae.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ae.portal.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class DialogTitleMessageBinding implements ViewBinding {
  /**
   * The RelativeLayout root, exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  /**
   * A Group is itself found by id like the other children; bind needs it present just like a
   * visible view.
   */
  @NonNull
  public final Group groupCancel;

  @NonNull
  public final AppCompatImageView imgClose;

  /**
   * lineH, lineV and view are typed only as View, so callers get no subtype-specific methods on
   * them.
   */
  @NonNull
  public final View lineH;

  @NonNull
  public final View lineV;

  @NonNull
  public final MaterialTextView txtCancel;

  @NonNull
  public final MaterialTextView txtConfirm;

  @NonNull
  public final MaterialTextView txtMessage;

  @NonNull
  public final MaterialTextView txtTitle;

  @NonNull
  public final View view;

  private DialogTitleMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView cardView, @NonNull Group groupCancel,
      @NonNull AppCompatImageView imgClose, @NonNull View lineH, @NonNull View lineV,
      @NonNull MaterialTextView txtCancel, @NonNull MaterialTextView txtConfirm,
      @NonNull MaterialTextView txtMessage, @NonNull MaterialTextView txtTitle, @NonNull View view) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.groupCancel = groupCancel;
    this.imgClose = imgClose;
    this.lineH = lineH;
    this.lineV = lineV;
    this.txtCancel = txtCancel;
    this.txtConfirm = txtConfirm;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
    this.view = view;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTitleMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTitleMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is the dialog layout's own root; attaching, when
    // requested, is done by hand below.
    View root = inflater.inflate(R.layout.dialog_title_message, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTitleMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id always holds the lookup in progress, so a break leaves with the id whose view came back
    // null.
    missingId: {
      // Lookups run in this order. If txtCancel and txtTitle are both missing, the exception names
      // txtCancel.
      id = R.id.cardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.groupCancel;
      Group groupCancel = ViewBindings.findChildViewById(rootView, id);
      if (groupCancel == null) {
        break missingId;
      }

      id = R.id.imgClose;
      AppCompatImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.lineH;
      View lineH = ViewBindings.findChildViewById(rootView, id);
      if (lineH == null) {
        break missingId;
      }

      id = R.id.lineV;
      View lineV = ViewBindings.findChildViewById(rootView, id);
      if (lineV == null) {
        break missingId;
      }

      id = R.id.txtCancel;
      MaterialTextView txtCancel = ViewBindings.findChildViewById(rootView, id);
      if (txtCancel == null) {
        break missingId;
      }

      id = R.id.txtConfirm;
      MaterialTextView txtConfirm = ViewBindings.findChildViewById(rootView, id);
      if (txtConfirm == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      MaterialTextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      MaterialTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The last check looks up the child whose id is literally view, which is distinct from
      // rootView.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // rootView is cast only here, after all ten children were found, so a wrong root type
      // surfaces as a ClassCastException at this point.
      return new DialogTitleMessageBinding((RelativeLayout) rootView, cardView, groupCancel,
          imgClose, lineH, lineV, txtCancel, txtConfirm, txtMessage, txtTitle, view);
    }
    // Reached only via a break; the message gives the full resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
