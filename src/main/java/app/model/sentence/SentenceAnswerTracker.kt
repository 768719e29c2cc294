/*
 * Once an answer is given, a tracker created with the delay flag reveals the answered word slot.
 * Only if the whole sentence is then correct does it wait briefly, play the sentence audio if
 * there is any, mark the sentence done in its set and send one analytics event summarising that
 * sentence's clicks.
 */
package app.model.sentence

import kotlinx.coroutines.delay
import app.util.UiUtils
import app.analytics2.MixpanelAnalytics

class SentenceAnswerTracker(
    private val withDelay: Boolean,
    private val wordSlot: SentenceBuilderViewModel.SentenceSet.Sentence.WordSlot?,
    private val sentence: SentenceBuilderViewModel.SentenceSet.Sentence,
    private val sentenceSet: SentenceBuilderViewModel.SentenceSet
) {
    suspend fun run() {
        // Without the delay flag nothing happens at all, not even revealing the slot.
        if (!withDelay) return
        wordSlot?.revealed = true
        // The slot stays revealed even while other slots are still wrong; everything after this
        // waits for a fully correct sentence.
        if (!sentence.allCorrect()) return
        delay(200L)
        
        val audioUri = sentence.audioUri.value
        // A null URI skips playback, but the sentence is still marked done and tracked.
        if (audioUri != null) {
            sentence.playAudio(audioUri, true)
        }
        sentenceSet.onSentenceDone(sentence)

        // Only the first translation is formatted; with none, the event sends an empty string.
        val translationText = sentence.context.translations?.firstOrNull()?.let { 
            UiUtils.buildFormattedText(null, it) 
        }

        MixpanelAnalytics.trackScreen(
            "Sentence Builder Answered",
            "Sentence Builder",
            mapOf(
                "Course Selected" to "${sentenceSet.course.languageFrom}_${sentenceSet.course.languageTo}",
                "Card Number in Set" to (sentence.index + 1),
                "Sentence" to sentence.context.context,
                "Sentence Translation" to (translationText ?: ""),
                "Words in Sentence" to sentence.slots.size,
                "Correct Clicks" to sentence.clicks.count { 
                    // Word clicks are split by their correct flag, which must be set on every word
                    // click or counting throws.
                    it.clickType == SentenceBuilderViewModel.ClickType.WORD && it.correct!! 
                },
                "Incorrect Clicks" to sentence.clicks.count { 
                    it.clickType == SentenceBuilderViewModel.ClickType.WORD && !it.correct!! 
                },
                "Clicks on Play" to sentence.clicks.count { 
                    it.clickType == SentenceBuilderViewModel.ClickType.AUDIO 
                },
                "Clicks on Translation" to sentence.clicks.count { 
                    it.clickType == SentenceBuilderViewModel.ClickType.TRANSLATION 
                },
                "Unique Words in Sentence" to sentence.slots.distinctBy { 
                    // Slots count once per lowercased word, so "The" and "the" in one sentence
                    // give one unique word.
                    it.parsed.word.lowercase() 
                }.size,
                "Play Speeds" to sentence.clicks.filter { 
                    it.clickType == SentenceBuilderViewModel.ClickType.AUDIO 
                }.map { it.speed!!.value },
                "Sentence Completed" to true
            )
        )
    }
}
