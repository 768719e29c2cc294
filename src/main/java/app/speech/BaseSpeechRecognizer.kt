/*
 * Wraps Android's SpeechRecognizer for voice input: subclasses supply the language, availability,
 * result handling and the reaction to a denied permission, while this class owns the recognizer's
 * lifecycle. startListening checks availability and RECORD_AUDIO permission, creates a fresh
 * recognizer, sends a free-form recognition intent and records the listening state. The listener
 * passes results to handleResults and destroys the recognizer. The recognizer field, listening and
 * permissionState are shared by these paths. Clearing the field before destroying the instance
 * keeps stopListening and the result callback from both tearing down the same recognizer.
 */
package app.speech

import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.analytics2.Analytics
import app.guessinput.AbstractSpeechListener
import app.ids.StringIds
import app.logging2.ErrorReporter
import app.util.UiUtilsK
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.model.PermissionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseSpeechRecognizer() {
    /**
     * True after a request starts successfully, until stopListening runs or a result arrives;
     * toggleListening uses it to choose between stopping and starting.
     */
    var listening = false
    private var recognizer: SpeechRecognizer? = null
    val logger = ErrorReporter(javaClass.simpleName)

    /**
     * Starts false, is set true once a recognition request has been sent, and is set false again
     * on stop or on a result.
     */
    val permissionState = MutableLiveData<Boolean>().apply {
        value = false
    }

    abstract fun getLanguage(): String
    abstract fun isAvailable(): Boolean
    abstract fun isOnlyReturnLanguagePreference(): Boolean
    /** The returned value becomes the new listening state. */
    abstract fun handleResults(results: ArrayList<String>?, confidenceScores: FloatArray?): Boolean
    abstract fun onPermissionDenied()

    /**
     * The field is cleared before cancel and destroy, so a late result callback finds null and
     * does nothing.
     */
    private fun stopListening() {
        recognizer?.let {
            recognizer = null
            it.cancel()
            it.destroy()
        }
        permissionState.value = false
        listening = false
    }

    /**
     * When access is granted, listening restarts at once. When it is denied, voice input is
     * switched off in preferences on the IO dispatcher and a toast is shown, leaving the listening
     * state as it was.
     */
    fun onMicPermissionResult(granted: Boolean) {
        if (granted) {
            Toast.makeText(DataProvider.instance.context, StringIds.voice_input_permission_granted, Toast.LENGTH_SHORT).show()
            Analytics.logEvent("SpeakingAlternativeInput", "PermissionAskYes", null)
            startListening()
        } else {
            DataProvider.scope.launch(Dispatchers.IO) {
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", false)
            }
            val ctx = DataProvider.instance.context
            Toast.makeText(ctx, StringIds.voice_input_permission_denied, Toast.LENGTH_LONG).show()
            Analytics.logEvent("SpeakingAlternativeInput", "PermissionAskNo", null)
        }
    }

    fun toggleListening() {
        if (listening) {
            stopListening()
        } else {
            startListening()
        }
    }

    fun startListening() {
        if (!isAvailable()) {
            return
        }

        // need permissions to record audio
        if (PermissionUtils.hasPermission(DataProvider.instance.context, PermissionUtils.Permission.RECORD_AUDIO)) {
            val language = UiUtilsK.toLocaleTag(getLanguage())

            ErrorReporter.addBreadcrumb("onMic(): $language")
            // Each start creates a new recognizer, so any earlier one is destroyed before it is
            // replaced.
            recognizer?.destroy()
            val spch = SpeechRecognizer.createSpeechRecognizer(DataProvider.instance.context).also {

                it.setRecognitionListener(object : AbstractSpeechListener() {
                    override fun handleResult(results: Bundle?) {
                        // The callback acts only while the field is set, so results that arrive
                        // after stopListening, or a second callback, are ignored.
                        recognizer?.let {
                            recognizer = null
                            // we have results

                            var resultStrings: ArrayList<String>? = null
                            // With a null bundle, handleResults receives null strings and an empty
                            // confidence array.
                            var confidences: FloatArray? = floatArrayOf()
                            if (results != null) {
                                resultStrings =
                                    results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                                confidences =
                                    results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES)
                            }

                            // The subclass decides whether listening continues, even though this
                            // recognizer is destroyed just below.
                            listening = handleResults(resultStrings, confidences)
                            permissionState.value = false
                            it.destroy()
                        }
                    }
                })
            }

            // If starting throws, the exception is reported and listening and permissionState are
            // not set to true, while the new recognizer is still stored below.
            try {
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).also {
                    it.putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                    )
                    it.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
                    it.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language)
                    it.putExtra(
                        RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE,
                        isOnlyReturnLanguagePreference()
                    )
                    // Asks for up to five alternatives, which arrive in the results bundle that is
                    // passed to handleResults.
                    it.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)
                    it.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", arrayOfNulls<String>(0))
                }

                spch.startListening(intent)

                // we are listening now
                permissionState.value = true
                listening = true
            } catch (e: Exception) {
                logger.captureException(e)
            }

            recognizer = spch

        } else {
            // Without RECORD_AUDIO the subclass decides what to do; onMicPermissionResult calls
            // startListening again if access is later granted.
            logger.captureMessage("onMic(), no permission")
            onPermissionDenied()
        }
    }

    /**
     * True from startListening until stopListening or a result clears the field.
     */
    fun hasRecognizer(): Boolean {
        return recognizer != null
    }

}
