/*
 * Binds an inflated flag card, whose root is a FrameLayout, to seven required child views. Callers
 * inflate through the three-argument inflate, which always passes the unattached root to bind.
 * bind checks the ids in the order container, flag, badge, divider, title, subtitle, icon. The
 * first one it cannot find is reported by name in a NullPointerException, and no binding is built.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;
import io.selvotra.android.base.view.FlagView;
import io.selvotra.android.base.view.SelvotraTextView;

public final class FlagCardBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView badge;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final FlagView flag;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final SelvotraTextView subtitle;

    /**
     * Typed as plain View, so any view class carrying the divider id is accepted.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final SelvotraTextView title;

    /**
     * Parameters follow bind's lookup order. badge and icon are both ImageView, and title and
     * subtitle are both SelvotraTextView, so a swap within either pair compiles silently.
     */
    private FlagCardBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container, @NonNull FlagView flag,
            @NonNull ImageView badge, @NonNull View divider, @NonNull SelvotraTextView title,
            @NonNull SelvotraTextView subtitle, @NonNull ImageView icon) {
        this.rootView = rootView;
        this.badge = badge;
        this.container = container;
        this.flag = flag;
        this.icon = icon;
        this.subtitle = subtitle;
        this.divider = divider;
        this.title = title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FlagCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attaching is kept out of inflation so the returned view is always the card root that
        // bind expects. Passing true with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.flag_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlagCardBinding bind(@NonNull View rootView) {
        // Each assignment to id comes before its lookup, so a break leaves id naming exactly the
        // view that was absent. For example, if flagCardTitle is missing, container, flag, badge
        // and divider pass, id is flagCardTitle, and subtitle and icon are never looked up.
        int id;
        missingId: {
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.flag;
            FlagView flag = ViewBindings.findChildViewById(rootView, id);
            if (flag == null) {
                break missingId;
            }

            id = R.id.badge;
            ImageView badge = ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.flagCardTitle;
            SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.flagCardSubtitle;
            SelvotraTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // The root is cast only once every child has been found. A layout whose root is not a
            // FrameLayout fails here with ClassCastException.
            return new FlagCardBinding((FrameLayout) rootView, container, flag, badge, divider, title, subtitle,
                    icon);
        }
        // Reached only by breaking out of the labeled block. The resource name of the failing id
        // becomes the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
