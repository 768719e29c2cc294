/*
 * Shows a two-column grid of content buttons backed by a view model shared with the host activity,
 * and turns each button press into navigation plus analytics events. onCreateView sets up the grid
 * and rebuilds the adapter whenever the content list changes. It then pushes later premium, badge
 * and stats changes into the adapter that already exists. onSubmit tells the view model which
 * content was opened and dispatches on its type to a private open method. The gated methods start
 * their activity only when paidLiveData holds true and otherwise show a paywall, and every open
 * method records a "Feature Clicked" event.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Analytics
import app.analytics2.MixpanelAnalytics
import app.course.adapter.HubContentAdapter
import common.IntentFactory
import app.util.UiUtils
import app.view.binding.FragmentContentBinding
import hub.model.HubContentViewModel
import io.selvotra.android.business.repository.ContentRepository.ContentType
import io.selvotra.android.hub.activity.HubActivity

/**
 * The adapter calls back into onSubmit through the HubListener interface whenever a content button
 * is pressed.
 */
class ContentFragment : BaseSettingsFragment(), HubContentAdapter.HubListener {

    /**
     * The ownerProducer scopes the view model to the activity, so this fragment shares one
     * instance with the activity and with any other fragment using the same owner, and the
     * instance outlives this fragment's view.
     */
    private val viewModel: HubContentViewModel by viewModels(ownerProducer = { requireActivity() })
    /**
     * Assigned in onCreateView, and read later by the span lookup and the LiveData observers;
     * reading it before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentContentBinding


    /**
     * Used as the source screen in every paywall popup and Mixpanel event sent from this fragment.
     */
    override fun getScreenName(): String {
        return "Content"
    }

    override fun onFragmentStart() {
        super.onFragmentStart()
        // Sent on every fragment start, so returning to this screen counts as another open.
        Analytics.track("content", "open", null)
    }

    override fun onSubmit(item: HubContentAdapter.ButtonItem, label: String) {
        // This runs before the dispatch, so the view model hears about the open even when the
        // target then turns out to be locked behind the paywall.
        viewModel.onContentPageOpened(item.content)
        // The label is the pressed button's text; the open methods only forward it to
        // showLockedFeature for locked clicks.
        when (item.content) {
            ContentType.LEARN -> openLearn(label)
            ContentType.GRAMMAR_TIPS -> openGrammarTips(label)
            ContentType.GRAMMAR_EXERCISE -> openGrammarExercises(label)
            ContentType.LISTENING_EXERCISE -> openListeningExercises(label)
            ContentType.SPEAKING_EXERCISE -> openSpeakingExercises(label)
            ContentType.DECKS -> openDecks(label)
            ContentType.DECK_REVIEW -> openDeckReview(label)
            ContentType.CONFUSION_EXERCISE -> openConfusionExercises(label)
            ContentType.WORD_PLAYLIST -> openWordPlaylist(label)
            ContentType.TEXTS -> openTexts(label)
            ContentType.CONJUGATION_EXERCISE -> openZenbenor(label)
            ContentType.SENTENCE_BUILDER_EXERCISE -> openSentenceBuilder(label)
            ContentType.COURSE_WIZARD -> openBribeVo(label)
        }
    }

    private fun openBribeVo(label: String) {
        // Only a value of true opens the activity; false or a still-null value goes to the paywall
        // branch.
        if (viewModel.paidLiveData.value == true) {
            startActivity(
                IntentFactory.create(
                    activity,
                    "io.selvotra.android.bribevo.activity.BribeVoActivityV2"
                )
            )
        } else {
            // A locked click sends two Mixpanel events: "Locked Feature Clicked" from
            // showLockedFeature, then "Feature Clicked" below.
            UiUtils.showPaywallPopup(activity, getScreenName(), "Create a Deck")
            showLockedFeature(label, "Create a Deck")
        }
        // The click is tracked whichever branch ran above.
        Analytics.track("content", "click", "course-wizard")
        MixpanelAnalytics.instance.trackScreen(
            "Feature Clicked",
            getScreenName(),
            mapOf(
                "Target Screen Name" to "Create a Deck",
                "Is Locked" to (viewModel.paidLiveData.value == false)
            )
        )
    }

    /**
     * This feature is not gated: the activity starts whatever the paid state is.
     */
    private fun openZenbenor(label: String) {
        startActivity(
            IntentFactory.create(
                activity,
                "io.selvotra.android.zenbenor.activity.ZenbenorConfiguratorActivity"
            )
        )
        Analytics.track("content", "click", "zenbenor")
        MixpanelAnalytics.instance.trackScreen(
            "Feature Clicked",
            getScreenName(),
            mapOf("Target Screen Name" to "Verb Forms")
        )
    }

    /**
     * Not gated on paidLiveData, so it behaves the same for every user.
     */
    private fun openSentenceBuilder(label: String) {
        startActivity(
            IntentFactory.create(
                activity,
                "io.selvotra.android.sentencebuilder.activity.SentenceBuilderActivity"
            )
        )
        Analytics.track("content", "click", "sentence-builder")
        MixpanelAnalytics.instance.trackScreen(
            "Feature Clicked",
            getScreenName(),
            mapOf("Target Screen Name" to "Sentence Builder")
        )
    }

    private fun openTexts(label: String) {
        // Same gate as openBribeVo: only true opens the activity, and anything else shows the
        // paywall.
        if (viewModel.paidLiveData.value == true) {
            startActivity(
                IntentFactory.create(
                    activity,
                    "io.selvotra.android.texts.activity.TextContentActivity"
                )
            )
        } else {
            UiUtils.showPaywallPopup(activity, getScreenName(), "Texts")
            showLockedFeature(label, "Texts")
        }
        Analytics.track("content", "click", "texts")
        MixpanelAnalytics.instance.trackScreen(
            "Feature Clicked",
            getScreenName(),
            mapOf("Target Screen Name" to "Texts", "Is Locked" to (viewModel.paidLiveData.value == false))
        )
    }

    /**
     * Not gated, so the word list activity starts for every user.
     */
    private fun openWordPlaylist(label: String) {
        startActivity(
            IntentFactory.create(
                activity,
                "io.selvotra.android.insights.activity.WordListActivityV2"
            )
        )
        Analytics.track("content", "click", "words-playlist")
        MixpanelAnalytics.instance.trackScreen(
            "Feature Clicked",
            getScreenName(),
            mapOf("Target Screen Name" to "Word List / Playlist")
        )
    }

    /**
     * Called only from the locked branches, which is why "Is Locked" is hard-coded to true here.
     */
    private fun showLockedFeature(buttonText: String, targetScreenName: String) {
        MixpanelAnalytics.instance.trackScreen(
            "Locked Feature Clicked",
            getScreenName(),
            mapOf(
                "Target Screen Name" to targetScreenName,
                "Is Locked" to true,
                "Button Text" to buttonText
            )
        )
    }

    /**
     * Gated on paidLiveData; the Analytics and Mixpanel events below fire in both branches.
     */
    private fun openConfusionExercises(label: String) {
        if (viewModel.paidLiveData.value == true) {
            startActivity(
                IntentFactory.create(
                    activity,
                    "io.selvotra.android.exercise.activity.ConfusionExerciseActivity"
                )
            )
        } else {
            UiUtils.showPaywallPopup(activity, getScreenName(), "Confusing Words")
            showLockedFeature(label, "Confusing Words")
        }
        Analytics.track("content", "click", "confusion-exercise")
        MixpanelAnalytics.instance.trackScreen(
            "Feature Clicked",
            getScreenName(),
            mapOf(
                "Target Screen Name" to "Confusing Words",
                "Is Locked" to (viewModel.paidLiveData.value == false)
            )
        )
    }

    /**
     * Gated like the others; note that the Analytics label sent here is "variations-review" rather
     * than the screen name.
     */
    private fun openDeckReview(label: String) {
        if (viewModel.paidLiveData.value == true) {
            startActivity(
                IntentFactory.create(
                    activity,
                    "io.selvotra.android.exercise.activity.ReviewExercisesActivity"
                )
            )
        } else {
            UiUtils.showPaywallPopup(activity, getScreenName(), "Deck Review")
            showLockedFeature(label, "Deck Review")
        }
        Analytics.track("content", "click", "variations-review")
        MixpanelAnalytics.instance.trackScreen(
            "Feature Clicked",
            getScreenName(),
            mapOf("Target Screen Name" to "Deck Review", "Is Locked" to (viewModel.paidLiveData.value == false))
        )
    }

    /**
     * Not gated; unlike the other open methods, this one adds an extra before starting the
     * activity.
     */
    private fun openDecks(label: String) {
        val i = IntentFactory.create(
            activity,
            "io.selvotra.android.variations.activity.VariationsActivity"
        )
        // Passes the string "content" under the context extra key, telling the started activity
        // which screen opened it.
        i.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CONTEXT", "content")
        startActivity(i)
        Analytics.track("content", "click", "variations")
        MixpanelAnalytics.instance.trackScreen(
            "Feature Clicked",
            getScreenName(),
            mapOf("Target Screen Name" to "Decks")
        )
    }

    /**
     * The exercise helpers only choose categories and names; openExercise does the gating and the
     * Mixpanel event, and the Analytics.track call follows it.
     */
    private fun openSpeakingExercises(label: String) {
        openExercise(arrayOf("speaking"), label, "Speaking")
        Analytics.track("content", "click", "speaking")
    }

    private fun openListeningExercises(label: String) {
        openExercise(arrayOf("listening"), label, "Listening")
        Analytics.track("content", "click", "listening")
    }

    private fun openGrammarExercises(label: String) {
        // Grammar opens the exercises screen with two categories at once, "grammar" and "reading".
        openExercise(arrayOf("grammar", "reading"), label, "Grammar")
        Analytics.track("content", "click", "grammar")
    }

    /**
     * Shared path for the exercise types: one activity class, filtered by the categories array
     * passed as a String array extra.
     */
    private fun openExercise(
        categories: Array<String>,
        buttonText: String,
        targetScreenName: String
    ) {
        // Checked again on each call rather than cached, so a purchase that updates paidLiveData
        // unlocks the feature on the next tap.
        if (viewModel.paidLiveData.value == true) {
            val intent = IntentFactory.create(
                activity,
                "io.selvotra.android.exercise.activity.ExercisesActivity"
            )
            intent.putExtra(
                "io.selvotra.android.ActivityHelper.EXTRA_EXERCISES_CATEGORIES",
                categories
            )
            startActivity(intent)
        } else {
            UiUtils.showPaywallPopup(activity, getScreenName(), targetScreenName)
            showLockedFeature(buttonText, targetScreenName)
        }
        MixpanelAnalytics.instance.trackScreen(
            "Feature Clicked",
            getScreenName(),
            mapOf(
                "Target Screen Name" to targetScreenName,
                "Is Locked" to (viewModel.paidLiveData.value == false)
            )
        )
    }

    /**
     * The cast needs the host to be HubActivity; any other host, or a detached fragment with a
     * null activity, makes it throw. Only a Mixpanel event is sent here, with no Analytics.track
     * call.
     */
    private fun openLearn(label: String) {
        (activity as HubActivity).onLearnClick()
        MixpanelAnalytics.instance.trackScreen(
            "Feature Clicked", getScreenName(),
            mapOf("Target Screen Name" to "Guess Game")
        )
    }

    /**
     * Not gated; it starts the grammar screen and tracks it as "grammar-hints".
     */
    private fun openGrammarTips(label: String) {
        startActivity(
            IntentFactory.create(
                activity,
                "io.selvotra.android.grammar.GrammarActivity"
            )
        )
        Analytics.track("content", "click", "grammar-hints")
        MixpanelAnalytics.instance.trackScreen(
            "Feature Clicked", getScreenName(),
            mapOf("Target Screen Name" to "Grammar Hints")
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = FragmentContentBinding.inflate(layoutInflater, container, false)

        val layoutManager = GridLayoutManager(activity, 2)
        // For example, with view types [1, 0, 0, 1, 0], positions 0 and 3 each fill a row, and
        // positions 1 and 2 share the row in between.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The adapter is looked up on every call instead of being captured once, so the
                // lookup keeps working after the observer below replaces the adapter. With no
                // adapter set, every item takes one column.
                val adapter: RecyclerView.Adapter<*>? = binding.recyclerView.adapter
                return if (adapter != null && adapter.getItemViewType(position) == 1) {
                    // Section header view spanning the entire grid width
                    layoutManager.spanCount
                } else {
                    // Spanning only 1 grid width
                    1
                }
            }
        }
        binding.recyclerView.layoutManager = layoutManager


        // Each content emission builds a fresh adapter from the current paid, badge and stats
        // values; a null paid value counts as not premium, while badges and stats are passed on as
        // they are, null included.
        viewModel.contentLiveData.observe(viewLifecycleOwner) { values ->
            val isPremium = viewModel.paidLiveData.value ?: false
            val badges = viewModel.badgesLiveData.value
            val stats = viewModel.statsLiveData.value

            binding.recyclerView.adapter = HubContentAdapter(
                values,
                isPremium,
                badges,
                stats,
                activity,
                listener = this
            )
        }

        // If these fire before any content arrives, the adapter is still null and the safe call
        // skips them; the current values are picked up when the content observer builds the
        // adapter.
        viewModel.paidLiveData.observe(viewLifecycleOwner) {
            (binding.recyclerView.adapter as HubContentAdapter?)?.setPremium(it)
        }

        // Course badges are pushed into the existing adapter instead of rebuilding it.
        viewModel.badgesLiveData.observe(viewLifecycleOwner) {
            (binding.recyclerView.adapter as HubContentAdapter?)?.setCourseBadges(it)
        }

        // Stats feed the adapter's deck badges.
        viewModel.statsLiveData.observe(viewLifecycleOwner) {
            (binding.recyclerView.adapter as HubContentAdapter?)?.setDeckBadges(it)
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including each return from an activity started by the open methods
        // above.
        viewModel.onResume()
    }
}
