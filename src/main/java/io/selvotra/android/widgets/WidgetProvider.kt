/*
 * Drives a home-screen widget that shows the next practice card for the signed-in user's course,
 * or a message view that opens the hub screen when no card can be shown. Each update runs in a
 * coroutine launched from DataProvider.instance. It checks sign-in, briefly turns on sync, reads
 * the course, asks CardsRepository for a card and pushes one RemoteViews to every widget id. Card
 * and message views each pick a layout from the theme setting and carry a click intent with the
 * same navigation extras. The enable and disable callbacks record analytics and keep a stored
 * widget-enabled flag.
 */
package io.selvotra.android.widgets

import app.analytics2.Analytics
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import common.IntentFactory
import base.StringIds
import app.audio.CardsRepository
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.DataProvider
import io.selvotra.android.business.data.LearningTotalsCompat
import io.selvotra.android.business.data.PreferenceStore
import io.selvotra.android.business.data.SyncManager
import io.selvotra.android.business.model.guess.Card
import io.selvotra.android.business.model.guess.OutOfCards
import io.selvotra.android.business.repository.ProgressRepository
import io.selvotra.android.business.repository.ThemeRepository
import io.selvotra.android.business.utils.ThreadDispatcher
import kotlinx.coroutines.launch
import app.logging2.ErrorReporter
import app.data.Course
import org.joda.time.LocalDate
import app.util.UiUtilsK
import app.viewids.LayoutIds
import app.viewids.ViewIds

class WidgetProvider : AppWidgetProvider() {
    companion object { const val INITIAL_INDEX = 0 }
    private val logger = ErrorReporter(WidgetProvider::class.java.simpleName)
    /**
     * One repository per provider object; onUpdate asks it for the card to show.
     */
    private val guessUseCase = CardsRepository()

    /**
     * Changes the given intent in place and returns it, so it can be used inline when building
     * pending intents. Both card and hub taps report screen "widget-next-card" with action
     * "click".
     */
    private fun addNavigationExtras(intent: Intent): Intent {
        intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_NAVIGATION_EVENT", Bundle().apply {
            putString("screen", "widget-next-card")
            putString("action", "click")
        })
        return intent
    }

    /**
     * Every id gets the same RemoteViews, so all placed widgets show identical content.
     */
    private fun updateAllWidgets(appWidgetIds: IntArray, appWidgetManager: AppWidgetManager, view: RemoteViews) {
        for (appWidgetId in appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, view)
        }
    }

    /**
     * Reads today's entry from the course history for all units. Returns 0 when the day has no
     * entry or the entry has no goal, which leaves the card's bar empty.
     */
    private fun getDailyGoalTarget(course: Course): Int {
        val progress = LearningTotalsCompat.getHistoryDayForTime(course, LocalDate()).allUnits

        if (progress != null) {
            val target = progress.goal
            if (target != null) {
                return target
            }
        }
        return 0
    }

    /**
     * Dark uses the second layout id and light uses the third. Automatic follows the device night
     * mode, picking the second id at night and the third otherwise.
     */
    private fun getHubTextColor(context: Context): Int {
        return when(ThemeRepository.getTheme()) {
            ThemeRepository.Theme.DARK -> LayoutIds.secondLayoutId
            ThemeRepository.Theme.LIGHT -> LayoutIds.thirdLayoutId
            ThemeRepository.Theme.AUTOMATIC ->
                if (UiUtilsK.isNightMode(context)) LayoutIds.secondLayoutId else LayoutIds.thirdLayoutId
        }
    }

    /**
     * Makes the same theme choice as getHubTextColor, but between the first and fourth layout ids.
     * The result is the layout used for a card.
     */
    private fun getCardTextColor(context: Context): Int {
        return when(ThemeRepository.getTheme()) {
            ThemeRepository.Theme.DARK -> LayoutIds.firstLayoutId
            ThemeRepository.Theme.LIGHT -> LayoutIds.fourthLayoutId
            ThemeRepository.Theme.AUTOMATIC ->
                if (UiUtilsK.isNightMode(context)) LayoutIds.firstLayoutId else LayoutIds.fourthLayoutId
        }
    }

    /**
     * Builds the card view. Tapping it opens LearnActivity, and it shows the translations, the
     * sentence with a blank, and the day's progress against the goal.
     */
    private suspend fun makeCardView(context: Context, card: Card): RemoteViews {
        val launchIntent =
            IntentFactory.create(context, "io.selvotra.android.learn.activity.LearnActivity")

        // With request code 0 and FLAG_UPDATE_CURRENT, a later pending intent for the same
        // activity replaces this one's extras instead of adding a second entry.
        val launchPendingIntent =
            PendingIntent.getActivity(context, 0, addNavigationExtras(launchIntent), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val progress = ProgressRepository.getProgress()
        // The min keeps the drawn progress never above the goal, so the bar cannot overflow. For
        // example, progress 30 and a goal of 20 draw 20 of 20. With no goal set today, the target
        // is 0 and the bar stays empty.
        val goal = getDailyGoalTarget(card.course)
        val target = Math.min(progress, goal)

        return RemoteViews(context.packageName, getCardTextColor(context)).apply {
            setOnClickPendingIntent(ViewIds.firstId, launchPendingIntent)
            setTextViewText(ViewIds.fourthId, buildAuthorsText(card))
            setTextViewText(ViewIds.secondId, buildCardText(card))
            // The goal is the bar's maximum and the clamped target is its filled amount, drawn as
            // a determinate bar.
            setProgressBar(ViewIds.fifthId, goal, target, false)
        }
    }

    /**
     * Joins every parsed word with its own begin and end text, replacing the current word with
     * eight dots. For example, "the " then "cat" marked current with end "." gives "the ........."
     */
    private fun buildCardText(card: Card): String {
        val words = card.context.parsed

        val sb = StringBuilder()
        for (word in words) {
            sb.append(word.begin)
            if (word.isCurrent) {
                sb.append("........")
            } else {
                sb.append(word.word)
            }
            sb.append(word.end)
        }

        return sb.toString()
    }

    /**
     * textId is a string resource shown as the message. Tapping the view opens HubActivity.
     */
    private fun buildHubView(context: Context, textId: Int): RemoteViews {
        val intent =
            IntentFactory.create(context, "io.selvotra.android.hub.activity.HubActivity")

        val pendingIntent =
            PendingIntent.getActivity(context, 0, addNavigationExtras(intent), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        return RemoteViews(context.packageName, getHubTextColor(context)).apply {
            setOnClickPendingIntent(ViewIds.firstId, pendingIntent)
            setTextViewText(ViewIds.thirdId, context.getString(textId))
        }
    }

    /**
     * Adds ", " only once the builder holds text, so no separator leads. For example, translations
     * "a" and "b" give "a, b".
     */
    private fun buildAuthorsText(card: Card): String {
        val sb = StringBuilder()
        for (author in card.translations) {
            if (sb.isNotEmpty()) {
                sb.append(", ")
            }

            sb.append(author.translation)
        }

        return sb.toString()
    }

    /**
     * Clears the stored flag, so a later onEnabled tracks "enable" again.
     */
    override fun onDisabled(context: Context) {
        logger.addExtra("onDisabled()")
        Analytics.trackEvent("widget-next-card", "disable", null)
        PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_WIDGET_ENABLED", false)
    }

    /**
     * Because of the flag check, the enable event is tracked only when the stored flag is false.
     */
    override fun onEnabled(context: Context) {
        logger.addExtra("onEnabled()")
        val enabled = PreferenceStore.getInstance().getBoolean("io.selvotra.android.data.PS.KEY_WIDGET_ENABLED", false)

        if (!enabled) {
            Analytics.trackEvent("widget-next-card", "enable", null)
            PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_WIDGET_ENABLED", true)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        logger.addExtra("onUpdate()")
        DataProvider.instance.launch {
            // Signed-out users get the signed-out message, and nothing after this point runs.
            if (!AccountManager.isSignedIn()) {
                updateAllWidgets(appWidgetIds, appWidgetManager, buildHubView(context, StringIds.signedOutMessage))
                return@launch
            }

            // If sync is off, it is switched on and scheduled to switch off after 60,000 ms on a
            // background thread. If sync is already on, it is left alone.
            if (!SyncManager.getInstance().isEnabled) {
                SyncManager.getInstance().setEnabled(true)

                ThreadDispatcher.getInstance().postBackgroundDelayed(
                    {
                        SyncManager.getInstance().setEnabled(false)
                    },
                    60_000
                ) // 60 sec
            }

            val course = AccountManager
                .getInstance()
                .course

            // A missing course shows the unavailable message.
            if (course == null) {
                updateAllWidgets(appWidgetIds, appWidgetManager, buildHubView(context, StringIds.unavailableMessage))
                return@launch
            }

            // Any result other than Card or OutOfCards also falls back to the unavailable message.
            when (val card = guessUseCase.getGuessCard(course)) {
                is Card -> {
                    updateAllWidgets(appWidgetIds, appWidgetManager, makeCardView(context, card))
                }
                is OutOfCards -> {
                    updateAllWidgets(appWidgetIds, appWidgetManager, buildHubView(context, StringIds.outOfCardsMessage))
                }
                else -> {
                    updateAllWidgets(appWidgetIds, appWidgetManager, buildHubView(context, StringIds.unavailableMessage))
                }
            }
        }
    }
}
