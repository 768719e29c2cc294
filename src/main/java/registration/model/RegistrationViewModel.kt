/*
 * Backs a registration screen. On creation it reads an experiment group, tries to load a record
 * for the given token and reports the result through stateLiveData. When no record is found, it
 * also handles the first-start step. Once a record is held in currentUser, nextQuestion walks a
 * fixed branching questionnaire built by buildQuestion, whose options come from loadOptions and a
 * process-wide cache. The remaining methods persist the first-start flag and fade the screen's
 * buttons.
 */
package registration.model

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import f4.StringIds
import app.analytics2.MixpanelAnalytics
import app.data.CoursesTable
import app.event.SingleLiveEvent
import app.guessinput.MarkupParser
import app.login.QuestionFragment
import app.util.UiUtilsK
import io.selvotra.android.base.view.SelvotraTextView
import app.speech.SpeechViewModel
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.repository.CoursesRepository
import io.selvotra.android.business.repository.ExperimentsRepository
import io.selvotra.android.registration.activity.RegistrationActivity
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegistrationViewModel
    (val token: String?) : SpeechViewModel() {

    class Outcome(
        val success: Boolean
    )

    // Builds the model by reflection, so the requested class must have a public constructor taking
    // exactly one String; the nullable argument is passed through unchanged.
    class ViewModelFactory(private val argument: String?) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return modelClass.getConstructor(String::class.java).newInstance(argument)
        }
    }

    private val userRepository: CoursesRepository = CoursesRepository()
    private val lessonRepository: ExperimentsRepository = ExperimentsRepository()

    val stateLiveData = SingleLiveEvent<Outcome>()

    val answers = HashMap<String, String>()
    // Replaced by the repository's group as soon as init's coroutine runs.
    var experimentGroup: String = "B"

    val navigationEvents = SingleLiveEvent<Unit>()

    var currentUser: CoursesTable? = null

    // Runs in this order: experiment group, record lookup, then experiment logging and the
    // first-start check. The last two steps run only when no record was found.
    init {
        viewModelScope.launch {
            experimentGroup = lessonRepository.getFirstScreenDropOffTestGroup()

            // A null token skips the lookup, so it also yields Outcome(false).
            val user = token?.let {
                userRepository.fetchPublicCourse(it)
            }

            if (user != null) {
                currentUser = user

                stateLiveData.value = Outcome(true)
                // Returning here means a found record never reaches the analytics logging or the
                // first-start handling below.
                return@launch
            }
            else {
                stateLiveData.value = Outcome(false)
            }

            val experiment = ExperimentsRepository.Experiment.FIRST_SCREEN_DROP_OFF

            logger.addExtra("${experiment.id}: $experimentGroup")

            MixpanelAnalytics.setUserProperties(
                mapOf(
                    "Experiment - ${experiment.id}" to experimentGroup
                )
            )

            // The preference defaults to true, so a missing key counts as a first start.
            val firstStart = withContext(Dispatchers.IO) {
                // if it's first start, proceed with TOS confirmation
                PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_FIRST_START", true)
            }

            if (firstStart) {
                val language = DataProvider.instance.context.getString(StringIds.L1)
                logger.addExtra("language: $language")
                if ("zh-Hans".equals(language, ignoreCase = true)) {
                    navigationEvents.clearValue()
                } else {
                    // Every first-start language except "zh-Hans" clears the flag at once.
                    this@RegistrationViewModel.onTosConfirmed()
                }
            }
        }
    }

    // Reads a string array by resource key and wraps each entry as an answer whose position comes
    // from parser.getListItemId.
    private fun loadOptions(key: Int, shuffle: Boolean, reverse: Boolean): Array<QuestionFragment.Answer> {
        val parser = MarkupParser(DataProvider.instance.context)

        var options = optionsCache[key]

        // Shuffling or reversing happens only on the first load of a key. For example, if the age
        // list is reversed the first time, later calls reuse that reversed order whatever the new
        // random flag is, for as long as the companion cache lives.
        if(options == null) {
            options = parser.getStringArray(key)

            if (shuffle) {
                options.shuffle(Random(System.currentTimeMillis()))
            }
            else if (reverse) {
                options.reverse()
            }

            optionsCache[key] = options
        }

        val answers = ArrayList<QuestionFragment.Answer>()

        options!!.forEach {
            answers.add(
                QuestionFragment.Answer(
                    it,
                    position = parser.getListItemId(key, it)
                )
            )
        }

        return answers.toTypedArray()
    }

    // Maps a question key to its title and options and passes the record's languageTo as
    // target_language; any other key throws.
    private fun buildQuestion(user: CoursesTable, key: String): QuestionFragment.Question {
        val params = hashMapOf(
            "target_language" to user.languageTo
        )
        return when(key) {
            "why_learn_language" -> QuestionFragment.Question(
                key,
                0,
                StringIds.U2,
                loadOptions(StringIds.V2, true, false),
                params
            )
            "how_hear_about_us" -> QuestionFragment.Question(
                key,
                0,
                StringIds.O2,
                loadOptions(StringIds.P2, true, false),
                params
            )
            "what_your_age" -> QuestionFragment.Question(
                key,
                0,
                StringIds.S2,
                loadOptions(StringIds.T2, false, Random(System.currentTimeMillis()).nextBoolean()),
                params
            )
            "what_profession" -> QuestionFragment.Question(
                key,
                0,
                StringIds.Q2,
                loadOptions(StringIds.R2, true, false),
                params
            )
            else -> {
                throw IllegalArgumentException("id: $key")
            }
        }
    }

    // Records the answer under the question id, then returns the next question. The path starts
    // with why_learn_language. If the answer is integrate_country or career, it goes to
    // what_profession and then what_your_age; otherwise it goes straight to what_your_age. It ends
    // with how_hear_about_us. After that last question, or while currentUser is null, it returns
    // null.
    fun nextQuestion(question: QuestionFragment.Question?, answer: QuestionFragment.Answer?): QuestionFragment.Question? {
        if (question != null && answer != null) {
            answers[question.id] = answer.id
        }

        currentUser?.let {

            if (question == null) {
                return buildQuestion(it, "why_learn_language")
            }

            if (question.id == "why_learn_language") {
                if (answer?.id == "integrate_country" || answer?.id == "career") {
                    return buildQuestion(it, "what_profession")
                } else {
                    return buildQuestion(it, "what_your_age")
                }
            }

            if (question.id == "what_profession") {
                return buildQuestion(it, "what_your_age")
            }

            if (question.id == "what_your_age") {
                return buildQuestion(it, "how_hear_about_us")
            }
        }

        return null
    }

    // Writes the flag in DataProvider.scope on the IO dispatcher, not in viewModelScope.
    fun onTosConfirmed() {

        // remember that the first start is over

        DataProvider.scope.launch(Dispatchers.IO) {
            PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_FIRST_START", false)
        }
    }

    fun updateButtons(
        registrationActivity: RegistrationActivity,
        showLoginButton: Boolean,
        showSkipButton: Boolean,
        showView: Boolean,
        skipButton: SelvotraTextView,
        loginButton: SelvotraTextView,
        view: View?
    ) {

        // The optional view fades in its own coroutine, so it runs alongside the button fades
        // below.
        view?.let {
            registrationActivity.lifecycleScope.launch {
                if (showView) {
                    UiUtilsK.fadeViewAndWait(it, true, 200)
                } else {
                    UiUtilsK.fadeViewAndWait(it, false, 200)
                }
            }
        }

        // The skip button takes precedence over the login button. Each branch first hides one
        // button and then shows or hides the other, each fade lasting 200. When both flags are
        // false, both buttons are hidden.
        registrationActivity.lifecycleScope.launch {
            if (showSkipButton) {
                UiUtilsK.fadeViewAndWait(loginButton, false, 200)
                UiUtilsK.fadeViewAndWait(skipButton, true, 200)
            } else if (showLoginButton) {
                UiUtilsK.fadeViewAndWait(skipButton, false, 200)
                UiUtilsK.fadeViewAndWait(loginButton, true, 200)
            } else {
                UiUtilsK.fadeViewAndWait(loginButton, false, 200)
                UiUtilsK.fadeViewAndWait(skipButton, false, 200)
            }
        }
    }

    companion object {
        /**
         * Kept in the companion, so cached option orders are shared by all instances and survive a
         * new view model.
         */
        private val optionsCache = HashMap<Int, Array<String>>()
    }
}
