/*
 * Gives callers typed access to the seventeen required views of the toolbar_form layout, whose
 * root must be a LinearLayout; these include two editable text fields and an appcompat Toolbar.
 * inflate creates the view tree and hands it to bind. bind resolves every child by id in a fixed
 * order and builds the binding only when all of them are found. The first absent child stops the
 * lookups and is named in a NullPointerException, so any returned binding has every field set. All
 * fields are final, so nothing changes after construction.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.SelvotraEditText;
import io.selvotra.android.base.view.SelvotraTextView;
import resources.ResourceIds;
import resources.ResourceLayouts;

public final class ToolbarFormBinding implements ViewBinding {

    /**
     * The LinearLayout passed to bind, not one of the looked-up children; getRoot returns it.
     */
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final ImageView badgeIcon;
    @NonNull
    public final ImageView logo;
    @NonNull
    public final SelvotraTextView countText;
    @NonNull
    public final ConstraintLayout constraintContainer;
    /**
     * Typed as a plain View, so any view class under the divider id satisfies the lookup.
     */
    @NonNull
    public final View divider;
    @NonNull
    public final LinearLayout filterContainer;
    @NonNull
    public final LinearLayout footerContainer;
    @NonNull
    public final LinearLayout headerContainer;
    @NonNull
    public final LinearLayout listContainer;
    @NonNull
    public final SelvotraEditText noteInput;
    @NonNull
    public final SelvotraTextView hintText;
    /**
     * searchInput and noteInput share a type, so only the lookup ids search_input and note_input
     * in bind tell them apart.
     */
    @NonNull
    public final SelvotraEditText searchInput;
    @NonNull
    public final LinearLayout sectionContainer;
    @NonNull
    public final SelvotraTextView statusText;
    @NonNull
    public final SelvotraTextView subtitleText;
    /**
     * The appcompat Toolbar class. A framework android.widget.Toolbar under this id does not match
     * this type and would throw ClassCastException in bind.
     */
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final SelvotraTextView titleText;

    /**
     * Arguments are matched by position, and several share a type: five SelvotraTextViews, five
     * LinearLayouts, two ImageViews and two SelvotraEditTexts. A swapped pair at the call in bind
     * still compiles but binds the wrong view to a field.
     */
    private ToolbarFormBinding(@NonNull LinearLayout root, @NonNull ImageView badgeIcon,
                               @NonNull ImageView logo, @NonNull SelvotraTextView countText,
                               @NonNull ConstraintLayout constraintContainer,
                               @NonNull View divider, @NonNull LinearLayout filterContainer,
                               @NonNull LinearLayout footerContainer,
                               @NonNull LinearLayout headerContainer,
                               @NonNull LinearLayout listContainer, @NonNull SelvotraEditText noteInput,
                               @NonNull SelvotraTextView hintText, @NonNull SelvotraEditText searchInput,
                               @NonNull LinearLayout sectionContainer,
                               @NonNull SelvotraTextView statusText,
                               @NonNull SelvotraTextView subtitleText, @NonNull Toolbar toolbar,
                               @NonNull SelvotraTextView titleText) {
        this.root = root;
        this.badgeIcon = badgeIcon;
        this.logo = logo;
        this.countText = countText;
        this.constraintContainer = constraintContainer;
        this.divider = divider;
        this.filterContainer = filterContainer;
        this.footerContainer = footerContainer;
        this.headerContainer = headerContainer;
        this.listContainer = listContainer;
        this.noteInput = noteInput;
        this.hintText = hintText;
        this.searchInput = searchInput;
        this.sectionContainer = sectionContainer;
        this.statusText = statusText;
        this.subtitleText = subtitleText;
        this.toolbar = toolbar;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarFormBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                             boolean attachToParent) {
        // parent only supplies layout parameters to the inflated root. The addView below does the
        // attaching, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(ResourceLayouts.toolbar_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarFormBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;

        // toolbar is checked first and hint_text last, and the absent view that comes earliest in
        // this order is the one reported. For example, if logo and hint_text are both missing, the
        // chain stops at the second check with id equal to ResourceIds.logo.
        id = ResourceIds.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = ResourceIds.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo != null) {
                id = ResourceIds.search_input;
                // The generic lookup result is cast to the declared type of the local, so a view
                // under search_input that is not a SelvotraEditText throws ClassCastException here
                // instead of producing the missing-view message.
                SelvotraEditText searchInput = ViewBindings.findChildViewById(rootView, id);
                if (searchInput != null) {
                    id = ResourceIds.constraint_container;
                    ConstraintLayout constraintContainer = ViewBindings.findChildViewById(rootView, id);
                    if (constraintContainer != null) {
                        id = ResourceIds.filter_container;
                        LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
                        if (filterContainer != null) {
                            id = ResourceIds.section_container;
                            LinearLayout sectionContainer = ViewBindings.findChildViewById(rootView, id);
                            if (sectionContainer != null) {
                                id = ResourceIds.note_input;
                                SelvotraEditText noteInput = ViewBindings.findChildViewById(rootView, id);
                                if (noteInput != null) {
                                    id = ResourceIds.divider;
                                    // The divider is fetched as a plain View, so this step fails
                                    // only when the id is absent, never because of its class.
                                    View divider = ViewBindings.findChildViewById(rootView, id);
                                    if (divider != null) {
                                        id = ResourceIds.list_container;
                                        LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
                                        if (listContainer != null) {
                                            id = ResourceIds.header_container;
                                            LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
                                            if (headerContainer != null) {
                                                // title_text, subtitle_text and count_text all feed
                                                // SelvotraTextView locals, so mixing up these ids
                                                // would compile and silently bind the wrong text
                                                // views.
                                                id = ResourceIds.title_text;
                                                SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id);
                                                if (titleText != null) {
                                                    id = ResourceIds.subtitle_text;
                                                    SelvotraTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                                                    if (subtitleText != null) {
                                                        id = ResourceIds.count_text;
                                                        SelvotraTextView countText = ViewBindings.findChildViewById(rootView, id);
                                                        if (countText != null) {
                                                            id = ResourceIds.footer_container;
                                                            LinearLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
                                                            if (footerContainer != null) {
                                                                id = ResourceIds.badge_icon;
                                                                ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
                                                                if (badgeIcon != null) {
                                                                    id = ResourceIds.status_text;
                                                                    SelvotraTextView statusText = ViewBindings.findChildViewById(rootView, id);
                                                                    if (statusText != null) {
                                                                        id = ResourceIds.hint_text;
                                                                        SelvotraTextView hintText = ViewBindings.findChildViewById(rootView, id);
                                                                        if (hintText != null) {
                                                                            // This runs only when all seventeen lookups
                                                                            // succeeded. The cast requires the layout root to be
                                                                            // a LinearLayout; a different root class throws
                                                                            // ClassCastException here.
                                                                            return new ToolbarFormBinding((LinearLayout) rootView,
                                                                                    badgeIcon, logo, countText, constraintContainer,
                                                                                    divider, filterContainer, footerContainer,
                                                                                    headerContainer, listContainer, noteInput,
                                                                                    hintText, searchInput, sectionContainer,
                                                                                    statusText, subtitleText, toolbar, titleText);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // This is reached only after a failed lookup. id then holds the id that lookup used, and
        // getResourceName expands it into a full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
