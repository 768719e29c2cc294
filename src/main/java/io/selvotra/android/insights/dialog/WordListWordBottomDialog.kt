/*
 * Shows a bottom sheet with the details of one word from a word list: a last-seen hint, the review
 * status, the word's forms and grammar, translations with comments, synonyms from the same
 * homograph, other homographs and up to four usage contexts, plus an editable note. The word and
 * course live in an activity-scoped Model, which must be filled through init before the sheet is
 * shown. init also loads a conjugation exercise configuration in the background, and a button to
 * start that exercise appears once it arrives. Tapping the word or a context plays audio through
 * the hosting WordListActivityV2, which swaps the dialog's icon while it plays. On dismiss, a
 * changed note is written back to the item and sent as an event.
 */
package io.selvotra.android.insights.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.binding2.EditorLessonBinding
import app.binding2.MeaningRowBinding
import app.constants.IdRes
import common.IntentFactory
import app.constants.LayoutRes
import app.constants.StringIds
import app.data.Course
import app.dialog.BaseBottomSheetDialog
import app.ids.ViewIds
import app.insights.adapter.ReviewAdapter
import app.resources.AttrIds
import app.resources.Ids
import app.speech.SpeechViewModel
import app.util.AudioPlayer
import app.util.PluralRulesCache
import app.util.UiUtils
import api.request.NoteRequest
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.base.view.SelvotraTextView
import io.selvotra.android.business.model.ConjugationExerciseConfiguration
import io.selvotra.android.business.model.DictionaryEntry
import io.selvotra.android.business.model.WordState
import io.selvotra.android.business.repository.ConjugationExerciseRepository
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.insights.activity.WordListActivityV2
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.DateTime

open class WordListWordBottomDialog : BaseBottomSheetDialog() {

    private lateinit var b: EditorLessonBinding
    /**
     * Scoped to the activity rather than the fragment, so the caller can fill the model before the
     * sheet exists, and the item survives the dialog being recreated.
     */
    private val model: Model by viewModels({ requireActivity() })

    /**
     * Holds the word being shown and its course, and publishes the exercise configuration loaded
     * for it; item and course are lateinit and stay unset until init runs.
     */
    class Model : SpeechViewModel() {
        lateinit var item: ReviewAdapter.WordItem
        lateinit var course: Course

        // Lets callers check for an unset item before touching it, because reading an
        // uninitialized lateinit property throws.
        fun hasItem() = this::item.isInitialized
        private val repository = ConjugationExerciseRepository()

        private val configuration = MutableLiveData<ConjugationExerciseConfiguration?>()

        // Kept so a later init can cancel a load that is still running; otherwise a slow reply for
        // the previous word could overwrite the configuration of the current one.
        private var loadJob: Job? = null

        fun getConfiguration(): MutableLiveData<ConjugationExerciseConfiguration?> {
            return configuration
        }

        fun init(item: ReviewAdapter.WordItem, course: Course) {
            this.item = item
            this.course = course
            // Clearing first hides the exercise button until the new word's configuration arrives,
            // so a stale configuration never shows for the wrong word.
            configuration.value = null

            loadJob?.cancel()
            loadJob = viewModelScope.launch {
                logger.debug("lu uuid: ${item.dataItem.lexicalUnitUuid}")
                // Asks for a configuration covering just this word's lexical unit; a null result
                // leaves the exercise button hidden.
                val conf = repository.getExerciseConfigForLus(listOf(item.dataItem.lexicalUnitUuid), course, false, true)
                configuration.value = conf
            }
        }

        // Opens the exercise screen by class name through IntentFactory and hands it the
        // configuration; the back button is turned off through the extra flag.
        fun startConjugationExercise(activity: BaseActivity, configuration: ConjugationExerciseConfiguration) {
            val intent = IntentFactory.createIntent(activity, "io.selvotra.android.zenbenor.activity.ZenbenorExerciseActivity")
            intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CONJUGATION_CONFIGURATION", configuration)
            intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_SHOW_BACK", false)
            activity.startActivity(intent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        b = EditorLessonBinding.inflate(inflater, container, false)

        // With no item (for example after the activity was recreated without a fresh init), the
        // sheet closes at once and returns the empty binding root instead of reading the unset
        // item.
        if (! model.hasItem()) {
            dismiss()
            return b.root
        }

        val wi = model.item

        if (! wi.dataItem.lastGuessTimestamp.isNullOrEmpty()) {
            val lastGuess = DateTime(wi.dataItem.lastGuessTimestamp)
            // The time-difference map is also used as the template arguments for the hint, so the
            // guess count is added to it before the string is filled.
            val m = AppUtils.getTimeDifference(
                lastGuess,
                AppUtils.applyServerOffset(DateTime())
            )
            m["count"] = wi.dataItem.guessCount.toString()
            b.hint.setXmlResource(StringIds.lastSeenInfo, m)
        } else {
            b.hint.visibility = View.GONE
        }

        val wd = wi.dataItem
        val wordState = WordState(wd)

        // Each review status picks its own string; only EXISTS takes an argument, the interval
        // formatted as a period.
        when (wordState.status) {
            WordState.Status.NONE -> b.count.setXml(StringIds.statusNone)

            WordState.Status.EXISTS -> {
                val interval = wordState.interval
                b.count.setXmlResource(StringIds.statusExists, mapOf("correct_interval" to UiUtils.formatPeriod(interval, context)))
            }
            WordState.Status.ALREADY_KNOWN -> b.count.setXml(StringIds.statusAlreadyKnown)
        }

        val synonyms = ArrayList<DictionaryEntry.Sense>()
        val dhs = ArrayList<DictionaryEntry.Homograph>()

        val u = wi.user

        u.homographs.forEach { dh ->
            dh.senses?.let { s ->
                logger.debug("s: ${s.size}")
                // The homograph the user is viewing supplies synonyms: all of its senses except
                // the one whose uuid equals the entry's sense. Every other homograph is listed under other
                // meanings. A homograph with null senses is skipped in both cases.
                if (dh.uuid == u.homographUuid) {
                    if (! u.senseUuid.isNullOrEmpty()) {
                        s.forEach { ds ->
                            if (ds.uuid != u.senseUuid) {
                                synonyms.add(ds)
                            }
                        }
                    }
                } else {
                    dhs.add(dh)
                }
            }
        }

        bindWordText(wi.sentence, b.wordText)
        bindExamples(wi.word, b.translationText, b.commentText)
        bindGrammar(wi.sentence, b.grammarText)

        b.icon.setImageResource(Ids.audioIcon)

        // The word text is tappable only when a word object is present; otherwise any earlier
        // listener is cleared.
        wi.word?.let {
            b.wordText.setOnClickListener { v -> onWordClicked(wi, v) }
        }?: run {
            b.wordText.setOnClickListener(null)
        }

        val synonymSb = SpannableStringBuilder()

        if (synonyms.size > 0) {
            // Each synonym sense becomes one line, and its translations are joined with commas;
            // for example, two senses with translations [a, b] and [c] give "a, b\nc".
            synonyms.forEach { s ->
                if (synonymSb.isNotEmpty()) {
                    synonymSb.append("\n")
                }
                s.translations?.forEachIndexed { ti, t ->
                    val st = UiUtils.buildFormattedText(context, t)
                    if (ti != 0) {
                        synonymSb.append(", ")
                    }
                    synonymSb.append(st)
                }
            }
        }

        // The synonyms block is shown only if some text was built, so senses that have no
        // translations leave it hidden.
        if (synonymSb.isNotEmpty()) {
            b.container.visibility = View.VISIBLE
            b.title.text = synonymSb
        } else {
            b.container.visibility = View.GONE
        }

        if (dhs.size > 0) {
            b.left.visibility = View.VISIBLE
            b.otherMeaningsInnerContainer.let {
                addOtherMeanings(it, dhs)
            }
        } else {
            b.left.visibility = View.GONE
        }

        // Contexts are appended to the container without clearing it first, so this must run once
        // per created view.
        addContexts(b.contextsContainer, wi.correctInterval, wi.word?.contexts)

        // The note editor appears only for entries with a variation uuid. A saved instance state
        // means the field already holds restored text, which must not be overwritten by the stored
        // note.
        if (wi.user.variationUuid != null) {
            if (! wd.note.isNullOrEmpty() && savedInstanceState == null) {
                b.input.setText(wd.note)
            }
        } else {
            b.frame.visibility = View.GONE
        }

        // Observing with the view's lifecycle stops updates once the view is destroyed, and
        // re-delivers the latest configuration when the view is created again.
        model.getConfiguration().observe(viewLifecycleOwner) { conf ->
            onConfigurationChanged(conf)
        }

        return b.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Saves only under the same condition that shows the note editor, so no note is sent for
        // entries without a variation.
        if (model.hasItem() && model.item.user.variationUuid != null) {
            saveNote()
        }
    }

    /**
     * A non-null configuration shows the exercise button and binds it to that exact configuration;
     * null hides the button.
     */
    private fun onConfigurationChanged(configuration: ConjugationExerciseConfiguration?) {
        configuration?.let { c ->
            b.label.visibility = View.VISIBLE
            b.label.setOnClickListener { v -> startExercise(c, v) }
        }?: run {
            b.label.visibility = View.GONE
        }
    }

    private fun saveNote() {
        val wd = model.item.dataItem
        // A null note counts as empty, so closing with an empty field and no stored note sends
        // nothing.
        val note = wd.note?: ""
        val input = b.input.text?.toString()?: ""
        if (note != input) {
            logger.debug("saveNote() $input")

            // The in-memory item is updated before the event is sent, so reopening the sheet shows
            // the new note without a reload.
            wd.note = input

            val u = model.item.user
            // The request is built from the entry's course and lexical unit plus the user's
            // homograph, sense, context and variation uuids, followed by the new note text.
            val payload = wd.run {
                NoteRequest(
                    courseUuid,
                    lexicalUnitUuid,
                    u.homographUuid,
                    u.senseUuid,
                    u.contextUuid,
                    u.variationUuid,
                    input
                )
            }

            (baseActivity as WordListActivityV2).sendWordEvent(model.item, "urn:selvotra:schemas:events:lexical_unit:note:1.0", payload)
        }
    }

    private fun startExercise(configuration: ConjugationExerciseConfiguration, view: View) {
        model.startConjugationExercise(baseActivity, configuration)
    }

    /**
     * Builds "begin form, form, end form", where each non-empty side form carries a space on its
     * inner side and is tinted with the theme's form colour. For example, begin "der", form "Hund"
     * and no end form give "der Hund" with "der " tinted.
     */
    private fun bindWordText(s: DictionaryEntry.Homograph?, tv: SelvotraTextView) {
        val sb = SpannableStringBuilder()

        s?.let {
            var sb1 = SpannableStringBuilder(it.beginForm?: "")
            var sb2 = SpannableStringBuilder(it.endForm?: "")

            if (sb1.isNotEmpty()) {
                sb1.append(" ")
                sb1.setSpan(
                    ForegroundColorSpan(UiUtils.resolveThemeColor(context, AttrIds.formTextColor)),
                    0,
                    sb1.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            if (sb2.isNotEmpty()) {
                sb2.insert(0, " ")
                sb2.setSpan(
                    ForegroundColorSpan(UiUtils.resolveThemeColor(context, AttrIds.formTextColor)),
                    0,
                    sb2.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            sb.append(sb1)
                .append(it.form)
                .append(sb2)
        }

        // A null homograph leaves the builder empty, so the view is hidden rather than left with
        // old text.
        if (sb.isNotEmpty()) {
            tv.visibility = View.VISIBLE
            tv.text = sb
        } else {
            tv.visibility = View.GONE
        }
    }

    private fun bindGrammar(s: DictionaryEntry.Homograph?, tv: SelvotraTextView) {
        var text: String? = null
        var icon: Int? = null

        s?.let { ds ->
            ds.parsedGrammar?.let { pg ->
                text = UiUtils.formatNameList(pg, false)

                // The grammar icon name is turned into a drawable resource id through
                // PluralRulesCache; a missing name leaves icon null.
                icon = pg.icon?.icon?.let { iconName ->
                    PluralRulesCache.getInstance().getResId(iconName)
                }
            }
        }

        // Without grammar text the view is hidden, even when an icon was resolved.
        if (text.isNullOrEmpty()) {
            tv.visibility = View.GONE
        } else {
            tv.visibility = View.VISIBLE
            tv.text = text

            icon?.let {
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(it, 0, 0, 0)
            }?: run {
                // A zero id removes any start drawable left from an earlier binding of this view.
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    /**
     * Joins all translations with ", " into the first view. The comments of every translation go
     * into the second view, joined with "; ", and each translation's comments are sorted by
     * section rank before they are added.
     */
    private fun bindExamples(s: DictionaryEntry.Sense?, tv: SelvotraTextView, tv2: SelvotraTextView) {
        val sb = SpannableStringBuilder()
        val sb2 = SpannableStringBuilder()

        s?.let {
            it.translations?.forEachIndexed { ti, t ->
                val st = UiUtils.buildFormattedText(context, t)

                if (sb.isNotEmpty()) {
                    sb.append(", ")
                }
                sb.append(st)

                t.comments?.let { c ->
                    if (c.size > 0) {
                        // The comments are sorted in a copy, so the entry's own list keeps its
                        // order.
                        val typesSorted = ArrayList(c)
                        AppUtils.sortBySectionRank(typesSorted)

                        typesSorted.forEach { type ->
                            if (sb2.isNotEmpty()) {
                                sb2.append("; ")
                            }
                            sb2.append(type.getText())
                        }
                    }
                }
            }
        }

        if (sb.isNotEmpty()) {
            tv.text = sb
            tv.visibility = View.VISIBLE
        } else {
            tv.visibility = View.GONE
        }

        if (sb2.isNotEmpty()) {
            tv2.visibility = View.VISIBLE
            tv2.text = sb2
        } else {
            tv2.visibility = View.GONE
        }
    }

    private fun addOtherMeanings(ll: LinearLayout, homographs: List<DictionaryEntry.Homograph>) {
        // Clearing first keeps a repeated call from stacking duplicate rows.
        ll.removeAllViews()

        // Each other homograph gets a row with its forms and grammar, and below that one sub-row
        // per sense, filled by the same binders as the main word.
        homographs.forEach { dh ->
            val v = View.inflate(context, LayoutRes.otherMeaningItem, null)
            val tv1 = UiUtils.findChildView(v, ViewIds.rowWordText) as SelvotraTextView
            val tv2 = UiUtils.findChildView(v, ViewIds.rowGrammarText) as SelvotraTextView
            val details = UiUtils.findChildView(v, IdRes.sensesContainer) as LinearLayout

            bindWordText(dh, tv1)
            bindGrammar(dh, tv2)

            val senses = dh.senses
            if (senses != null && senses.size > 0) {
                senses.forEach { ds ->
                    val v2 = View.inflate(context, LayoutRes.otherMeaningSenseItem, null)
                    val tv3 = UiUtils.findChildView(v2, ViewIds.rowTranslationText) as SelvotraTextView
                    val tv4 = UiUtils.findChildView(v2, ViewIds.rowCommentText) as SelvotraTextView

                    bindExamples(ds, tv3, tv4)

                    details.addView(v2)
                }
            } else {
                // A homograph without senses hides its senses container instead of leaving an
                // empty block.
                details.visibility = View.GONE
            }

            ll.addView(v)
        }
    }

    private fun addContexts(ll: LinearLayout, currentContext: DictionaryEntry.LexicalContext?, contexts: List<DictionaryEntry.LexicalContext>?) {
        // The current context always comes first. Others are then skipped when their uuid matches
        // it; with contexts A, B, C, D and E and current B, the rows are B, A, C and D.
        currentContext?.let { addMeaningRow(ll, it) }

        contexts?.let { c ->
            // show at most three contexts besides the current one
            var l2 = 0
            c.forEach {
                if (it.uuid != currentContext?.uuid) {
                    addMeaningRow(ll, it)
                    l2 += 1

                    if (l2 >= 3) {
                        // A non-local return, so it leaves addContexts itself and not just this
                        // forEach step.
                        return
                    }
                }
            }
        }
    }

    private fun addMeaningRow(ll: LinearLayout, context: DictionaryEntry.LexicalContext) {
        // Inflating with attach set to true adds the row to the container directly. This local
        // binding shadows the dialog's field within this method.
        val b = MeaningRowBinding.inflate(layoutInflater, ll, true)
        val t = context.context
        val audioHash = context.audioHash

        b.meaning.visibility = View.VISIBLE
        b.meaning.text = t

        if (! audioHash.isNullOrEmpty()) {
            // Only contexts with an audio hash are tappable; the hash is captured for the click
            // handler.
            b.meaning.setOnClickListener { v -> openWordFromContext(audioHash, v) }
        } else {
            b.meaning.setOnClickListener(null)
        }

        val sb = SpannableStringBuilder()
        // Only the first translation of the context is shown, even when there are several.
        context.translations?.let {
            if (it.size > 0) {
                val e = it[0]
                val text = UiUtils.buildFormattedText(baseActivity, e)
                sb.append(SpannableStringBuilder(text))
            }
        }

        if (sb.isNotEmpty()) {
            b.examples.visibility = View.VISIBLE
            b.examples.text = sb
        } else {
            b.examples.visibility = View.GONE
        }
    }

    private fun openWordFromContext(audioHash: String?, view: View) {
        // A null audio path, such as one built from a missing hash, means nothing is played.
        val audioPath = AppUtils.getAudioPath(model.course, audioHash, "context")

        audioPath?.let {
            (baseActivity as WordListActivityV2).playAudio(it, object : AudioPlayer.PlaybackListener() {
                override fun onStarted() {
                    b.icon.setImageResource(Ids.audioPlayingIcon)
                }

                override fun onFinished() {
                    b.icon.setImageResource(Ids.audioIcon)
                }
            })
        }
    }

    private fun onWordClicked(wi: ReviewAdapter.WordItem, view: View) {
        // The "word" kind picks the word's audio, where contexts use "context"; as with contexts,
        // the icon shows playing state while the audio runs.
        val audioPath = AppUtils.getAudioPath(model.course, wi.word.audioHash, "word")
        audioPath?.let {
            (baseActivity as WordListActivityV2).playAudio(it, object : AudioPlayer.PlaybackListener() {
                override fun onStarted() {
                    b.icon.setImageResource(Ids.audioPlayingIcon)
                }

                override fun onFinished() {
                    b.icon.setImageResource(Ids.audioIcon)
                }
            })
        }
    }
}
