/*
 * Binds a layout whose root is a LinearLayout and exposes nineteen of its descendant views as
 * final fields: a ViewPager2 with an indicator and a container, a RecyclerView, a
 * NestedScrollView, a Toolbar, and several text and layout views. Either inflate overload builds
 * the tree from LayoutIds.pagerScreen and passes the root to bind. bind looks up each child by an
 * ID from ConstraintConstants, in the same order the fields are declared. It throws at the first
 * one missing and constructs the binding only after all are found. Several field names differ from
 * the IDs they hold, so the ID constants decide which view each field gets.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.selvotra.android.base.view.AnimatingViewPagerIndicator;
import io.selvotra.android.base.view.SelvotraTextView;

import resources.ConstraintConstants;
import resources.LayoutIds;

public final class PagerScreenBinding implements ViewBinding {
    /**
     * This is the view passed to bind, exposed only through getRoot.
     */
    @NonNull
    private final LinearLayout root;
    /**
     * Filled from the iconImage ID, not from an ID matching the field name.
     */
    @NonNull
    public final ImageView logoImage;
    /**
     * Receives the constructor's pageIndicator parameter, which bind finds by the pageIndicator
     * ID. Only the field name differs.
     */
    @NonNull
    public final AnimatingViewPagerIndicator circleIndicator;
    /**
     * Holds the view with the contentLayout ID. rightLayout holds the footerLayout ID, and the
     * footerLayout field holds listFooterLayout, so these three names do not follow their IDs.
     */
    @NonNull
    public final LinearLayout leftLayout;
    @NonNull
    public final LinearLayout rightLayout;
    /**
     * Filled from the labelText ID.
     */
    @NonNull
    public final SelvotraTextView titleText;
    @NonNull
    public final ViewPager2 pager;
    @NonNull
    public final FrameLayout pagerContainer;
    @NonNull
    public final RecyclerView itemList;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final LinearLayout bottomLayout;
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final SelvotraTextView textOne;
    @NonNull
    public final SelvotraTextView textTwo;
    @NonNull
    public final SelvotraTextView textThree;
    @NonNull
    public final SelvotraTextView textFour;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final SelvotraTextView textFive;
    @NonNull
    public final SelvotraTextView textSix;

    /**
     * Twenty views plus the root, all non-null. Seven arguments are SelvotraTextView and five are
     * LinearLayout, so the order must match the call at the end of bind exactly; a swap still
     * compiles.
     */
    private PagerScreenBinding(@NonNull LinearLayout root, @NonNull ImageView logoImage,
            @NonNull AnimatingViewPagerIndicator pageIndicator, @NonNull LinearLayout leftLayout,
            @NonNull LinearLayout rightLayout, @NonNull SelvotraTextView titleText,
            @NonNull ViewPager2 pager, @NonNull FrameLayout pagerContainer,
            @NonNull RecyclerView itemList, @NonNull LinearLayout footerLayout,
            @NonNull NestedScrollView scrollView, @NonNull LinearLayout bottomLayout,
            @NonNull LinearLayout actionLayout, @NonNull SelvotraTextView textOne,
            @NonNull SelvotraTextView textTwo, @NonNull SelvotraTextView textThree,
            @NonNull SelvotraTextView textFour, @NonNull Toolbar toolbar,
            @NonNull SelvotraTextView textFive, @NonNull SelvotraTextView textSix) {
        this.root = root;
        this.logoImage = logoImage;
        // The one assignment whose parameter name differs from its field.
        this.circleIndicator = pageIndicator;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.titleText = titleText;
        this.pager = pager;
        this.pagerContainer = pagerContainer;
        this.itemList = itemList;
        this.footerLayout = footerLayout;
        this.scrollView = scrollView;
        this.bottomLayout = bottomLayout;
        this.actionLayout = actionLayout;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
        this.toolbar = toolbar;
        this.textFive = textFive;
        this.textSix = textSix;
    }

    /**
     * Returns the root cast to LinearLayout in bind, as the ViewBinding interface requires.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * No parent is given, so the inflater has no parent to build the root's layout params for, and
     * nothing is attached.
     */
    @NonNull
    public static PagerScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PagerScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is used here only to build layout params. Inflating with attach set to true
        // would return the parent itself, and bind would look for the children under the wrong
        // view.
        final View root = inflater.inflate(LayoutIds.pagerScreen, parent, false);
        // This branch calls a method on parent, so attachToParent true with a null parent throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PagerScreenBinding bind(@NonNull View rootView) {
        final int id_logo_image = ConstraintConstants.iconImage;
        // findChildViewById searches only below rootView, never rootView itself. It returns null
        // when no descendant has the ID.
        final ImageView logoImage = ViewBindings.findChildViewById(rootView, id_logo_image);
        if (logoImage == null) {
            // Each failure names the missing resource. For example, with both the logo image and
            // the indicator absent, only the iconImage ID is reported, because bind stops at the
            // first failed check.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_logo_image)));
        }
        final int id_page_indicator = ConstraintConstants.pageIndicator;
        // The generic result is cast to AnimatingViewPagerIndicator at this assignment. A view
        // with this ID but of another class throws ClassCastException rather than producing null.
        final AnimatingViewPagerIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id_page_indicator);
        if (pageIndicator == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_page_indicator)));
        }
        // The contentLayout ID fills leftLayout, and the next lookup uses the footerLayout ID for
        // rightLayout.
        final int id_left_layout = ConstraintConstants.contentLayout;
        final LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id_left_layout);
        if (leftLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_left_layout)));
        }
        final int id_right_layout = ConstraintConstants.footerLayout;
        final LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id_right_layout);
        if (rightLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_right_layout)));
        }
        // The labelText ID supplies the view stored as titleText.
        final int id_title_text = ConstraintConstants.labelText;
        final SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id_title_text);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_title_text)));
        }
        final int id_pager = ConstraintConstants.pager;
        final ViewPager2 pager = ViewBindings.findChildViewById(rootView, id_pager);
        if (pager == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_pager)));
        }
        final int id_pager_container = ConstraintConstants.pagerContainer;
        final FrameLayout pagerContainer = ViewBindings.findChildViewById(rootView, id_pager_container);
        if (pagerContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_pager_container)));
        }
        final int id_item_list = ConstraintConstants.itemList;
        final RecyclerView itemList = ViewBindings.findChildViewById(rootView, id_item_list);
        if (itemList == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_item_list)));
        }
        // The footerLayout field comes from listFooterLayout, not from the footerLayout ID, which
        // rightLayout already uses.
        final int id_footer_layout = ConstraintConstants.listFooterLayout;
        final LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id_footer_layout);
        if (footerLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_footer_layout)));
        }
        final int id_scroll_view = ConstraintConstants.scrollView;
        final NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id_scroll_view);
        if (scrollView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_scroll_view)));
        }
        final int id_bottom_layout = ConstraintConstants.bottomLayout;
        final LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id_bottom_layout);
        if (bottomLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_bottom_layout)));
        }
        final int id_action_layout = ConstraintConstants.actionLayout;
        final LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id_action_layout);
        if (actionLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_action_layout)));
        }
        final int id_text_one = ConstraintConstants.textOne;
        final SelvotraTextView textOne = ViewBindings.findChildViewById(rootView, id_text_one);
        if (textOne == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_text_one)));
        }
        final int id_text_two = ConstraintConstants.textTwo;
        final SelvotraTextView textTwo = ViewBindings.findChildViewById(rootView, id_text_two);
        if (textTwo == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_text_two)));
        }
        final int id_text_three = ConstraintConstants.textThree;
        final SelvotraTextView textThree = ViewBindings.findChildViewById(rootView, id_text_three);
        if (textThree == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_text_three)));
        }
        final int id_text_four = ConstraintConstants.textFour;
        final SelvotraTextView textFour = ViewBindings.findChildViewById(rootView, id_text_four);
        if (textFour == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_text_four)));
        }
        // The toolbar is checked between textFour and textFive. If both the toolbar and textFive
        // are missing, the toolbar's ID is the one reported.
        final int id_toolbar = ConstraintConstants.toolbar;
        final Toolbar toolbar = ViewBindings.findChildViewById(rootView, id_toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_toolbar)));
        }
        final int id_text_five = ConstraintConstants.textFive;
        final SelvotraTextView textFive = ViewBindings.findChildViewById(rootView, id_text_five);
        if (textFive == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_text_five)));
        }
        final int id_text_six = ConstraintConstants.textSix;
        final SelvotraTextView textSix = ViewBindings.findChildViewById(rootView, id_text_six);
        if (textSix == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id_text_six)));
        }
        // The root is cast to LinearLayout only after all nineteen lookups pass, so a wrong root
        // type surfaces as ClassCastException last. pageIndicator lands in the circleIndicator
        // field.
        return new PagerScreenBinding((LinearLayout) rootView, logoImage, pageIndicator, leftLayout,
                rightLayout, titleText, pager, pagerContainer, itemList, footerLayout, scrollView,
                bottomLayout, actionLayout, textOne, textTwo, textThree, textFour, toolbar, textFive,
                textSix);
    }
}
