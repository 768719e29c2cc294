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
        // Without the delay flag, nothing is marked, played or tracked.
        if (!withDelay) return
        wordSlot?.markSelected(true)
        // The slot stays marked selected even when the sentence is not playable; nothing further
        // happens then.
        if (!sentence.isPlayable()) return
        // Waits 200 ms after selection before playing and completing the sentence.
        delay(200L)
        
        val audioUri = sentence.audioLiveData.f()
        if (audioUri != null) {
            sentence.playAudio(audioUri, true)
        }
        // Marked done after playAudio is called and before the analytics event is sent.
        sentenceSet.onSentenceDone(sentence)

        // Only the first context translation is reported; when there is none it is sent as an
        // empty string.
        val translationText = sentence.entry.contextTranslations.firstOrNull()?.let { 
            UiUtils.buildFormattedText(null, it) 
        }

        // Card Number is one-based: index 0 is reported as 1.
        MixpanelAnalytics.trackScreen(
            "Sentence Builder Answered",
            "Sentence Builder",
            mapOf(
                "Course Selected" to "${sentenceSet.course.fromLanguage}_${sentenceSet.course.toLanguage}",
                "Card Number in Set" to (sentence.index() + 1),
                "Sentence" to sentence.entry.label,
                "Sentence Translation" to (translationText ?: ""),
                "Words in Sentence" to sentence.words.size,
                "Correct Clicks" to sentence.clickEvents.count { 
                    // WORD click events must carry isCorrect, or the non-null assertion throws.
                    it.type == SentenceBuilderViewModel.ClickType.WORD && it.isCorrect!! 
                },
                "Incorrect Clicks" to sentence.clickEvents.count { 
                    it.type == SentenceBuilderViewModel.ClickType.WORD && !it.isCorrect!! 
                },
                "Clicks on Play" to sentence.clickEvents.count { 
                    it.type == SentenceBuilderViewModel.ClickType.AUDIO 
                },
                "Clicks on Translation" to sentence.clickEvents.count { 
                    it.type == SentenceBuilderViewModel.ClickType.TRANSLATION 
                },
                "Unique Words in Sentence" to sentence.words.distinctBy { 
                    // Words differing only in case count once, e.g. "The" and "the".
                    it.word.word.lowercase() 
                }.size,
                "Play Speeds" to sentence.clickEvents.filter { 
                    it.type == SentenceBuilderViewModel.ClickType.AUDIO 
                }.map { it.speed!!.value },
                "Sentence Completed" to true
            )
        )
    }
}
