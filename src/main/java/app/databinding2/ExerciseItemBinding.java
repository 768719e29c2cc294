/*
 * Wraps the exercise item layout, whose root is a FrameLayout holding a container frame, an icon
 * image and a text view, in typed fields. inflate builds the view tree, optionally attaches it,
 * then passes it to bind, which looks up each child by id in a fixed order and fails naming the
 * first one it cannot find.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import bindingres.BindingIds;
import bindingres.BindingLayouts;

import io.selvotra.android.base.view.SelvotraTextView;

public final class ExerciseItemBinding implements ViewBinding {
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final SelvotraTextView text;
    @NonNull
    private final FrameLayout root;

    private ExerciseItemBinding(@NonNull FrameLayout root, @NonNull FrameLayout container, @NonNull ImageView icon, @NonNull SelvotraTextView text) {
        this.root = root;
        this.container = container;
        this.icon = icon;
        this.text = text;
    }

    @NonNull
    public static ExerciseItemBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so the exception at the end names the resource of
        // the view that was actually missing.
        int id = BindingIds.container;
        FrameLayout frameLayout = ViewBindings.findChildViewById(view, id);
        if (frameLayout != null) {
            id = BindingIds.icon;
            ImageView imageView = ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = BindingIds.text;
                SelvotraTextView selvotraTextView = ViewBindings.findChildViewById(view, id);
                if (selvotraTextView != null) {
                    // The root is cast without a check, so bind must be given the root of this
                    // layout, which is a FrameLayout.
                    return new ExerciseItemBinding((FrameLayout) view, frameLayout, imageView, selvotraTextView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ExerciseItemBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attach false and adding by hand makes the returned view the layout root
        // rather than the parent; viewGroup must be non-null whenever attachToParent is true.
        View root = layoutInflater.inflate(BindingLayouts.exerciseItem, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return this.root;
    }
}
