/*
 * Takes the user through habit questions one fragment at a time during registration and sends each
 * answer as a tracking event. onCreate reads the active course, builds the question list, opens
 * the first question only on a fresh start and wires the next button. Picking an answer or
 * pressing next leads to onItemClicked, which opens the following question or finishes after the
 * last one, then submits an AnswerRunnable to AppExecutors. sendAnswerEvent wraps the answer in a
 * QuestionAnswerEvent carrying user, client and course ids. The course and questions fields are
 * lateinit and are only set in onCreate.
 */
package io.selvotra.android.registration.activity

import aa.AnswerLabels
import android.os.Bundle
import android.view.View
import n9.Json
import n9.PreferenceStore
import n9.Session
import n9.Tracker
import org.joda.time.DateTime
import p9.HabitAnswer
import q9.Course
import q9.QuestionAnswerEvent
import rb.HabitResources
import sb.AnswerRunnable
import sb.NextClickListener
import ub.HabitQuestionsBinding
import vb.HabitQuestionFragment
import vb.QuestionFragment
import z9.Analytics
import z9.AppExecutors

class HabitQuestionsActivity : BaseRegistrationActivity() {

    companion object {
        @JvmStatic
        fun handleNextClick(activity: HabitQuestionsActivity, view: View) {
            onNextClicked(activity, view)
        }

        @JvmStatic
        fun handleAnswer(
            question: QuestionFragment.Question,
            answer: QuestionFragment.Answer?,
            activity: HabitQuestionsActivity
        ) {
            sendAnswerEvent(question, answer, activity)
        }

        private fun sendAnswerEvent(
            question: QuestionFragment.Question,
            answer: QuestionFragment.Answer?,
            activity: HabitQuestionsActivity
        ) {
            // With no answer, as from the next button, the key and label are null and the last
            // argument is true.
            val resp =
                HabitAnswer(question.id, question.title, answer?.key, answer?.label, answer == null)

            val event = QuestionAnswerEvent().also {
                // The timestamp is the current time as a Joda DateTime ISO string in the default
                // zone.
                it.timestamp = DateTime().toString()
                it.userId = PreferenceStore.instance.userId
                it.clientId =
                    PreferenceStore.instance.getString("io.selvotra.android.data.PS.KEY_CLIENT_ID")
                it.version = 1L
                it.schema = "urn:selvotra:schemas:events:auxiliary_question_answer:1.0"
                it.payload = Json.toJson(resp)
                // This needs course to be set already, which onCreate does before any question is
                // shown.
                it.courseId = activity.course.id
            }

            activity.logger.log("event: ${event.payload}")
            Tracker.instance.send(event)
        }

        private fun onNextClicked(activity: HabitQuestionsActivity, view: View) {
            // Next only works on a HabitQuestionFragment whose model holds a question, and it
            // always passes a null answer, so the question is recorded as unanswered.
            if (activity.currentFragment() is HabitQuestionFragment) {
                val f = activity.currentFragment() as HabitQuestionFragment
                val item = f.model.question

                if (item != null) {
                    activity.onItemClicked(item, null)
                }
            }
        }
    }

    private lateinit var questions: ArrayList<QuestionFragment.Question>
    lateinit var course: Course

    override fun useBackButton(): Boolean {
        return true
    }

    override fun trackScreen() {
        super.trackScreen()
        Analytics.logEvent("habit-forming-questions", "open", null)
    }

    /**
     * Makes one Answer per key, in the same order, and labels each one through AnswerLabels by
     * type and key. Four keys give four answers.
     */
    private fun buildAnswers(type: Int, decoded: Array<String>): Array<QuestionFragment.Answer> {
        val labels = AnswerLabels(this)
        return Array(decoded.size) { i -> QuestionFragment.Answer(decoded[i], labels.label(type, decoded[i])) }
    }

    /**
     * There is no bounds check; callers pass 0 or pos + 1 only after checking pos against the last
     * index.
     */
    private fun getQuestion(pos: Int): QuestionFragment.Question {
        return questions[pos]
    }

    private fun createQuestions(): ArrayList<QuestionFragment.Question> {
        val ret = ArrayList<QuestionFragment.Question>()

        // The list holds a single question, so it is also the last one, and its first answer
        // finishes the activity.
        ret.add(
            QuestionFragment.Question(
                "habit_finish_time",
                HabitResources.FINISH_TIME_TITLE,
                HabitResources.FINISH_TIME_HINT,
                buildAnswers(
                    HabitResources.FINISH_TIME_OPTIONS,
                    arrayOf("1_6m", "6_12m", "1_3y", "always_more")
                ),
                null
            )
        )

        return ret
    }

    fun onItemClicked(question: QuestionFragment.Question, answer: QuestionFragment.Answer?) {
        val pos = questions.indexOf(question)
        logger.log("onItemClicked() $pos")

        // Example: with one question, pos is 0, and 0 < 0 is false, so the activity finishes.
        if (pos < questions.size - 1) {
            openQuestion(pos + 1, true)
        } else {
            finish()
        }

        // The answer is handed to AppExecutors after navigation, so it is submitted even when
        // finish() was just called.
        AppExecutors.instance.submit(AnswerRunnable(question, answer, this))
    }

    private fun openQuestion(pos: Int, addToHistory: Boolean) {
        logger.log("openQuestion() $pos")
        val f: QuestionFragment<HabitQuestionsActivity> = HabitQuestionFragment()
        f.question = getQuestion(pos)

        // The first question opens with addToHistory false, and each later one opens with true.
        showFragment(f, addToHistory)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = HabitQuestionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The course is read before any question opens, because answer events need its id.
        course = Session.getInstance().activeCourse

        questions = createQuestions()

        // On recreation the fragment manager restores the fragment that was showing, so the first
        // question is opened only on a fresh start to avoid a duplicate.
        if (savedInstanceState == null) {
            openQuestion(0, false)
        }

        binding.nextButton.setOnClickListener(NextClickListener(this))
    }
}
