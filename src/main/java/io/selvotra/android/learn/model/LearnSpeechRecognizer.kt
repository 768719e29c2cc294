/*
 * Checks a spoken answer against the question on the card shown last. showCard must run first,
 * because it stores the card that getLanguage, isAvailable and handleResults read. handleResults
 * scores each recognizer result and its alternative forms against the normalized question label
 * and its equivalent answers, and adds a transcript to the question's result. It accepts an answer
 * only on an exact normalized match. A failed try counts toward an attempt limit, with a toast on
 * the third try or when no results came back.
 */
package io.selvotra.android.learn.model

import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.audio.CardsRepository
import app.event.SingleLiveEvent
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.data.PreferenceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import request.VoiceInput
import resources.StringIds
import app.speech.BaseSpeechRecognizer
import app.util.TextNormalizer
import app.util.UiUtilsK

class LearnSpeechRecognizer(private val model: LearnCardsModel) : BaseSpeechRecognizer() {

    private var card: LearnCardsModel.Card? = null

    val resetEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    val recognizedText: SingleLiveEvent<String> = SingleLiveEvent()

    /**
     * Throws if no card has been shown; isAvailable keeps this from being reached by requiring a
     * card.
     */
    override fun getLanguage(): String = card!!.question.course.languageTo

    override fun isOnlyReturnLanguagePreference(): Boolean = true

    override fun isAvailable(): Boolean {
        val card = card

        return card != null && card.question != null && !card.question.answered
    }


    override fun onPermissionDenied() {
        resetEvent.clearValue()
    }

    /**
     * With no card nothing is scored or recorded, and the result is false.
     */
    override fun handleResults(results: ArrayList<String>?, confidenceScores: FloatArray?): Boolean {
        val card = card
        return if (card != null) {
            evaluateVoiceResults(
                card,
                results,
                confidenceScores
            )
        } else false
    }

    private fun evaluateVoiceResults(
        card: LearnCardsModel.Card,
        results: ArrayList<String>?,
        evaluationScores: FloatArray?
    ): Boolean {
        val question = card.question

        // Counted before scoring, so a correct answer also uses up an attempt; the count goes back
        // to 0 only after the third failed try.
        question.attempts++
        logger.log("onMicResults() speechInputCount: " + question.attempts)

        model.viewModelScope.launch(Dispatchers.IO) {
            PreferenceStore.getInstance().putBoolean(
                "io.selvotra.android.data.PS.KEY_VOICE_INPUT_DOORSLAM_SHOWN",
                true
            )
        }

        var bestResult: String? = null
        var bestResultOfAlternative: String? = null
        var bestResultOfAlternativeNormalized: String? = null
        // Starts below any score, so the first scored form always becomes the best result.
        var bestEvaluationScore = -1.0f

        // These are the equivalent answers for the question; each entry must be non-null, since a
        // null entry throws at the normalize call below.
        val acceptableTranslations: List<String?>? = question.context.equivalentAnswers
        val voiceInput = ArrayList<VoiceInput.Alternative>()
        val strict = ParameterStore.getInstance().getBoolean(ParameterStore.STRICT_DIACRITICS_KEY, false)

        if (results != null) {
            val len = results.size
            for (i in 0 until len) {
                val result = results[i];
                if (!TextUtils.isEmpty(result)) {
                    // Check the alternative forms of the result as well.
                    val forms: MutableList<String> = ArrayList()
                    forms.add(result)
                    forms.addAll(UiUtilsK.alternativeForms(result))
                    // distinct drops forms that repeat the raw result, so none is scored twice.
                    for (form in forms.distinct()) {
                        val questionNormalized = TextNormalizer.normalize(
                            question.label, question.course.languageTo, strict
                        )

                        var inputNormalized = TextNormalizer.normalize(
                            form, question.course.languageTo, strict
                        )

                        val score = CardsRepository.similarity(questionNormalized, inputNormalized)
                        // The question label is the starting target; an equivalent answer replaces
                        // it only with a strictly higher score, so on a tie the label stays.
                        var bestMatchingAlternative = questionNormalized
                        var bestMatchingAlternativeScore = score

                        // Check if any other acceptable translation is a closer
                        // match than the original question.
                        if (acceptableTranslations != null) {
                            for (alternative in acceptableTranslations) {
                                val alternativeNormalized = TextNormalizer.normalize(
                                    alternative!!, question.course.languageTo, strict
                                )
                                val alternativeScore =
                                    CardsRepository.similarity(alternativeNormalized, inputNormalized)
                                if (alternativeScore > bestMatchingAlternativeScore) {
                                    bestMatchingAlternative = alternativeNormalized
                                    bestMatchingAlternativeScore = alternativeScore
                                }
                            }
                        }

                        logger.log("voice result: $form, evaluation: $bestMatchingAlternativeScore")
                        // A strict comparison, so on equal scores the earlier form stays; for
                        // example, results scoring 0.8 and 0.8 keep the first.
                        if (bestMatchingAlternativeScore > bestEvaluationScore) {
                            bestResult = form
                            bestEvaluationScore = bestMatchingAlternativeScore
                            bestResultOfAlternative = bestMatchingAlternative
                            bestResultOfAlternativeNormalized = inputNormalized
                        }
                    }
                    // Confidence scores line up with results by index i; without an array each
                    // alternative gets 0.
                    var evaluationScore = 0.0f
                    if (evaluationScores != null) {
                        evaluationScore = evaluationScores[i]
                    }
                    // Stores the raw result, not its forms, whether or not it matched; empty
                    // results are skipped entirely.
                    voiceInput.add(VoiceInput.Alternative(result, evaluationScore))
                }
            }
        }
        // A transcript is always added, with an empty string as its text when nothing scored.
        question.result.events.add(
            VoiceInput.Transcript(
                if (bestResult != null) bestResult else "",
                voiceInput
            )
        )

        if (bestResult != null && bestResult.length > 0) {
            recognizedText.value = bestResult

            // Similarity alone is not enough: the normalized spoken form must equal the normalized
            // best target exactly. If it does not, recognizedText still shows the heard text but
            // the guess is not made.
            if (TextUtils.equals(bestResultOfAlternativeNormalized, bestResultOfAlternative)) {
                card.onTextChanged(bestResult)
                card.onGuess(true)
                return true
            }
        }

        // On the third failed try the retry-limit toast takes priority over the empty-results
        // message, and the count restarts, so the toast shows again on the sixth failure.
        if (question.attempts >= 3) {
            Toast.makeText(
                DataProvider.instance.context,
                StringIds.voiceInputRetryLimit,
                Toast.LENGTH_SHORT
            ).show()
            question.attempts = 0
        } else if (results == null || results.size == 0) {
            var errorResId = StringIds.voiceInputError
            // The first empty-results error ever shows a separate message and sets a flag; every
            // later one shows the general error.
            if (!PreferenceStore.getInstance().getBoolean(
                    "io.selvotra.android.data.PS.KEY_VOICE_INPUT_ERROR_SHOWN",
                    false
                )
            ) {
                errorResId = StringIds.voiceInputErrorFirst
                PreferenceStore.getInstance().putBoolean(
                    "io.selvotra.android.data.PS.KEY_VOICE_INPUT_ERROR_SHOWN",
                    true
                )
            }
            Toast.makeText(
                DataProvider.instance.context,
                errorResId, Toast.LENGTH_SHORT
            ).show()
        }
        return false
    }

    /**
     * Stores the card even if it is answered. While listening is flagged with no recognizer,
     * autostart restarts listening; otherwise the flag is cleared.
     */
    fun showCard(autostart: Boolean, card: LearnCardsModel.Card) {
        this.card = card

        if (!card.question.answered) {
            if (listening && !hasRecognizer()) {
                if (autostart) {
                    startListening()
                } else {
                    listening = false
                }
            }
        }
    }
}
