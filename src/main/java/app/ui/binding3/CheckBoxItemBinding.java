/*
 * Holds typed references to a check box and two text views under a FrameLayout root. inflate
 * builds them from the checkBoxItem layout, and bind wraps an existing view tree. bind looks up
 * each child in a fixed order. It either returns a binding holding all three views or throws a
 * NullPointerException naming the first id it could not find.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import res.LayoutIds;
import res.ViewIds;

public final class CheckBoxItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final SelvotraTextView titleText;

    @NonNull
    public final SelvotraTextView subtitleText;

    private CheckBoxItemBinding(@NonNull FrameLayout rootView, @NonNull CheckBox checkBox,
            @NonNull SelvotraTextView titleText, @NonNull SelvotraTextView subtitleText) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CheckBoxItemBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here, so it returns the inflated root rather than the
        // parent, and bind always receives that root. The parent only supplies layout params.
        // Passing attachToParent as true requires a non-null parent, because addView is then
        // called on it.
        View root = layoutInflater.inflate(LayoutIds.checkBoxItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CheckBoxItemBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its id for the error message.
        int id;
        missingId: {
            id = ViewIds.checkBox;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            // The titleText field is filled from the view whose id is captionText, and
            // subtitleText below from itemSubtitleText.
            id = ViewIds.captionText;
            SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.itemSubtitleText;
            SelvotraTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // The cast requires the root to be a FrameLayout; any other root type fails with
            // ClassCastException.
            return new CheckBoxItemBinding((FrameLayout) rootView, checkBox, titleText,
                subtitleText);
        }
        // id still holds the last id tried. For example, if the check box is found but captionText
        // is not, id is ViewIds.captionText, and getResourceName renders it as
        // package:id/captionText for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
