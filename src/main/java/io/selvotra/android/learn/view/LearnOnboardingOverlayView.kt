/*
 * Shows a step-by-step onboarding overlay on top of the host screen: a message card, a sliding
 * popup or menu popup, a positioned hint text and key-hole cut-outs over target views. setState
 * receives each Step and, inside the host's lifecycle coroutine scope, hides the old parts and
 * shows the new ones in order, suspending through each animation. Anchor and target views outside
 * the overlay come from the context when it implements OverlayHost. After any layout pass or
 * LiveData change, scheduleUpdate recomputes the hint position and key-hole rectangles from
 * currentState.
 */
package io.selvotra.android.learn.view

import app.util.UiUtils
import app.util.UiUtilsK
import app.logging2.ErrorReporter
import a6.OverlayBinding
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import viewmodel.LearnCardResponse.HintType
import viewmodel.LearnCardResponse.PopupKind
import viewmodel.LearnCardResponse.TargetType
import viewmodel.LearnCardResponse.Step
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class LearnOnboardingOverlayView : FrameLayout {

    val log = ErrorReporter(LearnOnboardingOverlayView::class.java.simpleName)
    private val binding = OverlayBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The step being shown; setState compares against it to skip repeats, and onTouchEvent and
     * scheduleUpdate read it.
     */
    private var currentState: Step? = null

    /**
     * FrameLayout skips drawing by default; this enables onDraw for the overlay.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setWillNotDraw(false)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Positions depend on layout, so every layout pass re-places the hint and key holes.
        scheduleUpdate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Consuming ACTION_DOWN makes this view take the rest of the gesture, so touches that no
        // child handles don't reach the views behind the overlay while the step blocks touch.
        if (event.action == MotionEvent.ACTION_DOWN && currentState?.blocksTouch == true) {
            return true
        }

        return super.onTouchEvent(event)
    }

    fun setState(state: Step?) {
        if (currentState == state) {
            return
        }

        currentState = state

        // The context must be a LifecycleOwner; otherwise this cast and the scope lookup below
        // throw.
        state?.liveData?.removeObservers(context as LifecycleOwner)

        (context as LifecycleOwner).lifecycleScope.launch {
            if (state != null) {
                // A GONE view takes no part in layout, while an INVISIBLE one does, so the overlay
                // is laid out and measured before anything is positioned; the 100 ms wait lets
                // that pass run.
                if (visibility == GONE) {
                    visibility = INVISIBLE

                    delay(100)
                }

                // hintAfterMessage picks whether the hint and key holes appear before or after the
                // popup and message.
                if (!state.hintAfterMessage) {
                    updateHintContainer(state.hint, state.action)
                }

                animateVisibility(this@LearnOnboardingOverlayView, VISIBLE, state.animated)

                updatePopup(state.popup)

                updateMessage(state.message)

                if (state.hintAfterMessage) {
                    updateHintContainer(state.hint, state.action)
                }

                // Any change of the step's LiveData re-runs the layout-dependent updates.
                state.liveData.observe(context as LifecycleOwner) {
                    scheduleUpdate()
                }
            } else {
                // Already hidden, so there is nothing to animate away.
                if (visibility == GONE) {
                    return@launch
                }

                // hide popups
                if (binding.popupContainer.visibility != GONE) {
                    animateVisibility(binding.popupContainer, GONE, slide = true)
                }

                if (binding.menuPopupContainer.visibility != GONE) {
                    animateVisibility(binding.menuPopupBackground, GONE, animate = true)
                    animateVisibility(binding.menuPopupContainer, GONE, slide = true)
                }

                // hide containers
                if (binding.messageContainer.visibility != GONE) {
                    animateVisibility(binding.messageContainer, GONE, animate = true)
                }

                // hide the overlay itself last
                animateVisibility(this@LearnOnboardingOverlayView, GONE, animate = true)
            }
        }
    }

    /**
     * Implemented by the hosting context; findAnchorView and getHintTargets cast the context to
     * this and fall back to null when it isn't one.
     */
    interface OverlayHost {
        fun findAnchorViewFor(target: TargetType): View?
        fun findHintTargets(hint: HintType): ArrayList<HintTarget>?
    }

    /**
     * One view to cut a key hole around.
     */
    class HintTarget(val view: View, val animated: Boolean = true)

    /**
     * Suspends until the change is applied. Without animate or slide the visibility is set at
     * once; slide moves the view in from or out to one view height below; animate fades alpha over
     * 200 ms. Returns immediately when the view already has the requested visibility.
     */
    private suspend fun animateVisibility(
        view: View,
        visibility: Int,
        animate: Boolean = false,
        slide: Boolean = false,
        alpha: Float = 1.0f,
    ) {

        if (view.visibility == visibility) {
            return
        }

        if (!animate) {
            if (slide) {
                when (visibility) {
                    VISIBLE -> {
                        // The coroutine resumes only after the posted block has run, so callers
                        // wait for the slide-in to start before showing the next part.
                        suspendCoroutine<Unit> { continuation ->
                            view.visibility = INVISIBLE
                            // Posted so the view, made INVISIBLE just before, has been laid out
                            // and its y and height are real.
                            view.post {
                                (context as LifecycleOwner).lifecycleScope.launch {
                                    val y = view.y

                                    // Starts one height lower, e.g. y 800 with height 200 starts
                                    // at 1000, then animates back to 800.
                                    view.y = y + view.height
                                    view.visibility = VISIBLE

                                    UiUtilsK.animateTranslationY(
                                        view,
                                        y,
                                        200
                                    )

                                    continuation.resume(Unit)
                                }
                            }
                        }
                    }
                    GONE -> {
                        val y = view.y

                        UiUtilsK.animateTranslationY(view, y + view.height, 200)
                        // Hidden only after the slide call returns, then y is restored so the next
                        // slide-in starts from the original place.
                        view.visibility = GONE

                        view.y = y
                    }
                    else -> {
                        view.visibility = visibility
                    }
                }
            } else {
                view.visibility = visibility
            }

            return
        }

        if (visibility == VISIBLE) {
            view.visibility = VISIBLE
            // Fading in starts from fully transparent and ends at the given alpha.
            view.alpha = 0f
        }

        UiUtilsK.animateAlpha(view, if (visibility == VISIBLE) alpha else 0f, 200, true)

        if (visibility != VISIBLE) {
            view.visibility = visibility
            // Alpha is reset after fading out so a later show without animation isn't left
            // transparent.
            view.alpha = alpha
        }
    }

    private suspend fun updateMessage(message: Step.Message?) {
        // Fading out first means the new texts are swapped in while the card is hidden.
        animateVisibility(binding.messageContainer, GONE, true)
        if (message == null) {
            return
        }

        binding.messageTitle.setXml(message.title)
        binding.messageBody.setXml(message.body)
        binding.messagePrimaryButton.setXml(message.primaryButtonText)
        binding.messageSecondaryButton.setXml(message.secondaryButtonText)
        binding.messagePrimaryButton.setOnClickListener { message.onPrimaryClick() }
        binding.messageSecondaryButton.setOnClickListener { message.onSecondaryClick() }

        animateVisibility(binding.messageContainer, VISIBLE, true)
    }

    private suspend fun updatePopup(popup: Step.Popup?) {
        // All popup parts are hidden before the new one is chosen, so only one kind is on screen.
        animateVisibility(binding.popupContainer, GONE, slide = true)
        animateVisibility(binding.menuPopupContainer, GONE, slide = true)
        animateVisibility(binding.menuPopupBackground, GONE, animate = true)

        if (popup == null) {
            return
        }

        if (popup.kind != PopupKind.MENU) {
            // For every kind except MENU, title, body and button text must be non-null or these
            // assertions throw.
            binding.popupTitle.setXml(popup.title!!)
            binding.popupBody.setXml(popup.body!!)
            binding.popupButton.setXml(popup.buttonText!!)
            // Re-enabled for each new popup because the click handler below disables it.
            binding.popupButton.isEnabled = true
            binding.popupButton.setOnClickListener {
                popup.onButtonClick()

                // disable button so it can't be clicked again
                binding.popupButton.isEnabled = false
            }

            animateVisibility(binding.popupContainer, VISIBLE, slide = true)
        } else {
            // The dim behind the menu fades only up to the key-hole layer's background alpha so
            // both shades match.
            animateVisibility(
                binding.menuPopupBackground,
                VISIBLE,
                animate = true,
                alpha = binding.keyHole.backgroundAlpha
            )
            animateVisibility(binding.menuPopupContainer, VISIBLE, slide = true)
        }
    }

    private suspend fun updateHintContainer(hint: Step.Hint?, action: Step.Action?) {
        // The hint area is rebuilt when there is hint text or the action uses one of the overlay's
        // own buttons; otherwise it is simply hidden.
        if (hint != null || action?.type == HintType.MENU_OPEN || action?.type == HintType.MENU_CLOSE || action?.type == HintType.REVEAL) {
            if (binding.hintContainer.visibility == VISIBLE) {
                animateVisibility(binding.hintContainer, GONE, true)
            }

            if (action?.type != HintType.MENU_OPEN) {
                animateVisibility(binding.hintMenuButton, GONE)
            } else {
                animateVisibility(binding.hintMenuButton, VISIBLE)
                binding.hintMenuButton.setOnClickListener {
                    action.onClick()
                }
            }

            if (action?.type != HintType.REVEAL) {
                animateVisibility(binding.hintRevealButton, GONE)
            } else {
                animateVisibility(binding.hintRevealButton, VISIBLE)
                binding.hintRevealButton.setOnClickListener {
                    action.onClick()
                }
            }

            // The menu close button lives in the menu popup, so only its handler is set here, not
            // its visibility.
            if (action?.type == HintType.MENU_CLOSE) {
                binding.menuPopupCloseButton.setOnClickListener {
                    action.onClick()
                }
            }

            if (hint != null) {
                binding.hintText.setXml(hint.text)

                // INVISIBLE keeps it laid out so its height is known when setTextLocation runs in
                // the posted block.
                binding.hintContainer.visibility = INVISIBLE

                // position and show the hint in a posted runnable
                suspendCoroutine<Unit> { continuation ->
                    post {
                        setTextLocation(hint.target)

                        (context as LifecycleOwner).lifecycleScope.launch {
                            animateVisibility(binding.hintContainer, VISIBLE, animate = true)

                            continuation.resume(Unit)
                        }
                    }
                }
            }
        } else {
            animateVisibility(binding.hintContainer, GONE)
        }

        // Key holes follow the action alone; with no action all holes are cleared.
        if (action != null) {
            updateKeyHoles(action.type)
        } else {
            binding.keyHole.keyHoleRects = arrayOf()
        }
    }

    /**
     * Places the hint below the anchor with a gap, in overlay coordinates. E.g. anchor bottom at
     * window y 500, overlay top at 100, gap 24 px gives 424. Without an anchor it uses two thirds
     * of the height, with integer division first: height 1000 gives 333 * 2 = 666.
     */
    private fun setTextLocation(target: TargetType) {
        val gap = UiUtils.dpToPx(context, 8f)
        val anchor = findAnchorView(target)

        // position it under the given target
        val y = if (anchor != null) {
            val location = IntArray(2)
            anchor.getLocationInWindow(location)

            val anchorY = location[1] + anchor.height

            val location2 = IntArray(2)
            getLocationInWindow(location2)

            anchorY - location2[1] + gap
        } else {
            (height / 3) * 2
        }

        // if text overflows view move it up
        val y2 = if (y + binding.hintContainer.height > height) {
            val diff = (y + binding.hintContainer.height) - height
            y - (diff + gap)
        } else {
            y
        }

        // show it at the adjusted place
        binding.hintContainer.translationY = y2.toFloat()
    }

    /**
     * The three overlay-owned hint types map to the overlay's buttons; any other type is asked of
     * the OverlayHost, and null means no key holes.
     */
    private fun getHintTargets(hint: HintType): ArrayList<HintTarget>? {
        return when (hint) {
            HintType.REVEAL -> {
                arrayListOf(HintTarget(binding.hintRevealButton))
            }
            HintType.MENU_OPEN -> {
                arrayListOf(HintTarget(binding.hintMenuButton))
            }
            HintType.MENU_CLOSE -> {
                arrayListOf(HintTarget(binding.menuPopupCloseButton))
            }
            else -> {
                (context as? OverlayHost)?.findHintTargets(hint)
            }
        }
    }

    private fun findAnchorView(target: TargetType): View? {
        // The menu button belongs to the overlay itself, so the host isn't asked for it.
        if (target == TargetType.MENU_OPEN) {
            return binding.hintMenuButton
        }

        return (context as? OverlayHost)?.findAnchorViewFor(target)
    }

    /**
     * Builds one key-hole rectangle per visible target, in overlay coordinates, and hands all of
     * them to the key-hole view at once.
     */
    private fun updateKeyHoles(hint: HintType) {
        val rects = arrayListOf<Pair<Rect, HintTarget>>()

        getHintTargets(hint)?.forEach { target ->
            if (target.view.visibility == VISIBLE) {
                val location = IntArray(2)
                target.view.getLocationInWindow(location)

                // For text the hole spans only the drawn text width, not the whole view. E.g. a
                // view at x 40, width 300 with text bounds right 120 gives 40..160 left-to-right,
                // or 220..340 right-to-left, where the text hugs the right edge.
                val rect = if (target.view is TextView) {
                    val y = location[1]
                    var leftX: Int
                    var rightX: Int

                    val bounds = Rect()
                    target.view.paint.getTextBounds(
                        target.view.text.toString(),
                        0,
                        target.view.text.length,
                        bounds
                    )

                    if (target.view.layoutDirection == LAYOUT_DIRECTION_RTL) {
                        rightX = location[0] + target.view.width
                        leftX = rightX - bounds.right
                    } else {
                        leftX = location[0]
                        rightX = leftX + bounds.right
                    }

                    Rect(
                        leftX,
                        y,
                        rightX,
                        y + target.view.height
                    )
                } else {
                    Rect(
                        location[0],
                        location[1],
                        location[0] + target.view.width,
                        location[1] + target.view.height
                    )

                }

                // make the rect relative to this view
                getLocationInWindow(location)

                // The location array now holds the overlay's window position, reused from above.
                rect.left -= location[0]
                rect.right -= location[0]
                rect.top -= location[1]
                rect.bottom -= location[1]

                // Drops rectangles with no positive edge horizontally or vertically, i.e. ones
                // lying wholly left of or above the overlay's origin.
                if ((rect.left > 0 || rect.right > 0) && (rect.top > 0 || rect.bottom > 0)) {
                    rects.add(rect to target)
                }
            }
        }

        binding.keyHole.keyHoleRects = rects.toTypedArray()
    }

    /**
     * Posted so it runs after the current layout. The hint is moved only while visible, and holes
     * are recomputed only when some exist, so an update never adds holes to a step that cleared
     * them.
     */
    private fun scheduleUpdate() {
        post {
            // update hint container if needed
            currentState?.hint?.also { hint ->
                if (binding.hintContainer.visibility == VISIBLE) {
                    setTextLocation(hint.target)
                }
            }

            // update key hole if needed
            currentState?.action?.also { action ->
                if (binding.keyHole.keyHoleRects.isNotEmpty()) {
                    updateKeyHoles(action.type)
                }
            }
        }
    }
}
