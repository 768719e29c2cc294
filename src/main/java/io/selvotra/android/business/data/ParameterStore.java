/*
 * Keeps typed user parameters as string rows in the local "parameters" table and keeps them in
 * step with the server. Each put writes a row marked dirty and calls scheduleSave, which posts
 * flushParameters to the request thread. That method sends all dirty rows in one request and then
 * clears their dirty marks, or schedules a RetryTask 60 seconds later while the saving flag blocks
 * further flushes. updateParameters merges server values but never overwrites dirty rows. The
 * getters check the stored type and fall back to a default or null.
 */
package io.selvotra.android.business.data;

import network.AccountRepository;

import retrofit2.Call;
import retrofit2.Response;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import app.model.OperationResponse;
import app.model.ResponseParameter;
import app.model.UserParameter;
import model.UserParametersRequest;

import io.selvotra.android.business.repository.ThemeRepository;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.business.utils.ThreadDispatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalTime;

import app.data.AnnotatedDbHelper;
import app.data.AppDatabase;
import app.data.ParametersTable;

import app.logging2.ErrorReporter;

public class ParameterStore {
    public static String KEYBOARD_LANGUAGE_SWITCH_ACTION = "android.settings.keyboard_language_switch";
    public static String KEYBOARD_SUGGESTIONS_ACTION = "android.settings.keyboard_suggestions_enabled";

    public static String SUBSCRIPTION_NOTIFICATION_TS_KEY = "global.subscriptions.notification_ts";
    public static String SUBSCRIPTION_NOTIFIED_TS_KEY = "global.subscriptions.notified_ts";
    public static String VARIATION_ASSIGNED_TS_KEY = "global.variations.last_assigned_ts";
    public static String VARIATION_COMPLETE_SCREEN_SHOWN_PREFIX = "global.variations.complete_screen_shown.";
    public static String THEME_KEY = "global.settings.theme";
    public static String STRICT_DIACRITICS_KEY = "global.settings.strict_diacritics";
    public static String CURRENT_COURSE_UUID_KEY = "global.current_course_uuid";
    public static String LEARNING_REMINDERS_ENABLED_KEY = "global.learning_reminders_enabled";
    public static String GUESS_AUTO_ADVANCE_KEY = "global.settings.guess_auto_advance";
    public static String AUTO_SHOW_GRAMMAR_TABLES_KEY = "global.settings.auto_show_grammar_tables";
    public static String GUESS_SHOW_SENTENCE_TRANSLATIONS_KEY = "global.guess.show_sentence_translations";
    public static String GUESS_FEEDBACK_SURVEY_SHOWN_TS_KEY = "global.guess.feedback_survey_shown_ts";
    public static String GUESS_REPEAT_STACK_DOORSLAM_SHOWN_KEY = "global.guess.repeat_stack_doorslam_shown";
    public static String LEARNING_REMINDER_WEEKDAYS_KEY = "global.learning_reminder_weekdays";
    public static String LEARNING_REMINDER_TIME_KEY = "global.learning_reminder_time";
    public static String THERMOMETER_ZOOMED_KEY = "global.settings.thermometer_zoomed";
    public static String HUB_COURSE_WIZARD_MESSAGE_CLOSED_KEY = "global.hub.course_wizard_message_closed";
    public static String VARIATIONS_COURSE_WIZARD_MESSAGE_CLOSED_KEY = "global.variations.course_wizard_message_closed";
    public static String HUB_VARIATION_REVIEW_MESSAGE_CLOSED_KEY = "global.hub.variation_review_message_closed";
    public static String VARIATIONS_REVIEW_MESSAGE_CLOSED_KEY = "global.variations.review_message_closed";
    public static String DYNAMIC_GOALS_RECOMMENDED_TOOLTIP_SHOWN_TS_KEY = "global.dynamic_goals.recommended_tooltip_shown_ts";
    public static String DYNAMIC_GOALS_DAILY_CARDS_GOAL_KEY = "global.dynamic_goals.daily_cards_goal";
    public static String CONFUSION_EXERCISE_INTRO_SHOW_KEY = "global.confusion_exercise.intro_show";
    // The settings screen's switches, under the keys their readers use
    public static String KEY_DIACRITICS = STRICT_DIACRITICS_KEY;
    public static String KEY_AUTO_ADVANCE = GUESS_AUTO_ADVANCE_KEY;
    public static String KEY_EXTRA_OPTION = AUTO_SHOW_GRAMMAR_TABLES_KEY;
    public static String KEY_EXTRA_TOGGLE = GUESS_SHOW_SENTENCE_TRANSLATIONS_KEY;
    public static String KEY_HINTS = "global.settings.hints";
    public static String KEY_AUDIO_ENABLED = "global.settings.audio_enabled";
    public static String KEY_TRANSLATIONS_EXPANDED = "global.guess.translations_expanded";
    public static String KEY_REVEAL_USED = "global.guess.reveal_used";

    private static ParameterStore instance;

    /**
     * Used only to check network connectivity before a flush is sent.
     */
    private final Context context;
    private ErrorReporter log = new ErrorReporter(this.getClass().getSimpleName());
    /**
     * True while a retry is pending. scheduleSave then returns early, because the delayed
     * RetryTask clears the flag and starts a flush that picks up every dirty row, including rows
     * written in the meantime.
     */
    private boolean saving;

    // private constructor
    private ParameterStore(Context context) {
        this.context = context;
    }

    /**
     * Package-level hook that lets RetryTask clear the flag on the store it was given.
     */
    static void setSaving(ParameterStore store, boolean saving) {
        store.saving = saving;
    }

    /**
     * Built on the first call with the context from DataProvider. Later calls return the same
     * object.
     */
    public static ParameterStore getInstance() {
        if (instance == null) {
            instance = new ParameterStore(DataProvider.getInstance().getContext());
        }
        return instance;
    }

    /**
     * Returns the first row with this key, or null. It locks on the store, so reads do not
     * interleave with saveRecord or markClean.
     */
    private ParametersTable findRecord(String key) {
        synchronized (this) {
            return AppDatabase.getInstance().findFirstWhere(ParametersTable.class,
                    "key = ?", new String[]{key});
        }
    }

    /**
     * Compares the stored name with the toString of each UserParameter.ParameterType constant. A
     * null, empty or unknown name, such as "FOO", becomes STRING.
     */
    private UserParameter.ParameterType parseValueType(String type) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(UserParameter.ParameterType.BOOLEAN.toString())) {
                return UserParameter.ParameterType.BOOLEAN;
            } else if (type.equals(UserParameter.ParameterType.INTEGER.toString())) {
                return UserParameter.ParameterType.INTEGER;
            } else if (type.equals(UserParameter.ParameterType.NUMBER.toString())) {
                return UserParameter.ParameterType.NUMBER;
            } else if (type.equals(UserParameter.ParameterType.DATETIME.toString())) {
                return UserParameter.ParameterType.DATETIME;
            }
        }

        return UserParameter.ParameterType.STRING;
    }
    /**
     * Runs on the request thread and sends every row with is_dirty set in one request. On success
     * the rows are marked clean. A 4xx response also marks them clean and returns with no retry.
     * No network, an IOException or any other status leads to a retry in 60 seconds.
     */
    private void flushParameters() {
        ArrayList<ParametersTable> records = new ArrayList<>();
        UserParametersRequest parameters = new UserParametersRequest();

        Cursor c = AppDatabase.getInstance().query(
                "parameters",
                null, // all columns
                "is_dirty NOT NULL",
                null,
                null,
                null,
                null,
                null);

        if (c != null) {

            try {
                while (c.moveToNext()) {
                    ParametersTable r = AnnotatedDbHelper.cursorToObject(c, ParametersTable.class);

                    // Rows the helper cannot convert are left out of both the request and records,
                    // so they stay dirty.
                    if (r != null) {
                        UserParameter p = new UserParameter();

                        p.setKey(r.key);
                        p.setValue(r.value);
                        p.setType(parseValueType(r.type));

                        parameters.addParameter(p);
                        records.add(r);
                    }
                }
            } finally {
                c.close();
            }
        }

        if (records.size() > 0) {
            boolean success = false;
            // The do/while(false) acts as a breakable block. Each break leaves success false
            // unless it was set just before, and then falls through to the success-or-retry
            // decision below.
            do {
                if (!AppUtils.isNetworkConnected(context)) {
                    break;
                }
                int code;
                Call<OperationResponse> call = AccountRepository.getInstance().getTermsStore().postParameters("0", parameters);
                try {
                    Response<OperationResponse> ret = call.execute();
                    if (ret.isSuccessful()) {
                        success = true;
                        break;
                    }
                    code = ret.code();
                    // Only client errors get past this check. For example, 404 continues below and
                    // is dropped, while 302 or 503 break out to the retry path.
                    if ((code < 400) || (code >= 500)) {
                        break;
                    }
                } catch (IOException e) {
                    log.captureException(e);
                    break;
                }

                // After a 4xx the rows are marked clean and the method returns, so these values
                // are not sent again and no retry is scheduled.
                HashMap<String, String> failedParams = new HashMap<>();
                for (ParametersTable r : records) {
                    markClean(r);
                    failedParams.put(r.key, r.value);
                }

                return;
            } while (false);

            if (success) {
                for (ParametersTable r : records) {
                    markClean(r);
                }
            } else {
                log.addExtra("saveParameters() failed, retry in 60 seconds");
                // The saving flag stops scheduleSave from posting more flushes until RetryTask
                // runs on the main thread after 60000 ms. RetryTask then clears the flag and
                // schedules a new flush.
                saving = true;
                ThreadDispatcher.getInstance().postMainDelayed(new RetryTask(this), 60000L);
            }
        }
    }

    /**
     * Tries an insert first. If the insert throws SQLException, the row with the same key is
     * updated instead, so the put methods can write a key whether or not a row for it exists.
     */
    private void saveRecord(ParametersTable record) {
        synchronized (this) {
            try {
                AppDatabase.getInstance().insertObject(record);
            } catch (SQLException e) {
                AppDatabase.getInstance().updateObject(record,
                        "key = ?", new String[]{record.key});
            }
        }
    }

    /**
     * Clears the dirty flag only if the stored row still holds the value and type that were sent,
     * so a newer local edit stays dirty for the next flush.
     */
    private void markClean(ParametersTable sent) {
        // findRecord and saveRecord lock the same monitor. Java monitors are reentrant, so nesting
        // here is allowed and keeps the read, compare and write together.
        synchronized (this) {
            ParametersTable current = findRecord(sent.key);
            if (current != null && TextUtils.equals(current.value, sent.value)
                    && TextUtils.equals(current.type, sent.type)) {
                current.isDirty = null;
                saveRecord(current);
            }
        }
    }


    /**
     * Boolean.valueOf returns true only for "true" in any letter case, so any other text reads as
     * false, not as the default. A missing row returns defaultValue. A row of another type is
     * reported and also returns defaultValue.
     */
    public boolean getBoolean3(String key, boolean defaultValue) {
        log.addExtra("getBoolean(): " + key);
        ParametersTable record = findRecord(key);

        if (record != null) {
            log.addExtra("value: " + record.value);

            if (!TextUtils.isEmpty(record.type) && record.type.equals(ResponseParameter.ParameterType.BOOLEAN.toString())) {
                try {
                    return Boolean.valueOf(record.value);
                } catch (Exception e) {
                    log.captureExceptionHandled(e, true);
                }
            } else {
                log.captureExceptionHandled(new IllegalArgumentException("Parameter " + key + " type not expected: " + record.type), true);
            }
        }

        return defaultValue;
    }


    /**
     * Parses a non-empty DATETIME value as a Joda DateTime. A missing row gives null without a
     * report. An empty value, another type or unparsable text is reported and also gives null.
     */
    public org.joda.time.DateTime getDatetime2(String key) {
        log.addExtra("getDatetime(): " + key);
        ParametersTable record = findRecord(key);

        if (record != null) {
            log.addExtra("value: " + record.value);

            if (!TextUtils.isEmpty(record.value) && !TextUtils.isEmpty(record.type)
                    && record.type.equals(ResponseParameter.ParameterType.DATETIME.toString())) {
                try {
                    return new org.joda.time.DateTime(record.value);
                } catch (Exception e) {
                    log.captureExceptionHandled(e, true);
                }
            } else {
                log.captureExceptionHandled(new IllegalArgumentException("Parameter " + key + " type not expected: " + record.type), true);
            }
        }

        return null;
    }


    /**
     * Integer.valueOf throws on text like "12.5" or on null. That exception is reported and
     * defaultValue is returned, the same result as a missing row or a type other than INTEGER.
     */
    public int getInt(String key, int defaultValue) {
        log.addExtra("getInt(): " + key);
        ParametersTable record = findRecord(key);

        if (record != null) {
            log.addExtra("value: " + record.value);

            if (!TextUtils.isEmpty(record.type) && record.type.equals(ResponseParameter.ParameterType.INTEGER.toString())) {
                try {
                    return Integer.valueOf(record.value);
                } catch (Exception e) {
                    log.captureExceptionHandled(e, true);
                }
            } else {
                log.captureExceptionHandled(new IllegalArgumentException("Parameter " + key + " type not expected: " + record.type), true);
            }
        }

        return defaultValue;
    }


    /**
     * A row with no type is read as a string too. Any other type is reported and returns null, as
     * a missing key does.
     */
    public String getString3(String key) {
        log.addExtra("getString(): " + key);
        ParametersTable record = findRecord(key);

        if (record != null) {
            log.addExtra("value: " + record.value);

            if (TextUtils.isEmpty(record.type) || record.type.equals(ResponseParameter.ParameterType.STRING.toString())) {
                return record.value;
            } else {
                log.captureExceptionHandled(new IllegalArgumentException("Parameter " + key + " type not expected: " + record.type), true);
            }
        }

        return null;
    }
    /**
     * Full date-times and times of day share the DATETIME type, so this type check cannot tell
     * them apart. The value is parsed as a Joda LocalTime, such as "07:30" written by
     * putLocalTime.
     */
    public LocalTime getLocalTime(String key) {
        log.addExtra("getDatetime(): " + key);
        ParametersTable record = findRecord(key);

        if (record != null) {
            log.addExtra("value: " + record.value);

            if (!TextUtils.isEmpty(record.type)
                    && record.type.equals(ResponseParameter.ParameterType.DATETIME.toString())) {
                try {
                    return new LocalTime(record.value);
                } catch (Exception e) {
                    log.captureExceptionHandled(e, true);
                }
            } else {
                log.captureExceptionHandled(new IllegalArgumentException("Parameter " + key + " type not expected: " + record.type), true);
            }
        }

        return null;
    }


    /**
     * True when a row exists for the key, whatever its type or value, including a null value
     * written by putDatetime.
     */
    public boolean isParameterSet(String key) {
        log.addExtra("isParameterSet(): " + key);

        ParametersTable record = findRecord(key);

        return record != null;
    }
    /**
     * Merges server parameters into the table. With replace set, every clean row is deleted first,
     * so keys missing from the list disappear unless they hold unsent local edits. Dirty rows are
     * skipped. Other rows are created or updated with the server value and type and stay clean, so
     * they are not sent back.
     */
    public void updateParameters(List<ResponseParameter> parameters, boolean replace) {
        if (replace) {
            AppDatabase.getInstance().deleteRows(
                    "parameters",
                    "is_dirty IS NULL",
                    null);
        }

        for (ResponseParameter param : parameters) {
            ParametersTable record = findRecord(param.getKey());

            if (record == null) {
                record = new ParametersTable();
                record.key = param.getKey();
            } else if (record.isDirty != null) {
                // parameter is locally modified, keep it untouched
                continue;
            }

            record.value = param.getValue();
            // Requires a non-null type on each parameter, since toString is called on it.
            record.type = param.getType().toString();

            saveRecord(record);

            // The theme is resolved whenever a theme row is saved from the server, even if its
            // value is unchanged.
            if (param.getKey().equals(THEME_KEY)) {
                ThemeRepository.resolveTheme(param.getValue());
            }
        }
    }


    /**
     * Each put builds a whole row with is_dirty = 1, which replaces any stored value and type, and
     * then asks for a flush. The dirty mark stops updateParameters from overwriting the value
     * until markClean finds it was sent.
     */
    public void putInt(String key, int value) {
        log.addExtra("putParameter() " + key + ": " + value);

        ParametersTable record = new ParametersTable();
        record.key = key;
        record.value = String.valueOf(value);
        record.type = ResponseParameter.ParameterType.INTEGER.toString();
        record.isDirty = 1L;

        saveRecord(record);

        scheduleSave();
    }

    public void putString(String key, String value) {
        log.addExtra("putParameter() " + key + ": " + value);

        ParametersTable record = new ParametersTable();
        record.key = key;
        record.value = value;
        record.type = ResponseParameter.ParameterType.STRING.toString();
        record.isDirty = 1L;

        saveRecord(record);

        scheduleSave();
    }
    public void putDatetime(String key, org.joda.time.DateTime value) {
        log.addExtra("putParameter() " + key + ": " + value);

        ParametersTable record = new ParametersTable();
        record.key = key;
        // A null date is stored as a dirty DATETIME row with a null value. isParameterSet then
        // reports the key as set, while getDatetime2 returns null for it.
        record.value = value != null ? value.toString() : null;
        record.type = ResponseParameter.ParameterType.DATETIME.toString();
        record.isDirty = 1L;

        saveRecord(record);

        scheduleSave();
    }
    public void putLocalTime(String key, LocalTime value) {
        log.addExtra("putParameter() " + key + ": " + value);

        // Only hours and minutes are kept. For example, 7:05:30 pm is stored as "19:05", and the
        // seconds are lost.
        org.joda.time.format.DateTimeFormatter format = org.joda.time.format.DateTimeFormat.forPattern("HH:mm");

        ParametersTable record = new ParametersTable();
        record.key = key;
        record.value = value != null ? value.toString(format) : null;
        record.type = ResponseParameter.ParameterType.DATETIME.toString();
        record.isDirty = 1L;

        saveRecord(record);

        scheduleSave();
    }
    public void putBoolean(String key, boolean value) {
        log.addExtra("putParameter() " + key + ": " + value);

        ParametersTable record = new ParametersTable();
        record.key = key;
        record.value = String.valueOf(value);
        record.type = ResponseParameter.ParameterType.BOOLEAN.toString();
        record.isDirty = 1L;

        saveRecord(record);

        scheduleSave();
    }


    /**
     * Posts flushParameters to the request thread through ThreadDispatcher.postRequest. It does
     * nothing while a retry is pending, because that retry flushes every dirty row.
     */
    public void scheduleSave() {
        if (saving) {
            return;
        }

        log.addExtra("saveParameters()");

        ThreadDispatcher.getInstance().postRequest(this::flushParameters);
    }

    /**
     * These are the public names for the numbered readers. getDatetime and getDateTime make the
     * same call.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean3(key, defaultValue);
    }

    public org.joda.time.DateTime getDatetime(String key) {
        return getDatetime2(key);
    }

    public org.joda.time.DateTime getDateTime(String key) {
        return getDatetime2(key);
    }

    public String getString(String key) {
        return getString3(key);
    }
}
