/*
 * Drives a review session of exercise cards, publishing state through LiveData and one-shot
 * events. On creation it fetches a lexical unit for the course, initializes an exercise for the
 * variation and, if that succeeds, loads cards. Card loading and reset pass repository results
 * through a temporary MutableLiveData that a shared handler observes; the handler updates cards,
 * error and loading, and the observer is removed once the repository call returns. onAnswer
 * normalizes and compares the guess, emits an AnswerResult with an optional hint and plays audio;
 * on a correct answer it submits it, cancels any active load and advances after playback, or emits
 * lastExercise on the final card.
 */
package app.review

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.audio.CardsRepository
import app.event.Result
import app.event.SingleLiveEvent
import app.highlight.Highlighter
import app.highlight.Highlights
import app.logging2.ErrorReporter
import app.util.AudioPlayer
import app.util.TextNormalizer
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.model.ExerciseCardItem
import io.selvotra.android.business.model.ReviewItem
import io.selvotra.android.business.repository.ReviewExerciseCardsRepository
import io.selvotra.android.business.utils.AppUtils
import java.util.concurrent.CancellationException
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReviewExerciseCardsViewModel(
    private val variation: String?,
    private val course: String?,
) : ViewModel() {

    /**
     * Builds the view model reflectively through its public (String, String) constructor, so any
     * model class without such a constructor makes getConstructor throw NoSuchMethodException.
     */
    class ReviewViewModelFactory(
        private val variation: String?,
        private val course: String?,
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return modelClass.getConstructor(
                    String::class.java,
                    String::class.java
            ).newInstance(variation, course)
        }
    }

    private val log = ErrorReporter(ReviewExerciseCardsViewModel::class.java.simpleName)

    private val repository = ReviewExerciseCardsRepository()

    /**
     * Tracks only the most recent card-loading job, since each loadCards call overwrites it;
     * onAnswer cancels it when the answer is correct.
     */
    private var loadJob: Job? = null

    /**
     * answer holds the matched equivalent answer when one matched, otherwise the card's
     * contextText; hint is null when the guess is correct or not close enough.
     */
    class AnswerResult(
            val card: ExerciseCardItem,
            val guess: String,
            val answer: String,
            val correct: Boolean,
            val hint: Highlights<String>?)

    /**
     * Current exercise for screen to observe
     */
    val currentExercise = MutableLiveData<ReviewItem?>()

    /**
     * Currently available cards
     */
    val cards = MutableLiveData<List<ExerciseCardItem>>()

    /**
     * Whether data is currently loading
     */
    val loading = MutableLiveData<Boolean>()

    /**
     * The review session is completed
     */
    val completion = SingleLiveEvent<Unit>()

    /**
     * Error
     */
    val error = SingleLiveEvent<Exception?>()

    /**
     * Answer result
     */
    val answer = SingleLiveEvent<AnswerResult>()

    /**
     * Next card
     */
    val nextCard = SingleLiveEvent<ExerciseCardItem>()

    /**
     * Last exercise
     */
    val lastExercise = SingleLiveEvent<ReviewItem>()

    init {
        ErrorReporter.addBreadcrumb("course: " + course + ", variation: " + variation)

        /**
         * Both values must be non-null and non-empty; otherwise a null exercise is published at
         * once and loading is never set.
         */
        if (!course.isNullOrEmpty() && !variation.isNullOrEmpty()) {
            viewModelScope.launch {
                loading.value = true

                // fetch the main LU
                val lexicalUnit = repository.fetchLexicalUnit(course)

                // if it failed, end
                if (lexicalUnit == null) {
                    // A missing lexical unit ends startup with a null exercise and loading
                    // cleared, and no cards are loaded.
                    currentExercise.value = null
                    loading.value = false
                    return@launch
                }

                // load the exercise, this could be null
                val exercise = repository.initExercise(lexicalUnit, variation)

                // send the exercise, possibly null
                currentExercise.value = exercise

                // Cards load only for a non-null exercise; the result handler then clears the
                // loading flag.
                if (exercise != null) {
                    // load cards
                    loadCards()
                }
            }
        } else {
            // no course or variation - quit
            currentExercise.value = null
        }
    }

    /**
     * Success replaces cards. A Result.Error carrying a CancellationException is ignored. Any
     * other error publishes its exception, and a result that is neither Success nor Error
     * publishes null. In every case loading is reset to false if it was true.
     */
    private fun createResultHandler() : (Result<*>) -> Unit {
        return {
            if (it is Result.Success) {
                cards.value = it.data as MutableList<ExerciseCardItem>?
            } else {
                val errorResult = it as? Result.Error
                if (errorResult == null || errorResult.exception !is CancellationException) {
                    // if it's an unknown error or anything else than cancelled, then error
                    error.value = errorResult?.exception
                }
            }

            if (loading.value == true) {
                loading.value = false
            }
        }
    }

    /**
     * Runs the load as a child job of viewModelScope. Removing a fresh FunctionObserver detaches
     * the registered one only because both wrap the same callback instance and FunctionObserver
     * compares wrapped functions.
     */
    private suspend fun loadCards() {
        loadJob = viewModelScope.launch {
            // create the live data
            val cardsResult = MutableLiveData<Result<List<ExerciseCardItem>>>()

            val callback = createResultHandler()

            // observe
            cardsResult.observeForever(FunctionObserver(callback))

            // load
            repository.loadCards(cardsResult)

            // cleanup
            cardsResult.removeObserver(FunctionObserver(callback))
        }
    }

    /**
     * cardNo is zero-based: with cardCount 10, card 9 is the last, so lastExercise fires and
     * nothing reloads. Otherwise card cardNo+1 is fetched. If it exists, nextCard fires and there
     * is a 500 ms pause before the reload; if not, cards reload immediately.
     */
    private suspend fun moveToNext(card: ExerciseCardItem) {
        // end of the session
        if (card.card.cardNo == card.exercise.review.cardCount - 1) {
            // notify
            lastExercise.value = card.exercise

            return
        }

        val cardByNr = repository.getCardAt(card.card.cardNo + 1)
        ErrorReporter.addBreadcrumb("cardByNr: " + cardByNr)

        if (cardByNr != null) {
            // move to it
            nextCard.setValue(cardByNr)

            // wait a little
            delay(500)
        }

        // reload any other cards
        loadCards()
    }

    /**
     * Must only be called while currentExercise holds an exercise, because it is dereferenced with
     * !!. Card lists posted during startExercise go through the shared handler, while the returned
     * result replaces the current exercise or publishes an error.
     */
    fun resetConfirmed() {
        viewModelScope.launch {
            loading.value = true

            // create temp live data
            val replaceLiveData = MutableLiveData<Result<List<ExerciseCardItem>>>()

            val callback = createResultHandler()

            // observe
            replaceLiveData.observeForever(FunctionObserver(callback))

            val result = repository.startExercise(currentExercise.value!!, replaceLiveData)

            if (result is Result.Success) {
                currentExercise.value = result.data
            } else {
                error.value = (result as? Result.Error)?.exception
            }

            // cleanup
            replaceLiveData.removeObserver(FunctionObserver(callback))
        }
    }

    /**
     * Comparison uses normalized text, but the hint compares the raw guess with the raw
     * contextText, split into characters. The guess is recorded in card.answers whether or not it
     * is correct.
     */
    fun onAnswer(card: ExerciseCardItem, guess: String) {
        ErrorReporter.addBreadcrumb("onAnswer(): $guess")

        val guessSentence = guess
        val correctSentence = card.contextText

        // Falls back to non-strict diacritics when the key is absent.
        val strict = ParameterStore.getInstance().getBoolean3(ParameterStore.STRICT_DIACRITICS_KEY, false)
        val normalizedGuess = TextNormalizer.normalize(guessSentence, card.exercise.course.languageTo, strict)
        val normalizedCorrect = TextNormalizer.normalize(correctSentence, card.exercise.course.languageTo, strict)
        ErrorReporter.addBreadcrumb("onAnswer() guess: $guess, normalizedGuess: $normalizedGuess, actual: $normalizedCorrect")

        // check if it's the same
        var correct = TextUtils.equals(normalizedGuess, normalizedCorrect)
        var similarity = CardsRepository.similarity(normalizedCorrect, normalizedGuess)
        var targetString: String? = null

        // check for alternatives
        if (!correct) {
            // Every alternative is checked without stopping early, so if several match, the last
            // match sets the similarity and the target string.
            card.context.equivalentAnswers?.forEach { alt ->
                val normalizedAlt = TextNormalizer.normalize(alt!!, card.exercise.course.languageTo, strict)

                if (TextUtils.equals(normalizedGuess, normalizedAlt)) {
                    correct = true
                    similarity = CardsRepository.similarity(normalizedAlt, normalizedGuess)
                    targetString = alt
                }
            }
        }

        // hint only if incorrect, there's something typed and it's close
        val commonLength = AppUtils.longestCommonSubstringLength(
                normalizedGuess, normalizedCorrect)
        // Example: for an incorrect, non-empty guess with similarity 0.4 but a shared substring of
        // 3 characters, a hint is still built. An empty normalized guess never gets one.
        val hint = if (!correct && !TextUtils.isEmpty(normalizedGuess)
                && (similarity >= 0.5f || commonLength >= 3))
            Highlighter.highlight(AppUtils.splitToChars(guess), AppUtils.splitToChars(correctSentence))
        else
            null

        // save the guess
        card.answers.add(guess)

        answer.setValue(AnswerResult(card, guess, targetString ?: correctSentence, correct, hint))

        // play the audio
        viewModelScope.launch {
            // A correct answer plays the secondary audio and a wrong one the primary audio.
            val uri = if (correct) card.secondaryUri else card.primaryUri

            // play the audio
            playAudio(uri, true, object : AudioPlayer.PlaybackListener() {
                // Only a correct answer advances, and only after playback finishes; after a wrong
                // answer the same card stays.
                override fun onFinished() {
                    // if incorrect, don't continue
                    if (correct) {
                        viewModelScope.launch {
                            moveToNext(card)
                        }
                    }
                }
            })

            // if correct, kill the card loading
            if (correct && loadJob?.isActive == true) {
                // Stops an ongoing card load, because moveToNext starts a new load after
                // advancing.
                loadJob?.cancel()
            }
        }

        // if it's correct, submit
        if (correct) {
            // Submission runs in DataProvider.scope, so clearing this view model does not cancel
            // it through viewModelScope. Republishing the exercise then returns to viewModelScope
            // to set the LiveData on the main dispatcher.
            DataProvider.scope.launch {
                repository.submitAnswer(card)

                viewModelScope.launch {
                    // sent answer successfully, perhaps something changed
                    currentExercise.value = card.exercise
                }
            }
        }
    }

    /**
     * Hands playback to the shared AudioPlayer instance; onAnswer always passes true for srcLang.
     */
    fun playAudio(uri: Uri?, srcLang: Boolean, listener: AudioPlayer.PlaybackListener) {
        AudioPlayer.getInstance().play(uri, srcLang, listener)
    }

    /**
     * Wraps a function as an Observer whose equality and hash follow the wrapped function, so two
     * wrappers around the same function count as the same observer.
     */
    private class FunctionObserver<T>(val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        override fun onChanged(t: T) {
            function(t)
        }

        override fun equals(other: Any?): Boolean {
            // equal wrappers of the same function, so that removeObserver finds the registered one
            if (!(other is Observer<*> && other is FunctionAdapter))
                return false
            // The other object is a FunctionAdapter here, so its delegate can be compared with
            // this wrapper's function.
            return functionDelegate == other.functionDelegate
        }

        override fun hashCode(): Int {
            return functionDelegate.hashCode()
        }

        override fun getFunctionDelegate(): Function<*> = function
    }
}
