/*
 * Records a demographic question's answer, or its skip, during registration. The activity is told
 * first on the calling thread. Then a background task stores an event row and tracks the answer in
 * analytics. A null answer means the question was skipped, and that is how submitPendingQuestion
 * closes out a question left unanswered. Back navigation is blocked while this screen shows.
 */
package app.login

import api.request.QuestionAnswerRequest
import app.analytics2.MixpanelAnalytics
import app.data.AnnotatedDbHelper
import app.data.EventsTable
import app.data.PublicDataHelper
import app.login.QuestionFragment.Answer
import app.login.QuestionFragment.Question
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.utils.ThreadDispatcher
import io.selvotra.android.registration.activity.RegistrationActivity
import org.joda.time.DateTime

class DemographicQuestionFragment : QuestionFragment<RegistrationActivity>() {

    private fun sendAnswerEvent(question: Question, answer: Answer?, fragment: DemographicQuestionFragment) {
        // A null answer leaves the answer id and user text null and sets the skipped flag to true,
        // so one request shape covers both answered and skipped questions.
        val requestObj = QuestionAnswerRequest(question.id, question.feedback, answer?.id, answer?.userText, answer == null)

        val event = EventsTable()
        event.eventTimestamp = DateTime().toString()
        // Each event takes the next client serial number from the shared PreferenceStore, so every
        // stored answer gets its own number.
        event.clientSn = PreferenceStore.getInstance().nextClientSn()
        event.clientUuid = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID")
        event.isDirty = 1L
        event.schema = "urn:selvotra:schemas:events:auxiliary_question_answer:1.0"
        event.data = AnnotatedDbHelper.toJson(requestObj)
        fragment.logger.log("event: " + event.data)

        PublicDataHelper.getInstance().insertObject(event)

        // track the answer in analytics as well
        MixpanelAnalytics.trackScreen(
            "Demographic Question Answered",
            "Demographic Question",
            mapOf(
                "Question Displayed" to question.id,
                "Option Selected" to (answer?.id ?: ""),
                "Is Skipped" to (answer == null)))
    }

    fun submitPendingQuestion() {
        if(viewModel.question!= null) {
            val pending = viewModel.question!!
            onAnswerSelected(pending, null)
        }
    }

    /**
     * Notifies the activity synchronously before queuing the event write, so the registration flow
     * is not held up by the database insert or the analytics call.
     */
    override fun onAnswerSelected(question: Question, answer: Answer?) {

        // set question and answer locally
        registrationActivity.onQuestionAnswered(question, answer)

        // store the answer as an event in the background
        ThreadDispatcher.getInstance().postBackground { sendAnswerEvent(question, answer, this) }
    }

    override fun getScreenName(): String {
        return "Demographic Question"
    }

    override fun blocksBackNavigation(): Boolean {
        return true
    }
}
