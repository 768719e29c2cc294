/*
 * Holds typed references to the seven required children of the hub_daily_goal layout and to its
 * FrameLayout root, so callers can update the daily goal display without id lookups. inflate
 * creates the view tree and calls bind. bind resolves the children in a fixed order and throws at
 * the first one that is missing, so a returned binding never has a null field.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.TooltipView;
import io.selvotra.android.hub.view.DailyGoalSeekbar;
import resources.ResourceIds;
import resources.ResourceLayouts;

public final class HubDailyGoalBinding implements ViewBinding {

    /**
     * The view passed to bind, cast to FrameLayout; getRoot returns it.
     */
    @NonNull
    private final FrameLayout root;
    /**
     * A child frame found under the container id, separate from root, which is the top-level frame
     * of the layout.
     */
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final SelvotraTextView label;
    /**
     * Resolved from daily_goal_icon, not from an id named icon.
     */
    @NonNull
    public final ImageView icon;
    @NonNull
    public final SelvotraTextView value;
    @NonNull
    public final DailyGoalSeekbar goalSeekbar;
    @NonNull
    public final SelvotraTextView caption;
    @NonNull
    public final TooltipView tooltip;

    private HubDailyGoalBinding(@NonNull FrameLayout root, @NonNull FrameLayout container,
                                @NonNull SelvotraTextView label, @NonNull ImageView icon,
                                @NonNull SelvotraTextView value, @NonNull DailyGoalSeekbar goalSeekbar,
                                @NonNull SelvotraTextView caption, @NonNull TooltipView tooltip) {
        this.root = root;
        this.container = container;
        this.label = label;
        this.icon = icon;
        this.value = value;
        this.goalSeekbar = goalSeekbar;
        this.caption = caption;
        this.tooltip = tooltip;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static HubDailyGoalBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToParent) {
        // parent only lends layout parameters here. Attaching happens through the addView below,
        // so passing attachToParent as true with a null parent fails at that call.
        View root = inflater.inflate(ResourceLayouts.hub_daily_goal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HubDailyGoalBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;

        // The order of these checks, not the order of the fields, decides which id is reported.
        // For example, if both label and tooltip are absent, id still holds ResourceIds.label at
        // the throw, because the chain stops there.
        id = ResourceIds.container;
        FrameLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            id = ResourceIds.label;
            SelvotraTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label != null) {
                id = ResourceIds.daily_goal_icon;
                ImageView icon = ViewBindings.findChildViewById(rootView, id);
                if (icon != null) {
                    id = ResourceIds.value;
                    SelvotraTextView value = ViewBindings.findChildViewById(rootView, id);
                    if (value != null) {
                        id = ResourceIds.goal_seekbar;
                        // The generic lookup result is cast to the declared type of the local, so
                        // a view of any class other than DailyGoalSeekbar under goal_seekbar
                        // throws ClassCastException here, not the missing-view error.
                        DailyGoalSeekbar goalSeekbar = ViewBindings.findChildViewById(rootView, id);
                        if (goalSeekbar != null) {
                            id = ResourceIds.caption;
                            SelvotraTextView caption = ViewBindings.findChildViewById(rootView, id);
                            if (caption != null) {
                                id = ResourceIds.tooltip;
                                TooltipView tooltip = ViewBindings.findChildViewById(rootView, id);
                                if (tooltip != null) {
                                    // This line is reached only when all seven lookups succeeded.
                                    // The cast requires the root of the layout to be a
                                    // FrameLayout.
                                    return new HubDailyGoalBinding((FrameLayout) rootView, container, label,
                                            icon, value, goalSeekbar, caption, tooltip);
                                }
                            }
                        }
                    }
                }
            }
        }

        // This runs only after a failed lookup. getResourceName turns the stored id into its full
        // resource name, and the message is thrown as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
