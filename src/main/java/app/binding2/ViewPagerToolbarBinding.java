/*
 * Binds a layout whose LinearLayout root holds a ViewPager2 and a Toolbar. inflate creates it from
 * LayoutIds.viewPagerToolbar and hands the root to bind, which finds both children by ViewIds and
 * throws if either is missing.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;

public final class ViewPagerToolbarBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final Toolbar toolbar;

    private ViewPagerToolbarBinding(
            @NonNull LinearLayout rootView,
            @NonNull ViewPager2 viewPager,
            @NonNull Toolbar toolbar
    ) {
        this.rootView = rootView;
        this.viewPager = viewPager;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPagerToolbarBinding bind(@NonNull View view) {
        // Looks up each required child in turn; on the first missing one, id holds its resource id.
        int id;
        // If the pager is found but the toolbar lookup returns null, id equals ViewIds.toolbar at
        // the break, so that name appears in the message.
        missingId: {
            id = ViewIds.viewPager;
            ViewPager2 viewpager = ViewBindings.findChildViewById(view, id);
            if (viewpager != null) {
                id = ViewIds.toolbar;
                Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                if (toolbar != null) {
                    // The cast requires a LinearLayout root, otherwise ClassCastException is
                    // thrown here.
                    return new ViewPagerToolbarBinding((LinearLayout) view, viewpager, toolbar);
                }
            }
            break missingId;
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewPagerToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewPagerToolbarBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the layout root is returned; parent must be non-null when
        // attachToParent is true, and it is attached before bind checks the children.
        View root = inflater.inflate(LayoutIds.viewPagerToolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
