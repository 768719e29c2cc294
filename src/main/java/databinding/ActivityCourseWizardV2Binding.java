/*
 * Binds activity_course_wizard_v2, a LinearLayout root. bind demands four children (cardsList,
 * fabView, publishButton and sortButton) and throws, naming the first absent one. The private
 * constructor then looks up seven further views itself: the add buttons, content container, empty
 * view, lesson units text and publishing progress, so bind does not check these. Callers obtain
 * the binding through inflate or bind and then read the fields.
 */
package databinding;

import io.selvotra.android.bribevo.view.BribeVoFabView;
import io.selvotra.android.base.view.SelvotraTextView;
import android.widget.ProgressBar;
import android.widget.FrameLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.R;

/**
 * Binding for activity_course_wizard_v2: a LinearLayout root with cardsList, fabView,
 * publishButton, sortButton.
 */
public final class ActivityCourseWizardV2Binding implements ViewBinding {
  /**
   * Returned by getRoot; typed as LinearLayout because bind casts the root.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled by the constructor's own lookup, not by a bind check; it holds whatever
   * findChildViewById returns for this id.
   */
  @NonNull
  public final View addFileButton;

  @NonNull
  public final View addTextButton;

  @NonNull
  public final View addWordsButton;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final View emptyView;

  @NonNull
  public final SelvotraTextView lessonUnitsText;

  @NonNull
  public final ProgressBar publishingProgress;

  @NonNull
  public final RecyclerView cardsList;

  @NonNull
  public final BribeVoFabView fabView;

  @NonNull
  public final View publishButton;

  @NonNull
  public final View sortButton;

  private ActivityCourseWizardV2Binding(
      @NonNull LinearLayout rootView,
      @NonNull RecyclerView cardsList,
      @NonNull BribeVoFabView fabView,
      @NonNull View publishButton,
      @NonNull View sortButton) {
    this.rootView = rootView;
    // These seven lookups run on the root passed in, without the null checks bind applies to the
    // four required views, so a field stays null when its view is absent from the layout.
    this.addFileButton = ViewBindings.findChildViewById(rootView, R.id.addFileButton);
    this.addTextButton = ViewBindings.findChildViewById(rootView, R.id.addTextButton);
    this.addWordsButton = ViewBindings.findChildViewById(rootView, R.id.addWordsButton);
    this.contentContainer = ViewBindings.findChildViewById(rootView, R.id.contentContainer);
    this.emptyView = ViewBindings.findChildViewById(rootView, R.id.emptyView);
    this.lessonUnitsText = ViewBindings.findChildViewById(rootView, R.id.lessonUnitsText);
    this.publishingProgress = ViewBindings.findChildViewById(rootView, R.id.publishingProgress);
    // The four required views arrive here already checked by bind.
    this.cardsList = cardsList;
    this.fabView = fabView;
    this.publishButton = publishButton;
    this.sortButton = sortButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCourseWizardV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCourseWizardV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. A true attachToParent leads to addView on parent, which then
    // must be non-null.
    View root = inflater.inflate(R.layout.activity_course_wizard_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCourseWizardV2Binding bind(@NonNull View rootView) {
    int id;
    // id is set before each required lookup, so the code after the block reports the first missing
    // view in the order cardsList, fabView, publishButton, sortButton.
    missingId: {
      id = R.id.cardsList;
      RecyclerView cardsList = ViewBindings.findChildViewById(rootView, id);
      if (cardsList == null) {
        break missingId;
      }

      id = R.id.fabView;
      BribeVoFabView fabView = ViewBindings.findChildViewById(rootView, id);
      if (fabView == null) {
        break missingId;
      }

      id = R.id.publishButton;
      View publishButton = ViewBindings.findChildViewById(rootView, id);
      if (publishButton == null) {
        break missingId;
      }

      id = R.id.sortButton;
      View sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      return new ActivityCourseWizardV2Binding(
          (LinearLayout) rootView,
          cardsList,
          fabView,
          publishButton,
          sortButton);
    }
    // Example: if fabView is absent, id holds R.id.fabView at the break and the exception names
    // its resource. The constructor's extra lookups never run in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
