/*
 * Binds a deck row: a header and a bottom LinearLayout, a difficulty view, four images and a
 * label, all found beneath a FrameLayout root. inflate creates the deckItem layout and hands its
 * root to bind. bind resolves the eight children in declaration order. It then either builds the
 * binding with all of them or throws a NullPointerException naming the first id it could not find.
 * All fields are final and set once, so a binding holds the views found at bind time.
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

import io.selvotra.android.base.view.DeckDifficultyView;
import io.selvotra.android.base.view.SelvotraTextView;
import res.LayoutIds;
import res.ViewIds;

public final class DeckItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final DeckDifficultyView difficultyView;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final ImageView rightIcon;

    @NonNull
    public final LinearLayout bottomRow;

    @NonNull
    public final ImageView startIcon;

    @NonNull
    public final ImageView endIcon;

    @NonNull
    public final SelvotraTextView labelText;

    private DeckItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout headerLayout,
            @NonNull DeckDifficultyView difficultyView, @NonNull ImageView leftIcon,
            @NonNull ImageView rightIcon, @NonNull LinearLayout bottomRow,
            @NonNull ImageView startIcon, @NonNull ImageView endIcon,
            @NonNull SelvotraTextView labelText) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.difficultyView = difficultyView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.bottomRow = bottomRow;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeckItemBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes the inflater return the row root itself, which bind
        // needs; the parent only provides layout params.
        View root = layoutInflater.inflate(LayoutIds.deckItem, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, which requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeckItemBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its id for the error message.
        int id;
        // The labeled block lets any failed lookup jump straight past the return to the error
        // code, with id left on the id that failed. Reaching the return means all eight views were
        // found.
        missingId: {
            id = ViewIds.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ViewIds.difficultyView;
            DeckDifficultyView difficultyView = ViewBindings.findChildViewById(rootView, id);
            if (difficultyView == null) {
                break missingId;
            }

            id = ViewIds.leftIcon;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            // rightIcon is filled from the view with id arrowImage.
            id = ViewIds.arrowImage;
            ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            id = ViewIds.bottomRow;
            LinearLayout bottomRow = ViewBindings.findChildViewById(rootView, id);
            if (bottomRow == null) {
                break missingId;
            }

            id = ViewIds.startIcon;
            ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
            if (startIcon == null) {
                break missingId;
            }

            id = ViewIds.endIcon;
            ImageView endIcon = ViewBindings.findChildViewById(rootView, id);
            if (endIcon == null) {
                break missingId;
            }

            id = ViewIds.labelText;
            SelvotraTextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new DeckItemBinding((FrameLayout) rootView, headerLayout, difficultyView,
                leftIcon, rightIcon, bottomRow, startIcon, endIcon, labelText);
        }
        // Example: if headerLayout through rightIcon are found but bottomRow is not, id is
        // ViewIds.bottomRow here. startIcon, endIcon and labelText are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        // Lookup stops at the first gap, so the message names one id even when several are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
