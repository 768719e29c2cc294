/*
 * Shows a card's context sentence in one TextView, replacing each editable word with a blank span
 * sized to the answer, and floats an EditText over each blank once the text has been laid out.
 * bindData builds the segments and input views from the card data and calls renderText. After
 * layout, LayoutListener calls insertNewlines and positionInputs to place the inputs. Typing in
 * any input copies the text into every input, reports it to the GuessListener, and restarts two
 * timers: an idle timer that re-shows the stored hint text and a debounce timer that requests a
 * hint for the guess. applyResult, showHint and showAnswer then restyle the inputs and their hint
 * overlays. revisitMode is read in bindData and renderText, so setRevisitMode only takes effect if
 * called before bindData.
 */
package io.selvotra.android.learn.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.LocaleList;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import difflib.b_2;
import difflib.d_2;
import difflib.i_2;

import io.selvotra.android.base.BaseColor;
import io.selvotra.android.base.BaseDimen;
import io.selvotra.android.base.data.CardContext;
import io.selvotra.android.base.data.CardData;
import io.selvotra.android.base.log.Logger;
import io.selvotra.android.base.utils.DisplayUtils;
import io.selvotra.android.base.utils.LocaleUtils;
import io.selvotra.android.base.utils.TaskRunner;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.view.ClickableWordSpan;
import io.selvotra.android.base.view.InputSpaceSpan;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.WordBackgroundSpan;
import io.selvotra.android.learn.LearnAttr;
import io.selvotra.android.learn.LearnColor;
import io.selvotra.android.learn.LearnId;
import io.selvotra.android.learn.LearnLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class GuessGameContextViewV2 extends FrameLayout {
    /**
     * Package-visible so LayoutListener can read its layout; it stays null until bindData finds
     * it.
     */
    SelvotraTextView contextView;

    private Logger log = new Logger(this.getClass().getSimpleName());

    /**
     * Holds the text of the last editable segment seen in bindData, so all blanks share one width
     * and one answer.
     */
    private String answer;
    /**
     * Segments are kept in sentence order; inputs gets one holder per editable segment, and none
     * in revisit mode.
     */
    private ArrayList<Segment> segments;
    private ArrayList<InputHolder> inputs;
    private GuessListener listener;
    private TouchMovementMethod movementMethod;
    /**
     * Padding in pixels on each side of an input, so it is added twice to the blank width.
     */
    private int inputPadding;
    private boolean revisitMode = false;

    /**
     * Both timers are replaced on every keystroke, and the cancel methods stop only the timer
     * stored here.
     */
    private Timer hintTimer = null;
    private Timer guessTimer = null;

    /**
     * Text as it was at the first deletion in a run of deletions; it is sent once to onTextDeleted
     * when the run ends.
     */
    private String textBeforeDelete = null;
    /**
     * Text that is shown again after an idle pause; null or empty turns the idle hint off.
     */
    private String hintText = null;

    public GuessGameContextViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty input counts as a prefix, and a full match ignoring case does not. For answer "Haus":
     * "ha" gives true, "HAUS" gives false, "hx" gives false.
     */
    private boolean isGuessPrefix(String val, String answer) {
        if (TextUtils.isEmpty(val)) {
            return true;
        }

        if (val.equalsIgnoreCase(answer)) {
            return false;
        }

        return (answer.toLowerCase(Locale.getDefault()).startsWith(val.toLowerCase(Locale.getDefault())));
    }

    /**
     * Uses the view's own Paint, so the result follows that view's text size and typeface; the
     * float width is rounded to whole pixels.
     */
    private int measureTextWidth(TextView view, String text) {
        Paint p = view.getPaint();
        float f = p.measureText(text);
        log.debug("measureLength(): " + text + ", " + f);
        return Math.round(f);
    }

    /**
     * Timer.cancel may be called more than once, so calling this again is harmless; purge drops
     * the cancelled tasks from the queue.
     */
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
     * Shows or hides the hint overlay of one input. Unless force is set, nothing happens when the
     * overlay is already in the requested state, so forcing restarts the show animation on a hint
     * that is already visible.
     */
    private void setHintVisible2(final InputHolder holder, final boolean value, boolean force) {
        log.debug("setHintVisible(): " + value);

        boolean cur = holder.hint.getVisibility() == VISIBLE;

        if (!force && cur == value) {
            return;
        }

        if (value) {
            holder.hint.setVisibility(View.VISIBLE);
            holder.hint.setAlpha(1f);

            // In revisit mode the hint stays fully opaque and is not animated.
            if (!revisitMode) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                valueAnimator.setDuration(300);
                final int currentColor = holder.hint.getCurrentTextColor();
                final int targetColor = DisplayUtils.getAttrColor(this.getContext(), LearnAttr.primaryTextColor);

                // The color animation runs only when the hint is not already in the primary text
                // color; in both cases the alpha fades to half.
                if (currentColor != targetColor) {
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = (float) animation.getAnimatedValue();
                            ArgbEvaluator evaluator = new ArgbEvaluator();
                            holder.hint.setTextColor((Integer) evaluator.evaluate(fraction, currentColor, targetColor));
                        }
                    });

                    valueAnimator.start();
                }

                holder.hint.animate()
                        .alpha(0.5f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                // The end listener sets the final visibility and alpha directly,
                                // so the hint ends half-faded even if the fade stops early.
                                holder.hint.setVisibility(View.VISIBLE);
                                holder.hint.setAlpha(0.5f);
                            }
                        })
                        .start();
            }
        } else {
            // Only a visible hint is faded out. Alpha is reset to 1 after it is hidden so the next
            // show starts opaque.
            if (holder.hint.getVisibility() == VISIBLE) {
                holder.hint.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                holder.hint.setVisibility(View.GONE);
                                holder.hint.setAlpha(1f);
                            }
                        })
                        .start();
            }

            // This runs whether or not the hint was visible, undoing the hidden cursor and the
            // revealed background that showAnswer sets.
            holder.input.setCursorVisible(true);
            setInputBackground(holder, DisplayUtils.getAttrColor(this.getContext(), LearnAttr.inputBackgroundColor));
        }
    }

    private void setInputBackground(InputHolder holder, int color) {
        // mutate keeps this color change from reaching other views that share the same drawable
        // state. Backgrounds that are not GradientDrawable are left unchanged.
        Drawable background = holder.background.getBackground().mutate();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(color);
        }
    }

    /**
     * Builds the whole sentence as prefix, text and suffix for each segment, records where each
     * word starts and ends, and attaches blank, color and click spans.
     */
    private void renderText() {
        if (segments == null) {
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        int textWidth = 0;
        log.debug("text width: " + textWidth);

        int width = 0;
        if (!revisitMode) {
            // The blank width is the answer measured with the first input's paint plus padding on
            // both sides, for example 80 + 2 × 8 = 96 px. Outside revisit mode this needs at least
            // one input.
            width = measureTextWidth(inputs.get(0).input, answer) + inputPadding * 2;
        }
        log.debug("input width: " + width);

        for (int i = 0; i < segments.size(); i++) {
            final Segment segment = segments.get(i);

            // Rebuilding from the plain string drops the spans left by an earlier render.
            segment.text = new SpannableStringBuilder(segment.text.toString());

            ssb.append(segment.prefix);

            // These offsets are positions in the full built text. positionInputs and
            // insertNewlines use textStart to find the line holding the blank.
            segment.textStart = ssb.length();
            segment.textEnd = segment.textStart + segment.text.length();

            int color = DisplayUtils.getAttrColor(this.getContext(), LearnAttr.primaryTextColor);
            if (segment.editable) {
                if (!revisitMode) {
                    // The span is created once and reused. spanWidth keeps the full width because
                    // positionInputs may narrow the span itself.
                    if (segment.span == null) {
                        segment.span = new InputSpaceSpan(width);
                        segment.spanWidth = width;
                    }
                    segment.text.setSpan(segment.span, 0, segment.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // In revisit mode the answer is shown as colored text instead of a blank.
                    color = getContext().getResources().getColor(LearnColor.revisitAnswerColor);
                    segment.text.setSpan(new ForegroundColorSpan(color), 0, segment.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Words with hints become clickable: every non-editable word, and editable words too
            // in revisit mode. A click reports the segment and the last touch point held by the
            // movement method.
            if ((!segment.editable || revisitMode) && segment.hasHints()) {
                final ClickableWordSpan span = new ClickableWordSpan(null, color, null, null, false) {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onSegmentClick(segment, GuessGameContextViewV2.this.movementMethod.getTouchX(), GuessGameContextViewV2.this.movementMethod.getTouchY());
                        }
                    }
                };

                segment.text.setSpan(span, 0, segment.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The background span gets the word's offsets in the full text, while it is
                // attached across the word's own text.
                segment.text.setSpan(new WordBackgroundSpan(this.getContext(), DisplayUtils.getAttrColor(this.getContext(), LearnAttr.wordBackgroundColor), segment.textStart, segment.textEnd, contextView), 0, segment.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            ssb.append(segment.text);

            ssb.append(segment.suffix);
        }

        contextView.setText(ssb);

        if (!revisitMode) {
            // The text stays invisible until positionInputs has placed the inputs and shows it
            // again.
            contextView.setVisibility(INVISIBLE);
            contextView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, ssb));
        }
    }

    /**
     * For each editable segment, left comes from the horizontal position of textStart plus a fixed
     * offset, and top from the first line whose end lies past textStart.
     */
    final void positionInputs(SpannableStringBuilder ssb) {
        for (Segment segment : segments) {
            if (!segment.editable) {
                continue;
            }

            int left = Math.round(contextView.getLayout().getPrimaryHorizontal(segment.textStart)) + getResources().getDimensionPixelSize(BaseDimen.inputOffset);
            int top = 0;
            boolean firstInLine = false;

            for (int j = 0; j < contextView.getLineCount(); j++) {
                int lineEnd = contextView.getLayout().getLineEnd(j);
                int lineStart = contextView.getLayout().getLineStart(j);

                if (segment.textStart < lineEnd) {
                    top = contextView.getTop() + contextView.getLayout().getLineTop(j);
                    firstInLine = segment.textStart == lineStart;
                    break;
                }
            }

            // A blank that starts a line has no space before it, so the input moves left by one
            // padding and the span narrows by the same amount, for example 96 − 8 = 88 px.
            if (firstInLine) {
                left -= inputPadding;
                segment.span.setWidth(segment.spanWidth - inputPadding);
            }

            // top is 0 only for the first line when the text view sits at the top of this layout;
            // that case is not shifted up.
            if (top > 0) {
                // shift up by 1dp
                top -= DisplayUtils.dpToPx(this.getContext(), 1.0f);
            }

            log.debug("setting input pos: " + left + " : " + top + ", starts line: " + firstInLine);

            FrameLayout.LayoutParams toParams = (LayoutParams) segment.holder.container.getLayoutParams();
            LayoutParams backgroundParams = (LayoutParams) segment.holder.background.getLayoutParams();
            // The container is widened by the background's margins, and its start is moved left by
            // the start margin, so the visible background edge lines up with the blank.
            toParams.width = backgroundParams.getMarginStart() + backgroundParams.getMarginEnd() + segment.spanWidth;
            toParams.topMargin = top;
            toParams.setMarginStart(left - backgroundParams.getMarginStart());
            segment.holder.container.setLayoutParams(toParams);
        }

        // Setting the text again makes the layout pick up any span width changed above before the
        // text is shown.
        contextView.setText(ssb);
        contextView.setVisibility(VISIBLE);

        getInput().requestFocus();
    }

    /**
     * Colors each range from the diff: the start comes from b() of each item's b() value, and the
     * length from c() is added to get the end. A range that does not fit the answer makes setSpan
     * throw; that delta is logged and skipped.
     */
    private void highlightRanges(Spannable spannable, i_2<String> diff) {
        for (d_2<String> delta : diff.b()) {
            b_2<String> rev = delta.b();
            int offset = rev.b();
            int end = offset + rev.c();

            try {
                spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(BaseColor.diffHighlight)), offset, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (RuntimeException e) {
                log.debug(e.toString());
            }
        }
    }

    /**
     * Reports the held text once and clears it. A listener must have been bound whenever text is
     * pending.
     */
    private void sendPendingText() {
        if (!TextUtils.isEmpty(this.textBeforeDelete)) {
            this.listener.onTextDeleted(this.textBeforeDelete);
            this.textBeforeDelete = null;
        }
    }

    /**
     * For each blank the layout wrapped to the start of a line (other than the very start of the
     * text), the character before it is replaced with "\n". Because one character replaces one
     * character, every recorded offset stays valid. Returns whether anything changed so the caller
     * can lay the text out again.
     */
    final boolean insertNewlines(SpannableStringBuilder ssb) {
        boolean changed = false;

        for (Segment segment : segments) {
            if (!segment.editable) {
                continue;
            }

            boolean firstInLine = false;

            for (int j = 0; j < contextView.getLineCount(); j++) {
                int lineEnd = contextView.getLayout().getLineEnd(j);
                int lineStart = contextView.getLayout().getLineStart(j);

                if (segment.textStart < lineEnd) {
                    firstInLine = segment.textStart == lineStart;
                    break;
                }
            }

            if (firstInLine) {
                if (segment.textStart > 0) {
                    ssb.replace(segment.textStart - 1, segment.textStart, "\n");
                    changed = true;
                }
            }
        }

        return changed;
    }

    /**
     * hintText is cleared first, so the clear() below, which fires the text watcher, does not
     * start the idle hint timer.
     */
    public void showAnswer(String msg) {
        hintText = null;
        for (InputHolder h : this.inputs) {
            h.input.getText().clear();
            h.input.setCursorVisible(false);
            h.hint.setText(msg);
            h.hint.setVisibility(VISIBLE);
            h.hint.setAlpha(1f);
            h.hint.setTextColor(getContext().getResources().getColor(LearnColor.answerHintColor));
            setInputBackground(h, getContext().getResources().getColor(LearnColor.revealedInputColor));
        }
    }

    /**
     * Must be called before the other public methods, because it creates contextView, segments and
     * inputs. If the card has no word list, segments and inputs stay null.
     */
    public void bindData(CardData data, final GuessListener listener) {
        this.listener = listener;

        this.inputPadding = getResources().getDimensionPixelSize(BaseDimen.inputPadding);
        log.debug("inputPadding: " + this.inputPadding);

        this.movementMethod = new TouchMovementMethod();

        this.contextView = (SelvotraTextView) ViewUtils.findView(this, LearnId.contextText);
        this.contextView.setMovementMethod(this.movementMethod);
        this.contextView.setHighlightColor(b.h.e.a_2.e(DisplayUtils.getAttrColor(this.getContext(), LearnAttr.primaryTextColor), 50));

        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Done, or an Enter or numpad Enter key-down, submits the guess and is consumed;
                // other actions are passed on.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)))) {
                    if (listener != null) {
                        listener.onSubmit();
                    }
                    return true;
                }

                return false;
            }
        };

        // A single watcher is shared by every input.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onTextChanged2(s.toString());
                }

                for (InputHolder holder : inputs) {
                    setHintVisible2(holder, false, false);

                    // Copying the text into the other inputs fires this watcher again for each of
                    // them. The equality check ends that recursion once all inputs hold the same
                    // text.
                    if (!holder.input.getText().toString().equals(s.toString())) {
                        holder.input.setText(s.toString());
                    }
                }

                cancelHintTimer();

                // After 2000 ms without typing, the stored hint is shown again, but only on inputs
                // that are empty or still a strict prefix of the answer. Timer tasks run on a
                // background thread, so the view changes are posted to the UI thread.
                if (!TextUtils.isEmpty(hintText)) {
                    final Timer idleTimer = new Timer();
                    hintTimer = idleTimer;
                    idleTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            idleTimer.cancel();
                            TaskRunner.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (InputHolder inputHolder : inputs) {
                                        if (isGuessPrefix(inputHolder.input.getText().toString(), answer)) {
                                            inputHolder.hint.setText(hintText);
                                            setHintVisible2(inputHolder, true, false);
                                        }
                                    }
                                }
                            });
                        }
                    }, 2000);
                }

                cancelGuessTimer();

                // Debounce: one second after the last change, a non-empty guess is trimmed and
                // sent to onHintRequested, for example "haus " becomes "haus".
                final Timer debounceTimer = new Timer();
                guessTimer = debounceTimer;
                debounceTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        TaskRunner.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String guess = getGuess();
                                if (!TextUtils.isEmpty(guess)) {
                                    listener.onHintRequested(guess.trim());
                                }
                            }
                        });

                        debounceTimer.cancel();
                    }
                }, 1000);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after < count means characters are being removed. Only the first deletion in a
                // run stores the text, so backspacing "hause" twice stores "hause". Any change
                // that does not shrink the text flushes it.
                if (after < count) {
                    if (TextUtils.isEmpty(textBeforeDelete)) {
                        textBeforeDelete = s.toString();
                    }
                } else {
                    sendPendingText();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        List<CardContext.Word> arrayList = data.getCardContext().getWords();
        if (arrayList != null) {
            segments = new ArrayList<>();
            inputs = new ArrayList<>();

            for (CardContext.Word cue : arrayList) {
                Segment segment = new Segment();

                segment.prefix = new SpannableStringBuilder(cue.getPrefix());
                segment.text = new SpannableStringBuilder(cue.getText());
                segment.suffix = new SpannableStringBuilder(cue.getSuffix());
                segment.hint = cue.getHint();
                segment.editable = cue.isEditable();
                segment.data = cue.getData();

                this.segments.add(segment);

                // Each editable segment gets its own inflated input, and answer is overwritten, so
                // the last editable segment decides it.
                if (segment.editable && !revisitMode) {
                    answer = segment.text.toString();

                    InputHolder holder = new InputHolder();
                    holder.container = View.inflate(this.getContext(), LearnLayout.guessGameInput, null);
                    holder.background = (View) ViewUtils.findView(holder.container, LearnId.inputBackground);
                    holder.input = (EditText) ViewUtils.findView(holder.container, LearnId.guessInput);
                    holder.hint = (TextView) ViewUtils.findView(holder.container, LearnId.guessHint);

                    holder.input.setOnEditorActionListener(editorActionListener);

                    holder.input.addTextChangedListener(textWatcher);
                    holder.hint.setText(this.answer);

                    // IME hint locales need API 24 or later; the keyboard is hinted toward the
                    // course language.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.input.setImeHintLocales(new LocaleList(LocaleUtils.toLocale(data.getCourse().language)));
                    }

                    segment.holder = holder;
                    inputs.add(holder);

                    // The input is added at the top left with wrap_content; positionInputs later
                    // sets its width and margins.
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    this.addView(holder.container, params);
                }
            }
        }

        renderText();
    }

    /**
     * Stops the idle hint and flushes any pending deletion, then restyles each input for one of
     * three outcomes: correct, gave up, or wrong.
     */
    public void applyResult(boolean correct, boolean giveUp, boolean playExpressiveAnimations, i_2<String> diff, List<Range> unknown) {
        cancelHintTimer();
        sendPendingText();

        for (InputHolder h : this.inputs) {
            if (correct) {
                hintText = null;
                cancelHintTimer();

                if (playExpressiveAnimations) {
                    setInputBackground(h, getContext().getResources().getColor(LearnColor.correctInputColor));
                    h.input.setTextColor(getResources().getColor(BaseColor.correctAnswerText));
                }

                SpannableStringBuilder ssb = new SpannableStringBuilder(this.answer);
                if (unknown != null) {
                    for (Range c : unknown) {
                        // Each Range must lie within the answer, or setSpan throws.
                        ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(LearnColor.answerHintColor)), c.start, c.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                h.input.setText(ssb);
                h.input.setCursorVisible(false);

                // After a correct answer, tapping the input reports the first editable segment,
                // with a point at the bottom center of the input in screen coordinates.
                h.input.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            for (Segment segment : segments) {
                                if (segment.editable) {
                                    int[] location = new int[2];
                                    v.getLocationOnScreen(location);
                                    listener.onSegmentClick(segment, location[0] + v.getWidth() / 2, location[1] + v.getHeight());
                                    return;
                                }
                            }
                        }
                    }
                });
            } else if (giveUp) {
                h.hint.setTextColor(DisplayUtils.getAttrColor(this.getContext(), LearnAttr.primaryTextColor));
                SpannableStringBuilder ssb = new SpannableStringBuilder(this.answer);
                h.hint.setText(ssb);
                // clear() fires the watcher, which hides the hint. Forcing the show afterwards
                // restores it.
                h.input.getText().clear();
                setHintVisible2(h, true, true);
                hintText = answer;
                // The clear above may have started an idle timer using the earlier hintText, so it
                // is cancelled after hintText is set.
                cancelHintTimer();
            } else {
                SpannableStringBuilder ssb = new SpannableStringBuilder(this.answer);
                if (diff != null) {
                    // With a diff, the answer is shown with the differing ranges highlighted;
                    // without one, it is shown in the plain hint color.
                    highlightRanges(ssb, diff);
                    h.hint.setTextColor(DisplayUtils.getAttrColor(this.getContext(), LearnAttr.primaryTextColor));
                } else {
                    h.hint.setTextColor(getResources().getColor(BaseColor.plainHintText));
                }

                h.hint.setText(ssb);
                h.input.getText().clear();

                setHintVisible2(h, true, true);
                // The answer becomes hintText, so later idle pauses show it again while the input
                // is still a prefix.
                hintText = answer;
                cancelHintTimer();
            }
        }

        // The clear() calls above trigger beforeTextChanged, which stores deleted text. Clearing
        // it here keeps that from being reported as a user deletion. The debounce timer started by
        // those changes is cancelled for the same reason.
        textBeforeDelete = null;
        cancelGuessTimer();
    }

    /**
     * Forces the hint overlay visible with the given text, then fades the input background from
     * the revealed color to the normal input color over 300 ms. Storing the text in hintText lets
     * idle pauses show it again.
     */
    public void showHint(String eventHash) {
        for (final InputHolder holder : inputs) {
            holder.input.setCursorVisible(true);
            setHintVisible2(holder, true, true);
            holder.hint.setText(eventHash);

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.setDuration(300);

            final int startColor = getResources().getColor(LearnColor.revealedInputColor);
            final int endColor = DisplayUtils.getAttrColor(this.getContext(), LearnAttr.inputBackgroundColor);


            if (startColor != endColor) {
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = (float) animation.getAnimatedValue();
                        ArgbEvaluator evaluator = new ArgbEvaluator();
                        int color = (int) evaluator.evaluate(fraction, startColor, endColor);
                        setInputBackground(holder, color);
                    }
                });

                valueAnimator.start();
            }
        }

        hintText = eventHash;
    }

    /**
     * Reads only the first input, since the watcher keeps all inputs identical. Returns "" when
     * there are none, and needs bindData to have created the list.
     */
    public String getGuess() {
        if (this.inputs.size() > 0) {
            return this.inputs.get(0).input.getText().toString();
        }
        return "";
    }

    public EditText getInput() {
        if (this.inputs.size() > 0) {
            return this.inputs.get(0).input;
        }
        return null;
    }

    /**
     * Flushes a pending deletion and stops both timers, so no timer callback reaches a detached
     * view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sendPendingText();
        cancelHintTimer();
        cancelGuessTimer();
    }

    public void setRevisitMode(boolean value) {
        this.revisitMode = value;
    }

    /**
     * Attaches to the inputs that already exist, so it only affects them when called after
     * bindData.
     */
    public void addWatcher(TextWatcher watcher) {
        for (InputHolder holder : this.inputs) {
            holder.input.addTextChangedListener(watcher);
        }
    }

    public interface GuessListener {
        void onSegmentClick(Segment segment, int x, int y);

        void onSubmit();

        void onTextDeleted(String str);

        void onTextChanged2(String str);

        void onHintRequested(String str);
    }

    /**
     * container is the inflated input layout; background carries the colored drawable; hint is the
     * overlay shown above the input.
     */
    private class InputHolder {
        private View background;
        private EditText input;
        private TextView hint;
        private View container;
    }

    /**
     * One word of the sentence with its surrounding text. textStart and textEnd are offsets into
     * the full rendered text and are valid once renderText has run.
     */
    public class Segment {
        private String hint;
        private boolean editable;
        private SpannableStringBuilder prefix;
        private SpannableStringBuilder text;
        private SpannableStringBuilder suffix;
        private InputHolder holder;
        private int textStart;
        private int textEnd;
        private InputSpaceSpan span;
        private int spanWidth;
        private CardContext.WordData data;

        /**
         * True only when the word data has a non-empty hint list.
         */
        private boolean hasHints() {
            return this.data != null && this.data.getHints() != null && this.data.getHints().size() > 0;
        }

        public CardContext.WordData getData() {
            return this.data;
        }

        public SpannableStringBuilder getText() {
            return this.text;
        }
    }

    /**
     * A character range in the answer, with start included and end excluded, as setSpan expects.
     */
    public static class Range {
        private int start;
        private int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
