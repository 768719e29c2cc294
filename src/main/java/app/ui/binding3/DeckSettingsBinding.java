/*
 * Binds the deck settings screen, whose root is a CoordinatorLayout. It holds a collapsing
 * toolbar, containers and rows, images, switches, lists, text views and progress views. inflate
 * creates the deckSettings layout and passes its root to bind. bind finds twenty-eight children by
 * ViewIds in a fixed order and passes them with the root to the private constructor. Within the
 * constructor, a second group of fields is assigned by looking up R.id values from the root. Every
 * field is final, so the binding is fixed once built.
 */
package app.ui.binding3;

import android.widget.ProgressBar;
import io.selvotra.android.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.selvotra.android.base.view.DeckDifficultyView;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.variations.view.VariationProgressBar;
import res.LayoutIds;
import res.ViewIds;

public final class DeckSettingsBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

  @NonNull
  public final View content;

  @NonNull
  public final SelvotraTextView description;

  @NonNull
  public final View enabledContainer;

  @NonNull
  public final SwitchCompat enabledSwitch;

  @NonNull
  public final ImageView examplesArrow;

  @NonNull
  public final View examplesContainer;

  @NonNull
  public final LinearLayout examplesContent;

  @NonNull
  public final View examplesHeader;

  @NonNull
  public final SelvotraTextView examplesInfo;

  @NonNull
  public final RecyclerView examplesList;

  @NonNull
  public final View extendButton;

  @NonNull
  public final View extendContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View initialView;

  @NonNull
  public final View learnButton;

  @NonNull
  public final View lockedContainer;

  @NonNull
  public final View noExamples;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final View reviewButton;

  @NonNull
  public final View reviewContainer;

  @NonNull
  public final SelvotraTextView statsText;

  @NonNull
  public final SelvotraTextView statsTitle;

  @NonNull
  public final View unlockButton;

  @NonNull
  public final View wizardHint;

  @NonNull
  public final View wizardHintClose;

    /**
     * First of the views bind checks. The order of the fields from here on matches both the
     * constructor parameters and the order of lookups in bind.
     */
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;

    @NonNull
    public final LinearLayout headerContainer;

    @NonNull
    public final LinearLayout footerContainer;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final DeckDifficultyView difficultyView;

    @NonNull
    public final SelvotraTextView titleText;

    @NonNull
    public final LinearLayout settingsRow;

    /**
     * SwitchCompat from appcompat. The lookup's generic return is cast to this type at assignment
     * in bind.
     */
    @NonNull
    public final SwitchCompat enableSwitch;

    @NonNull
    public final SelvotraTextView subtitleText;

    @NonNull
    public final LinearLayout actionRow;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final LinearLayout optionsRow;

    @NonNull
    public final SelvotraTextView descriptionText;

    @NonNull
    public final LinearLayout progressRow;

    @NonNull
    public final SelvotraTextView captionText;

    /**
     * This is the appcompat Toolbar, not the platform android.widget.Toolbar.
     */
    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final SelvotraTextView primaryText;

    @NonNull
    public final SelvotraTextView secondaryText;

    /**
     * A VariationProgressBar, separate from the progress field, which is typed as a platform
     * ProgressBar.
     */
    @NonNull
    public final VariationProgressBar progressBar;

    @NonNull
    public final SelvotraTextView hintText;

    @NonNull
    public final SelvotraTextView summaryText;

    @NonNull
    public final LinearLayout detailRow;

    @NonNull
    public final LinearLayout footerRow;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final SelvotraTextView badgeText;

    @NonNull
    public final FrameLayout badgeFrame;

    /**
     * Takes the root and the twenty-eight views in the exact order bind resolves them. Swapping
     * two arguments of the same type, such as two LinearLayouts, would compile but bind the wrong
     * views.
     */
    private DeckSettingsBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CollapsingToolbarLayout collapsingToolbar,
            @NonNull LinearLayout headerContainer, @NonNull LinearLayout footerContainer,
            @NonNull FrameLayout frameContainer, @NonNull ImageView iconImage,
            @NonNull DeckDifficultyView difficultyView, @NonNull SelvotraTextView titleText,
            @NonNull LinearLayout settingsRow, @NonNull SwitchCompat enableSwitch,
            @NonNull SelvotraTextView subtitleText, @NonNull LinearLayout actionRow,
            @NonNull ImageView arrowImage, @NonNull RecyclerView itemList,
            @NonNull LinearLayout optionsRow, @NonNull SelvotraTextView descriptionText,
            @NonNull LinearLayout progressRow, @NonNull SelvotraTextView captionText,
            @NonNull Toolbar toolbar, @NonNull SelvotraTextView primaryText,
            @NonNull SelvotraTextView secondaryText, @NonNull VariationProgressBar progressBar,
            @NonNull SelvotraTextView hintText, @NonNull SelvotraTextView summaryText,
            @NonNull LinearLayout detailRow, @NonNull LinearLayout footerRow,
            @NonNull ImageView badgeImage, @NonNull SelvotraTextView badgeText,
            @NonNull FrameLayout badgeFrame) {
        this.rootView = rootView;
    // The fields from content to wizardHintClose are assigned here by searching beneath the root
    // for R.id values, rather than being passed in by bind.
    this.content = ViewBindings.findChildViewById(rootView, R.id.content);
    this.description = ViewBindings.findChildViewById(rootView, R.id.description);
    this.enabledContainer = ViewBindings.findChildViewById(rootView, R.id.enabledContainer);
    this.enabledSwitch = ViewBindings.findChildViewById(rootView, R.id.enabledSwitch);
    this.examplesArrow = ViewBindings.findChildViewById(rootView, R.id.examplesArrow);
    this.examplesContainer = ViewBindings.findChildViewById(rootView, R.id.examplesContainer);
    this.examplesContent = ViewBindings.findChildViewById(rootView, R.id.examplesContent);
    this.examplesHeader = ViewBindings.findChildViewById(rootView, R.id.examplesHeader);
    this.examplesInfo = ViewBindings.findChildViewById(rootView, R.id.examplesInfo);
    this.examplesList = ViewBindings.findChildViewById(rootView, R.id.examplesList);
    this.extendButton = ViewBindings.findChildViewById(rootView, R.id.extendButton);
    this.extendContainer = ViewBindings.findChildViewById(rootView, R.id.extendContainer);
    this.icon = ViewBindings.findChildViewById(rootView, R.id.icon);
    this.initialView = ViewBindings.findChildViewById(rootView, R.id.initialView);
    this.learnButton = ViewBindings.findChildViewById(rootView, R.id.learnButton);
    this.lockedContainer = ViewBindings.findChildViewById(rootView, R.id.lockedContainer);
    this.noExamples = ViewBindings.findChildViewById(rootView, R.id.noExamples);
    this.progress = ViewBindings.findChildViewById(rootView, R.id.progress);
    this.reviewButton = ViewBindings.findChildViewById(rootView, R.id.reviewButton);
    this.reviewContainer = ViewBindings.findChildViewById(rootView, R.id.reviewContainer);
    this.statsText = ViewBindings.findChildViewById(rootView, R.id.statsText);
    this.statsTitle = ViewBindings.findChildViewById(rootView, R.id.statsTitle);
    this.unlockButton = ViewBindings.findChildViewById(rootView, R.id.unlockButton);
    this.wizardHint = ViewBindings.findChildViewById(rootView, R.id.wizardHint);
    this.wizardHintClose = ViewBindings.findChildViewById(rootView, R.id.wizardHintClose);
        // From here, fields take the views bind already resolved, in parameter order.
        this.collapsingToolbar = collapsingToolbar;
        this.headerContainer = headerContainer;
        this.footerContainer = footerContainer;
        this.frameContainer = frameContainer;
        this.iconImage = iconImage;
        this.difficultyView = difficultyView;
        this.titleText = titleText;
        this.settingsRow = settingsRow;
        this.enableSwitch = enableSwitch;
        this.subtitleText = subtitleText;
        this.actionRow = actionRow;
        this.arrowImage = arrowImage;
        this.itemList = itemList;
        this.optionsRow = optionsRow;
        this.descriptionText = descriptionText;
        this.progressRow = progressRow;
        this.captionText = captionText;
        this.toolbar = toolbar;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.progressBar = progressBar;
        this.hintText = hintText;
        this.summaryText = summaryText;
        this.detailRow = detailRow;
        this.footerRow = footerRow;
        this.badgeImage = badgeImage;
        this.badgeText = badgeText;
        this.badgeFrame = badgeFrame;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        // The covariant return type lets callers use the CoordinatorLayout root without a cast.
        return rootView;
    }

    /**
     * With no parent, the root gets no layout params from one and is never attached.
     */
    @NonNull
    public static DeckSettingsBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DeckSettingsBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attaching here makes the inflater return the screen root rather than the parent,
        // which is what bind expects.
        View root = layoutInflater.inflate(LayoutIds.deckSettings, parent, false);
        if (attachToParent) {
            // Only reached when attachToParent is true, which needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeckSettingsBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its id for the error message.
        int id;
        // Any failed lookup breaks out of this block with id set to the failed id. Falling through
        // to the return means every view was found.
        missingId: {
            id = ViewIds.collapsingToolbar;
            // findChildViewById is generic, so a view of the wrong type under this id fails with
            // ClassCastException at this assignment, not as a missing view.
            CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            id = ViewIds.headerContainer;
            LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
            if (headerContainer == null) {
                break missingId;
            }

            id = ViewIds.footerContainer;
            LinearLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
            if (footerContainer == null) {
                break missingId;
            }

            id = ViewIds.frameContainer;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = ViewIds.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            // The difficulty view is required here just as in the deck row binding.
            id = ViewIds.difficultyView;
            DeckDifficultyView difficultyView = ViewBindings.findChildViewById(rootView, id);
            if (difficultyView == null) {
                break missingId;
            }

            id = ViewIds.titleText;
            SelvotraTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.settingsRow;
            LinearLayout settingsRow = ViewBindings.findChildViewById(rootView, id);
            if (settingsRow == null) {
                break missingId;
            }

            // The switch is resolved from ViewIds.enableSwitch.
            id = ViewIds.enableSwitch;
            SwitchCompat enableSwitch = ViewBindings.findChildViewById(rootView, id);
            if (enableSwitch == null) {
                break missingId;
            }

            id = ViewIds.subtitleText;
            SelvotraTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.actionRow;
            LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
            if (actionRow == null) {
                break missingId;
            }

            id = ViewIds.arrowImage;
            ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
            if (arrowImage == null) {
                break missingId;
            }

            id = ViewIds.itemList;
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            id = ViewIds.optionsRow;
            LinearLayout optionsRow = ViewBindings.findChildViewById(rootView, id);
            if (optionsRow == null) {
                break missingId;
            }

            id = ViewIds.descriptionText;
            SelvotraTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = ViewIds.progressRow;
            LinearLayout progressRow = ViewBindings.findChildViewById(rootView, id);
            if (progressRow == null) {
                break missingId;
            }

            id = ViewIds.captionText;
            SelvotraTextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            // The lookup result is assigned to an appcompat Toolbar, so a platform Toolbar at this
            // id fails with ClassCastException rather than being reported missing.
            id = ViewIds.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ViewIds.primaryText;
            SelvotraTextView primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) {
                break missingId;
            }

            id = ViewIds.secondaryText;
            SelvotraTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) {
                break missingId;
            }

            // The view at ViewIds.progressBar must be a VariationProgressBar; a plain ProgressBar
            // there fails the cast at this assignment.
            id = ViewIds.progressBar;
            VariationProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ViewIds.hintText;
            SelvotraTextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = ViewIds.summaryText;
            SelvotraTextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }

            id = ViewIds.detailRow;
            LinearLayout detailRow = ViewBindings.findChildViewById(rootView, id);
            if (detailRow == null) {
                break missingId;
            }

            id = ViewIds.footerRow;
            LinearLayout footerRow = ViewBindings.findChildViewById(rootView, id);
            if (footerRow == null) {
                break missingId;
            }

            id = ViewIds.badgeImage;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = ViewIds.badgeText;
            SelvotraTextView badgeText = ViewBindings.findChildViewById(rootView, id);
            if (badgeText == null) {
                break missingId;
            }

            // Last required view. Reaching the next statement means all twenty-eight lookups
            // succeeded.
            id = ViewIds.badgeFrame;
            FrameLayout badgeFrame = ViewBindings.findChildViewById(rootView, id);
            if (badgeFrame == null) {
                break missingId;
            }

            // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
            return new DeckSettingsBinding((CoordinatorLayout) rootView, collapsingToolbar,
                headerContainer, footerContainer, frameContainer, iconImage, difficultyView,
                titleText, settingsRow, enableSwitch, subtitleText, actionRow, arrowImage,
                itemList, optionsRow, descriptionText, progressRow, captionText, toolbar,
                primaryText, secondaryText, progressBar, hintText, summaryText, detailRow,
                footerRow, badgeImage, badgeText, badgeFrame);
        }
        // Example: if the first twenty views through primaryText are found but secondaryText is
        // missing, id is ViewIds.secondaryText. The message then names that resource, and the
        // remaining seven views are never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view surfaces as a NullPointerException with the resource name, not as a null
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
