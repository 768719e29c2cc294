/*
 * Shows a screen for a met daily goal: a headline and a set-size title picked from today's streak
 * count, and a row of seven animated day icons. onCreate loads the days that hold the
 * SET_COMPLETED award and closes the screen when there are none. It then builds the week in
 * addWeekIllustrations, which creates DayItem records and passes them to bindDayItems. bindDayItem
 * picks each icon from the item's flags and clears those flags once used. Its animation-end
 * callbacks rebind one item or the whole list, so icons move from a today highlight to their
 * resting or last-day state. Two buttons leave the screen and log the choice to Mixpanel.
 */
package io.selvotra.android.insights.activity

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.analytics2.MixpanelAnalytics
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import common.IntentFactory
import common.StringIds
import databinding.DayIllustrationBinding
import app.binding2.ScrollTextBinding
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.AwardUtilsCompat
import io.selvotra.android.business.repository.ProgressRepository
import io.selvotra.android.business.utils.AppUtils
import io.selvotra.android.business.utils.SubscriptionsUtilCompat
import io.selvotra.android.business.utils.ThreadDispatcher
import java.util.Random
import app.model.HistoryDay
import org.joda.time.LocalDate
import app.resources.Ids
import app.util.UiUtils

class DailyGoalAchievedActivity : BaseActivity() {
    lateinit var binding: ScrollTextBinding

    /**
     * State for one of the seven day slots. goal is null when no awarded day matches the slot's
     * date, and such slots are never bound. The flags are changed by bindDayItem as animations
     * finish.
     */
    private class DayItem(
        val binding: DayIllustrationBinding,
        val goal: HistoryDay?,
        var isToday: Boolean,
        var isRevealPending: Boolean,
        var isPendingHighlight: Boolean,
        var isLastDay: Boolean,
    )

    override fun getScreenName(): String {
        return "Daily Goal Completed"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ScrollTextBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val tomorrowStart = AppUtils.getTomorrowStart()
        val days = AwardUtilsCompat.getDaysWithAward(ProgressRepository.Award.SET_COMPLETED, tomorrowStart.toLocalDate())
        // With no awarded days there is nothing to draw, so the activity closes before any day
        // views are inflated.
        if (days.isEmpty()) {
            finish()
            return
        }

        val todayGoals = AwardUtilsCompat.getStreakToday(ProgressRepository.Award.SET_COMPLETED)

        // A count of -1 selects the no-goals headline and 7 the all-week headline. Any other count
        // selects the generic headline, with the count filled into daily_goals_achieved.
        binding.value.setXmlResource(
            when (todayGoals) {
                -1 -> StringIds.noGoalsTitle
                else -> if (todayGoals == 7) StringIds.allWeekAchievedTitle else StringIds.goalsAchievedTitle
            },
            mapOf("daily_goals_achieved" to todayGoals.toString())
        )
        // Counts 1 to 7 each have their own title. Any other value, including -1, falls back to
        // the default. The placeholder comes from loadSetSize, not from the streak count.
        binding.title.setXmlResource(
            when (todayGoals) {
                1 -> StringIds.setSize1
                2 -> StringIds.setSize2
                3 -> StringIds.setSize3
                4 -> StringIds.setSize4
                5 -> StringIds.setSize5
                6 -> StringIds.setSize6
                7 -> StringIds.setSize7
                else -> StringIds.setSizeDefault
            },
            mapOf("set_size" to AwardUtilsCompat.loadSetSize().toString())
        )

        addWeekIllustrations(days)

        val isGuessEnabled = SubscriptionsUtilCompat.isGuessEnabled(AccountManager.getInstance().course)

        binding.label.setOnClickListener {
            closeScreen()

            MixpanelAnalytics.trackOptionSelected(
                "Option Home or Continue Learning Selected", getScreenName(),
                optionSelected = "Guess Game"
            )

            // The locked-feature event is logged only when the guess feature is off for the
            // current course. The screen closes in either case.
            if (!isGuessEnabled) {
                MixpanelAnalytics.trackScreen(
                    "Locked Feature Clicked",
                    getScreenName(),
                    mapOf(
                        "Target Screen Name" to "Guess Game",
                        "Is Locked" to true,
                        "Button Text" to binding.label.text
                    )
                )
            }
        }

        binding.subtitle.setOnClickListener {
            openHub()

            MixpanelAnalytics.trackOptionSelected(
                "Option Home or Continue Learning Selected", getScreenName(),
                optionSelected = "Home"
            )

            MixpanelAnalytics.trackScreen(
                "Section Clicked",
                getScreenName(),
                mapOf(
                    "Target Screen Name" to "Home",
                    "Is Locked" to !isGuessEnabled
                )
            )
        }
    }

    /**
     * Builds seven slots, oldest first, labelled 1 to 7. Slot i is tomorrow's date minus (7 - i)
     * days, so i = 0 is six days ago and i = 6 is today. Only today's slot starts with
     * isPendingHighlight. isLastDay is set on slot 6 only when exactly seven awarded days were
     * found.
     */
    private fun addWeekIllustrations(days: ArrayList<HistoryDay>) {
        log.debug("addIllustrationsNew()")

        val items = ArrayList<DayItem>()

        val today = LocalDate()
        val tomorrowStart = AppUtils.getTomorrowStart()

        for (i in 0..6) {
            val binding = DayIllustrationBinding.inflate(layoutInflater, this.binding.content, true)
            binding.label.setLocalizedText(StringIds.dayNumber, (i + 1).toString(), null)

            val day = tomorrowStart.toLocalDate().minusDays(7 - i)

            items.add(
                DayItem(
                    binding,
                    findGoalForDate(day, days),
                    isToday = day == today,
                    isRevealPending = false,
                    isPendingHighlight = day == today,
                    isLastDay = days.size == 7 && i == 6
                )
            )
        }

        bindDayItems(items)
    }

    private fun bindDayItems(items: ArrayList<DayItem>) {
        items.forEach { item ->
            if (item.goal != null) {
                bindDayItem(items, item)
            }
        }
    }

    /**
     * The icon is chosen by priority: reveal pending, then pending highlight, then last day, then
     * plain day. delayStart holds only for a last-day item with no pending state. Such an icon
     * starts after a random 0 to 999 ms delay and, when it ends, rebinds only its own item, so
     * last-day icons loop on staggered timings.
     */
    private fun bindDayItem(list: ArrayList<DayItem>, item: DayItem) {
        val iconResource = UiUtils.resolveAttributeResourceId(
            this, if (item.isRevealPending) {
                Ids.dayRevealIllustration
            } else if (item.isPendingHighlight) {
                Ids.todayIllustration
            } else if (item.isLastDay) {
                Ids.lastDayIllustration
            } else {
                Ids.dayIllustration
            }
        )
        val icon = AnimatedVectorDrawableCompat.create(this, iconResource)
        val delayStart = item.isLastDay && !item.isRevealPending && !item.isPendingHighlight

        if (icon != null) {
            item.binding.image.setImageDrawable(icon)

            // When today's icon ends, the whole list is rebound. isPendingHighlight was cleared
            // below, so that rebind shows today's resting icon, or the last-day icons if today
            // completed the week.
            if (item.isToday || delayStart) {
                icon.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable) {
                        // The rebind is posted to the main thread and skipped once the activity is
                        // destroyed.
                        ThreadDispatcher.getInstance().postMain { if (!isDestroyed) refreshAfterAnimation(delayStart) }
                    }

                    private fun refreshAfterAnimation(delayStart: Boolean) {
                        if (delayStart) {
                            bindDayItem(list, item)
                        } else {
                            bindDayItems(list)
                        }
                    }
                })
            }

            if (delayStart) {
                ThreadDispatcher.getInstance().postMainDelayed(
                    { startIconAnimation(icon) },
                    Random().nextInt(1000).toLong()
                )
            } else {
                icon.start()
            }
        }

        // The row starts shifted 26 dp and slides back over 800 ms after a 2 s delay. The label
        // then fades in over 1 s after a 3 s delay, and onFinished sets both end values
        // explicitly.
        if (item.isRevealPending) {
            binding.content.translationX = UiUtils.dpToPx(this, 26f).toFloat()
            UiUtils.animateWithListener(binding.content, false, 800,
                object : UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        binding.content.translationX = 0f
                    }
                }
            ).setStartDelay(2000)
                .translationX(0f)
                .setInterpolator(FastOutSlowInInterpolator()).start()

            UiUtils.animateWithListener(item.binding.label, false, 1000,
                object : UiUtils.CancelAwareAnimatorListener() {
                    override fun onFinished() {
                        item.binding.label.alpha = 1f
                    }
                }
            ).setStartDelay(3000)
                .alpha(1f)
                .setInterpolator(FastOutSlowInInterpolator()).start()

            item.isRevealPending = false
        } else if (item.isPendingHighlight) {
            item.isPendingHighlight = false

            // When today is also the seventh awarded day, every slot becomes last-day, so the next
            // bindDayItems gives all bound icons the staggered last-day animation.
            if (item.isLastDay) {
                list.forEach { it.isLastDay = true }
            }
        }
    }

    private fun startIconAnimation(icon: AnimatedVectorDrawableCompat) {
        icon.start()
    }

    /**
     * Compares each entry's timestamp, converted to a LocalDate in the default time zone, with the
     * slot date. The first match wins, and null means no award that day.
     */
    private fun findGoalForDate(date: LocalDate, days: ArrayList<HistoryDay>): HistoryDay? {
        days.forEach {
            if (LocalDate(it.ts) == date) {
                return it
            }
        }

        return null
    }

    private fun openHub() {
        val intent = IntentFactory.createIntent(this, "io.selvotra.android.hub.activity.HubActivity")
        // CLEAR_TOP removes activities above an existing hub instance, and this screen also
        // finishes itself.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    private fun closeScreen() {
        finish()
    }
}
