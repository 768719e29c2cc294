/*
 * Binds an image row: one ImageView and two LinearLayout containers beneath a FrameLayout root.
 * inflate creates the imageItem layout and hands its root to bind. bind looks the three children
 * up in a fixed order. It either builds the binding or throws a NullPointerException naming the
 * first id it could not find.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class ImageItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final LinearLayout leftContainer;

    @NonNull
    public final LinearLayout rightContainer;

    private ImageItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView iconImage,
            @NonNull LinearLayout leftContainer, @NonNull LinearLayout rightContainer) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.leftContainer = leftContainer;
        this.rightContainer = rightContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageItemBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater returns the row root because it does not attach here. A true attachToParent
        // then needs a non-null parent.
        View root = layoutInflater.inflate(LayoutIds.imageItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageItemBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its id for the error message.
        int id;
        // A failed lookup breaks out with id set to that lookup's id. Reaching the return means
        // all three were found.
        missingId: {
            // iconImage is filled from the view with id imageItemIcon.
            id = ViewIds.imageItemIcon;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ViewIds.leftContainer;
            LinearLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
            if (leftContainer == null) {
                break missingId;
            }

            id = ViewIds.rightContainer;
            LinearLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
            if (rightContainer == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new ImageItemBinding((FrameLayout) rootView, iconImage, leftContainer,
                rightContainer);
        }
        // Example: if the icon and leftContainer are found but rightContainer is not, id is
        // ViewIds.rightContainer, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
