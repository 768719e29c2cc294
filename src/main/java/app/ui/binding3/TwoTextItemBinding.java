/*
 * Binds a row with two text views beneath a FrameLayout root. inflate creates the twoTextItem
 * layout and hands its root to bind. bind finds both views in order and either builds the binding
 * or throws a NullPointerException naming the first missing id.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import res.LayoutIds;
import res.ViewIds;

public final class TwoTextItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SelvotraTextView firstText;

    @NonNull
    public final SelvotraTextView secondText;

    private TwoTextItemBinding(@NonNull FrameLayout rootView, @NonNull SelvotraTextView firstText,
            @NonNull SelvotraTextView secondText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TwoTextItemBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the row root for bind. A true attachToParent then
        // requires a non-null parent.
        View root = layoutInflater.inflate(LayoutIds.twoTextItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwoTextItemBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its id for the error message.
        int id;
        missingId: {
            id = ViewIds.firstText;
            SelvotraTextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            // secondText is filled from the view with id labelText. The lookup only searches
            // beneath this root, so other layouts using the same id do not interfere.
            id = ViewIds.labelText;
            SelvotraTextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new TwoTextItemBinding((FrameLayout) rootView, firstText, secondText);
        }
        // Example: if firstText is found but labelText is not, id is ViewIds.labelText, and the
        // message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
