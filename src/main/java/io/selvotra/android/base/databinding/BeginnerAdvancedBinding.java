/*
 * Holds references to the views of the beginner_advanced layout. inflate builds the layout without
 * attaching it, adds it to the parent if asked, then hands it to bind. bind looks up each child by
 * id in a fixed order and throws a NullPointerException naming the first one it cannot find. Every
 * field is final and is set only by the private constructor, which only bind calls once all
 * lookups succeed, so a binding never has a null view.
 */
package io.selvotra.android.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.R;
import io.selvotra.android.base.view.SelvotraTextView;

/**
 * Binding for beginner_advanced: a LinearLayout root with the level image, the "new" and "short"
 * badges, and a button for each level holding its text and description, all required.
 */
public final class BeginnerAdvancedBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View beginnerButton;

  @NonNull
  public final View advancedButton;

  @NonNull
  public final SelvotraTextView beginnerText;

  @NonNull
  public final SelvotraTextView beginnerDescription;

  @NonNull
  public final SelvotraTextView advancedText;

  @NonNull
  public final SelvotraTextView advancedDescription;

  @NonNull
  public final View newBadge;

  @NonNull
  public final View shortBadge;

  @NonNull
  public final ImageView levelImage;

  private BeginnerAdvancedBinding(@NonNull LinearLayout rootView,
      @NonNull View beginnerButton,
      @NonNull View advancedButton,
      @NonNull SelvotraTextView beginnerText,
      @NonNull SelvotraTextView beginnerDescription,
      @NonNull SelvotraTextView advancedText,
      @NonNull SelvotraTextView advancedDescription,
      @NonNull View newBadge,
      @NonNull View shortBadge,
      @NonNull ImageView levelImage) {
    this.rootView = rootView;
    this.beginnerButton = beginnerButton;
    this.advancedButton = advancedButton;
    this.beginnerText = beginnerText;
    this.beginnerDescription = beginnerDescription;
    this.advancedText = advancedText;
    this.advancedDescription = advancedDescription;
    this.newBadge = newBadge;
    this.shortBadge = shortBadge;
    this.levelImage = levelImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root stays detached.
   */
  @NonNull
  public static BeginnerAdvancedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeginnerAdvancedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view explicitly below. If
    // attachToParent is true and parent is null, parent.addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.beginner_advanced, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeginnerAdvancedBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds that lookup's id,
    // so the code after the block reports it. The block is left normally only through the return
    // at its end.
    missingId: {
      // The order of these checks decides which id is reported; for example, if both
      // beginnerButton and levelImage are missing, only beginnerButton is named.
      id = R.id.beginnerButton;
      View beginnerButton = ViewBindings.findChildViewById(rootView, id);
      if (beginnerButton == null) {
        break missingId;
      }

      id = R.id.advancedButton;
      View advancedButton = ViewBindings.findChildViewById(rootView, id);
      if (advancedButton == null) {
        break missingId;
      }

      id = R.id.beginnerText;
      // If a view with this id is not a SelvotraTextView, the cast throws a ClassCastException
      // instead of a NullPointerException.
      SelvotraTextView beginnerText = (SelvotraTextView) ViewBindings.findChildViewById(rootView, id);
      if (beginnerText == null) {
        break missingId;
      }

      id = R.id.beginnerDescription;
      SelvotraTextView beginnerDescription = (SelvotraTextView) ViewBindings.findChildViewById(rootView, id);
      if (beginnerDescription == null) {
        break missingId;
      }

      id = R.id.advancedText;
      SelvotraTextView advancedText = (SelvotraTextView) ViewBindings.findChildViewById(rootView, id);
      if (advancedText == null) {
        break missingId;
      }

      id = R.id.advancedDescription;
      SelvotraTextView advancedDescription = (SelvotraTextView) ViewBindings.findChildViewById(rootView, id);
      if (advancedDescription == null) {
        break missingId;
      }

      id = R.id.newBadge;
      View newBadge = ViewBindings.findChildViewById(rootView, id);
      if (newBadge == null) {
        break missingId;
      }

      id = R.id.shortBadge;
      View shortBadge = ViewBindings.findChildViewById(rootView, id);
      if (shortBadge == null) {
        break missingId;
      }

      id = R.id.levelImage;
      ImageView levelImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (levelImage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with a different root type throws a
      // ClassCastException here.
      return new BeginnerAdvancedBinding((LinearLayout) rootView, beginnerButton, advancedButton, beginnerText, beginnerDescription, advancedText, advancedDescription, newBadge, shortBadge, levelImage);
    }
    // getResourceName returns the id's full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
