/*
 * Binds the words_top_five layout, either by inflating it or from a root that is already inflated,
 * and holds eleven child views in public final fields next to the LinearLayout root. Both inflate
 * overloads end in bind, the only place that checks the views. If any required view is absent,
 * bind throws a NullPointerException naming it, so a binding exists only when every view was
 * found.
 */
package io.selvotra.android.insights.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;

import io.selvotra.android.R;

/**
 * Binding for words_top_five, WordsTopFiveActivity's screen: a LinearLayout root with content,
 * lastSeenTab, mostPracticedTab, openButton, overlay, progress, recyclerView, upgradeBanner,
 * upgradeButton, upgradeIcon, upgradeText.
 */
public final class WordsTopFiveBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot. It is typed LinearLayout because bind casts the
   * given root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final SelvotraTextView lastSeenTab;

  @NonNull
  public final SelvotraTextView mostPracticedTab;

  @NonNull
  public final View openButton;

  @NonNull
  public final View overlay;

  @NonNull
  public final View progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View upgradeBanner;

  @NonNull
  public final View upgradeButton;

  @NonNull
  public final ImageView upgradeIcon;

  @NonNull
  public final SelvotraTextView upgradeText;

  /**
   * The constructor is private, so instances come only from bind, after every lookup has
   * succeeded; no field is ever null.
   */
  private WordsTopFiveBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout content,
      @NonNull SelvotraTextView lastSeenTab,
      @NonNull SelvotraTextView mostPracticedTab,
      @NonNull View openButton,
      @NonNull View overlay,
      @NonNull View progress,
      @NonNull RecyclerView recyclerView,
      @NonNull View upgradeBanner,
      @NonNull View upgradeButton,
      @NonNull ImageView upgradeIcon,
      @NonNull SelvotraTextView upgradeText) {
    this.rootView = rootView;
    this.content = content;
    this.lastSeenTab = lastSeenTab;
    this.mostPracticedTab = mostPracticedTab;
    this.openButton = openButton;
    this.overlay = overlay;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.upgradeBanner = upgradeBanner;
    this.upgradeButton = upgradeButton;
    this.upgradeIcon = upgradeIcon;
    this.upgradeText = upgradeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WordsTopFiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a parent; the
    // caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WordsTopFiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root and not the
    // parent. A given parent only supplies layout params, and attaching is done explicitly below,
    // so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.words_top_five, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WordsTopFiveBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that, after any break, it still holds the id
    // that was being looked up for the error message.
    int id;
    missingId: {
      id = R.id.content;
      // Lookups run in field order and stop at the first miss. Say content is found but
      // lastSeenTab is not: id stays R.id.lastSeenTab, the later views are never checked, and the
      // message reads "Missing required view with ID: " plus that resource's full name, of the
      // form package:id/lastSeenTab.
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.lastSeenTab;
      SelvotraTextView lastSeenTab = ViewBindings.findChildViewById(rootView, id);
      if (lastSeenTab == null) {
        break missingId;
      }

      id = R.id.mostPracticedTab;
      SelvotraTextView mostPracticedTab = ViewBindings.findChildViewById(rootView, id);
      if (mostPracticedTab == null) {
        break missingId;
      }

      id = R.id.openButton;
      View openButton = ViewBindings.findChildViewById(rootView, id);
      if (openButton == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.upgradeBanner;
      View upgradeBanner = ViewBindings.findChildViewById(rootView, id);
      if (upgradeBanner == null) {
        break missingId;
      }

      id = R.id.upgradeButton;
      View upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      id = R.id.upgradeIcon;
      ImageView upgradeIcon = ViewBindings.findChildViewById(rootView, id);
      if (upgradeIcon == null) {
        break missingId;
      }

      id = R.id.upgradeText;
      SelvotraTextView upgradeText = ViewBindings.findChildViewById(rootView, id);
      if (upgradeText == null) {
        break missingId;
      }

      // Runs only after all eleven lookups pass. The cast throws ClassCastException if the root
      // given to bind is not a LinearLayout.
      return new WordsTopFiveBinding((LinearLayout) rootView, content, lastSeenTab, mostPracticedTab, openButton, overlay, progress, recyclerView, upgradeBanner, upgradeButton, upgradeIcon, upgradeText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
