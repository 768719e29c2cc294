/*
 * Keeps one card provider per course, keyed by course UUID, and turns course lifecycle callbacks
 * and user actions on guess cards into calls on that provider. An answer or mute goes through
 * here: the question row's timestamps and answer data are updated, guess or mute events are
 * recorded, word lists and learning totals are told, the card is removed, and the provider's next
 * active card is returned. Fuzzy answer scoring is provided by a recursive common-substring count.
 * Providers are created lazily and live in a shared map until clearCards empties it.
 */
package app.audio

import android.text.TextUtils
import api.request.AnswerValidation
import api.request.GuessRequest
import api.request.ReviewItemRequest
import app.data.AnnotatedDbHelper
import app.data.Course
import app.data.QuestionsTable
import app.logging2.ErrorReporter
import app.model.CourseStateQuestions
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.SyncManager
import io.selvotra.android.business.model.AnswerResult
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.model.guess.CardState
import io.selvotra.android.business.repository.EventsRepository
import io.selvotra.android.business.repository.LearningTotalsRepository
import io.selvotra.android.business.repository.WordListRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.json.JSONException
import org.json.JSONObject

internal class CardsRepository {

    private val log = ErrorReporter(CardsRepository::class.java.simpleName)

    private val lexicalUnitRepository = LexicalUnitRepository()
    private val eventRepository = EventsRepository()
    private val wordListRepository = WordListRepository()
    private val progressRepository = LearningTotalsRepository()

    /**
     * Holds the question row it was raised for.
     */
    internal class InvalidQuestionException(val dbQuestion: QuestionsTable) : IllegalArgumentException()

    companion object {
        // Shared by every repository instance; an entry is created on first use by getOrCreateCard
        // and dropped only when the whole map is cleared.
        private val cardsByCourse = HashMap<String, CardsProvider>()

        @JvmStatic
        fun onCourseLoaded(course: Course) {
            getOrCreateCard(course).loadNewQuestions()
        }

        @JvmStatic
        fun onCourseResumed(course: Course) {
            getOrCreateCard(course).setCourse(course)
        }

        @JvmStatic
        fun onCourseStateCleaned(course: Course) {
            // Blocks the calling thread until the provider has finished resetting.
            runBlocking {
                getOrCreateCard(course).resetAllButCurrent()
            }
        }

        internal suspend fun refreshCard(course: Course) {
            getOrCreateCard(course).resetAll(true)
        }

        @JvmStatic
        fun onTosUpdated() {
            // Runs in the background scope, so the caller returns before any provider has updated
            // its active card.
            DataProvider.holder.scope.launch {
                for (card in cardsByCourse.values) {
                    card.updateActiveCard(false)
                }
            }
        }

        internal suspend fun refreshCardSuspend(course: Course) {
            getOrCreateCard(course).resetAll(true)
        }

        @JvmStatic
        fun clearCards() {
            // After this, the next lookup for a course builds a fresh provider from the course
            // passed in.
            cardsByCourse.clear()
        }

        private fun getOrCreateCard(course: Course) =
            cardsByCourse.getOrPut(course.courseUuid) { CardsProvider(course) }

        @JvmStatic
        internal fun buildEvaluationCriteria(question: Card): AnswerValidation {
            // The precision is null when there are no criteria, when the text is not valid JSON,
            // or when "required_precision" is absent, since getDouble throws JSONException for a
            // missing key.
            val evaluation = question.question.dbQuestion.evaluationCriteria?.let {
                try {
                    JSONObject(it).getDouble("required_precision")
                } catch (e: JSONException) {
                    null
                }
            }

            val answers = ArrayList<String>()

            // Without equivalent answers the list stays empty and only the homograph form is the
            // expected answer.
            question.context.equivalentAnswers?.let {
                answers.addAll(it)
            }

            val answerData = AnswerValidation.AnswerCriteria(question.homograph.form, answers)

            return AnswerValidation("urn:selvotra:schemas:algo:evaluation_criteria:0.1", evaluation, answerData)
        }

        // Total length of common substrings, found recursively around the longest one;
        // with normalize != 0 the result is a percentage of the combined length.
        private fun computeMatchLength(word: String, match: String, normalize: Int): Int {
            var maxStart = 0
            var maxMatchStart = 0
            var maxLength = 0

            // Brute-force longest common substring: for every start pair (i, j), k counts how many
            // characters match in a row; the first longest run found is kept.
            for (i in 0 until word.length) {
                for (j in 0 until match.length) {
                    var k = 0
                    while (true) {
                        val l = i + k
                        val m = j + k
                        if (l < word.length && m < match.length) {
                            if (word[l] != match[m]) {
                                break
                            }
                            k++
                        } else {
                            break
                        }
                    }

                    if (k > maxLength) {
                        maxStart = i
                        maxMatchStart = j
                        maxLength = k
                    }
                }
            }

            if (maxLength != 0) {
                var total = maxLength
                // The left remainders are searched only when the best run starts after the
                // beginning of both strings; otherwise one side has no prefix to match.
                if (maxStart != 0 && maxMatchStart != 0) {
                    total += computeMatchLength(word.substring(0, maxStart), match.substring(0, maxMatchStart), 0)
                }

                // The same holds on the right: both strings must have characters left after the
                // run.
                if (maxStart + maxLength < word.length && maxMatchStart + maxLength < match.length) {
                    total += computeMatchLength(word.substring(maxStart + maxLength, word.length),
                            match.substring(maxMatchStart + maxLength, match.length), 0)
                }
                maxLength = total
            }

            // Recursive calls pass 0, so only the top-level call scales. For "abc" against "abd"
            // the run "ab" gives 2, the right parts "c" and "d" add 0, and 2 * 200 / 6 gives 66 in
            // integer division.
            return if (normalize == 0) maxLength else maxLength * 200 / (word.length + match.length)
        }

        @JvmStatic
        fun similarity(normalizedWord: String, normalizedGuess: String): Float {
            // Equal strings score 1 even when both are empty; an empty guess against a non-empty
            // word scores 0 without scanning.
            return if (TextUtils.equals(normalizedGuess, normalizedWord)) {
                1.0f
            } else if (TextUtils.isEmpty(normalizedGuess)) {
                0.0f
            } else {
                // The percentage becomes a fraction, so the example above yields 0.66.
                computeMatchLength(normalizedWord, normalizedGuess, 1) / 100f
            }
        }
    }

        internal fun getGuessCard(course: Course): CardState {
            return getOrCreateCard(course).getActiveCard()
        }

        internal suspend fun getVoiceUri(card: Card): String? {
            return lexicalUnitRepository.getLexicalUnitString(card.question.dbQuestion.lexicalUnitUuid)
        }

        private suspend fun onCorrectGuess(card: Card, answerResult: AnswerResult) {
            val course = card.course

            val dictionaryEntry = card.lexicalUnit
            val homograph = card.homograph
            val sense = card.sense
            val context = card.context

            val dbQuestion = card.question.dbQuestion

            val now = DateTime()
            // Unset timestamps fall back to now, which makes the elapsed value below zero.
            val shownTimestamp = if (dbQuestion.shownTimestamp != null) DateTime(dbQuestion.shownTimestamp) else now
            val openedTimestamp = if (dbQuestion.openedTimestamp != null) DateTime(dbQuestion.openedTimestamp) else now

            val simpleAlgorithmState = AnnotatedDbHelper.fromJson(dbQuestion.simpleAlgorithmState, Any::class.java)
            val guessParams = if (dbQuestion.guessParams != null) AnnotatedDbHelper.fromJson(dbQuestion.guessParams!!, Any::class.java) else null

            val unitSn = course.newUnitSn ?: 0
            // Events and entries are capped at the first 50 so the request stays bounded.
            val events = if (answerResult.events.size > 50) answerResult.events.subList(0, 50) else answerResult.events
            val allGuesses = if (answerResult.allEntries.size > 50) answerResult.allEntries.subList(0, 50) else answerResult.allEntries
            val guessEvent = GuessRequest(
                course.courseUuid, dictionaryEntry.uuid, dbQuestion.variationUuid, homograph.uuid, sense.uuid,
                context.uuid, answerResult.guessValue, answerResult.firstAnswer,
                mapOf("guess_value" to answerResult.guessValue), unitSn,
                (shownTimestamp.millis - now.millis) / 1000, (openedTimestamp.millis - now.millis) / 1000,
                0, simpleAlgorithmState, buildEvaluationCriteria(card), guessParams, events, allGuesses, card.question.dbQuestion.lexicalUnitUuid)

            eventRepository.addEvent("urn:selvotra:schemas:events:guess:0.13", course.courseUuid, guessEvent, card.type == Card.CardType.NEW, false)

            // A null correctness flag counts as incorrect.
            val correct = answerResult.isCorrect == true
            wordListRepository.wordAnswered(card, correct, false)
            progressRepository.wordAnswered(card)

            // Sync is notified three seconds later in a separate coroutine, so this method returns
            // before that happens.
            DataProvider.holder.scope.launch {
                delay(3000)
                SyncManager.getInstance().onCorrectGuess(card)
            }
        }

        internal suspend fun muteQuestion(card: Card): CardState? {
            // The muted flag is set on the card before the event is built and the question is
            // removed.
            card.muted = true

            val lessonContext = "guess"

            val data = AnnotatedDbHelper.fromJson(card.question.dbQuestion.question, CourseStateQuestions::class.java)

            val muteEvent = ReviewItemRequest(card.course.courseUuid, card.lexicalUnit.uuid,
                    card.homograph.uuid, card.sense.uuid, card.context.uuid,
                    card.variation.variation.uuid, lessonContext, data)

            eventRepository.addEvent("urn:selvotra:schemas:events:mute:lexical_unit:1.1", card.course.courseUuid, muteEvent)

            val cp = getOrCreateCard(card.course)
            cp.removeQuestion(card)

            // Recorded as not correct, with the last flag marking the mute.
            wordListRepository.wordAnswered(card, false, true)

            // A hidden card gets no sync notification and no next card, so the caller receives
            // null.
            return if (card.hidden) {
                null
            } else {
                SyncManager.getInstance().onCorrectGuess(card)
                cp.getActiveCard()
            }
        }

        internal suspend fun updateGuessCard(course: Course, updater: suspend (CardState) -> Unit) {
            getOrCreateCard(course).collectActiveCard(updater)
        }

        suspend fun onAnswer(card: Card, answerCorrect: Boolean): CardState? {
            val cp = getOrCreateCard(card.course)

            val answerResult = card.result

            if (!answerCorrect) {
                val question = card.question
                val dbQuestion = question.dbQuestion
                // A wrong answer keeps the card, but its collected answer result is serialised
                // into the question row for later sending.
                dbQuestion.entryEvents = AnnotatedDbHelper.toJson(answerResult)

                // Only the first wrong answer sets the opened time; later ones keep it.
                if (dbQuestion.openedTimestamp == null) {
                    dbQuestion.openedTimestamp = DateTime().toString()
                }

                cp.deleteCardData(card)
                // Null tells the caller to stay on the current card.
                return null
            } else {
                onCorrectGuess(card, answerResult)

                // The guess is recorded before the question is removed, so the provider's next
                // active card no longer includes it.
                cp.removeQuestion(card)

                val nextCard = cp.getActiveCard()

                // The links are set only when the provider returns an actual Card, not another
                // card state.
                if (nextCard is Card) {
                    nextCard.previousCard = card
                    card.nextCard = nextCard
                }

                return nextCard
            }
        }

        suspend fun onQuestionShown(card: Card) {
            val question = card.question
            val dbQuestion = question.dbQuestion

            // Only the first showing is stamped; later showings keep the original time.
            if (dbQuestion.shownTimestamp == null) {
                dbQuestion.shownTimestamp = DateTime().toString()
            }

            getOrCreateCard(card.course).deleteCardData(card)
        }

        internal fun setVoice(course: Course) {
            getOrCreateCard(course).onVoiceUuidChanged(course.voiceUuid)
        }

    internal suspend fun subscriptionPurchased() {
        // Unlike onTosUpdated this runs in the caller's coroutine, so each provider has updated
        // its active card before it returns.
        for (card in cardsByCourse.values) {
            card.updateActiveCard(false)
        }
    }

}
