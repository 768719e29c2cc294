/*
 * Collects a source language, a target language and an optional email for a request to add a
 * language, exposing each value and a `canSubmit` flag as LiveData. The language choices are built
 * once at construction from two-letter ISO codes, each labelled with its display name. Every
 * setter rewrites its value and then recomputes `canSubmit`, so the flag always reflects the
 * latest inputs. `sendRequest` turns the current choices into a feedback payload and stores it as
 * a local event row. If either language is unset, it stores nothing.
 */
package registration.model

import androidx.lifecycle.MutableLiveData
import api.request.FeedbackRequest
import app.data.AnnotatedDbHelper
import app.data.EventsTable
import app.data.PublicDataHelper
import app.speech.SpeechViewModel
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import java.util.Locale

class LanguageNotListedViewModel : SpeechViewModel() {

    class Language(val isoCode: String, val label: String) {
        override fun toString(): String {
            // Anything that renders a `Language` through `toString`, such as a spinner adapter,
            // shows the human-readable label.
            return label
        }
    }

    val languages = ArrayList<Language>()

    val canSubmit = MutableLiveData<Boolean>()

    val sourceLanguage = MutableLiveData<Language?>()
    val targetLanguage = MutableLiveData<Language?>()
    val email = MutableLiveData<String?>()

    init {
        for (c in Locale.getISOLanguages()) {
            // Only two-letter codes become choices.
            if (c.length == 2) {
                val locale = Locale(c)
                // The label comes from the device's default locale; for example, "fr" shows as
                // "French" under an English locale.
                languages.add(Language(c, locale.displayLanguage))
            }
        }

        canSubmit.value = false
        email.value = null
        sourceLanguage.value = null
        targetLanguage.value = null
    }

    private fun updateCanSubmit() {
        // The email is optional: null passes, but a non-empty value must validate. For example,
        // with both languages set and email "abc", the flag is false.
        canSubmit.value = sourceLanguage.value != null
                && targetLanguage.value != null
                && (email.value.isNullOrEmpty() || AppUtils.isValidEmail(email.value!!))
    }

    fun setEmail(email: String) {
        // An empty input is normalised to null, so it counts as "no email" both here and in the
        // request.
        this.email.value = if (email.isEmpty()) null else email
        updateCanSubmit()
    }

    fun sendRequest() {
        DataProvider.holder.instance.launch {
            withContext(Dispatchers.IO) {
                // If either language is still null, the nested `let` calls skip everything and no
                // event is written.
                sourceLanguage.value?.let { source ->
                    targetLanguage.value?.let { target ->
                        val feedbackRequest = FeedbackRequest(
                            email.value,
                            source.label,
                            source.isoCode,
                            target.label,
                            target.isoCode,
                            ""
                        )

                        val event = EventsTable()
                        event.eventTimestamp = DateTime().toString()
                        event.clientSn = PreferenceStore.getInstance().nextClientSn()
                        event.clientUuid = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID")
                        event.isDirty = 1L
                        event.schema = "urn:selvotra:schemas:events:language_request:1.0"
                        // The request is stored as JSON in the event's `data` column, tagged by
                        // the schema URN above.
                        event.data = AnnotatedDbHelper.toJson(feedbackRequest)
                        PublicDataHelper.getInstance().insertObject(event)
                    }
                }
            }
        }
    }

    fun selectTargetLanguage(language: Language?) {
        logger.debug("onS: " + language?.isoCode)
        targetLanguage.value = language
        updateCanSubmit()
    }

    fun selectSourceLanguage(language: Language?) {
        logger.debug("onT: " + language?.isoCode)
        sourceLanguage.value = language
        updateCanSubmit()
    }
}
