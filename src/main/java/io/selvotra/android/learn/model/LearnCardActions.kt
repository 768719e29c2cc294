package io.selvotra.android.learn.model

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import app.audio.AudioRepository
import app.data.Course
import common.IntentFactory
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.repository.EventsRepository

/*
 * The screens, events and card facts that the guess game's view model asks for by name: each is
 * built from the existing screens, events and card data.
 */

/** The set-completed screen, telling it whether the daily goal was reached. */
fun BaseActivity.openDailyGoal(isDailyGoal: Boolean) = LearnCardsModel.ActivityStarterAction(isDailyGoal).perform(this)

fun BaseActivity.openSettings() = LearnCardsModel.HubSettingsAction().perform(this)

fun BaseActivity.openPayment() = LearnCardsModel.SettingsLaunchAction().perform(this)

/** The first doorslam screen of the list (activity class names). */
fun BaseActivity.openDoorslams(doorslams: List<String>, launcher: ActivityResultLauncher<Intent>) {
    launcher.launch(IntentFactory.create(this, doorslams[0]))
}

/** The end of fast tracking ("ft_end"): the level that the placement answers put the user at. */
fun BaseActivity.openTrialEnd(launcher: ActivityResultLauncher<Intent>) {
    launcher.launch(
        IntentFactory.create(this, "io.selvotra.android.learn.activity.FastTrackingEndActivity")
            .putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_IS_FAST_TRACKING", true)
    )
}

/** The microphone permission that speech input needs. */
fun BaseActivity.requestSpeechInput(launcher: ActivityResultLauncher<Intent>) {
    (this as? app.permission.PermissionActivity)?.requestPermission(io.selvotra.android.business.model.PermissionUtils.Permission.RECORD_AUDIO)
}

fun BaseActivity.requestNotificationsPermission(launcher: ActivityResultLauncher<Intent>) {
    launcher.launch(IntentFactory.create(this, "io.selvotra.android.learn.activity.NotificationsPermissionActivity"))
}

suspend fun EventsRepository.reportAudio(course: Course, voiceUuid: String, audioHash: String) {
    addEvent("urn:selvotra:schemas:events:audio_played:1.0", course.courseUuid, mapOf("voice_uuid" to voiceUuid, "audio_hash" to audioHash))
}

/** A word's audio by its hash, in the voice given. */
suspend fun AudioRepository.getAudioUri(audioHash: String?, voiceUuid: String): Uri? =
    audioHash?.let { getWordAudio(voiceUuid, it) }

/** Debug cards are the demo cards: they always auto-advance and are not kept as the previous card. */
val Card.isDemo: Boolean
    get() = type == Card.CardType.DEBUG

/** The answer has been shown: the card holds a wrong guess or a reveal. */
val Card.isAnswerVisible: Boolean
    get() = result.allEntries.size > 0

/**
 * Other forms of a recognized phrase that may match the answer: without its closing punctuation
 * and with a lower-case first letter, as recognizers write sentences.
 */
fun app.util.UiUtilsK.Companion.alternativeForms(result: String): List<String> {
    val trimmed = result.trim().trimEnd('.', '!', '?', ',')
    return listOf(trimmed, trimmed.replaceFirstChar { it.lowercaseChar() }).filter { it != result }
}

/** A card of a word already learned, come back for review. */
val Card.isReview: Boolean
    get() = type == Card.CardType.REPEAT

/** The card was answered wrongly before and is being tried again. */
val Card.isRepeat: Boolean
    get() = question.dbQuestion.openedTimestamp != null

/** A card is completed once it has been answered. */
val Card.isCompleted: Boolean
    get() = answered

private val badgeShownCards = HashSet<Long>()

/** Whether the tutor's attention badge was given to this card in this run. */
var Card.isBadgeShown: Boolean
    get() = id in badgeShownCards
    set(value) {
        if (value) badgeShownCards.add(id) else badgeShownCards.remove(id)
    }
