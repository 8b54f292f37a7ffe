/*
 * Binds the log layout to twelve typed fields under a ConstraintLayout root. These are a title, a
 * content text, a confirm text, three more text views, three copy buttons and three
 * constraint-layout Groups. inflate creates the tree from the layout resource and passes it to
 * bind. bind checks the twelve IDs one after another and stops at the first one absent. A returned
 * binding therefore has every field non-null, and getRoot gives the root for attaching or display.
 */
package com.ae.portal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ae.portal.R;

public final class LogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView content;

  @NonNull
  public final AppCompatButton copyEngageLab;

  @NonNull
  public final AppCompatButton copyFCM;

  @NonNull
  public final AppCompatButton copyJpush;

  @NonNull
  public final TextView engageLab;

  /**
   * A Group is itself a view in the tree, so it is found by ID and required like the others.
   */
  @NonNull
  public final Group engageLabGroup;

  @NonNull
  public final TextView fcm;

  @NonNull
  public final Group fcmGroup;

  @NonNull
  public final TextView jpush;

  @NonNull
  public final Group jpushGroup;

  @NonNull
  public final TextView logTitle;

  /**
   * All twelve views are passed by position, and several share a type, such as the six TextViews,
   * three buttons and three Groups, so an argument in the wrong slot would still compile. bind
   * passes them in field order.
   */
  private LogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView confirm,
      @NonNull TextView content, @NonNull AppCompatButton copyEngageLab,
      @NonNull AppCompatButton copyFCM, @NonNull AppCompatButton copyJpush,
      @NonNull TextView engageLab, @NonNull Group engageLabGroup, @NonNull TextView fcm,
      @NonNull Group fcmGroup, @NonNull TextView jpush, @NonNull Group jpushGroup,
      @NonNull TextView logTitle) {
    this.rootView = rootView;
    this.confirm = confirm;
    this.content = content;
    this.copyEngageLab = copyEngageLab;
    this.copyFCM = copyFCM;
    this.copyJpush = copyJpush;
    this.engageLab = engageLab;
    this.engageLabGroup = engageLabGroup;
    this.fcm = fcm;
    this.fcmGroup = fcmGroup;
    this.jpush = jpush;
    this.jpushGroup = jpushGroup;
    this.logTitle = logTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is used for layout parameters only; attaching happens below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block and report its resource name.
    int id;
    // id is declared outside the labeled block so that after any break it names the view that was
    // not found. The twelve checks run in the order below, and only the first missing ID is
    // reported.
    missingId: {
      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.copyEngageLab;
      AppCompatButton copyEngageLab = ViewBindings.findChildViewById(rootView, id);
      if (copyEngageLab == null) {
        break missingId;
      }

      id = R.id.copyFCM;
      AppCompatButton copyFCM = ViewBindings.findChildViewById(rootView, id);
      if (copyFCM == null) {
        break missingId;
      }

      id = R.id.copyJpush;
      AppCompatButton copyJpush = ViewBindings.findChildViewById(rootView, id);
      if (copyJpush == null) {
        break missingId;
      }

      id = R.id.engageLab;
      TextView engageLab = ViewBindings.findChildViewById(rootView, id);
      if (engageLab == null) {
        break missingId;
      }

      id = R.id.engageLabGroup;
      Group engageLabGroup = ViewBindings.findChildViewById(rootView, id);
      if (engageLabGroup == null) {
        break missingId;
      }

      id = R.id.fcm;
      TextView fcm = ViewBindings.findChildViewById(rootView, id);
      if (fcm == null) {
        break missingId;
      }

      id = R.id.fcmGroup;
      Group fcmGroup = ViewBindings.findChildViewById(rootView, id);
      if (fcmGroup == null) {
        break missingId;
      }

      id = R.id.jpush;
      TextView jpush = ViewBindings.findChildViewById(rootView, id);
      if (jpush == null) {
        break missingId;
      }

      id = R.id.jpushGroup;
      Group jpushGroup = ViewBindings.findChildViewById(rootView, id);
      if (jpushGroup == null) {
        break missingId;
      }

      id = R.id.logTitle;
      TextView logTitle = ViewBindings.findChildViewById(rootView, id);
      if (logTitle == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the cast requires the root to be a
      // ConstraintLayout.
      return new LogBinding((ConstraintLayout) rootView, confirm, content, copyEngageLab, copyFCM,
          copyJpush, engageLab, engageLabGroup, fcm, fcmGroup, jpush, jpushGroup, logTitle);
    }
    // getResourceName turns the int ID into its package:type/entry name, e.g. a missing fcmGroup
    // gives a message ending in id/fcmGroup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
