/*
 * Shows a card's translation under a toolbar, lets the user pin it open or closed and, when the
 * card has a second, literal meaning, lets them switch between the usage and literal wording.
 * init() must run after inflation, because it looks up the text view and pin button that every
 * other method uses. setIdiom() then builds the texts and sets visibility without animation. A pin
 * tap flips a persisted flag, slides the text in or out and turns the button, and a tap on the
 * toolbar itself cross-fades between the two texts. The pinned flag and the card decide together,
 * through hasPinnableTranslation(), what is shown.
 */
package io.selvotra.android.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.selvotra.android.R;
import io.selvotra.android.data.Card;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.data.model.Meaning;
import io.selvotra.android.logging.Logger;
import io.selvotra.android.utils.EventTracker2;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;

import java.util.List;

public class GuessGameToolbar extends LinearLayout {
    private Logger log = new Logger(getClass().getSimpleName());
    private TextView translationText;
    private ImageView pinTranslationButton;
    /**
     * Loaded in init() from the same preference key that togglePin() writes.
     */
    private boolean pinned = false;
    private Card idiom;
    /**
     * True while the literal text is shown; setIdiom() resets it to false for each new card.
     */
    private boolean literal = false;
    /**
     * Usage meaning plus its label; null when the card has no translation or its meaning list is
     * null or empty.
     */
    private SpannableStringBuilder translationSpannable;
    /**
     * Null unless the second meaning is literal; while it is null, the toolbar click that switches
     * texts is removed.
     */
    private SpannableStringBuilder literalSpannable;

    public GuessGameToolbar(Context context) {
        super(context);
    }

    public GuessGameToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuessGameToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called once after inflation and before setIdiom(), which uses pinTranslationButton
     * directly.
     */
    public void init() {
        this.log.debug("init()");
        this.pinned = PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_TRANSLATION_PINNED", false);
        this.translationText = (TextView) ViewUtils.findView(this, R.id.contextTranslationsText);
        this.pinTranslationButton = (ImageView) ViewUtils.findView(this, R.id.toggleTranslationButton);
        this.pinTranslationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GuessGameToolbar.this.togglePin();
            }
        });
    }

    /**
     * Only reachable through the toolbar click set in updateToggleRotation(), which exists only
     * when a literal text is present.
     */
    private void toggleLiteral() {
        this.log.debug("toggleLiteral()");
        this.literal = !this.literal;
        updateTranslationText(true);
    }

    public ImageView getPinTranslationButton() {
        return this.pinTranslationButton;
    }

    private void updateTranslationText(boolean animate) {
        // Falls back to the usage text when the literal flag is set but no literal text exists.
        final SpannableStringBuilder next = (!this.literal || this.literalSpannable == null) ? this.translationSpannable : this.literalSpannable;
        if (animate) {
            final SpannableStringBuilder spannableStringBuilder = next;
            // Fade out, swap the text, then fade back in
            ThemeUtils.animate(this.translationText, true, 150, new ThemeUtils.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    // Alpha is set to exactly 0 at the end of the fade-out so the swapped text
                    // starts fully transparent; the second 150 ms animation brings it back to 1.
                    GuessGameToolbar.this.translationText.setAlpha(0.0f);
                    GuessGameToolbar.this.translationText.setText(spannableStringBuilder);
                    ThemeUtils.animate(GuessGameToolbar.this.translationText, true, 150, new ThemeUtils.AnimationCallback() {
                        @Override
                        public void onAnimationEnd() {
                            GuessGameToolbar.this.translationText.setAlpha(1.0f);
                        }
                    }).alpha(1.0f).start();
                }
            }).alpha(0.0f).start();
            return;
        }
        // Non-animated path, used by setIdiom() through refreshTranslationVisibility().
        this.translationText.setText(next);
    }

    private void togglePin() {
        this.log.debug("togglePin()");
        // The flag is flipped and saved before the animations, because
        // animateTranslationVisibility() and updateToggleRotation() read it through
        // hasPinnableTranslation() to choose their direction.
        this.pinned = !this.pinned;
        PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_TRANSLATION_PINNED", this.pinned);
        animateTranslationVisibility();
        updateToggleRotation(true);
        // The event action is the new state: enable after pinning, disable after unpinning.
        EventTracker2.getInstance().trackEvent(this.pinned ? "enable" : "disable", "sentence_translation", "toggle");
    }

    private boolean hasPinnableTranslation() {
        // True only when a card is set, the card has a translation, and the user has pinned;
        // without a card the pin state alone shows nothing.
        return (this.idiom == null || this.idiom.getTranslation() == null || !this.pinned) ? false : true;
    }

    public void setIdiom(Card idiom) {
        boolean z;
        this.log.debug("setIdiom()");
        this.idiom = idiom;
        this.translationSpannable = null;
        this.literalSpannable = null;
        // Each new card starts on the usage text.
        this.literal = false;
        if (idiom == null || idiom.getTranslation() == null) {
            z = false;
        } else {
            z = true;
        }
        // Visibility 0 is VISIBLE and 8 is GONE; the pin button is hidden for cards without a
        // translation.
        if (z) {
            this.pinTranslationButton.setVisibility(0);
            List<Meaning> meanings = idiom.getWord().getMeanings();
            if (meanings != null && meanings.size() > 0) {
                // Only the first meaning becomes the main text; a null or empty list leaves
                // translationSpannable null even though the pin button is visible.
                this.translationSpannable = new SpannableStringBuilder(ViewUtils.formatMeaning(getContext(), (Meaning) meanings.get(0)));
                // A literal variant exists only when the second meaning is flagged literal. For
                // example, meanings [usage, literal] give two texts, each ending in a smaller
                // label, while [usage, usage] gives one unlabeled text.
                if (meanings.size() > 1 && ((Meaning) meanings.get(1)).isLiteral()) {
                    SpannableStringBuilder typeLabel = new SpannableStringBuilder(getContext().getString(R.string.translation_type_usage));
                    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text appended after the label does
                    // not take on its font or its 0.8 relative size.
                    typeLabel.setSpan(new SelvotraTypefaceSpan(1, true), 0, typeLabel.length(), 33);
                    typeLabel.setSpan(new RelativeSizeSpan(0.8f), 0, typeLabel.length(), 33);
                    this.translationSpannable.append(" ").append(typeLabel);
                    this.literalSpannable = new SpannableStringBuilder(ViewUtils.formatMeaning(getContext(), (Meaning) meanings.get(1)));
                    typeLabel = new SpannableStringBuilder(getContext().getString(R.string.translation_type_literal));
                    typeLabel.setSpan(new SelvotraTypefaceSpan(1, true), 0, typeLabel.length(), 33);
                    typeLabel.setSpan(new RelativeSizeSpan(0.8f), 0, typeLabel.length(), 33);
                    this.literalSpannable.append(" ").append(typeLabel);
                }
            }
        } else {
            this.pinTranslationButton.setVisibility(8);
            this.literalSpannable = null;
            this.translationSpannable = null;
        }
        // Text and visibility are set without animation and the button snaps to its end angle, so
        // a new card does not replay the pin transition.
        refreshTranslationVisibility();
        updateToggleRotation(false);
    }

    private void refreshTranslationVisibility() {
        updateTranslationText(false);
        if (hasPinnableTranslation()) {
            this.translationText.setVisibility(0);
        } else {
            this.translationText.setVisibility(8);
        }
    }

    /**
     * Besides the rotation, this sets or clears the toolbar's own click listener: switching texts
     * is enabled only when a literal text exists and the translation is showing.
     */
    private void updateToggleRotation(boolean animate) {
        if (this.literalSpannable == null || !hasPinnableTranslation()) {
            setOnClickListener(null);
            setEnabled(false);
        } else {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuessGameToolbar.this.toggleLiteral();
                }
            });
            setEnabled(true);
        }
        // Rotation 270 marks the translation as shown and 90 as hidden; for example, a pinned,
        // translated card snaps to 270.
        if (!animate) {
            if (hasPinnableTranslation()) {
                this.pinTranslationButton.setRotation(270.0f);
            } else {
                this.pinTranslationButton.setRotation(90.0f);
            }
        } else if (hasPinnableTranslation()) {
            ThemeUtils.animateDefault(this.pinTranslationButton, false, new ThemeUtils.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    GuessGameToolbar.this.pinTranslationButton.setRotation(270.0f);
                }
            }).rotation(270.0f).start();
        } else {
            ThemeUtils.animateDefault(this.pinTranslationButton, false, new ThemeUtils.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    GuessGameToolbar.this.pinTranslationButton.setRotation(90.0f);
                }
            }).rotation(90.0f).start();
        }
    }

    private void animateTranslationVisibility() {
        // Height is read before any change, so the slide distance equals the text's current
        // laid-out height.
        final int h = this.translationText.getHeight();
        if (hasPinnableTranslation()) {
            // Showing: the text is made visible, pushed down by its height and made transparent,
            // then slid up to its place while fading in.
            this.translationText.setVisibility(0);
            this.translationText.setTranslationY((float) h);
            this.translationText.setAlpha(0.0f);
            ThemeUtils.animateDefault(this.translationText, false, new ThemeUtils.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    GuessGameToolbar.this.translationText.setTranslationY(0.0f);
                    GuessGameToolbar.this.translationText.setAlpha(1.0f);
                }
            }).translationY(0.0f).alpha(1.0f).start();
            return;
        }
        // Hiding: the text starts from its resting position and slides down by its height while
        // fading out. It goes GONE only at the end, and alpha and offset are then reset so the
        // next show or non-animated refresh starts from normal values.
        this.translationText.setTranslationY(0.0f);
        this.translationText.setAlpha(1.0f);
        ThemeUtils.animateDefault(this.translationText, false, new ThemeUtils.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                GuessGameToolbar.this.translationText.setVisibility(8);
                GuessGameToolbar.this.translationText.setAlpha(1.0f);
                GuessGameToolbar.this.translationText.setTranslationY(0.0f);
            }
        }).translationY((float) h).alpha(0.0f).start();
    }
}
