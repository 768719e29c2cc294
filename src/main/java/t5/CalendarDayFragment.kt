/*
 * Shows one calendar day's learning stats for a course, and opens detail dialogs and a conjugation
 * exercise from that screen. onCreate reads the course uuid and an optional date from the
 * arguments and gets the view model through a factory. onCreateView then inflates the binding,
 * fills the title and date from viewModel.date and subscribes to two LiveData streams. Each
 * DayState emission rebinds every counter and re-attaches the button listeners, so any dialog
 * opened later receives the values from the latest emission. The conjugation button is wired only
 * once a configuration arrives.
 */
package t5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import X5.Ids
import common.IntentFactory
import f4.StringIds
import io.selvotra.android.base.fragment.BaseFragment
import io.selvotra.android.business.model.ConjugationExerciseConfiguration
import app.dialog.SimpleStatsBottomDialog
import app.util.UiUtilsK
import app.util.UiUtils
import app.analytics2.Analytics
import app.analytics2.MixpanelAnalytics
import app.binding2.CalendarDayBinding
import insights.dialog.CalendarLearnedWordsBottomDialog
import insights.dialog.CalendarNewWordsBottomDialog
import insights.dialog.CalendarStatsSummaryBottomDialog
import insights.model.CalendarDayViewModel

class CalendarDayFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; bindStats and showConjugationExercise only run from observers
     * registered after that assignment, so they always see it initialized.
     */
    private lateinit var binding: CalendarDayBinding
    private lateinit var viewModel: CalendarDayViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `!!` makes a missing course uuid fail with a NullPointerException as soon as the
        // fragment is created, while the date may be null and goes to the factory unchanged.
        val courseUuid = requireArguments().getString(EXTRA_COURSE_UUID)!!
        val currentDate = requireArguments().getString(EXTRA_CURRENT_DATE)
        val factory = CalendarDayViewModel.ViewModelFactory(courseUuid, currentDate)
        // The provider is scoped to this fragment, so an existing view model is reused across
        // configuration changes and the factory is consulted only when none exists yet.
        viewModel = ViewModelProvider(this, factory).get(CalendarDayViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = CalendarDayBinding.inflate(inflater, container, false)

        // The weekday is taken from viewModel.date and passed as its toString text, which becomes
        // the parameter of the localized title.
        binding.titleText.setLocalizedText(StringIds.calendar_day_title, viewModel.date.dayOfWeek.toString(), null)
        binding.dateText.text = UiUtilsK.formatRelativeDate(activity, viewModel.date)

        // Built once per view creation and handed as-is to every correct-rate dialog, carrying
        // viewModel.date's string form under the key that dialog reads.
        val bundle = Bundle()
        bundle.putString("io.selvotra.android.calendar.CalendarStatsBaseBottomDialog.EXTRA_CURRENT_DATE", viewModel.date.toString())

        binding.correctRateButton.setOnClickListener { v -> onCorrectRateClicked(bundle, v) }

        // Observe view model
        viewModel.conjugationConfigLiveData.observe(viewLifecycleOwner, Observer {
            // Each new configuration replaces the button's click listener, so a click always
            // launches the most recently emitted configuration.
            showConjugationExercise(it)
        })

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // a recreated view registers fresh ones instead of stacking duplicates.
        viewModel.dayStateLiveData.observe(viewLifecycleOwner, Observer {
            bindStats(it)
        })

        return binding.root
    }

    /**
     * Runs on every DayState emission; listeners are rebound here so their captured stats stay
     * current.
     */
    private fun bindStats(stats: CalendarDayViewModel.DayState) {
        // stats.level is a theme attribute that is resolved against the activity into a concrete
        // drawable resource id.
        binding.levelImage.setImageResource(UiUtils.resolveAttributeResourceId(activity, stats.level))

        binding.levelTitle.setXmlResource(stats.texts.title, stats.texts.params)
        binding.levelText.setXmlResource(stats.texts.subtitleRes, stats.texts.params)
        binding.levelNote.setXmlResource(stats.texts.buttonRes, stats.texts.params)

        binding.completedCountText.text = UiUtilsK.formatInt(stats.completedCount)
        binding.totalCountText.text = UiUtilsK.formatInt(stats.totalCount)
        binding.correctCountText.text = UiUtilsK.formatInt(stats.correctCount)
        binding.intervalDaysText.text = UiUtilsK.formatInt(stats.intervalDays)
        binding.streakText.text = UiUtilsK.formatInt(stats.streak)

        // Only wordsLearned is shown as a percentage; every other counter goes through the plain
        // integer formatter.
        binding.wordsLearnedText.text = UiUtilsK.formatPercent(activity, stats.wordsLearned)
        binding.wordsNewText.text = UiUtilsK.formatInt(stats.wordsNew)
        binding.reviewCountText.text = UiUtilsK.formatInt(stats.reviewCount)

        binding.mistakenWordsButton.setOnClickListener { v -> onMistakenWordsClicked(stats, v) }
        binding.correctWordsButton.setOnClickListener { v -> onDetailsClicked(stats, v) }
        binding.newWordsButton.setOnClickListener { v -> onNewWordsClicked(stats, v) }
        binding.learnedWordsButton.setOnClickListener { v -> onLearnedWordsClicked(stats, v) }
    }

    private fun onMistakenWordsClicked(stats: CalendarDayViewModel.DayState, v: View) {
        logger.info("onMistakenWords()")
        SimpleStatsBottomDialog.show(childFragmentManager,
            StringIds.mistaken_words_dialog_title, StringIds.mistaken_words_dialog_text, StringIds.mistaken_words_dialog_hint,
            Ids.mistaken_words, 0, stats.completedCount
        )
        Analytics.logEvent(EVENT_CALENDAR_VIEW, ACTION_VIEW_DETAILS, LABEL_MISTAKEN_WORDS)
    }

    private fun onDetailsClicked(stats: CalendarDayViewModel.DayState, v: View) {
        SimpleStatsBottomDialog.show(childFragmentManager,
            StringIds.correct_words_dialog_title, StringIds.correct_words_dialog_text, StringIds.correct_words_dialog_hint,
            Ids.correct_words, 0, stats.correctCount
        )
    }

    private fun onNewWordsClicked(stats: CalendarDayViewModel.DayState, v: View) {
        logger.info("onNewWords()")

        // A fresh Bundle is built per click and attached before show, so the dialog can read its
        // values when it is created.
        val dialog = CalendarNewWordsBottomDialog()
        val args = Bundle()
        args.putInt("io.selvotra.android.insights.dialog.CalendarNewWordsBottomDialog.Extras.TOTAL_UNITS", stats.wordsNew)
        args.putInt("io.selvotra.android.insights.dialog.CalendarNewWordsBottomDialog.Extras.CORRECT_UNITS", stats.wordsDue)
        dialog.arguments = args
        // Every dialog here uses the same "statsDialog" tag on childFragmentManager.
        dialog.show(childFragmentManager, "statsDialog")
        Analytics.logEvent(EVENT_CALENDAR_VIEW, ACTION_VIEW_DETAILS, LABEL_NEW_WORDS)
    }

    private fun onLearnedWordsClicked(stats: CalendarDayViewModel.DayState, v: View) {
        logger.info("onWords()")

        val dialog = CalendarLearnedWordsBottomDialog()
        val args = Bundle()
        args.putInt("io.selvotra.android.insights.dialog.CalendarLearnedWordsBottomDialog.Extras.POSITIVE_FLIPS", stats.minutes)
        args.putInt("io.selvotra.android.insights.dialog.CalendarLearnedWordsBottomDialog.Extras.NEGATIVE_FLIPS", stats.accuracy)
        dialog.arguments = args
        dialog.show(childFragmentManager, "statsDialog")
        Analytics.logEvent(EVENT_CALENDAR_VIEW, ACTION_VIEW_DETAILS, LABEL_LEARNED_WORDS)
    }

    private fun showConjugationExercise(config: ConjugationExerciseConfiguration) {
        // The button keeps its layout visibility until the first configuration arrives, and
        // nothing in this fragment hides it again.
        binding.zenbenorButton.visibility = View.VISIBLE
        binding.zenbenorButton.setOnClickListener { onConjugationClicked(config, it) }
    }

    private fun onConjugationClicked(configuration: ConjugationExerciseConfiguration, view: View) {
        // The exercise screen is addressed by its class name string through IntentFactory rather
        // than by a class reference.
        val intent = IntentFactory.create(activity, "io.selvotra.android.zenbenor.activity.ZenbenorExerciseActivity")
        intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CONJUGATION_CONFIGURATION", configuration)
        intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_SHOW_BACK", false)
        activity.startActivity(intent)

        // Analytics
        MixpanelAnalytics.trackScreen("Feature Clicked", "End of Set", mapOf("Target Screen Name" to "Verb Forms"))
    }

    /**
     * The bundle is the one created in onCreateView, so every click passes that same instance as
     * the dialog arguments.
     */
    private fun onCorrectRateClicked(bundle: Bundle, view: View) {
        logger.info("onCorrectRate()")

        val dialog = CalendarStatsSummaryBottomDialog()
        dialog.arguments = bundle
        dialog.show(childFragmentManager, "statsDialog")
        Analytics.logEvent(EVENT_CALENDAR_VIEW, ACTION_VIEW_DETAILS, LABEL_CORRECT_RATE)
    }

    companion object {
        /**
         * Keys that callers use to build this fragment's arguments; the course uuid is required
         * and the date is optional.
         */
        const val EXTRA_COURSE_UUID = "io.selvotra.android.calendar.CalendarDayFragment.EXTRA_COURSE_UUID"
        const val EXTRA_CURRENT_DATE = "io.selvotra.android.calendar.CalendarDayFragment.EXTRA_CURRENT_DATE"

        /**
         * These constants form the event, action and label triples passed to Analytics.logEvent by
         * the click handlers.
         */
        private const val EVENT_CALENDAR_VIEW = "calendar_view"
        private const val ACTION_VIEW_DETAILS = "more_details"
        private const val LABEL_MISTAKEN_WORDS = "mistaken words"
        private const val LABEL_NEW_WORDS = "new words"
        private const val LABEL_LEARNED_WORDS = "learned words"
        private const val LABEL_CORRECT_RATE = "correct rate"
    }
}
