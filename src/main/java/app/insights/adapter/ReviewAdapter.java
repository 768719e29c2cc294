/*
 * Feeds a RecyclerView with review rows: word rows built from stored word-list records, and a
 * footer row. Each WordItem parses its stored JSON entry into the chosen homograph, sense and
 * context the first time it is bound or asked for audio. WordViewHolder then draws the word text,
 * hint, status line and three tinted flag buttons from that data. User actions, including audio
 * playback, go to the ReviewListener given to the constructor. The adapter also remembers which
 * word is playing, and setPlayingAudio re-binds the rows that lose and gain that highlight so
 * their text backgrounds change.
 */
package app.insights.adapter;

import app.resources.AppThemeIds;
import app.resources.Colors;
import app.resources.DrawableIds;
import app.resources.Ids;
import app.util.AudioPlayer;
import app.util.UiUtils;
import app.data.AnnotatedDbHelper;
import app.data.Course;
import app.data.WordListTable;
import app.binding2.FooterItemBinding;
import app.binding2.WordItemBinding;
import app.logging2.ErrorReporter;
import app.strings.StringIds;
import app.ids.WordListLoader.WordList;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.model.DictionaryEntry;
import io.selvotra.android.business.model.WordListEntry;
import io.selvotra.android.business.model.WordState;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.insights.AudioPlayerService;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.BaseViewHolder>  {

    /**
     * Holds the list reference passed to setItems; getItems returns that same list. It stays null
     * until setItems runs, and getItemCount treats null as empty.
     */
    private List<ReviewItem> items;
    private final Course settings;
    private final Context context;
    private final ReviewListener listener;
    private ErrorReporter logger = new ErrorReporter(this.getClass().getSimpleName());
    /**
     * Sort order from the last setItems call; bind shows the interval status line only when it is
     * CORRECT_INTERVAL.
     */
    private WordList.SortOrder mode;
    /**
     * Highlight of the word whose audio is playing, matched to rows by lexical unit uuid; null
     * means no row is highlighted.
     */
    private AudioPlayerService.Highlight playingAudio;

    public ReviewAdapter(Course settings, Context context, ReviewListener listener) {
        this.settings = settings;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's view type (1 for WordItem, 2 for FooterItem) must match a case in the switch
        // in onCreateViewHolder.
        return items.get(position).getViewType();
    }

    @NonNull
    @Override
    public ReviewAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each binding is inflated with attachToRoot false because RecyclerView attaches the
        // holder's view itself.
        switch (viewType) {
            case 1:
                return new WordViewHolder(WordItemBinding.inflate(LayoutInflater.from(context), parent, false));
            case 2:
                return new FooterViewHolder(FooterItemBinding.inflate(LayoutInflater.from(context), parent, false));
        }

        return null;
    }

    public List<ReviewItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    /**
     * Replaces both the list and the sort order, then redraws every row because no diff is
     * computed.
     */
    public void setItems(List<ReviewItem> aItems, WordList.SortOrder order) {
        items = aItems;
        mode = order;
        notifyDataSetChanged();
    }

    public void refreshItem(WordItem item) {
        // indexOf relies on equals, which WordItem does not override, so only the same instance
        // held in the list is found. An item not in the list is ignored.
        int index = this.items.indexOf(item);
        if (index >= 0)
            this.notifyItemChanged(index);
    }

    public int setPlayingAudio(AudioPlayerService.Highlight luTypedId) {
        // The new highlight is stored before either row is refreshed, so both re-binds read it:
        // the old row loses its background and the new row gains it.
        AudioPlayerService.Highlight last = this.playingAudio;
        this.playingAudio = luTypedId;
        // The null check on items allows this to be called before setItems without failing.
        if (last != null && this.items != null) {
            refreshWordById(last.getLuUuid());
        }

        if (luTypedId != null && this.items != null) {
            // Returns the position of the newly highlighted row, or -1 when the highlight is
            // cleared or its word is not in the list.
            return refreshWordById(luTypedId.getLuUuid());
        }

        return -1;
    }

    private int refreshWordById(String wordId) {
        // Linear scan that skips footer rows and refreshes only the first word row whose lexical
        // unit uuid matches.
        for (int i = 0; i < items.size(); i++) {
            ReviewItem it = items.get(i);
            if (!(it instanceof WordItem)) continue;
            if (((WordItem) it).dataItem.lexicalUnitUuid.equals(wordId)) {
                this.notifyItemChanged(i);
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the highlight type only for the row whose lexical unit matches the playing one; null
     * means this row is not playing.
     */
    private AudioPlayerService.Highlight.HighlightType findPlaybackState(WordItem word) {
        if (this.playingAudio != null && word.dataItem.lexicalUnitUuid.equals(this.playingAudio.getLuUuid())) {
            return this.playingAudio.getType();
        }

        return null;
    }

    /**
     * In reverse mode the text shows the sense's translations; otherwise it shows the homograph
     * form with its begin and end forms. The highlight flag only picks the background.
     */
    private void renderText(DictionaryEntry.Homograph word, DictionaryEntry.Sense sentence, SelvotraTextView text, boolean reverse, boolean highlight) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        if (reverse) {
            if (sentence != null && sentence.getTranslations() != null) {
                // Translations are joined with ", ". For example, translations "house" and "home"
                // give "house, home", each formatted by UiUtils.
                for (DictionaryEntry.Translation t : sentence.getTranslations()) {
                    Spannable sp = UiUtils.buildFormattedText(context, t);
                    if (b.length() > 0) {
                        b.append(", ");
                    }
                    b.append(sp);
                }
            }
        } else {
            if (word != null) {
                SpannableStringBuilder beginForm = new SpannableStringBuilder(word.getBeginForm() != null ? word.getBeginForm() : "");
                SpannableStringBuilder endForm = new SpannableStringBuilder(word.getEndForm() != null ? word.getEndForm() : "");

                // The begin form gets a trailing space and the secondary text colour. With begin
                // "to", form "run" and no end form, the result is "to run", with "to " in the
                // secondary colour.
                if (beginForm.length() > 0) {
                    beginForm.append(" ");
                    beginForm.setSpan(new ForegroundColorSpan(UiUtils.resolveThemeColor(context, Ids.secondaryTextColor)), 0,
                            beginForm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The end form gets a leading space so it sits apart from the main form.
                if (endForm.length() > 0) {
                    endForm.insert(0, " ");
                    endForm.setSpan(new ForegroundColorSpan(UiUtils.resolveThemeColor(context, Ids.secondaryTextColor)), 0,
                            endForm.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                b.append(beginForm).append(word.getForm()).append(endForm);
            }
        }

        // An empty result hides the view: no homograph in forward mode, or no translations in
        // reverse mode.
        if (b.length() > 0) {
            text.setVisibility(View.VISIBLE);
            text.setText(b);
            if (highlight) {
                text.setBackgroundResource(DrawableIds.highlightedTextBackground);
            } else {
                text.setBackgroundResource(DrawableIds.textBackground);
            }
            if (reverse) {
                text.setTextAppearance(context, AppThemeIds.reverseWordStyle);
            } else {
                text.setTextAppearance(context, AppThemeIds.wordStyle);
            }
        } else {
            text.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks the view holders call on clicks and audio requests. The adapter does not change
     * item data itself.
     */
    public interface ReviewListener {
        void onExampleFlag(WordItem word, boolean sentence, View v);

        void onWordFlag(WordItem word, boolean flag, View v);

        void onSentenceFlag(WordItem word, boolean flag, View v);

        void onDetailsClick(WordItem word);

        void onFooterClick();

        void playAudio(String path, AudioPlayer.PlaybackListener playbackListener);
    }

    public interface ReviewItem {
        int getViewType();
    }

    /**
     * Wraps one WordListTable row. The parsed fields below are valid only after loadData has set
     * loaded.
     */
    public static class WordItem implements ReviewItem {

        /**
         * False until loadData runs; setReverse clears it again so the data is parsed anew.
         */
        private boolean loaded = false;
        private WordListEntry user = null;
        private DictionaryEntry.Homograph sentence = null;
        private DictionaryEntry.Sense word = null;
        private DictionaryEntry.LexicalContext correctInterval = null;
        /**
         * The context sentence in forward mode, or its first translation in reverse mode.
         */
        private String hintText = null;
        /**
         * Audio hash of the chosen context. When it is null or empty, getMeaningFor returns null
         * and the hint has no click handler.
         */
        private String meaningText = null;

        private boolean reverse;
        private final WordListTable dataItem;

        public WordItem(WordListTable item, boolean reverse) {
            this.dataItem = item;
            this.reverse = reverse;
        }

        @Override
        public int getViewType() {
            return 1;
        }

        public DictionaryEntry.LexicalContext getCorrectInterval() {
            return this.correctInterval;
        }

        /**
         * Loads data lazily, then builds a path of kind "context" from the context's audio hash.
         */
        public String getMeaningFor(Course course) {
            if (!loaded) {
                loadData();
            }

            if (!TextUtils.isEmpty(this.meaningText)) {
                return AppUtils.getAudioPath(course, this.meaningText, "context");
            }

            return null;
        }

        /**
         * Loads data lazily, then builds a path of kind "word" from the audio hash of the sense
         * chosen by loadData.
         */
        public String getWordTextFor(Course course) {
            if (!loaded) {
                loadData();
            }

            return AppUtils.getAudioPath(course, this.word.getAudioHash(), "word");
        }

        public WordListEntry getUser() {
            return user;
        }

        public DictionaryEntry.Homograph getSentence() {
            return sentence;
        }

        public DictionaryEntry.Sense getWord() {
            return word;
        }

        public WordListTable getDataItem() {
            return this.dataItem;
        }

        /**
         * Clearing loaded makes the next bind or audio request run loadData again, so the hint
         * text follows the new direction.
         */
        public void setReverse(boolean isRevese) {
            this.reverse = isRevese;
            this.loaded = false;
        }

        // Parses the stored entry and picks the homograph, sense and context it refers to.
        private void loadData() {
            // The JSON in wordEntry is parsed again on every loadData run, replacing user.
            this.user = AnnotatedDbHelper.fromJson(this.dataItem.wordEntry, WordListEntry.class);

            // A homograph is chosen when its uuid matches the entry's homograph uuid; homographs
            // without senses are skipped.
            for (DictionaryEntry.Homograph h : this.user.getHomographs()) {
                if (h.getSenses() == null || !h.getUuid().equals(this.user.getHomographUuid()))
                    continue;
                this.sentence = h;

                // With no sense uuid, only the homograph is chosen, and word, hint and meaning
                // stay as they were.
                if (TextUtils.isEmpty(this.user.getSenseUuid()))
                    continue;

                for (DictionaryEntry.Sense sense : h.getSenses()) {
                    if (!sense.getUuid().equals(this.user.getSenseUuid()))
                        continue;
                    this.word = sense;

                    // Without contexts or a context uuid, the sense is kept but no hint or context
                    // audio is set.
                    if (sense.getContexts() == null || TextUtils.isEmpty(this.user.getContextUuid()))
                        continue;

                    for (DictionaryEntry.LexicalContext correctInterval : sense.getContexts()) {
                        if (!correctInterval.getUuid().equals(this.user.getContextUuid()))
                            continue;
                        this.correctInterval = correctInterval;
                        this.meaningText = correctInterval.getAudioHash();
                        // Reverse mode turns the context's first translation into a plain string,
                        // formatted with no Context; forward mode uses the context text as is.
                        if (this.reverse) {
                            if (correctInterval.getTranslations() != null && correctInterval.getTranslations().size() > 0) {
                                this.hintText = UiUtils.buildFormattedText(null, correctInterval.getTranslations().get(0)).toString();
                            }
                        } else {
                            this.hintText = correctInterval.getContext();
                        }
                        // The search stops at the first context whose uuid matches.
                        break;
                    }
                }
            }

            // Set even when nothing matched, so an entry with no match is not parsed again on
            // every bind.
            loaded = true;
        }
    }

    public static class FooterItem implements ReviewItem {

        @Override
        public int getViewType() {
            return 2;
        }
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        public abstract void bind(ReviewItem item);
    }

    public class WordViewHolder extends BaseViewHolder {

        private final WordItemBinding binding;
        /**
         * The last colour animation on the playlist button, kept so a new animation can start from
         * its current value.
         */
        private ValueAnimator animator;

        public WordViewHolder(WordItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void animateColor(int startColor, int endColor, float startFromAlpha, float alpha) {
            float startValue = startFromAlpha;

            // A running animation is cancelled and its value reused. For example, if a fade-in
            // from 0 to 1 has reached 0.6 when a fade-out starts, the fade-out runs from 0.6 to 0
            // rather than jumping to 1.
            if (animator != null) {
                startValue = (float) animator.getAnimatedValue();
                animator.cancel();
            }

            animator = ValueAnimator.ofFloat(startValue, alpha);
            animator.setDuration(250);
            animator.addUpdateListener(valueAnimator -> updateColor(startColor, endColor, valueAnimator));
            animator.start();
        }

        private void fadeOutColor(int startColor, int endColor) {
            animateColor(startColor, endColor, 1, 0);
        }

        /**
         * ArgbEvaluator blends each ARGB channel: fraction 0 gives startColor, 1 gives endColor.
         * The drawable is mutated so the tint does not spread to other drawables that share its
         * state.
         */
        private void updateColor(int startColor, int endColor, ValueAnimator valueAnimator) {
            float fraction = (float) valueAnimator.getAnimatedValue();
            ArgbEvaluator eval = new ArgbEvaluator();
            int newColor = (int) eval.evaluate(fraction, startColor, endColor);
            binding.playlistButton.getDrawable().mutate().setTint(newColor);
        }

        @Override
        public void bind(ReviewItem item) {
            // The cast holds because holders of this class are created only for view type 1, which
            // only WordItem returns.
            WordItem word = (WordItem) item;

            if (mode == WordList.SortOrder.CORRECT_INTERVAL) {
                binding.statusText.setVisibility(View.VISIBLE);

                WordState wordState = new WordState(word.dataItem);

                switch (wordState.getStatus()) {
                    case ALREADY_KNOWN:
                        binding.statusText.setXml(StringIds.intervalAlreadyKnown);
                        break;
                    case EXISTS:
                        HashMap<String, String> map = new HashMap<>();
                        map.put("correct_interval", UiUtils.formatPeriod(wordState.getInterval(), context));
                        binding.statusText.setXmlResource(StringIds.intervalExists, map);
                        break;
                    case NONE:
                        binding.statusText.setXml(StringIds.intervalNone);
                        break;
                }
            } else if (!TextUtils.isEmpty(word.dataItem.lastGuessTimestamp)) {
                binding.statusText.setVisibility(View.VISIBLE);

                // The map holds the time difference between the last guess and the current time
                // shifted by the server offset; the guess count is added under "count".
                HashMap<String, String> map = AppUtils.getTimeDifference(new DateTime(word.dataItem.lastGuessTimestamp),
                        AppUtils.applyServerOffset(new DateTime()));
                map.put("count", String.valueOf(word.dataItem.guessCount));

                binding.statusText.setXmlResource(StringIds.lastGuessInfo, map);
            } else {
                binding.statusText.setVisibility(View.GONE);
            }

            // Must run before the fields below are read, since they are filled by loadData.
            if (!word.loaded) {
                word.loadData();
            }

            AudioPlayerService.Highlight.HighlightType highlightType = findPlaybackState(word);

            // The word text is highlighted when the playing type is WORD.
            renderText(word.sentence, word.word, binding.wordText, word.reverse, AudioPlayerService.Highlight.HighlightType.WORD == highlightType);
            // The icon is reset to idle on every bind because holders are reused across rows.
            binding.audioIcon.setImageResource(DrawableIds.audioIdleIcon);
            if (word.word != null) {
                binding.wordText.setOnClickListener(v -> onWordAudioClick(word, v));
            } else {
                // Clearing the listener stops a reused holder from playing the previous row's
                // audio.
                binding.wordText.setOnClickListener(null);
            }

            if (!TextUtils.isEmpty(word.hintText)) {
                binding.hintText.setVisibility(View.VISIBLE);
                binding.hintText.setText(word.hintText);
                if (word.reverse) {
                    binding.hintText.setTextAppearance(context, AppThemeIds.reverseHintStyle);
                } else {
                    binding.hintText.setTextAppearance(context, AppThemeIds.hintStyle);
                }
                // A SENTENCE highlight marks the hint text instead of the word text.
                if (AudioPlayerService.Highlight.HighlightType.SENTENCE == highlightType) {
                    binding.hintText.setBackgroundResource(DrawableIds.highlightedTextBackground);
                } else {
                    binding.hintText.setBackgroundResource(DrawableIds.textBackground);
                }

                if (!TextUtils.isEmpty(word.meaningText)) {
                    binding.hintText.setOnClickListener(v -> onMeaningAudioClick(word, v));
                } else {
                    binding.hintText.setOnClickListener(null);
                }
            } else {
                binding.hintText.setVisibility(View.GONE);
            }

            // The flags are nullable Integers; only the value 1 counts as set, and null or any
            // other value counts as off.
            boolean muted = (word.dataItem.muted != null) && (word.dataItem.muted == 1);
            boolean playlist = (word.dataItem.playlist != null) && (word.dataItem.playlist == 1);
            boolean favourite = (word.dataItem.favourite != null) && (word.dataItem.favourite == 1);

            @ColorInt int defaultColor = UiUtils.resolveThemeColor(context, Ids.iconColor);
            // Each icon uses its own colour when its flag is set and the theme icon colour
            // otherwise.
            binding.muteButton.setImageDrawable(UiUtils.getTintedDrawable(context, DrawableIds.muteIcon, muted ? context.getColor(Colors.mutedColor) : defaultColor));
            binding.playlistButton.setImageDrawable(UiUtils.getTintedDrawable(context, DrawableIds.playlistIcon, playlist ? context.getColor(Colors.playlistColor) : defaultColor));
            binding.favouriteButton.setImageDrawable(UiUtils.getTintedDrawable(context, DrawableIds.favouriteIcon, favourite ? context.getColor(Colors.favouriteColor) : defaultColor));

            binding.detailsButton.setOnClickListener(v -> onDetailsClickHandler(word, v));

            // The flag buttons are shown only when the entry has a variation uuid. INVISIBLE keeps
            // their space so the row layout does not shift.
            if (!TextUtils.isEmpty(word.user.getVariationUuid())) {
                // Each handler passes the negated current state, asking the listener to toggle it.
                // The mute button calls onSentenceFlag, the playlist button onWordFlag, and the
                // favourite button onExampleFlag.
                binding.muteButton.setOnClickListener(v -> onWordPlayClick(word, muted, v));
                binding.playlistButton.setOnClickListener(v -> onSentencePlayClick(word, playlist, v));
                binding.favouriteButton.setOnClickListener(v -> onExamplePlayClick(word, favourite, v));

                binding.muteButton.setVisibility(View.VISIBLE);
                binding.playlistButton.setVisibility(View.VISIBLE);
                binding.favouriteButton.setVisibility(View.VISIBLE);
            } else {
                binding.muteButton.setVisibility(View.INVISIBLE);
                binding.playlistButton.setVisibility(View.INVISIBLE);
                binding.favouriteButton.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Asks the listener to play the word audio. The shared audio icon switches to playing on
         * start and back to idle on finish.
         */
        private void onWordAudioClick(WordItem word, View view) {
            String path = word.getWordTextFor(settings);
            if (path != null)
                listener.playAudio(path, new AudioPlayer.PlaybackListener() {
                    @Override
                    public void onStarted() {
                        binding.audioIcon.setImageResource(DrawableIds.audioPlayingIcon);
                    }

                    @Override
                    public void onFinished() {
                        binding.audioIcon.setImageResource(DrawableIds.audioIdleIcon);
                    }
                });
        }

        /**
         * Same as the word audio, but for the context; a null path from a missing audio hash does
         * nothing.
         */
        private void onMeaningAudioClick(WordItem word, View view) {
            String path = word.getMeaningFor(settings);
            if (path != null)
                listener.playAudio(path, new AudioPlayer.PlaybackListener() {
                    @Override
                    public void onStarted() {
                        binding.audioIcon.setImageResource(DrawableIds.audioPlayingIcon);
                    }

                    @Override
                    public void onFinished() {
                        binding.audioIcon.setImageResource(DrawableIds.audioIdleIcon);
                    }
                });
        }

        private void onDetailsClickHandler(WordItem word, View view) {
            listener.onDetailsClick(word);
        }

        private void onWordPlayClick(WordItem word, boolean muted, View view) {
            listener.onSentenceFlag(word, !muted, view);
        }

        private void onSentencePlayClick(WordItem word, boolean playlist, View view) {
            listener.onWordFlag(word, !playlist, view);
        }

        private void onExamplePlayClick(WordItem word, boolean favourite, View view) {
            listener.onExampleFlag(word, !favourite, view);
        }

        /**
         * Pulses the playlist button: it fades toward the playlist colour over 250 ms, and after
         * 600 ms animates the fraction from 1 back to 0, returning to the theme icon colour.
         */
        public void playHighlight() {
            @ColorInt int defaultColor = UiUtils.resolveThemeColor(context, Ids.iconColor);
            @ColorInt int highlightColor = context.getResources().getColor(Colors.playlistColor);
            animateColor(defaultColor, highlightColor, 0, 1);
            binding.playlistButton.postDelayed(() -> {
                fadeOutColor(defaultColor, highlightColor);
            }, 600);
        }
    }

    public class FooterViewHolder extends BaseViewHolder {

        private final FooterItemBinding binding;

        public FooterViewHolder(@NonNull FooterItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void bind(ReviewItem item) {

            // The footer ignores its item and only forwards clicks to onFooterClick.
            binding.button.setOnClickListener(view -> onButtonClick(view));
        }

        private void onButtonClick(View view) {
            listener.onFooterClick();
        }

    }
}
