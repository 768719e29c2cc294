/*
 * Plays a list of conjugation audio clips one after another and publishes the current step through
 * playState so the UI can follow along. playAudios is a toggle. With no job running, it launches a
 * coroutine in viewModelScope that, for each clip, posts a step, plays the clip, waits for it to
 * finish and then pauses one second. While a job exists, the call cancels it and posts null.
 */
package app.zenbenor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.audio.AudioRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.speech.SpeechViewModel
import app.util.AudioPlayer
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ZenbenorSummaryViewModel : SpeechViewModel() {

    class ConjugationAudio(
        val tenseId: String,
        val verbUuid: String,
        val voiceUuid: String,
        val audioHash: String
    )

    class AudioStep(
        val verb: ConjugationAudio,
        val audio: ConjugationAudio?
    )

    /**
     * null means nothing is playing. During a run, verb is always the first clip of the list, and
     * audio is the clip playing or null in the gap after it finishes.
     */
    val playState = MutableLiveData<AudioStep?>()

    /**
     * Non-null while a run is under way; playAudios checks it to choose between starting and
     * stopping.
     */
    private var audioJob: Job? = null
    private val audioPlayer = AudioRepository()

    fun playAudios(audios: List<ConjugationAudio>) {
        // A second call while audio is playing stops the playback
        if (audioJob != null) {
            audioJob?.cancel()
            audioJob = null
            playState.setValue(null)
            return
        }

        audioJob = viewModelScope.launch {
            // audios must not be empty, since first() throws on an empty list.
            val first = audios.first()
            for (audio in audios) {
                playState.setValue(AudioStep(first, audio))

                // A clip with no URI is not played, but the one-second pause still follows.
                val uri = audioPlayer.getConjugationAudio(audio.voiceUuid, audio.audioHash)
                if (uri != null) {
                    // Waits until the player reports the clip as finished
                    suspendCoroutine { continuation ->
                        AudioPlayer.getInstance().play(uri, false, object : AudioPlayer.PlaybackListener() {
                            override fun onFinished() {
                                // Posts and resumes only while the job is still active, so a
                                // stopped run posts no further step.
                                if (continuation.context[Job]?.isActive == true) {
                                    playState.setValue(AudioStep(first, null))
                                    continuation.resume(Unit)
                                }
                            }
                        })
                    }
                }
                delay(1000)
            }
            // Clears both the state and the job reference so the next call starts a new run
            // instead of stopping.
            playState.setValue(null)
            audioJob = null
        }
    }

}
