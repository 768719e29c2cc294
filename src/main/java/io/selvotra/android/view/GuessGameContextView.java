/*
 * Renders a sentence in one TextView and overlays an EditText on each target word so the user can
 * type a guess for it. bind builds Word records and inputs from the card's word list, and after
 * the first layout setUpUserView composes the spanned sentence. A second layout pass then lets
 * placeInputs move each input to its word's pixel position. A shared TextWatcher mirrors text
 * across the inputs, reports changes and deletions to the Callback, and restarts two timers: one
 * that sends the guess after 1 s and one that shows the pending hint again after 2 s. showResult
 * shows the answer, an error-marked hint or a plain hint, and setHintVisible2 fades the hint in or
 * out.
 */
package io.selvotra.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import diff.DiffResult;
import diff.Difference;
import diff.Segment;
import io.selvotra.android.R;
import io.selvotra.android.data.Card;
import io.selvotra.android.data.model.WordItem;
import io.selvotra.android.logging.Logger;
import io.selvotra.android.utils.BackgroundExecutor;
import io.selvotra.android.utils.FeatureFlags;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuessGameContextView extends FrameLayout {

    private Logger logger = new Logger(getClass().getSimpleName());
    private ArrayList<Word> words;
    /**
     * Holds one entry per target word, in sentence order. getGuess and getInput read only the
     * first entry, so at least one target word is required before those calls.
     */
    private ArrayList<InputHolder> inputs;
    /**
     * Holds the text of the target word. If several words are targets, the last one read in bind
     * wins.
     */
    private String answer;
    private Card session;
    private TextWatcher textWatcher;
    private TextView.OnEditorActionListener editorActionListener;
    /**
     * Pixel padding added to each side of the measured answer width. It is subtracted again for an
     * input that starts a line.
     */
    private int inputPadding;
    private TextView wholeText;
    /**
     * Read by bind when it builds the inputs, so setRevisitMode must be called before bind to hide
     * the EditTexts.
     */
    private boolean revisitMode = false;
    /**
     * Holds the hint text from the last wrong result. While it is non-empty, every edit schedules
     * it to reappear after 2 s of inactivity. A correct result sets it to null.
     */
    private Spannable pendingHint = null;
    private Timer hintTimer = null;
    private Timer guessTimer = null;
    /**
     * Holds the input's text as it was when a run of deletions began. flushPendingText reports it
     * and sets it back to null.
     */
    private String previousText = null;
    Callback listener;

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
     * Everything here runs once per bind. If the card has no word list, words and inputs stay null
     * and setUpUserView returns without doing anything.
     */
    public void bind(Card session, final Callback listener) {
        this.listener = listener;

        this.session = session;
        this.inputPadding = getResources().getDimensionPixelSize(R.dimen.guess_game_input_padding);
        logger.debug("inputPadding: " + inputPadding);

        wholeText = (TextView) ViewUtils.findView(this, R.id.wholeText);
        wholeText.setMovementMethod(new TouchMovementMethod());

        editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME Done action and a hardware or numpad Enter key-down.
                // Returning true consumes the event so the EditText does not act on it further.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER))) {
                    if (listener != null) {
                        listener.onSubmit();
                    }

                    return true;
                }

                return false;
            }
        };

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // remember the text as it was before a deletion started
                if (after < count) {
                    if (TextUtils.isEmpty(previousText)) {
                        previousText = s.toString();
                    }

                } else {
                    flushPendingText();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (listener != null) {
                    listener.onTextChanged(s.toString());
                }

                // Typing hides every hint and copies the text into the other inputs. The equality
                // check stops the loop: setText fires this same watcher again, and that second
                // pass then finds every input already equal.
                for (InputHolder holder : inputs) {
                    setHintVisible2(holder, false, false);
                    if (!holder.inputText.getText().toString().equals(s.toString())) {
                        holder.inputText.setText(s.toString());
                    }
                }

                // Each edit cancels the timer from the previous edit, so the hint appears only
                // after 2000 ms with no typing.
                cancelHintTimer();

                // try to display the hint after 2s of inactivity
                if (!TextUtils.isEmpty(pendingHint)) {
                    // java.util.Timer runs its task on its own thread, so the work is handed to
                    // BackgroundExecutor rather than touching the views there.
                    hintTimer = new Timer();
                    hintTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            BackgroundExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The check runs again when the timer fires, because
                                    // showResult may have cleared pendingHint in the meantime.
                                    // Inputs already holding the answer, ignoring case, keep their
                                    // hint hidden.
                                    if (!TextUtils.isEmpty(pendingHint)) {
                                        for (InputHolder holder : inputs) {
                                            if (!holder.inputText.getText().toString().equalsIgnoreCase(answer)) {
                                                holder.inputHint.setText(pendingHint);
                                                setHintVisible2(holder, true, false);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }, 2000);
                }

                // try to send the guess after 1s of inactivity
                cancelGuessTimer();

                // The local copy lets the task cancel its own Timer after one run, even if
                // guessTimer has been replaced by then. Cancelling ends the Timer's thread.
                final Timer timer = new Timer();
                guessTimer = timer;
                guessTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        BackgroundExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty input sends no guess.
                                String guess = getGuess();
                                if (!TextUtils.isEmpty(guess)) {
                                    listener.onGuess(guess);
                                }
                            }
                        });

                        timer.cancel();
                    }
                }, 1000);
            }
        };

        // Every target word gets its own inflated input container, added to this FrameLayout at
        // the top-left corner. placeInputs later moves it over the word.
        List<WordItem> w = session.getContextData().getWords();

        if (w != null) {
            words = new ArrayList<>();
            inputs = new ArrayList<>();

            for (WordItem i : w) {
                Word word = new Word();
                word.prefix = new SpannableStringBuilder(i.getPrefix());
                word.wordText = new SpannableStringBuilder(i.getWord());
                word.suffix = new SpannableStringBuilder(i.getSuffix());
                word.isTarget = i.isTarget();
                word.translation = i.getTranslation();
                words.add(word);

                if (word.isTarget) {
                    answer = word.wordText.toString();
                    InputHolder inputHolder = new InputHolder();
                    inputHolder.container = View.inflate(getContext(), R.layout.guess_game_input_container, null);
                    inputHolder.inputContainer = ViewUtils.findView(inputHolder.container, R.id.inputContainer);
                    inputHolder.inputText = (EditText) ViewUtils.findView(inputHolder.container, R.id.inputText);
                    inputHolder.inputHint = (TextView) ViewUtils.findView(inputHolder.container, R.id.inputHint);

                    inputHolder.inputText.setOnEditorActionListener(editorActionListener);
                    inputHolder.inputText.addTextChangedListener(textWatcher);

                    // In revisit mode the EditText is removed from layout and the container
                    // background cleared. Only the hint, with 1 dp of vertical padding, is left to
                    // show.
                    if (revisitMode) {
                        inputHolder.inputText.setVisibility(GONE);
                        inputHolder.inputContainer.setBackgroundResource(0);
                        int d = ThemeUtils.dpToPx(getContext(), 1f);
                        inputHolder.inputHint.setPadding(0, d, 0, d);
                    }

                    word.inputHolder = inputHolder;
                    inputs.add(inputHolder);

                    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    addView(inputHolder.container, lp);
                }
            }
        }

        // Widths and line positions come from the measured layout, so the sentence is built only
        // after the first layout pass. The listener removes itself so this happens once per bind.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                setUpUserView(true);
            }
        });
    }

    private void flushPendingText() {
        if (!TextUtils.isEmpty(previousText)) {
            listener.onTextDeleted(previousText);
            previousText = null;
        }
    }

    private void cancelHintTimer() {
        if (hintTimer != null) {
            hintTimer.cancel();
            hintTimer.purge();
        }
    }

    private void cancelGuessTimer() {
        if (guessTimer != null) {
            guessTimer.cancel();
            guessTimer.purge();
        }
    }

    /**
     * Rebuilds the sentence as prefix + word + suffix for every word and records each word's
     * character range. updateInput is true only on the first pass from bind. On that pass the text
     * stays hidden until placeInputs has positioned the inputs, while refresh only restyles the
     * text.
     */
    private void setUpUserView(boolean updateInput) {
        if (words == null) {
            return;
        }

        int inputWidth;
        int textWidth;

        final SpannableStringBuilder builder = new SpannableStringBuilder();

        // The answer is measured with the input's own paint so the reserved width matches what the
        // EditText draws. For example, a text width of 80 and a padding of 12 give an input width
        // of 80 + 2 × 12 = 104. Revisit mode adds no padding.
        textWidth = measureTextWidth(inputs.get(0).inputText, answer);
        logger.debug("text width: " + textWidth);

        if (!revisitMode) {
            inputWidth = textWidth + inputPadding * 2;
        } else {
            inputWidth = textWidth;
        }

        logger.debug("input width: " + inputWidth);

        for (int i = 0; i < words.size(); i++) {
            final Word word = words.get(i);
            // The word is rebuilt from plain text, which drops the spans from the previous pass.
            // Without this, repeated refresh calls would stack underline and click spans, and
            // clearing the highlight would have no effect.
            word.wordText = new SpannableStringBuilder(word.wordText.toString());

            builder.append(word.prefix);

            int col = getContext().getResources().getColor(R.color.target_primary_paper);
            int bg = getContext().getResources().getColor(R.color.target_secondary_paper);

            if (word.isTarget) {
                if (!revisitMode) {
                    // The span is created once and reused, so a width that placeInputs later
                    // reduces with setWidth stays in effect on every later refresh. It is built
                    // with inputWidth, the same width placeInputs gives the input container.
                    if (word.wordSpan == null) {
                        word.wordSpan = new FixedWidthSpan(inputWidth);
                        word.wordWidth = inputWidth;
                    }
                    word.wordText.setSpan(word.wordSpan, 0, word.wordText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // In revisit mode the target is shown as plain underlined text in the correct
                    // color, and the click span below then uses that color as well.
                    col = getContext().getResources().getColor(R.color.correct);
                    word.wordText.setSpan(new UnderlineSpan(), 0, word.wordText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // startOffset is taken after the prefix is appended, so it points at the word's first
            // character in the full sentence.
            word.startOffset = builder.length();

            final String prevText;
            if (i > 0) {
                // The neighbour passed to onWordClick is the previous word's text only, without
                // its prefix or suffix. The first word gets an empty string.
                prevText = words.get(i - 1).wordText.toString();
            } else {
                prevText = "";
            }

            // Words become clickable only when the course has the word_translations flag. Targets
            // are clickable only in revisit mode, because otherwise an input covers them.
            if (FeatureFlags.isEnabled(session.getCourse(), "word_translations") && (!word.isTarget || revisitMode)) {
                word.wordText.setSpan(new WordClickableSpan(0, col, bg, col, word.isTarget) {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            int[] loc = new int[2];
                            wholeText.getLocationOnScreen(loc);

                            float startPos = wholeText.getLayout().getPrimaryHorizontal(word.startOffset);
                            // popupX is the word's screen x at its first character plus half the
                            // word's measured width, which is the horizontal centre of the word.
                            // popupY is the screen y of the bottom of the first line whose end
                            // lies past startOffset, which is the line holding the word.
                            word.popupX = (int) (startPos + loc[0]) + measureTextWidth(wholeText, word.wordText.toString()) / 2;

                            for (int l = 0; l < wholeText.getLineCount(); l++) {
                                int lineEnd = wholeText.getLayout().getLineEnd(l);
                                if (word.startOffset >= lineEnd) {
                                    continue;
                                }
                                word.popupY = wholeText.getLayout().getLineBottom(l) + loc[1];
                                break;
                            }

                            logger.debug("showing popup at: " + word.popupX + ":" + word.popupY);

                            listener.onWordClick(word, prevText);
                        }
                    }
                }, 0, word.wordText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (word.highlighted) {
                word.wordText.setSpan(new UnderlineSpan(), 0, word.wordText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            builder.append(word.wordText);
            word.endOffset = builder.length();

            builder.append(word.suffix);
        }

        wholeText.setText(builder);

        // The text is hidden until its layout exists, so the sentence is never shown without its
        // inputs in place. The listener keeps waiting while getLayout() is null and removes itself
        // once it has run placeInputs.
        if (!revisitMode && updateInput) {
            wholeText.setVisibility(INVISIBLE);
            wholeText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (wholeText.getLayout() == null) {
                        return;
                    }
                    wholeText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    placeInputs(builder);
                }
            });
        }
    }

    /**
     * Passing false clears every word's underline highlight before restyling. Passing true keeps
     * it. The inputs are not moved.
     */
    public void refresh(boolean preserveSelection) {
        if (!preserveSelection) {
            for (Word word : words) {
                word.setHighlighted(false);
            }
        }
        setUpUserView(false);
    }

    /**
     * Moves each target's input container to its word. x is the word's horizontal offset in the
     * layout plus the context margin, and y is the top of the word's line plus the TextView's top.
     * Newlines inserted into builder shift later offsets, so inserted counts them and is added to
     * each insert position.
     */
    private void placeInputs(SpannableStringBuilder builder) {
        int inserted = 0;
        for (Word word : words) {
            if (!word.isTarget) {
                continue;
            }

            int x = Math.round(wholeText.getLayout().getPrimaryHorizontal(word.startOffset));
            int y = 0;
            boolean startsLine = false;

            x += getResources().getDimensionPixelSize(R.dimen.guess_game_context_margin);

            // The word's line is the first one whose end offset is past startOffset. If
            // startOffset equals that line's start, the input begins a line.
            for (int j = 0; j < wholeText.getLineCount(); j++) {
                int lineEnd = wholeText.getLayout().getLineEnd(j);
                int lineBegin = wholeText.getLayout().getLineStart(j);

                if (word.startOffset >= lineEnd) {
                    continue;
                }

                y = wholeText.getLayout().getLineTop(j) + wholeText.getTop();

                if (word.startOffset == lineBegin) {
                    startsLine = true;
                }
                break;
            }

            // an input at the start of a line needs no leading padding and is forced onto its own line
            if (startsLine) {
                x -= inputPadding;
                word.wordSpan.setWidth(word.wordWidth - inputPadding);

                // No newline is added when the word is the very first character of the sentence.
                if (word.startOffset > 0) {
                    builder.insert(word.startOffset + inserted, "\n");
                    inserted++;
                }
            }

            logger.debug("setting input pos: " + x + " : " + y + ", starts line: " + startsLine);

            LayoutParams lpParent = (LayoutParams) word.inputHolder.container.getLayoutParams();
            LayoutParams lp = (LayoutParams) word.inputHolder.inputContainer.getLayoutParams();

            // The outer container is offset by the inner container's margins so the inner, visible
            // box starts exactly at (x, y), shifted up by 1 dp. For example, x = 150 with a start
            // margin of 4 gives marginStart = 146.
            lpParent.width = word.wordWidth + lp.getMarginStart() + lp.getMarginEnd();
            lpParent.topMargin = y - lp.topMargin - ThemeUtils.dpToPx(getContext(), 1f);
            lpParent.setMarginStart(x - lp.getMarginStart());

            word.inputHolder.container.setLayoutParams(lpParent);
        }

        // The text is set again because builder may now hold the inserted newlines. Only then is
        // it shown and the first input focused.
        wholeText.setText(builder);
        wholeText.setVisibility(VISIBLE);

        getInput().requestFocus();
    }

    private int measureTextWidth(TextView tv, String text) {
        TextPaint paint = tv.getPaint();
        float f = paint.measureText(text);
        logger.debug("measureLength(): " + text + ", " + f);
        return Math.round(f);
    }

    /**
     * Returns the first input's text, or an empty string when there are no inputs.
     */
    public String getGuess() {
        String result = "";

        if (inputs.size() > 0) {
            result = inputs.get(0).inputText.getText().toString();
        }

        return result;
    }

    /**
     * Each added watcher is attached to every input, alongside the internal watcher.
     */
    public void addTextWatcher(TextWatcher listener) {
        for (InputHolder holder : inputs) {
            holder.inputText.addTextChangedListener(listener);
        }
    }

    /**
     * Runs for every input. A correct result replaces the input with the underlined answer and
     * colors each SpanRange in the attention color. A wrong result clears the input and shows the
     * answer as a hint: plain when showHint is set, otherwise with the diff's differing segments
     * colored, or wholly in the wrong color when e is null.
     */
    public void showResult(boolean correct, boolean showHint, boolean highlight, DiffResult e, List<SpanRange> ranges) {
        // Any deletion in progress is reported first. The setText and clear calls below fire the
        // watcher, so they must not be mixed with the user's own deletions.
        cancelHintTimer();
        flushPendingText();

        for (InputHolder holder : inputs) {
            if (correct) {
                pendingHint = null;
                cancelHintTimer();

                if (highlight) {
                    holder.inputContainer.setBackgroundResource(R.drawable.guess_game_input_bg_correct);
                    holder.inputText.setTextColor(getResources().getColor(R.color.correct));
                }

                SpannableStringBuilder b = new SpannableStringBuilder(answer);
                b.setSpan(new UnderlineSpan(), 0, answer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (ranges != null) {
                    for (SpanRange s : ranges) {
                        b.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.attention)), s.start, s.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // setText fires the internal watcher, which hides the hint and schedules a guess.
                // The guess timer is cancelled at the end of this method.
                holder.inputText.setText(b);

                holder.inputText.setCursorVisible(false);
            } else {
                if (showHint) {
                    holder.inputHint.setTextColor(getResources().getColor(R.color.target_primary_paper));
                    SpannableStringBuilder b = new SpannableStringBuilder(answer);

                    holder.inputHint.setText(b);
                    // Storing the hint lets it return 2 s after the user starts typing again,
                    // since typing hides it.
                    pendingHint = b;

                    // The input is cleared before the hint is shown, because clearing fires the
                    // watcher, which hides hints. forceRepaint then restarts the fade even if the
                    // hint is already visible.
                    holder.inputText.getText().clear();
                    setHintVisible2(holder, true, true);
                } else {
                    pendingHint = new SpannableStringBuilder(answer);

                    if (e != null) {
                        markErrors(pendingHint, e);
                        holder.inputHint.setTextColor(getResources().getColor(R.color.target_primary_paper));
                    } else {
                        holder.inputHint.setTextColor(getResources().getColor(R.color.wrong));
                    }
                    holder.inputHint.setText(pendingHint);

                    holder.inputText.getText().clear();
                    setHintVisible2(holder, true, true);
                }
            }
        }

        // Clearing the input above counts as a deletion in beforeTextChanged. Resetting
        // previousText here keeps that text from being reported through onTextDeleted later.
        previousText = null;
        cancelGuessTimer();
    }

    /**
     * Colors each differing segment of the answer. The color is attention or wrong depending on
     * the course.
     */
    private void markErrors(Spannable b, DiffResult e) {
        for (Difference difference : e.getDifferences()) {
            Segment segment = difference.getSegment();
            // segment positions are 1-based
            int position = segment.getPosition() - 1;
            // length is really the exclusive end offset. A segment at position 3 with length 2
            // becomes the range 2 to 4. setSpan throws for a range outside the text, and the catch
            // logs it so the remaining segments are still marked.
            int length = position + segment.getLength();

            try {
                b.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(ViewUtils.useAttentionColor(session.getCourse()) ? R.color.attention : R.color.wrong)), position, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (RuntimeException ex) {
                logger.debug(ex.toString());
            }
        }
    }

    /**
     * Does nothing when the hint already has the requested visibility, unless forceRepaint is set.
     * Showing sets the hint to full opacity and, outside revisit mode, fades it to 0.5 alpha over
     * 300 ms. At the same time it blends the text color from its current value to the primary
     * paper color, so a wrong-colored hint settles to the primary color. In revisit mode the hint
     * stays opaque with its own color.
     */
    private void setHintVisible2(final InputHolder holder, boolean hintVisible, boolean forceRepaint) {
        logger.debug("setHintVisible(): " + hintVisible);
        boolean cur = (holder.inputHint.getVisibility() == VISIBLE);

        if (!forceRepaint && cur == hintVisible) {
            return;
        }

        if (hintVisible) {
            holder.inputHint.setVisibility(VISIBLE);
            holder.inputHint.setAlpha(1f);

            if (!revisitMode) {
                ValueAnimator colorAnimation = ValueAnimator.ofFloat(0, 1);
                colorAnimation.setDuration(300);

                final int endColor = getResources().getColor(R.color.target_primary_paper);
                // The color animation runs only when the colors differ. The alpha fade below runs
                // either way.
                final int startColor = holder.inputHint.getCurrentTextColor();
                if (startColor != endColor) {
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            float fraction = (Float) animator.getAnimatedValue();
                            holder.inputHint.setTextColor((int) new ArgbEvaluator().evaluate(fraction, startColor, endColor));
                        }

                    });
                    colorAnimation.start();
                }

                holder.inputHint.animate().alpha(0.5f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        holder.inputHint.setVisibility(VISIBLE);
                        holder.inputHint.setAlpha(0.5f);
                    }
                }).start();
            }
        } else {
            // Hiding fades to 0 before setting GONE. Alpha is then reset to 1 so the next show
            // starts opaque. A hint that is not visible is left as it is.
            if (holder.inputHint.getVisibility() == VISIBLE) {
                holder.inputHint.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        holder.inputHint.setVisibility(GONE);
                        holder.inputHint.setAlpha(1f);
                    }
                }).start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reports a deletion that has not been sent yet and stops the hint timer, so it does not
        // fire after the view leaves the window.
        super.onDetachedFromWindow();

        flushPendingText();
        cancelHintTimer();
    }

    public void setRevisitMode(boolean revisitMode) {
        this.revisitMode = revisitMode;
    }

    /**
     * Throws if there are no inputs, so it needs a card with at least one target word.
     */
    public EditText getInput() {
        return inputs.get(0).inputText;
    }

    /**
     * Called on Enter or Done (onSubmit), 1 s after typing stops (onGuess), on every edit
     * (onTextChanged), once a deletion run ends (onTextDeleted), and when a clickable word is
     * tapped (onWordClick).
     */
    public interface Callback {
        void onSubmit();

        void onGuess(String guess);

        void onTextDeleted(String target);

        void onTextChanged(String source);

        void onWordClick(Word word, String prevWord);
    }

    /**
     * Holds one word of the sentence. startOffset and endOffset are its character range in the
     * sentence text. wordWidth is the input width reserved for a target. popupX and popupY are
     * screen coordinates, set only when the word is clicked.
     */
    public class Word {
        private SpannableStringBuilder prefix;
        private SpannableStringBuilder wordText;
        private SpannableStringBuilder suffix;
        private boolean isTarget;
        private FixedWidthSpan wordSpan;
        private InputHolder inputHolder;
        private int startOffset;
        private int endOffset;
        private int wordWidth;
        private String translation;
        private boolean highlighted;
        private int popupX;
        private int popupY;

        public SpannableStringBuilder getWordText() {
            return wordText;
        }

        public String getTranslation() {
            return translation;
        }

        public int getPopupX() {
            return popupX;
        }

        public int getPopupY() {
            return popupY;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }
    }

    /**
     * container is the inflated layout placed in this FrameLayout. inputContainer is the inner box
     * that carries the background and margins. The hint TextView sits beside the EditText.
     */
    private class InputHolder {
        private View container;
        private View inputContainer;
        private EditText inputText;
        private TextView inputHint;
    }

    /**
     * Holds character offsets into the answer, used as setSpan start and end, so start must not
     * exceed end and both must lie within the answer's length.
     */
    public static class SpanRange {
        private int start;
        private int end;

        public SpanRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
