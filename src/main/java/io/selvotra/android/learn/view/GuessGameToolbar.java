/*
 * Shows an idiom's context translation below a pin button. The pinned choice is read from and
 * written to SettingsStore. init() must run before setIdiom() or either toggle, because it loads
 * the pinned flag and finds the two child views that the other methods use. setIdiom() builds a
 * primary text from the first translation part and, when a literal second part exists, a literal
 * text; each gets a small bold label appended. Tapping the pin slides the text in or out and
 * rotates the button, while tapping the toolbar itself swaps between primary and literal text.
 */
package io.selvotra.android.learn.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.selvotra.android.learn.ViewIds;

import io.selvotra.android.base.data.Idiom;
import io.selvotra.android.base.data.SettingsStore;
import io.selvotra.android.base.data.Translation;
import io.selvotra.android.base.StringIds;
import io.selvotra.android.base.logging.Logger;
import io.selvotra.android.base.utils.EventTracker;
import io.selvotra.android.base.utils.ResourceUtils;
import io.selvotra.android.base.utils.ViewHelper;
import io.selvotra.android.base.view.SelvotraTypefaceSpan;

import java.util.List;

public class GuessGameToolbar extends LinearLayout {

    private Logger logger = new Logger(GuessGameToolbar.class.getSimpleName());
    private Idiom idiom;

    TextView contextTranslationsText;
    ImageView pinTranslationButton;

    /**
     * Formatted first translation part, with the usage label appended when a literal part follows;
     * null when the idiom has no context or no parts.
     */
    private SpannableStringBuilder primaryText;
    /**
     * Non-null only when the second part is literal, and its presence is what makes the toolbar
     * clickable for swapping.
     */
    private SpannableStringBuilder literalText;
    private boolean pinned = false;
    /**
     * Selects which text swapDisplayedText shows; reset to false for every new idiom so a swap
     * never carries over.
     */
    private boolean literalMode = false;

    public GuessGameToolbar(Context context) {
        super(context);
    }

    public GuessGameToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuessGameToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        logger.log("init()");
        // Loaded before any idiom is bound so the first setIdiom() shows or hides the text per the
        // saved choice; defaults to hidden.
        pinned = SettingsStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_TRANSLATION_PINNED", false);
        contextTranslationsText = (TextView) ViewHelper.findView(this, ViewIds.contextTranslationsText);
        pinTranslationButton = (ImageView) ViewHelper.findView(this, ViewIds.toggleTranslationButton);
        pinTranslationButton.setOnClickListener(v -> togglePin());
    }

    /*
 * UI stuff
 */
    public ImageView getPinTranslationButton() {

        return pinTranslationButton;
    }

    public void setIdiom(Idiom idiom) {

        logger.log("setIdiom()");
        this.idiom = idiom;
        // Both texts and the mode are cleared first so an idiom without a literal part cannot keep
        // the previous idiom's literal text.
        primaryText = null;
        literalText = null;
        literalMode = false;

        // With no idiom or no context the pin button is hidden and isTranslationVisible() is
        // false, so the text view ends up GONE whatever the pinned flag says.
        if (idiom == null || idiom.getContext() == null) {
            pinTranslationButton.setVisibility(View.GONE);
            literalText = primaryText = null;
        } else {
            pinTranslationButton.setVisibility(View.VISIBLE);

            List<Translation.Part> parts = idiom.getContextTranslation().getParts();

            // A null or empty parts list leaves primaryText null, so the text view gets null text
            // while the pin button stays visible.
            if (parts != null && parts.size() > 0) {
                primaryText = new SpannableStringBuilder(ViewHelper.formatTranslation(getContext(), parts.get(0)));

                // check for a literal translation type
                if (parts.size() > 1 && parts.get(1).isLiteral()) {
                    // Primary text becomes "<first part> <usage label>", the label bold and at 0.8
                    // of the surrounding text size; the literal text below is built the same way
                    // with the literal label.
                    SpannableStringBuilder usage = new SpannableStringBuilder(getContext().getString(StringIds.translation_type_usage));
                    usage.setSpan(new SelvotraTypefaceSpan(Typeface.BOLD, true), 0, usage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    usage.setSpan(new RelativeSizeSpan(0.8f), 0, usage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    primaryText.append(" ").append(usage);

                    literalText = new SpannableStringBuilder(ViewHelper.formatTranslation(getContext(), parts.get(1)));
                    SpannableStringBuilder literal = new SpannableStringBuilder(getContext().getString(StringIds.translation_type_literal));
                    literal.setSpan(new SelvotraTypefaceSpan(Typeface.BOLD, true), 0, literal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    literal.setSpan(new RelativeSizeSpan(0.8f), 0, literal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    literalText.append(" ").append(literal);
                }
            }
        }

        // Binding applies text and visibility without animation, then recomputes the click
        // listener and button rotation for the new literalText.
        refreshContextText();
        updateToggleState(false);
    }

    /*
     * UI helpers
     */
    private void swapDisplayedText(boolean animate) {

        // Falls back to primaryText whenever there is no literal text, even if literalMode is set.
        final Spannable text = (literalMode && literalText != null) ? literalText : primaryText;
        if (animate) {
            contextTranslationsText.setAlpha(1.0f);
            // Fades out over 150 ms, sets the captured text while fully transparent, then fades
            // back in over 150 ms; each callback forces the end alpha so the view finishes fully
            // opaque.
            ResourceUtils.animateWithDuration(contextTranslationsText, true, 150, new ResourceUtils.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    contextTranslationsText.setAlpha(0);
                    contextTranslationsText.setText(text);
                    ResourceUtils.animateWithDuration(contextTranslationsText, true, 150, new ResourceUtils.AnimationCallback() {
                        @Override
                        public void onAnimationEnd() {
                            contextTranslationsText.setAlpha(1.0f);
                        }
                    }).alpha(1.0f).start();
                }
            }).alpha(0).start();
        } else {
            contextTranslationsText.setText(text);
        }
    }

    private boolean isTranslationVisible() {

        // Single test shared by setIdiom and both toggles: an idiom with context must be bound and
        // the user must have pinned.
        return idiom != null && idiom.getContext() != null && pinned;
    }

    private void animateContextVisibility() {

        // The current height is the slide distance: showing starts one height lower and
        // transparent and moves up to 0, hiding moves down by the same amount while fading.
        int height = contextTranslationsText.getHeight();

        // animate partial translation display
        if (isTranslationVisible()) {
            // show it
            contextTranslationsText.setVisibility(View.VISIBLE);
            contextTranslationsText.setTranslationY(height);
            contextTranslationsText.setAlpha(0);
            ResourceUtils.animate(contextTranslationsText, false, new ResourceUtils.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    contextTranslationsText.setTranslationY(0.0f);
                    contextTranslationsText.setAlpha(1.0f);
                }
            })
                    .translationY(0.0f)
                    .alpha(1.0f)
                    .start();
        } else {
            // hide it
            contextTranslationsText.setTranslationY(0.0f);
            contextTranslationsText.setAlpha(1.0f);
            ResourceUtils.animate(contextTranslationsText, false, new ResourceUtils.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    // After hiding, translation and alpha are reset so the next show starts from a
                    // known state.
                    contextTranslationsText.setVisibility(View.GONE);
                    contextTranslationsText.setAlpha(1.0f);
                    contextTranslationsText.setTranslationY(0.0f);
                }
            })
                    .translationY(height)
                    .alpha(0.0f)
                    .start();
        }
    }

    private void refreshContextText() {

        swapDisplayedText(false);
        if (isTranslationVisible()) {
            contextTranslationsText.setVisibility(View.VISIBLE);
        } else {
            contextTranslationsText.setVisibility(View.GONE);
        }
    }

    private void updateToggleState(boolean animate) {

        // reset click listeners
        if (literalText != null && isTranslationVisible()) {
            setOnClickListener(v -> toggleLiteral());
            setEnabled(true);
        } else {
            setOnClickListener(null);
            setEnabled(false);
        }

        // Rotation encodes the state: 270 degrees when the translation is shown, 90 when hidden;
        // the animated branch sets the same final angle in its callback.
        if (animate) {
            // animate rotation
            if (isTranslationVisible()) {
                ResourceUtils.animate(pinTranslationButton, false, new ResourceUtils.AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        pinTranslationButton.setRotation(270.0f);
                    }
                }).rotation(270.0f).start();
            } else {
                ResourceUtils.animate(pinTranslationButton, false, new ResourceUtils.AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        pinTranslationButton.setRotation(90.0f);
                    }
                }).rotation(90.0f).start();
            }
        } else {
            // just set the final rotation state
            if (isTranslationVisible()) {
                pinTranslationButton.setRotation(270.0f);
            } else {
                pinTranslationButton.setRotation(90.0f);
            }
        }
    }

    /*
     * Button click handlers
     */
    final void togglePin() {

        logger.log("togglePin()");
        pinned = !pinned;

        // Saved immediately so the next init() restores this state.
        SettingsStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_TRANSLATION_PINNED", pinned);

        // Both calls read pinned after the flip, so the slide and the rotation head toward the new
        // state.
        animateContextVisibility();
        updateToggleState(true);

        EventTracker.getInstance().trackEvent(pinned ? "enable" : "disable",
            "sentence_translation", "toggle");
    }

    final void toggleLiteral() {

        logger.log("toggleLiteral()");
        // Called from the toolbar listener set in updateToggleState; the text is swapped with the
        // 300 ms fade.
        literalMode = !literalMode;
        swapDisplayedText(true);
    }

}
