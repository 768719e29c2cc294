/*
 * Lets the user switch learning reminders on or off, choose a reminder time and choose weekdays.
 * The activity writes the enabled flag and the time straight into `ParameterStore`. Weekday taps
 * go to the nested view model, which caches the list and writes it only after a 3-second debounce
 * on a `Timer`. After each change, `scheduleSave` posts background work that reads the values back
 * and records a setting-change event for the current course. The weekday buttons are rebuilt from
 * scratch on each render.
 */
package io.selvotra.android.settings.activity

import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import common.StringIds
import app.resources.AppThemeIds
import app.resources.DrawableIds
import app.ui.binding2.NotificationSettingsBinding
import app.databinding.TextViewBinding
import app.util.LearningReminderNotifier
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.data.AccountManager
import io.selvotra.android.business.data.AwardUtilsCompat
import io.selvotra.android.business.data.EventsCompat
import io.selvotra.android.business.data.ParameterStore
import io.selvotra.android.business.utils.MiscUtils
import io.selvotra.android.business.utils.ThreadDispatcher
import api.SettingChangeRequest
import java.util.Timer
import java.util.TimerTask
import org.joda.time.DateTime
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat

class LearningRemindersActivity : BaseActivity() {

    private val viewModel: LearningRemindersViewModel by viewModels()

    /**
     * Assigned in `onCreate` before any helper that touches views runs.
     */
    lateinit var binding: NotificationSettingsBinding

    override fun showsNavigationIcon(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = NotificationSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The flag counts as on when nothing has been stored yet.
        val enabled = ParameterStore.getInstance().getBoolean3(ParameterStore.LEARNING_REMINDERS_ENABLED_KEY, true)

        binding.switchOne.isChecked = enabled
        binding.rowTwo.setOnClickListener {
            log.debug("onRemindersButtonClick()")

            // This reads the store again rather than the value captured at creation, so every
            // click flips the stored value.
            val enabled = ParameterStore.getInstance().getBoolean3(ParameterStore.LEARNING_REMINDERS_ENABLED_KEY, true)
            ParameterStore.getInstance().putBoolean(ParameterStore.LEARNING_REMINDERS_ENABLED_KEY, !enabled)
            binding.switchOne.isChecked = !enabled
            updateRemindersEnabled(!enabled)
            // `scheduleSave` reads the flag from the store, so the `putBoolean` above must come
            // first.
            viewModel.scheduleSave()
        }

        updateRemindersEnabled(enabled)
        showReminderTime(viewModel.getReminderTime())
        bindDayButtons(enabled)
    }

    private fun updateRemindersEnabled(enabled: Boolean) {
        if (enabled) {
            binding.rowThree.alpha = 1.0f
        } else {
            // Dims the weekday row to a quarter opacity while reminders are off.
            binding.rowThree.alpha = 0.25f
        }

        // Turning this off also stops the time label from opening the picker.
        binding.footer.isEnabled = enabled
        bindDayButtons(enabled)
    }

    private fun showReminderTime(time: LocalTime) {
        val is24 = DateFormat.is24HourFormat(this)
        // h is the 1–12 hour, so 20:00 shows as "8 : 00 PM" in 12-hour mode.
        val format = DateTimeFormat.forPattern(if (is24) "HH : mm" else "h : mm a")
        // Uppercasing turns the locale's am/pm marker into capitals.
        val s = time.toString(format).uppercase()
        binding.footer.text = s
        // The listener captures `time`, so the picker opens at the time last shown. Calling
        // `showReminderTime(t)` installs a new listener with the new value.
        binding.footer.setOnClickListener {
            TimePickerDialog(
                this,
                AppThemeIds.timePickerTheme,
                { _, hour, minute ->
                    val t = LocalTime(hour, minute)
                    // The time is stored before `scheduleSave`, because the save reads it back
                    // from the store.
                    ParameterStore.getInstance().putLocalTime(ParameterStore.LEARNING_REMINDER_TIME_KEY, t)
                    showReminderTime(t)
                    viewModel.scheduleSave()

                },
                time.hourOfDay,
                time.minuteOfHour,
                is24
            ).show()
        }
    }

    private fun bindDayButtons(enabled: Boolean) {
        // All views are cleared before seven new buttons are inflated, so repeated calls never
        // stack duplicates.
        binding.rowOne.removeAllViews()
        val list = viewModel.getDays()
        for (i in 1..7) {
            val b = TextViewBinding.inflate(layoutInflater, binding.rowOne, true)
            // The day number is passed as the argument to the weekday-name string.
            b.root.setLocalizedText(StringIds.weekdayName, "$i", null)
            if (enabled) {
                b.root.setOnClickListener {
                    viewModel.toggleDay(i)
                    // Re-rendering picks up the cached list that `toggleDay` just replaced.
                    bindDayButtons(enabled)
                }
            }
            // While disabled, every day is drawn unselected, whatever the list holds.
            if (enabled && list.contains("$i")) {
                b.root.setBackgroundResource(DrawableIds.dayButtonSelected)
            } else {
                b.root.setBackgroundResource(DrawableIds.dayButtonDefault)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so the hint updates after the user returns from changing
        // channel settings elsewhere.
        if (LearningReminderNotifier.getInstance(this).isLearningChannelEnabled()) {
            binding.subtitle.visibility = View.GONE
        } else {
            binding.subtitle.visibility = View.VISIBLE
        }
    }

    /**
     * A view model that separates data handling from UI.
     */
    class LearningRemindersViewModel : ViewModel() {
        /**
         * Holds the pending delayed write; it is replaced on every toggle.
         */
        private var timer: Timer? = null
        /**
         * Null until `getDays` first loads it. After that, toggles change only this cache until
         * the delayed write runs.
         */
        private var days: List<String>? = null

        /**
         * There is no duplicate check; `toggleDay` only adds a day that is absent.
         */
        private fun addDay(list: List<String>, day: String): List<String> {
            val l = list.toMutableList()
            l.add(day)
            return l.toList()
        }

        /**
         * An out-of-range index returns the list unchanged.
         */
        private fun removeDay(list: List<String>, index: Int): List<String> {
            var retval = list
            if (index >= 0 && index < list.size) {
                val l = list.toMutableList()
                l.removeAt(index)
                retval = l.toList()
            }
            return retval
        }

        /**
         * Falls back to 20:00 when no time is stored.
         */
        fun getReminderTime(): LocalTime {
            return ParameterStore.getInstance().getLocalTime(ParameterStore.LEARNING_REMINDER_TIME_KEY)
                ?: LocalTime(20, 0)
        }

        fun getDays(): List<String> {
            if (days == null) {
                days = MiscUtils.listWords().also { days = it }
            }
            return days!!
        }

        /**
         * Add or remove specified day.
         */
        fun toggleDay(day: Int) {
            val l = getDays()
            val index = l.indexOf("$day")
            // For example, with ["1","3"], `toggleDay(3)` gives ["1"], and a later `toggleDay(1)`
            // then returns early, leaving ["1"]. `toggleDay(5)` on ["1"] gives ["1","5"].
            val n = if (index > -1) {
                // prevent removing all entries
                if (l.size == 1) {
                    return
                }
                removeDay(l, index)
            } else {
                addDay(l, "$day")
            }
            days = n
            // The store is written only when the timer fires, not here.
            scheduleSync(n)
        }

        private fun cancelScheduledSync() {
            if (timer != null) {
                // A cancelled `Timer` cannot be reused, which is why `scheduleSync` creates a new
                // one. `purge` discards the cancelled task.
                timer!!.cancel()
                timer!!.purge()
            }
        }

        private fun scheduleSync(list: List<String>) {
            cancelScheduledSync()
            // If several toggles fall within 3000 ms, only the last list is written.
            timer = Timer().apply {
                schedule(
                    ReminderSyncTask(list, this@LearningRemindersViewModel),
                    3000
                )
            }
        }

        /**
         * Records a settings change event with the current reminder days and time.
         */
        fun scheduleSave() {
            val now = DateTime()
            // The work runs later on a background thread, so it sends whatever the store holds
            // when it runs, not when it was called.
            ThreadDispatcher.getInstance().postBackground {
                val course = AccountManager.getInstance().getCourse()
                val time = getReminderTime()
                val format = DateTimeFormat.forPattern("HH:mm")
                val l = MiscUtils.listWords()
                val m: MutableMap<String, Boolean> = HashMap()
                // Builds one entry for each weekday from 1 to 7. For example, the list ["1","5"]
                // maps 1 and 5 to true and the rest to false.
                for (i in 1..7) {
                    m[i.toString()] = l.contains("$i")
                }
                val settingChangeRequest = SettingChangeRequest(
                    "settings",
                    ParameterStore.getInstance().getBoolean3(ParameterStore.LEARNING_REMINDERS_ENABLED_KEY, true),
                    AwardUtilsCompat.getTimezone(),
                    time.toString(format),
                    m
                )
                EventsCompat.Companion.addEvent("urn:selvotra:schemas:events:notification:setting_change:1.1", course.courseUuid, settingChangeRequest)
            }
        }

        /**
         * Stores the selected weekdays in the parameter store once the delay has passed and records the change.
         */
        class ReminderSyncTask(
            private val list: List<String>,
            private val viewModel: LearningRemindersViewModel
        ) : TimerTask() {
            /**
             * Runs on the `Timer`'s own thread and hands the work to the background dispatcher.
             */
            override fun run() {
                ThreadDispatcher.getInstance().postBackground {
                    // Joins the days with single spaces, so ["1","5"] is stored as "1 5".
                    val sb = StringBuilder()
                    for (s in list) {
                        if (sb.isNotEmpty()) {
                            sb.append(" ")
                        }
                        sb.append(s)
                    }
                    ParameterStore.getInstance().putString(ParameterStore.LEARNING_REMINDER_WEEKDAYS_KEY, sb.toString())
                    // Called after the weekdays are stored, so the save is posted only after the
                    // write.
                    viewModel.scheduleSave()
                }
            }
        }
    }
}
