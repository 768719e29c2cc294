/*
 * Overlay that shows a grid of character buttons and reports the tapped one to a DiacriticListener
 * before fading itself out. show rebuilds the rows for the given characters, wires the background
 * and outside-touch handlers to hide, and fades the view in. hide fades the view out and sets it
 * GONE, which is the state isOpen checks. Odd-numbered rows are indented by half a button width.
 */
package io.selvotra.android.base.view;

import app.resources.Drawables;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.logging2.ErrorReporter;
import app.util.UiUtils;

import res.LayoutRes;

import databinding.DiacriticsBinding;

public class DiacriticsView extends FrameLayout {
    final private ErrorReporter logger = new ErrorReporter(this.getClass().getSimpleName());

    private final DiacriticsBinding binding;

    public DiacriticsView(Context context) {
        super(context);

        binding = DiacriticsBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    private void buildButtons(String[] diacritics, final DiacriticListener diacriticListener) {
        // One row is added for every full eight characters: 7 characters give 1 row, 8 give 2, and
        // 16 give 3.
        int rowsNum = 1 + (int) ((float) diacritics.length / 8);

        // Characters per row, rounded up. For 9 characters: 2 rows, 9/2+1 = 5,
        // so rows of 5 and 4. An empty array gives 0 here, but the loop never runs, so no modulo
        // by zero happens.
        int splitEvery = diacritics.length / rowsNum + (diacritics.length % rowsNum == 0 ? 0 : 1);
        LinearLayout layout = null;
        // Clearing first lets show be called again with a different set without stacking old rows.
        binding.buttonsContainer.removeAllViews();

        int buttonWidth = getContext().getResources().getDimensionPixelSize(Drawables.diacriticButtonWidth);
        int buttonHeight = getContext().getResources().getDimensionPixelSize(Drawables.diacriticButtonHeight);

        for (int i = 0; i < diacritics.length; i++) {
            // A new row starts every splitEvery characters. Because this branch runs at i == 0,
            // layout is always set before the first button is added. With 8 characters, splitEvery
            // is 4, giving two rows of 4 with the second row indented.
            if (i % splitEvery == 0) {
                layout = (LinearLayout) View.inflate(getContext(), LayoutRes.diacriticsRow, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // every other row is shifted by half a button
                if ((i / splitEvery) % 2 != 0) {
                    layoutParams.leftMargin = buttonWidth / 2;
                }

                layout.setLayoutParams(layoutParams);

                binding.buttonsContainer.addView(layout);
            }

            SelvotraTextView b = (SelvotraTextView) View.inflate(getContext(), LayoutRes.diacriticsButton, null);

            final String diacriticCharacter = diacritics[i];
            b.setText(diacriticCharacter);
            // Each lambda captures its own character, so a tap reports that button's text.
            b.setOnClickListener((v) -> onCharacterClicked(diacriticListener, diacriticCharacter, v));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);

            b.setLayoutParams(layoutParams);

            layout.addView(b);
        }
    }

    private void setupView() {
    }

    /**
     * The listener is called before the fade-out starts, so the selection is delivered regardless
     * of the animation.
     */
    private void onCharacterClicked(DiacriticListener diacriticListener, String s, View v) {
        diacriticListener.onDiacriticSelected(s);
        hide();
    }

    private void onBackgroundClicked(View v) {
        hide();
    }

    private boolean onTouchOutside(View view, MotionEvent motionEvent) {
        // Consumes the touch only while open; otherwise the event is left for other handlers.
        if (isOpen()) {
            hide();
            return true;
        }
        return false;
    }

    public void hide() {
        // The isOpen guard means hiding an already hidden view does not start another animation.
        // Restoring alpha to 1 on finish leaves the view opaque for the next show.
        if (isOpen()) {
            UiUtils.animateWithListener(
                    this, true, 250, new UiUtils.CancelAwareAnimatorListener() {
                        @Override
                        public void onFinished() {
                            setAlpha(1);
                            setVisibility(GONE);
                        }
                    }
            )
                    .alpha(0f)
                    .start();
        }
    }

    public boolean isOpen() {
        return getVisibility() != GONE;
    }

    public void show(String[] diacritics, final DiacriticListener diacriticListener) {
        logger.debug("show()");
        buildButtons(diacritics, diacriticListener);

        binding.background.setOnClickListener(this::onBackgroundClicked);

        setOnTouchListener(this::onTouchOutside);

        setVisibility(VISIBLE);
        // Alpha is set to 0 right after making the view visible, so the fade-in starts from fully
        // transparent instead of flashing opaque.
        setAlpha(0);
        UiUtils.animateWithListener(
                this, false, 250, new UiUtils.CancelAwareAnimatorListener() {
                    @Override
                    public void onFinished() {
                        setAlpha(1);
                    }
                }
        )
                .alpha(1f)
                .start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears the will-not-draw flag that view groups set by default, so this view's own
        // drawing pass runs.
        setWillNotDraw(false);

        setupView();
    }

    public DiacriticsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        binding = DiacriticsBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }


    public interface DiacriticListener {
        void onDiacriticSelected(String s);
    }

}
