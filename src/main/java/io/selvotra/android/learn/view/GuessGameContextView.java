/*
 * Shows a sentence as a TextView with blanks, and lays an inflated EditText over each blank at its
 * pixel position. setup turns the card's context segments into ContextWord entries, builds an
 * InputHolder for each input segment, and registers a global layout listener on this view.
 * renderContext builds the spanned sentence with a FixedWidthSpan reserving each blank's width,
 * then hides the text until a layout pass. layoutInputs reads the TextView layout to place each
 * input through its margins. showResult fills, reveals or hints the answer in every input, and
 * setHintVisible2 fades the hint in or out.
 */
package io.selvotra.android.learn.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res.modules.learn.Colors;
import app.res.modules.learn.Drawables;
import app.res.modules.learn.Ids;
import app.res.modules.learn.Layouts;

import io.selvotra.android.base.Dimens;
import io.selvotra.android.base.data.Card;
import io.selvotra.android.base.data.model.ContextSegment;
import io.selvotra.android.base.utils.ResourceUtils;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.view.FixedWidthSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class GuessGameContextView extends FrameLayout {

    private io.selvotra.android.base.logging.Logger logger = new io.selvotra.android.base.logging.Logger(GuessGameContextView.class
            .getSimpleName());
    /**
     * Pixel padding added on each side of the measured answer width; read from resources in setup.
     */
    private int inputPadding;
    private Card card;
    private GuessGameListener listener;
    private ArrayList<ContextWord> contextWords;
    /**
     * Read by setup, renderContext and setHintVisible2, so it must be set before setup to affect
     * how inputs are built.
     */
    private boolean revisitMode = false;

    TextView contextText;
    ArrayList<InputHolder> inputs;
    /**
     * Word of the last input segment seen in setup; every input uses it for its width, answer and
     * hint.
     */
    String targetText;
    Spannable hintText = null;

    /**
     * Both timers are only cancelled and purged here; null means there is nothing to cancel.
     */
    Timer inputTimer = null;
    Timer contextTimer = null;
    /**
     * A non-empty value is sent to the listener once by flushPendingGuess, then cleared.
     */
    String pendingGuess = null;

    public GuessGameContextView(Context context) {
        super(context);
    }

    public GuessGameContextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuessGameContextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads only the first input and returns "" when the list is empty; inputs exists only after
     * setup found context segments.
     */
    public String getGuess() {
        return inputs.size() > 0 ? inputs.get(0).inputText.getText().toString() : "";
    }

    /**
     * Requires at least one input segment, or get(0) throws.
     */
    public EditText getInput() {
        return inputs.get(0).inputText;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Sends any buffered guess before the view leaves the window, so the listener gets the
        // last text.
        flushPendingGuess();
    }

    public void setRevisitMode(boolean enable) {
        revisitMode = enable;
    }

    public interface GuessGameListener {
        public void onGuessCancelled(String text);

        public void onGuessChanged(String text);

        public void onGuessEntered(String text);

        public void onInputDone();
    }

    /**
     * One segment of the sentence; wordStart and wordEnd are offsets of word inside the full text
     * built by renderContext, and inputWidth keeps the unreduced blank width.
     */
    public class ContextWord {
        private SpannableStringBuilder prefix;
        private SpannableStringBuilder word;
        private SpannableStringBuilder suffix;
        private int wordStart;
        private int wordEnd;
        private FixedWidthSpan wordSpan;
        private int inputWidth;
        private boolean isInput;
        private InputHolder inputHolder;
    }

    /**
     * Character offsets into the answer text, start inclusive and end exclusive, used for
     * attention colouring in showResult.
     */
    public static class TextRange {
        private int start;
        private int end;

        public TextRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Null or empty guesses are not sent; clearing afterwards stops a second delivery.
     */
    final void flushPendingGuess() {
        if (!TextUtils.isEmpty(pendingGuess)) {
            listener.onGuessChanged(pendingGuess);
            pendingGuess = null;
        }
    }

    final void cancelInputTimer() {
        if (inputTimer != null) {
            inputTimer.cancel();
            inputTimer.purge();
        }
    }

    final void cancelContextTimer() {
        if (contextTimer != null) {
            contextTimer.cancel();
            contextTimer.purge();
        }
    }

    /**
     * Must run before renderContext, which needs contextWords, inputs and targetText from here.
     */
    public void setup(Card card, GuessGameListener listener) {

        this.listener = listener;
        this.card = card;

        inputPadding = getResources().getDimensionPixelSize(Dimens.guess_game_input_padding);

        logger.debug((Object) ("inputPadding: " + inputPadding));

        contextText = (TextView) ViewUtils.findView(this, Ids.wholeText);

        InputEditorActionListener inputActionListener = new InputEditorActionListener(this, listener);
        InputTextWatcher inputTextWatcher = new InputTextWatcher(this, listener);

        // parse the card sentence
        // create the context words
        List<ContextSegment> ranges = card.getData().getContextSegments();
        // With no segments, contextWords and inputs stay null; renderContext then does nothing,
        // and getInput and addInputWatcher have no list to use.
        if (ranges != null) {
            contextWords = new ArrayList<>();
            inputs = new ArrayList<>();

            for (ContextSegment range : ranges) {
                ContextWord word = new ContextWord();
                word.prefix = new SpannableStringBuilder(range.getPrefix());
                word.word = new SpannableStringBuilder(range.getWord());
                word.suffix = new SpannableStringBuilder(range.getSuffix());
                word.isInput = range.isInput();

                contextWords.add(word);

                if (word.isInput) {
                    // With several input segments this is overwritten, so the last one's word
                    // wins.
                    targetText = word.word.toString();

                    InputHolder holder = new InputHolder();
                    holder.root = View.inflate(getContext(), Layouts.guess_game_input_container, null);
                    holder.inputContainer = ViewUtils.findView(holder.root, Ids.inputContainer);
                    holder.inputText = ViewUtils.findView(holder.root, Ids.inputText);
                    holder.inputHint = ViewUtils.findView(holder.root, Ids.inputHint);

                    // register listeners
                    holder.inputText.setOnEditorActionListener(inputActionListener);
                    holder.inputText.addTextChangedListener(inputTextWatcher);

                    // Revisit mode hides the EditText and drops the container background, so only
                    // the hint text shows, with 1dp vertical padding.
                    if (revisitMode) {
                        holder.inputText.setVisibility(View.GONE);
                        holder.inputContainer.setBackgroundResource(0);

                        int vPadding = ResourceUtils.dpToPx(getContext(), 1);
                        holder.inputHint.setPadding(0, vPadding, 0, vPadding);
                    }

                    word.inputHolder = holder;
                    inputs.add(holder);

                    // Added at wrap_content; layoutInputs later sets the real width and margins.
                    FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    addView(holder.root, par);
                }
            }
        }

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this));
    }

    final void renderContext() {
        if (contextWords != null) {

            SpannableStringBuilder b = new SpannableStringBuilder();

            // Measured with the first input's paint so the blank matches the EditText's font.
            int targetTextWidth = measureTextWidth(inputs.get(0).inputText, targetText);
            logger.debug((Object) ("text width: " + targetTextWidth));

            // In revisit mode the answer is shown inline, so no padding is added. Example: a 120
            // px answer with 8 px padding gives a 136 px blank.
            if (! revisitMode) {
                targetTextWidth = targetTextWidth + 2 * inputPadding;
            }

            logger.debug((Object) ("input width: " + targetTextWidth));

            for (int i = 0; i < contextWords.size(); i++) {
                ContextWord word = contextWords.get(i);

                // replace the word spans
                word.word = new SpannableStringBuilder(word.word.toString());

                b.append(word.prefix);
                if (word.isInput) {
                    if (! revisitMode) {
                        // The span is created once and reused, so width changes made by
                        // layoutInputs persist into later renders.
                        if (word.wordSpan == null) {
                            word.wordSpan = new FixedWidthSpan(targetTextWidth);
                            word.inputWidth = targetTextWidth;
                        }

                        word.word.setSpan(word.wordSpan, 0, word.word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        word.word.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(Colors.correct)), 0, word.word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // Offsets are taken in builder coordinates, before the suffix is appended.
                word.wordStart = b.length();
                b.append(word.word);
                word.wordEnd = b.length();
                b.append(word.suffix);
            }

            contextText.setText(b);

            if (! revisitMode) {
                // wait for sizes to be configured (changed signal)
                contextText.setVisibility(INVISIBLE);
                contextText.getViewTreeObserver().addOnGlobalLayoutListener(new ContextTextLayoutListener(this, b));
            }
        }
    }

    /**
     * For each input word, finds the pixel position of its blank, moves the overlay there, and may
     * insert a line break before it; then re-sets the text and focuses the first input.
     */
    private void layoutInputs(SpannableStringBuilder b) {

        int inserted = 0;
        for (ContextWord word : contextWords) {
            if (!word.isInput) {
                continue;
            }

            // Horizontal position of the blank start in the laid-out text, plus the context
            // margin.
            int x = Math.round(contextText.getLayout().getPrimaryHorizontal(word.wordStart))
                    + getResources().getDimensionPixelSize(Dimens.guess_game_context_margin);
            int y = 0;
            boolean firstOnLine = false;

            for (int line = 0; line < contextText.getLineCount(); line++) {
                int end = contextText.getLayout().getLineEnd(line);
                int start = contextText.getLayout().getLineStart(line);
                if (word.wordStart < end) {
                    // this is the line on which the input text begins
                    y = contextText.getLayout().getLineTop(line) + contextText.getTop();
                    firstOnLine = word.wordStart == start;
                    break;
                }
            }

            // the input starts a new line
            if (firstOnLine) {
                // drop the leading padding at the start of the line
                x = x - inputPadding;
                // The blank loses one padding width because its leading padding is dropped.
                word.wordSpan.setWidth(word.inputWidth - inputPadding);

                // break the line before the input so that it stays at the start of a line
                if (word.wordStart > 0) {
                    // Each earlier newline shifts later text by one character, so the counter
                    // offsets the insert; wordStart itself is left unchanged. A blank at offset 0
                    // needs no break.
                    b.insert(word.wordStart + inserted, "\n");
                    inserted++;
                }
            }

            logger.debug((Object) ("setting input pos: " + x + " : " + y + ", starts line: " + firstOnLine));

            LayoutParams lp = (LayoutParams) word.inputHolder.root.getLayoutParams();
            FrameLayout.LayoutParams margin = (LayoutParams) word.inputHolder.inputContainer.getLayoutParams();
            // Root width covers the input plus the container's start and end margins; its margins
            // subtract the container's own margins, and 1dp more on top, so the container lines up
            // with the blank.
            lp.width = word.inputWidth + margin.getMarginStart() + margin.getMarginEnd();
            lp.topMargin = y - margin.topMargin - ResourceUtils.dpToPx(getContext(), 1);
            lp.setMarginStart(x - margin.getMarginStart());
            word.inputHolder.root.setLayoutParams(lp);
        }

        // Re-applies the text with inserted newlines and narrowed spans, then shows it.
        contextText.setText(b);
        contextText.setVisibility(VISIBLE);

        getInput().requestFocus();
    }

    private int measureTextWidth(TextView textView, String str) {
        TextPaint p = textView.getPaint();
        float len = p.measureText(str);

        logger.debug((Object) ("measureLength(): " + str + ", " + len));

        return Math.round(len);
    }

    public void addInputWatcher(TextWatcher watcher) {
        for (InputHolder inputHolder : inputs) {
            inputHolder.inputText.addTextChangedListener(watcher);
        }
    }

    /**
     * Every input goes through one of three branches: correct shows the answer with attention
     * ranges coloured; reveal clears the input and shows the answer as hint; otherwise clears the
     * input and shows a hint coloured by attention, or in the wrong colour.
     */
    public void showResult(boolean correct, boolean reveal, boolean toggleBg, d.i_2 attention, List<TextRange> inputAttention) {

        cancelInputTimer();
        flushPendingGuess();

        for (int i = 0; i < inputs.size(); i++) {
            InputHolder holder = inputs.get(i);

            if (correct) {
                hintText = null;
                cancelInputTimer();

                if (toggleBg) {
                    holder.inputContainer.setBackgroundResource(Drawables.guess_game_input_bg_correct);
                    holder.inputText.setTextColor(getResources().getColor(io.selvotra.android.base.Colors.correct));
                }

                SpannableStringBuilder text = new SpannableStringBuilder(targetText);

                // apply input attention spans
                if (inputAttention != null) {
                    for (TextRange range : inputAttention) {
                        // These ranges must lie within targetText; unlike applyAttentionSpans, no
                        // exception is caught here.
                        text.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(Colors.attention)), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                holder.inputText.setText(text);
                holder.inputText.setCursorVisible(false);

            } else if (reveal) {

                holder.inputHint.setTextColor(getResources().getColor(
                        io.selvotra.android.base.Colors.target_primary_paper));
                SpannableStringBuilder text = new SpannableStringBuilder(targetText);
                holder.inputHint.setText(text);
                hintText = text;
                // Typed text is cleared so the hint underneath is visible.
                holder.inputText.getText().clear();
                setHintVisible2(holder, true, true);

            } else {
                hintText = new SpannableStringBuilder(targetText);
                if (attention != null) {
                    applyAttentionSpans(hintText, attention);
                    holder.inputHint.setTextColor(getResources().getColor(
                            io.selvotra.android.base.Colors.target_primary_paper));
                } else {
                    holder.inputHint.setTextColor(getResources().getColor(io.selvotra.android.base.Colors.wrong));
                }
                holder.inputHint.setText(hintText);
                holder.inputText.getText().clear();
                setHintVisible2(holder, true, true);
            }
        }

        // Any buffered guess was already flushed above, so it is discarded here.
        pendingGuess = null;

        cancelContextTimer();
    }

    /**
     * Colours each alignment range of the result in the attention colour, skipping ranges whose
     * span cannot be set.
     */
    private void applyAttentionSpans(Spannable txt, d.i_2 result) {
        for (d.d_2 alignment : result.a()) {
            d.b_2 range = alignment.b();

            // start one character earlier
            int start = range.b() - 1;
            int end = start + range.c();
            try {
                txt.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(io.selvotra.android.base.Colors.attention)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (RuntimeException ex) {
                logger.debug((Object) ex.toString());
            }
        }
    }

    /**
     * force re-applies the state even when visibility already matches. Showing sets alpha 1.
     * Outside revisit mode, it then fades alpha to 0.5 over 300 ms and animates the text colour
     * toward target_primary_paper if it differs. Hiding fades to 0 only if the hint is visible.
     */
    final void setHintVisible2(final InputHolder inputHolder, boolean visible, boolean force) {
        logger.debug((Object) ("setHintVisible(): " + visible));

        boolean isVisible = inputHolder.inputHint.getVisibility() == VISIBLE;

        if (force || isVisible != visible) {
            if (visible) {
                inputHolder.inputHint.setVisibility(VISIBLE);
                inputHolder.inputHint.setAlpha(1.0f);

                if (! revisitMode) {
                    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                    animator.setDuration(300);

                    int currentTextColor = inputHolder.inputHint.getCurrentTextColor();
                    int targetTextColor = getResources().getColor(io.selvotra.android.base.Colors.target_primary_paper);

                    if (currentTextColor != targetTextColor) {
                        animator.addUpdateListener(new HintColorUpdateListener(this, inputHolder, currentTextColor, targetTextColor));
                        animator.start();
                    }

                    inputHolder.inputHint.animate().alpha(0.5f).setDuration(300).setListener(new HintShowAnimatorListener(this, inputHolder)).start();
                }
            } else {
                if (inputHolder.inputHint.getVisibility() == VISIBLE) {
                    inputHolder.inputHint.animate().alpha(0).setDuration(300).setListener(
                            new HintHideAnimatorListener(this, inputHolder)).start();
                }
            }
        }
    }

    /**
     * Views of one inflated input: root is positioned by layoutInputs, and the container carries
     * the margins and background.
     */
    class InputHolder {
        private View root;
        private View inputContainer;
        EditText inputText;
        TextView inputHint;

        private InputHolder() {}
    }

}
