/*
 * Shows one word card for a learning unit: the word as a header, its answer translations and
 * variants, and, when expanded, its label, an example with its translation, the word's other
 * meanings and the unit's other words. setMistake stores the mistake and unit data, looks up the
 * child views on first use, then calls render. render walks the word list once and picks the
 * matching word, meaning and example by id, taken from the mistake details or, with no mistake,
 * from the unit data's current word, meaning and example. The bind helpers then fill each text
 * view and hide it when its text comes out empty. The expand button flips the expanded flag and
 * runs render again.
 */
package io.selvotra.android.learn.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.selvotra.android.learn.Drawables;
import io.selvotra.android.learn.Ids;
import io.selvotra.android.learn.Layouts;

import io.selvotra.android.base.BaseColors;
import io.selvotra.android.base.BaseDrawables;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.ApiModels;
import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.UnitData;
import io.selvotra.android.base.data.courses.Course;
import io.selvotra.android.base.data.events.Events;
import io.selvotra.android.base.log.Logger;
import io.selvotra.android.base.utils.AudioPlayer;
import io.selvotra.android.base.utils.DisplayUtils;
import io.selvotra.android.base.utils.LabelIconManager;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.ArrayList;
import java.util.List;

public class MistakeView extends LinearLayout {
    /**
     * When null, render takes the word, meaning and example ids from the unit data and uses the
     * lexical unit's words. In that case no header color is applied and no expand event is
     * recorded.
     */
    private ApiModels.Mistake mistake;

    private SelvotraTextView headerView;
    private SelvotraTextView exampleView;
    private SelvotraTextView translationView;
    private SelvotraTextView transcriptionView;
    private SelvotraTextView answerView;
    private SelvotraTextView answerDetailView;
    private SelvotraTextView otherAnswersView;
    private ImageView speakerIcon;
    private LinearLayout otherMistakesLayout;
    private View otherAnswersContainer;
    private View otherMistakesContainer;
    private View expandButton;

    /**
     * Starts collapsed and is flipped only by the expand button. While false, render hides the
     * label, example, example translation, other answers and other words, and shows only the
     * header, answer and variants.
     */
    private boolean expanded = false;

    /**
     * Must be set even when a mistake is given, because the expand handler records its event in
     * this data's session.
     */
    private UnitData data;
    private Logger logger = new Logger(this.getClass().getSimpleName());

    public MistakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds children already inflated into this layout. setMistake calls it only while headerView
     * is still null, so the lookups happen once per view.
     */
    private void initViews() {
        logger.log("init()");

        headerView = (SelvotraTextView) ViewUtils.findView(this, Ids.mistakeHeader);
        translationView = (SelvotraTextView) ViewUtils.findView(this, Ids.mistakeTranslation);
        exampleView = (SelvotraTextView) ViewUtils.findView(this, Ids.mistakeExample);
        answerView = (SelvotraTextView) ViewUtils.findView(this, Ids.mistakeAnswer);
        answerDetailView = (SelvotraTextView) ViewUtils.findView(this, Ids.mistakeAnswerDetails);
        transcriptionView = (SelvotraTextView) ViewUtils.findView(this, Ids.mistakeTranscription);
        speakerIcon = (ImageView) ViewUtils.findView(this, Ids.mistakeSpeaker);
        expandButton = ViewUtils.findView(this, Ids.mistakeExpand);
        otherAnswersContainer = ViewUtils.findView(this, Ids.mistakeOtherAnswersContainer);
        otherAnswersView = (SelvotraTextView) ViewUtils.findView(this, Ids.mistakeOtherAnswers);
        otherMistakesContainer = ViewUtils.findView(this, Ids.mistakeOtherWordsContainer);
        otherMistakesLayout = (LinearLayout) ViewUtils.findView(this, Ids.mistakeOtherWords);
    }

    /**
     * The label text comes from DisplayUtils.getLabelText, and the icon resource is resolved by
     * the label icon's name. A null word, label or icon name simply leaves that part unset.
     */
    private void bindLabel(ApiModels.Word word, SelvotraTextView v) {
        String labelStr = null;
        Integer labelImage = null;

        if (word != null && word.getLabel() != null) {
            ApiModels.Label label = word.getLabel();
            labelStr = DisplayUtils.getLabelText(label, false);

            ApiModels.LabelIcon fileData = label.getIcon();
            if (fileData != null && fileData.getName() != null) {
                labelImage = LabelIconManager.getInstance().getIconResource(fileData.getName());
            }
        }

        if (!TextUtils.isEmpty(labelStr)) {
            v.setVisibility(View.VISIBLE);
            v.setText(labelStr);

            if (labelImage != null) {
                v.setCompoundDrawablesRelativeWithIntrinsicBounds(labelImage, 0, 0, 0);
            } else {
                // The start drawable is cleared explicitly so a view bound again, as on every
                // render, does not keep an icon from the previous label.
                v.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            // The view is hidden whenever the label text is empty, even if an icon was resolved.
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the formatted translations with ", " into the first view, and every variant of every
     * translation with "; " into the second. For example, translations A and B, where B has
     * variants x and y, give "A, B" and "x; y". Either view is hidden when its text is empty,
     * which includes a null meaning.
     */
    private void bindMeaning(ApiModels.Meaning m, SelvotraTextView translationTv, SelvotraTextView variantsTv) {
        // build translation string
        SpannableStringBuilder translationBuilder = new SpannableStringBuilder();
        SpannableStringBuilder variantsBuilder = new SpannableStringBuilder();

        if (m != null && m.getTranslations() != null) {
            for (ApiModels.Translation t : m.getTranslations()) {
                Spannable tb = ViewUtils.formatTranslation(getContext(), t);

                if (translationBuilder.length() > 0) {
                    translationBuilder.append(", ");
                }

                translationBuilder.append(tb);

                // variants
                List<ApiModels.Variant> v = t.getVariants();
                if (v != null && v.size() > 0) {
                    // Variants are sorted within each translation only, so the combined string
                    // keeps the translations' own order and sorts inside each group.
                    ViewUtils.sortVariants(v);
                    for (ApiModels.Variant vi : v) {
                        if (variantsBuilder.length() > 0) {
                            variantsBuilder.append("; ");
                        }

                        variantsBuilder.append(vi.getText());
                    }
                }
            }
        }

        if (translationBuilder.length() > 0) {
            translationTv.setText(translationBuilder);
            translationTv.setVisibility(View.VISIBLE);
        } else {
            translationTv.setVisibility(View.GONE);
        }

        if (variantsBuilder.length() > 0) {
            variantsTv.setVisibility(View.VISIBLE);
            variantsTv.setText(variantsBuilder);
        } else {
            variantsTv.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "prefix text suffix", with the prefix and suffix in the secondary text color and a
     * space added on the inner side of each. For prefix "to" and text "go", that gives "to go"
     * with "to " in the secondary color. A color string, if given, adds one more span over the
     * whole string.
     */
    private void bindWord(ApiModels.Word word, SelvotraTextView v, String color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if (word != null) {
            SpannableStringBuilder preBuilder = new SpannableStringBuilder(word.getPrefix() != null ? word.getPrefix() : "");
            SpannableStringBuilder postBuilder = new SpannableStringBuilder(word.getSuffix() != null ? word.getSuffix() : "");

            if (preBuilder.length() > 0) {
                preBuilder.append(" ");
                preBuilder.setSpan(new ForegroundColorSpan(DisplayUtils.getColor(getContext(), BaseColors.textSecondary)), 0, preBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (postBuilder.length() > 0) {
                postBuilder.insert(0, " ");
                postBuilder.setSpan(new ForegroundColorSpan(DisplayUtils.getColor(getContext(), BaseColors.textSecondary)), 0, postBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            ssb.append(preBuilder)
                    .append(word.getText())
                    .append(postBuilder);
        }

        // A null word leaves the builder empty, so the header or row is hidden.
        if (ssb.length() > 0) {
            if (!TextUtils.isEmpty(color)) {
                int colorInt = DisplayUtils.parseColor(getContext(), color);
                // A parsed value of 0 is treated as no color, and no span is added.
                if (colorInt != 0) {
                    ssb.setSpan(new ForegroundColorSpan(colorInt), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            v.setVisibility(View.VISIBLE);
            v.setText(ssb);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every child from the current mistake or unit data and the expanded flag. It is safe
     * to call again, as the expand button does, because each view's text and visibility are set on
     * every path.
     */
    private void render() {
        List<ApiModels.Word> words = mistake != null ? mistake.getDetails().getWords() : data.getLexicalUnit().getWords();

        List<ApiModels.Meaning> otherAnswers = new ArrayList<>();
        List<ApiModels.Word> otherWords = new ArrayList<>();

        ApiModels.Word mistakeWord = null;
        ApiModels.Meaning mistakeMeaning = null;
        ApiModels.Example mistakeExample = null;

        for (ApiModels.Word i : words) {
            // A word with no meanings is skipped entirely and appears neither as the header nor
            // among the other words.
            if (i.getMeanings() == null) {
                continue;
            }

            String wordIiString = mistake != null ? mistake.getDetails().getWordId() : data.getWord().getId();
            // Suppose the words are W1 with id a and W2 with id b, and the target word id is b
            // with target meaning m2. Then W1 goes to otherWords. W2's meaning m2 becomes
            // mistakeMeaning, and its sibling m1 goes to otherAnswers.
            boolean matchIi = i.getId().equals(wordIiString);

            if (!matchIi) {
                otherWords.add(i);
                continue;
            }

            String meaningIiString = mistake != null ? mistake.getDetails().getMeaningId() : data.getMeaning().getId();

            // With an empty meaning id, no meaning is examined. The answer stays hidden, the
            // speaker click is cleared and there are no other answers.
            if (!TextUtils.isEmpty(meaningIiString)) {
                // find meaning with the same ii
                for (ApiModels.Meaning m : i.getMeanings()) {
                    if (m.getId().equals(meaningIiString)) {
                        // The example is searched only inside the matching meaning. If no example
                        // id matches, mistakeExample stays null and the example and its
                        // translation stay hidden.
                        String exampleIiString = mistake != null ? mistake.getDetails().getExampleId() : data.getExample().getId();

                        // find matching example for current mistake
                        if (m.getExamples() != null && !TextUtils.isEmpty(exampleIiString)) {
                            for (ApiModels.Example e : m.getExamples()) {
                                if (e.getId().equals(exampleIiString)) {
                                    mistakeExample = e;
                                    break;
                                }
                            }
                        }

                        mistakeMeaning = m;
                    } else {
                        otherAnswers.add(m);
                    }
                }
            }

            // The matching word becomes the header. If several words share the target id, the last
            // one in the list wins.
            mistakeWord = i;
        }

        String mistakeColor = mistake != null ? mistake.getColor() : null;
        bindWord(mistakeWord, headerView, mistakeColor);
        bindMeaning(mistakeMeaning, answerView, answerDetailView);

        if (expanded) {
            bindLabel(mistakeWord, transcriptionView);
        } else {
            transcriptionView.setVisibility(View.GONE);
        }

        speakerIcon.setImageResource(BaseDrawables.speaker);
        if (mistakeMeaning != null) {
            final ApiModels.Meaning meaning = mistakeMeaning;
            speakerIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Course cd = DataManager.getInstance().getActiveCourse();
                    if (cd == null) {
                        return;
                    }

                    // The audio URL is built from the active course and the meaning's audio, with
                    // type "word". A missing course or URL makes the click do nothing.
                    String som = ViewUtils.getAudioUrl(cd, meaning.getAudio(), "word");
                    if (som == null) {
                        return;
                    }

                    AudioPlayer.PlaybackListener listener = new AudioPlayer.PlaybackListener() {
                        @Override
                        public void onPlaybackStart() {
                            speakerIcon.setImageResource(Drawables.speakerPlaying);
                        }

                        @Override
                        public void onPlaybackEnd() {
                            speakerIcon.setImageResource(Drawables.speakerIdle);
                        }
                    };

                    // The view's context must be a BaseActivity, because it is cast here. The
                    // listener swaps the icon to the playing drawable while the sound plays.
                    AudioPlayer.getInstance().play((BaseActivity) getContext(), som, cd, listener);
                }
            });
        } else {
            // Cleared so a click cannot play the audio of a meaning bound in an earlier render.
            speakerIcon.setOnClickListener(null);
        }

        SpannableStringBuilder exampleBuilder = new SpannableStringBuilder();
        SpannableStringBuilder otherAnswersBuilder = new SpannableStringBuilder();

        if (expanded && mistakeExample != null && mistakeExample.getTexts() != null && mistakeExample.getTexts().size() > 0) {
            // Only the first text of the example is shown, and it is cast to a Translation for
            // formatting.
            exampleBuilder = new SpannableStringBuilder(ViewUtils.formatTranslation(getContext(), (ApiModels.Translation) mistakeExample.getTexts().get(0)));
        }

        // Each other meaning goes on its own line, with its translations joined by ", ". For
        // example, meanings with translations [p, q] and [r] give "p, q\nr".
        if (expanded && otherAnswers.size() > 0) {
            for (ApiModels.Meaning m : otherAnswers) {
                if (otherAnswersBuilder.length() > 0) {
                    otherAnswersBuilder.append("\n");
                }

                if (m.getTranslations() != null) {
                    boolean first = true;
                    for (ApiModels.Translation trans : m.getTranslations()) {
                        Spannable t = ViewUtils.formatTranslation(getContext(), trans);
                        if (!first) {
                            otherAnswersBuilder.append(", ");
                        }

                        first = false;
                        otherAnswersBuilder.append(t);
                    }
                }
            }
        }

        if (exampleBuilder.length() > 0) {
            exampleView.setVisibility(View.VISIBLE);
            exampleView.setText(exampleBuilder);
        } else {
            exampleView.setVisibility(View.GONE);
        }

        if (otherAnswersBuilder.length() > 0) {
            otherAnswersContainer.setVisibility(View.VISIBLE);
            otherAnswersView.setText(otherAnswersBuilder);
        } else {
            otherAnswersContainer.setVisibility(View.GONE);
        }

        if (expanded && otherWords.size() > 0) {
            otherMistakesContainer.setVisibility(View.VISIBLE);
            // addMistakeRows removes earlier rows first, so expanding again does not duplicate
            // them.
            addMistakeRows(otherMistakesLayout, otherWords);
        } else {
            otherMistakesContainer.setVisibility(View.GONE);
        }

        // Re-assigned on every render. A click flips the flag and re-renders. The recorded event
        // is named after the new state and is sent only when a mistake is set.
        expandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                render();

                if (mistake != null) {
                    data.getSession().getEvents().add(new Events.UnitEvent(expanded ? "mistake_unit_expanded" : "mistake_unit_contracted", mistake.getId()));
                }
            }
        });
        // The button points one way at 90 degrees when expanded and at 270 degrees when collapsed.
        expandButton.setRotation(expanded ? 90f : 270f);

        String translationStr = null;
        // The example's translation is shown only while expanded and only when a matching example
        // was found.
        if (mistakeExample != null && expanded) {
            translationStr = mistakeExample.getTranslation();
        }

        if (!TextUtils.isEmpty(translationStr)) {
            translationView.setVisibility(View.VISIBLE);
            translationView.setText(translationStr);
        } else {
            translationView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one row per word, with its text uncolored and its label. Inside each row it
     * inflates one sub-row per meaning with translations and variants. The target layout is
     * cleared first, while each inflated row starts empty.
     */
    private void addMistakeRows(LinearLayout layout, List<ApiModels.Word> words) {
        layout.removeAllViews();

        for (ApiModels.Word w : words) {
            View v = View.inflate(getContext(), Layouts.mistakeOtherWord, null);

            SelvotraTextView word = (SelvotraTextView) ViewUtils.findView(v, Ids.otherWordText);
            SelvotraTextView label = (SelvotraTextView) ViewUtils.findView(v, Ids.otherWordLabel);
            LinearLayout meaningsLayout = (LinearLayout) ViewUtils.findView(v, Ids.otherWordMeanings);

            bindWord(w, word, null);
            bindLabel(w, label);

            if (w.getMeanings() != null && w.getMeanings().size() > 0) {
                for (ApiModels.Meaning m : w.getMeanings()) {
                    // create a meaning row
                    View mv = View.inflate(getContext(), Layouts.mistakeOtherMeaning, null);
                    SelvotraTextView mt = (SelvotraTextView) ViewUtils.findView(mv, Ids.meaningTranslations);
                    SelvotraTextView mv2 = (SelvotraTextView) ViewUtils.findView(mv, Ids.meaningVariants);
                    bindMeaning(m, mt, mv2);

                    meaningsLayout.addView(mv);
                }
            } else {
                // A word with no meanings keeps its header and label, and its meanings area is
                // hidden.
                meaningsLayout.setVisibility(GONE);
            }

            layout.addView(v);
        }
    }

    /**
     * This is the public entry point and may be called again with new data. Child lookup happens
     * only on the first call, and every call re-renders with the current expanded state.
     */
    public void setMistake(ApiModels.Mistake mistake, UnitData data) {
        logger.log("setMistake()");

        this.mistake = mistake;
        this.data = data;

        if (headerView == null) {
            initViews();
        }

        render();
    }
}
