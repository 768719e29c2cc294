/*
 * Binds activity_add_course, whose LinearLayout root contains an animation container and icon, two
 * FlagView children and a RecyclerView. The inflate overloads create the tree from the layout and
 * pass its root to bind. bind looks the five children up in a fixed order and either builds the
 * binding or throws, naming the first one it could not find. Every field is final and set once in
 * the private constructor.
 */
package databinding;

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
import io.selvotra.android.base.view.FlagView;

import io.selvotra.android.R;

/**
 * Binding for activity_add_course: a LinearLayout root with animationContainer, animationIcon,
 * exerciseFirst, exerciseSecond, recyclerView.
 */
public final class ActivityAddCourseBinding implements ViewBinding {
  /**
   * Held as LinearLayout because bind casts the root to that type; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout animationContainer;

  @NonNull
  public final ImageView animationIcon;

  @NonNull
  public final FlagView exerciseFirst;

  @NonNull
  public final FlagView exerciseSecond;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityAddCourseBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout animationContainer,
      @NonNull ImageView animationIcon,
      @NonNull FlagView exerciseFirst,
      @NonNull FlagView exerciseSecond,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.animationContainer = animationContainer;
    this.animationIcon = animationIcon;
    this.exerciseFirst = exerciseFirst;
    this.exerciseSecond = exerciseSecond;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddCourseBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. attachToParent instead triggers the addView below,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_add_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddCourseBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup so the code after this block can report which view was
    // missing. The order is animationContainer, animationIcon, exerciseFirst, exerciseSecond,
    // recyclerView.
    missingId: {
      id = R.id.animationContainer;
      LinearLayout animationContainer = ViewBindings.findChildViewById(rootView, id);
      if (animationContainer == null) {
        break missingId;
      }

      id = R.id.animationIcon;
      ImageView animationIcon = ViewBindings.findChildViewById(rootView, id);
      if (animationIcon == null) {
        break missingId;
      }

      id = R.id.exerciseFirst;
      // The lookup is typed by its assignment target, so a view with this id that is not a
      // FlagView fails the cast here.
      FlagView exerciseFirst = ViewBindings.findChildViewById(rootView, id);
      if (exerciseFirst == null) {
        break missingId;
      }

      id = R.id.exerciseSecond;
      FlagView exerciseSecond = ViewBindings.findChildViewById(rootView, id);
      if (exerciseSecond == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityAddCourseBinding(
          (LinearLayout) rootView,
          animationContainer,
          animationIcon,
          exerciseFirst,
          exerciseSecond,
          recyclerView);
    }
    // Example: if exerciseFirst is absent, id holds R.id.exerciseFirst when the break happens, and
    // the NullPointerException message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
