/*
 * Gives the hub home code direct, typed access to twenty-three required views inside the hub_home
 * layout, whose root must be a FrameLayout. inflate builds the view tree and passes it to bind.
 * bind resolves each child by id in a fixed order that differs from the field order, and calls the
 * private constructor only when all of them are present. The first absent view ends the sequence
 * and is named in a NullPointerException, so any binding that exists has every field set. Callers
 * read the public final fields; nothing in the class changes after construction.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import io.selvotra.android.base.view.FlagView;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.hub.view.HubThermometerView;
import resources.ResourceIds;
import resources.ResourceLayouts;

public final class HubHomeBinding implements ViewBinding {

    /**
     * The view passed to bind itself, not a looked-up child; getRoot returns it.
     */
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final ImageView avatarIcon;
    /**
     * Resolved from hub_badge_icon. The field name drops the hub_ prefix, so renaming that id in
     * the layout also means changing the lookup in bind.
     */
    @NonNull
    public final ImageView badgeIcon;
    @NonNull
    public final FrameLayout badgeContainer;
    @NonNull
    public final ConstraintLayout contentLayout;
    /**
     * Typed as a plain View, so any view class under divider_view satisfies the lookup in bind
     * without a cast failure.
     */
    @NonNull
    public final View dividerView;
    /**
     * Resolved from hub_footer_container, not from footer_container.
     */
    @NonNull
    public final LinearLayout footerContainer;
    @NonNull
    public final FlagView flagView;
    @NonNull
    public final ImageView helpIcon;
    /**
     * history_list is the last id bind looks up, so it is reported as missing only when all
     * twenty-two earlier views were found.
     */
    @NonNull
    public final RecyclerView historyList;
    /**
     * header_title is the first id bind checks. If it is absent, it is the id named in the
     * exception, whatever else is missing.
     */
    @NonNull
    public final SelvotraTextView headerTitle;
    @NonNull
    public final SelvotraTextView headerSubtitle;
    @NonNull
    public final RecyclerView lessonList;
    @NonNull
    public final SelvotraTextView levelText;
    @NonNull
    public final NestedScrollView scrollView;
    /**
     * Like dividerView, typed as a plain View, so overlay_view may be any view class.
     */
    @NonNull
    public final View overlayView;
    @NonNull
    public final ViewPager2 pager;
    /**
     * Resolved from hub_progress_container, not from progress_container.
     */
    @NonNull
    public final LinearLayout progressContainer;
    @NonNull
    public final ImageView shareIcon;
    @NonNull
    public final SelvotraTextView streakText;
    @NonNull
    public final LinearLayout statsContainer;
    @NonNull
    public final HubThermometerView thermometer;
    @NonNull
    public final SelvotraTextView thermometerLabel;

    /**
     * Arguments are matched by position, and many parameters share a type: four ImageViews, five
     * SelvotraTextViews, three LinearLayouts, two RecyclerViews, two plain Views, plus
     * badgeContainer sharing FrameLayout with root. Swapping two arguments of the same type at the
     * call in bind still compiles, but it wires the wrong view to a field.
     */
    private HubHomeBinding(@NonNull FrameLayout root, @NonNull AppBarLayout appBar,
                           @NonNull ImageView avatarIcon, @NonNull ImageView badgeIcon,
                           @NonNull FrameLayout badgeContainer,
                           @NonNull ConstraintLayout contentLayout, @NonNull View dividerView,
                           @NonNull LinearLayout footerContainer, @NonNull FlagView flagView,
                           @NonNull ImageView helpIcon, @NonNull RecyclerView historyList,
                           @NonNull SelvotraTextView headerTitle,
                           @NonNull SelvotraTextView headerSubtitle,
                           @NonNull RecyclerView lessonList, @NonNull SelvotraTextView levelText,
                           @NonNull NestedScrollView scrollView, @NonNull View overlayView,
                           @NonNull ViewPager2 pager, @NonNull LinearLayout progressContainer,
                           @NonNull ImageView shareIcon, @NonNull SelvotraTextView streakText,
                           @NonNull LinearLayout statsContainer,
                           @NonNull HubThermometerView thermometer,
                           @NonNull SelvotraTextView thermometerLabel) {
        this.root = root;
        this.appBar = appBar;
        this.avatarIcon = avatarIcon;
        this.badgeIcon = badgeIcon;
        this.badgeContainer = badgeContainer;
        this.contentLayout = contentLayout;
        this.dividerView = dividerView;
        this.footerContainer = footerContainer;
        this.flagView = flagView;
        this.helpIcon = helpIcon;
        this.historyList = historyList;
        this.headerTitle = headerTitle;
        this.headerSubtitle = headerSubtitle;
        this.lessonList = lessonList;
        this.levelText = levelText;
        this.scrollView = scrollView;
        this.overlayView = overlayView;
        this.pager = pager;
        this.progressContainer = progressContainer;
        this.shareIcon = shareIcon;
        this.streakText = streakText;
        this.statsContainer = statsContainer;
        this.thermometer = thermometer;
        this.thermometerLabel = thermometerLabel;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static HubHomeBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
                                         boolean attachToParent) {
        // The view is inflated without attaching; the addView below attaches it when asked, so
        // parent must then be non-null. Otherwise parent only supplies layout parameters.
        View root = inflater.inflate(ResourceLayouts.hub_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HubHomeBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;

        // id always holds the id of the lookup in progress, so after the chain breaks, the code
        // below can say which view was missing. For example, if header_title and header_subtitle
        // are found but app_bar is absent, the chain stops at the third check with id equal to
        // ResourceIds.app_bar. The message then names app_bar even if thermometer is also absent.
        id = ResourceIds.header_title;
        SelvotraTextView headerTitle = ViewBindings.findChildViewById(rootView, id);
        if (headerTitle != null) {
            id = ResourceIds.header_subtitle;
            SelvotraTextView headerSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (headerSubtitle != null) {
                id = ResourceIds.app_bar;
                AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
                if (appBar != null) {
                    id = ResourceIds.streak_text;
                    SelvotraTextView streakText = ViewBindings.findChildViewById(rootView, id);
                    if (streakText != null) {
                        id = ResourceIds.flag_view;
                        FlagView flagView = ViewBindings.findChildViewById(rootView, id);
                        if (flagView != null) {
                            id = ResourceIds.stats_container;
                            LinearLayout statsContainer = ViewBindings.findChildViewById(rootView, id);
                            if (statsContainer != null) {
                                id = ResourceIds.avatar_icon;
                                ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
                                if (avatarIcon != null) {
                                    id = ResourceIds.level_text;
                                    SelvotraTextView levelText = ViewBindings.findChildViewById(rootView, id);
                                    if (levelText != null) {
                                        // This is the first of three hub_ prefixed ids (progress
                                        // container, badge icon, footer container). Their field
                                        // names drop the prefix, so the layout id and the field
                                        // name differ for these views.
                                        id = ResourceIds.hub_progress_container;
                                        LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
                                        if (progressContainer != null) {
                                            id = ResourceIds.badge_container;
                                            FrameLayout badgeContainer = ViewBindings.findChildViewById(rootView, id);
                                            if (badgeContainer != null) {
                                                id = ResourceIds.hub_badge_icon;
                                                ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
                                                if (badgeIcon != null) {
                                                    id = ResourceIds.content_layout;
                                                    ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                                                    if (contentLayout != null) {
                                                        id = ResourceIds.pager;
                                                        // The generic lookup result is cast to ViewPager2 on
                                                        // assignment, so a view of another class under pager
                                                        // throws ClassCastException here rather than the
                                                        // missing-view error. The same holds for every typed
                                                        // lookup in this chain.
                                                        ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
                                                        if (pager != null) {
                                                            id = ResourceIds.overlay_view;
                                                            View overlayView = ViewBindings.findChildViewById(rootView, id);
                                                            if (overlayView != null) {
                                                                id = ResourceIds.divider_view;
                                                                View dividerView = ViewBindings.findChildViewById(rootView, id);
                                                                if (dividerView != null) {
                                                                    id = ResourceIds.help_icon;
                                                                    ImageView helpIcon = ViewBindings.findChildViewById(rootView, id);
                                                                    if (helpIcon != null) {
                                                                        id = ResourceIds.scroll_view;
                                                                        NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                                                                        if (scrollView != null) {
                                                                            id = ResourceIds.hub_footer_container;
                                                                            LinearLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
                                                                            if (footerContainer != null) {
                                                                                id = ResourceIds.share_icon;
                                                                                ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
                                                                                if (shareIcon != null) {
                                                                                    id = ResourceIds.lesson_list;
                                                                                    RecyclerView lessonList = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (lessonList != null) {
                                                                                        id = ResourceIds.thermometer;
                                                                                        // HubThermometerView must be the class of the view
                                                                                        // under thermometer, or the same cast failure
                                                                                        // occurs.
                                                                                        HubThermometerView thermometer = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (thermometer != null) {
                                                                                            id = ResourceIds.thermometer_label;
                                                                                            SelvotraTextView thermometerLabel = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (thermometerLabel != null) {
                                                                                                id = ResourceIds.history_list;
                                                                                                RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (historyList != null) {
                                                                                                    // Reached only when all twenty-three lookups
                                                                                                    // succeeded. The cast requires the root of hub_home
                                                                                                    // to be a FrameLayout, and the arguments must follow
                                                                                                    // the order of the constructor parameters, not the
                                                                                                    // lookup order.
                                                                                                    return new HubHomeBinding((FrameLayout) rootView, appBar, avatarIcon,
                                                                                                            badgeIcon, badgeContainer, contentLayout, dividerView,
                                                                                                            footerContainer, flagView, helpIcon, historyList, headerTitle,
                                                                                                            headerSubtitle, lessonList, levelText, scrollView, overlayView,
                                                                                                            pager, progressContainer, shareIcon, streakText, statsContainer,
                                                                                                            thermometer, thermometerLabel);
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
                            }
                        }
                    }
                }
            }
        }

        // This runs only when a lookup failed, because the single successful path returns above.
        // getResourceName expands the stored id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
}
