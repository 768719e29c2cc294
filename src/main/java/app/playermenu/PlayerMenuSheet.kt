/*
 * Builds a bottom-sheet menu whose items are shown or hidden from flags in a view model shared
 * with the parent fragment, and reports clicks back through callbacks stored on that model. The
 * host sets the flags and callbacks on the parent-scoped MenuViewModel, and onCreateView reads the
 * flags once while building the view, so changing a flag later does not alter a sheet whose view
 * already exists. Each item click calls notifyDismissed, which fires onDismiss, and then passes
 * the item's MenuAction to onAction. Cancelling the dialog also fires onDismiss.
 */
package app.playermenu

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import app.databinding.PlayerMenuBinding
import app.dialog.BaseBottomSheetDialog
import app.resources.DrawableIds
import app.resources.Ids
import app.util.UiUtils
import strings.StringIds

/**
 * Menu dialog whose item clicks are reported to the host through [MenuViewModel].
 */
class PlayerMenuSheet : BaseBottomSheetDialog() {

    /**
     * Plain mutable fields with no observers, so the host must set them before the sheet's view is
     * created. Scoping the model to the parent fragment lets the host and the sheet reach the same
     * instance.
     */
    class MenuViewModel : ViewModel() {
        // Visibility / state flags
        var muteVisible      : Boolean = false
        /**
         * Takes priority over unfavouriteEnabled: if both are true, the shared favourite button
         * reports FAVOURITE and UN_FAVOURITE is never offered.
         */
        var favouriteEnabled : Boolean = false
        var unfavouriteEnabled : Boolean = false
        /**
         * When this and canGoForward are both false, both navigation buttons are hidden and the
         * top margin of actionsContainer is set to 0.
         */
        var canGoBack        : Boolean = false
        var canGoForward     : Boolean = false
        var languageTipsVisible : Boolean = false
        /**
         * Only toggles the overlay view between visible and gone; no click listener is attached to
         * it.
         */
        var overlayVisible   : Boolean = false

        /**
         * Each button reports exactly one of these values; FAVOURITE and UN_FAVOURITE share one
         * button.
         */
        enum class MenuAction {
            MUTE, FAVOURITE, UN_FAVOURITE, REPORT, BACK, FORWARD,
            FEEDBACK, LANGUAGE_TIPS, KEYBOARD, SETTINGS, SHARE
        }

        /** Invoked when a menu item is clicked. */
        var onAction: ((MenuAction) -> Unit)? = null

        /** Invoked whenever the menu is dismissed or cancelled. */
        var onDismiss: (() -> Unit)? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = PlayerMenuBinding.inflate(inflater, container, false)
        // requireParentFragment throws IllegalStateException if the sheet is not shown from within
        // a fragment, so it must be added through a fragment's child fragment manager.
        val vm = viewModels<MenuViewModel>(ownerProducer = { requireParentFragment() }).value

        // ── Mute ────────────────────────────────────────────────────────────
        if (vm.muteVisible) {
            b.muteButton.setOnClickListener {
                // notifyDismissed runs before onAction, so the host's onDismiss callback always
                // runs before it receives the action, and both run inside the click handler.
                notifyDismissed()
                vm.onAction?.invoke(MenuViewModel.MenuAction.MUTE)
            }
        } else b.muteButton.visibility = View.GONE

        // ── Back ────────────────────────────────────────────────────────────
        if (vm.canGoBack) {
            b.backButton.setOnClickListener {
                notifyDismissed()
                vm.onAction?.invoke(MenuViewModel.MenuAction.BACK)
            }
        } else b.backButton.visibility = View.GONE

        // ── Forward ──────────────────────────────────────────────────────────
        if (vm.canGoForward) {
            b.forwardButton.setOnClickListener {
                notifyDismissed()
                vm.onAction?.invoke(MenuViewModel.MenuAction.FORWARD)
            }
        } else b.forwardButton.visibility = View.GONE

        // ── Report ──────────────────────────────────────────────────────────
        b.reportButton.setOnClickListener {
            notifyDismissed()
            vm.onAction?.invoke(MenuViewModel.MenuAction.REPORT)
        }

        // ── Feedback ────────────────────────────────────────────────────────
        b.feedbackButton.setOnClickListener {
            notifyDismissed()
            vm.onAction?.invoke(MenuViewModel.MenuAction.FEEDBACK)
        }

        // ── Settings ────────────────────────────────────────────────────────
        b.settingsButton.setOnClickListener {
            notifyDismissed()
            vm.onAction?.invoke(MenuViewModel.MenuAction.SETTINGS)
        }

        // ── Share ───────────────────────────────────────────────────────────
        b.shareButton.setOnClickListener {
            notifyDismissed()
            vm.onAction?.invoke(MenuViewModel.MenuAction.SHARE)
        }

        // ── Favourite / un-Favourite ─────────────────────────────────────────
        when {
            // Example: favouriteEnabled false and unfavouriteEnabled true selects the second
            // branch, giving the unfavourite icon, tint and label plus an UN_FAVOURITE click; both
            // false hides the button.
            vm.favouriteEnabled -> {
                b.favouriteButton.setOnClickListener {
                    notifyDismissed()
                    vm.onAction?.invoke(MenuViewModel.MenuAction.FAVOURITE)
                }
                // The tint colour is resolved from the current theme, so the icon follows the
                // active theme's attribute value.
                b.favouriteIcon.setImageDrawable(
                    UiUtils.getTintedDrawable(
                        context,
                        DrawableIds.favouriteIcon,
                        UiUtils.resolveThemeColor(context, Ids.favouriteTint)
                    )
                )
                b.favouriteLabel.setXml(StringIds.favouriteLabel)
            }
            vm.unfavouriteEnabled -> {
                b.favouriteButton.setOnClickListener {
                    notifyDismissed()
                    vm.onAction?.invoke(MenuViewModel.MenuAction.UN_FAVOURITE)
                }
                b.favouriteIcon.setImageDrawable(
                    UiUtils.getTintedDrawable(
                        context,
                        DrawableIds.unfavouriteIcon,
                        UiUtils.resolveThemeColor(context, Ids.unfavouriteTint)
                    )
                )
                b.favouriteLabel.setXml(StringIds.unfavouriteLabel)
            }
            else -> b.favouriteButton.visibility = View.GONE
        }

        // ── Language tips ────────────────────────────────────────────────────
        if (vm.languageTipsVisible) {
            b.languageTipsButton.setOnClickListener {
                notifyDismissed()
                vm.onAction?.invoke(MenuViewModel.MenuAction.LANGUAGE_TIPS)
            }
        } else b.languageTipsButton.visibility = View.GONE

        // ── Keyboard ─────────────────────────────────────────────────────────
        b.keyboardButton.setOnClickListener {
            notifyDismissed()
            vm.onAction?.invoke(MenuViewModel.MenuAction.KEYBOARD)
        }

        // ── Overlay ──────────────────────────────────────────────────────────
        b.overlay.visibility = if (vm.overlayVisible) View.VISIBLE else View.GONE

        // ── Dismiss on tap ───────────────────────────────────────────────────
        b.closeButton.setOnClickListener { notifyDismissed() }

        // ── Drop the top margin when both navigation items are hidden ────────
        if (!vm.canGoForward && !vm.canGoBack) {
            (b.actionsContainer.layoutParams as LinearLayout.LayoutParams).topMargin = 0
        }

        return b.root
    }

    /**
     * Cancellation does not go through the item listeners, so onDismiss is fired here as well;
     * super runs first so the base dialog handles the cancel before the host is told.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        viewModels<MenuViewModel>(ownerProducer = { requireParentFragment() }).value.onDismiss?.invoke()
    }

    /**
     * Called by every item listener and by closeButton; the base behaviour runs first, then the
     * host's onDismiss callback, if one is set.
     */
    override fun notifyDismissed() {
        super.notifyDismissed()
        viewModels<MenuViewModel>(ownerProducer = { requireParentFragment() }).value.onDismiss?.invoke()
    }
}
