package io.selvotra.android.business.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import app.logging2.ErrorReporter;
import app.model.FastTracking;
import app.model.LearningTotals;
import app.model.UserAuthentication;
import app.data.AnnotatedDbHelper;
import app.data.Course;

import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.EventsCompat;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.model.DictionaryEntry;
import io.selvotra.android.business.model.guess.Card;
import io.selvotra.android.widgets.WidgetProvider;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;

import api.request.WordTranslationEvent;

/**
 * General application helpers.
 */
public class AppUtils {
    private static ErrorReporter logger = new ErrorReporter("Util");

    /**
     * Update all widget instances
     *
     * @param context Context
     */
    public static void updateWidgets(Context context) {
        try {
            // Keeps the ClassNotFoundException handler legal for the compiler
            if (false) {
                throw (ClassNotFoundException) null;
            }
            int initialIndex = WidgetProvider.INITIAL_INDEX;
            Intent intent = new Intent(context, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // AppWidgetManager.getInstance can return null, so that case skips the refresh.
            if (appWidgetManager != null) {
                int widgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));

                // No broadcast is sent when no instance of this widget has been placed.
                if (widgetIds.length > 0) {
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                    context.sendBroadcast(intent);
                }
            }
        } catch (ClassNotFoundException e) {
            // Only the exception is reported; widgets are simply not refreshed.
            logger.captureExceptionHandled(e, true);
        }
    }

    /**
     * Parse section string into rank. Possible values are:
     * <li>SENSE: 1</li>
     * <li>GRAM: 2</li>
     * <li>NUANCE: 3</li>
     * <li>USAGE: 4</li>
     * <li>CASE: 5</li>
     * Default rank is 6
     *
     * @param section Section to parse
     * @return Rank of the section
     */
    static int getSectionRank(String section) {
        // Unknown sections and a null section both rank 6, so they sort after every known one.
        return parseSectionRank(section);
    }

    /**
     * Parse section string into rank. Possible values are:
     * <li>SENSE: 1</li>
     * <li>GRAM: 2</li>
     * <li>NUANCE: 3</li>
     * <li>USAGE: 4</li>
     * <li>CASE: 5</li>
     * Default rank is 6
     *
     * @param section Section to parse
     * @return Rank of the section
     */
    private static int parseSectionRank(String section) {
        // The literal is the receiver, so a null section returns false here instead of throwing.
        // Matching ignores case, so "SENSE" and "Sense" both give 1.
        if ("sense".equalsIgnoreCase(section)) {
            return 1;
        }

        if ("gram".equalsIgnoreCase(section)) {
            return 2;
        }

        if ("nuance".equalsIgnoreCase(section)) {
            return 3;
        }

        if ("usage".equalsIgnoreCase(section)) {
            return 4;
        }

        if ("case".equalsIgnoreCase(section)) {
            return 5;
        }

        return 6;
    }

    /**
     * Apply server offset to given DateTime object.
     * Offset is stored in preferences under KEY_LAST_SERVER_TIMESTAMP_OFFSET.
     *
     * @param date DateTime we want to adjust
     * @return DateTime with server offset applied
     */
    public static DateTime applyServerOffset(DateTime date) {
        // If no offset has been stored, the default 0 is passed.
        long offset = PreferenceStore.getInstance()
                .getLong("io.selvotra.android.data.PS.KEY_LAST_SERVER_TIMESTAMP_OFFSET", 0L);
        return date.plus(offset);
    }

    /**
     * Parses given Json string into {FastTracking} object
     *
     * @param json Json string
     * @return FastTracking object, or null if the string is empty
     */
    public static FastTracking parseEvaluation(String json) {
        FastTracking evaluation = null;

        // A null or empty string gives null without calling the parser.
        if (!TextUtils.isEmpty(json)) {
            evaluation = AnnotatedDbHelper.fromJson(json, FastTracking.class);
        }

        return evaluation;
    }

    /**
     * Helper method for calculating time passed
     * between two {DateTime} objects.
     * Returns {Map} containing minutes, hours and days
     * if matching.
     *
     * @param date1 First {DateTime} object.
     * @param date2 Second {DateTime} object.
     * @return {Map} of time passed between given date objects.
     */
    public static HashMap<String, String> getTimeDifference(DateTime date1, DateTime date2) {
        // The map always holds "minutes". It holds "hours" only when minutes is at least 60, and
        // "days" only when hours is at least 24. All values are decimal strings.
        HashMap<String, String> results = new HashMap<>();

        int minutes = Minutes.minutesBetween(date1, date2).getMinutes();
        if (minutes >= 60) {
            int hours = Hours.hoursBetween(date1, date2).getHours();
            // A non-zero larger unit zeroes the next smaller one, so callers can show only the
            // largest unit. For example, minutes 90 and hours 1 give hours "1" and minutes "0".
            if (hours > 0) {
                minutes = 0;
            }
            if (hours >= 24) {
                int days = Days.daysBetween(date1, date2).getDays();
                if (days > 0) {
                    hours = 0;
                }

                results.put("days", String.valueOf(days));
            }

            results.put("hours", String.valueOf(hours));
        }

        results.put("minutes", String.valueOf(minutes));

        return results;
    }

    /**
     * Read file and return it's content as string
     *
     * @param file File to read
     * @return String containing file content
     * @throws IOException if reading fails
     */
    public static String readFileContent(File file) throws IOException {
        // Wrapping the stream in Sentry's instrumented stream lets Sentry record the read.
        FileInputStream fin = SentryFileInputStream.Factory.create(new FileInputStream(file), file);
        // No charset is given, so the platform default charset decodes the bytes.
        BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
        StringBuilder sb = new StringBuilder();
        String line;

        // readLine drops line terminators and '\n' is appended after every line. CRLF therefore
        // becomes LF, the result always ends in '\n', and an empty file gives "".
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } finally {
            reader.close();
            fin.close();
        }

        return sb.toString();
    }

    /**
     * Read file and return it's content as string
     *
     * @param path Path to file
     * @return String containing file content
     * @throws IOException if reading fails
     */
    /** The characters of text, one list element each, for a character-wise diff. */
    public static List<Character> toCharacterList(String text) {
        List<Character> chars = new ArrayList<>(text.length());
        for (int i = 0; i < text.length(); i++) {
            chars.add(text.charAt(i));
        }
        return chars;
    }

    public static String readFileContentByPath(String path) throws IOException {
        return readFileContent(new File(path));
    }

    /**
     * Returns time zone offset from UTC time in hours.
     *
     * @return Offset from UTC time in hours.
     */
    public static float getTimeZoneOffsetHours() {
        // getOffset includes daylight saving at the current instant and is the amount added to
        // UTC. The sign is flipped, so UTC+05:30 (19,800,000 ms) gives -5.5. Float division keeps
        // half-hour zones fractional.
        return -(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000.f / 60.f / 60.f);
    }

    /**
     * Parsed query string from given {Uri} into
     * parameter map.
     *
     * @param uri {Uri}
     * @return Map of query parameters
     */
    public static HashMap<String, String> getUriParameters(Uri uri) {
        // The full URI, including any query values, goes into the error reporter's extras.
        logger.addExtra("getUriParameters() " + uri);

        UrlQuerySanitizer s = new UrlQuerySanitizer(uri.toString());
        List<UrlQuerySanitizer.ParameterValuePair> params = s.getParameterList();
        HashMap<String, String> result = new HashMap<>();

        for (UrlQuerySanitizer.ParameterValuePair pair : params) {
            // If a parameter name repeats, the later pair overwrites the earlier one in the map.
            result.put(pair.mParameter, pair.mValue);
        }

        return result;
    }

    /**
     * Sum the counts in {LearningTotals}.
     *
     * @param totals LearningTotals to sum
     * @return Total sum of counts
     */
    public static int sumCounts(LearningTotals totals) {
        // A null totals object, null counts, a null total or a null snoozed value each count as 0.
        // This also keeps the Integer unboxing below from throwing. For example, total 12 and
        // snoozed 3 give 15.
        int snooze = 0;
        int counts = 0;

        if (totals != null) {
            if (totals.getAllUnits() != null
                    && totals.getAllUnits().getTotal() != null) {
                counts = totals.getAllUnits().getTotal();
            }

            if (totals.getFastTrackedWords() != null) {
                snooze = totals.getFastTrackedWords();
            }
        }

        return snooze + counts;
    }

    /**
     * Get tomorrow instance start time {DateTime}.
     *
     * @return Tomorrow instance start time {DateTime}.
     */
    /** Email sign-in, and so a password change, needs the password provider. */
    public static boolean isEmailSignInAllowed(java.util.List<app.model.UserAuthentication.AuthProvider> providers) {
        return providers != null && providers.contains(app.model.UserAuthentication.AuthProvider.PASSWORD);
    }

    public static DateTime getTomorrowStart() {
        return new DateTime().withTimeAtStartOfDay().plusDays(1);
    }

    /**
     * Helper for replacing selection in EditText field
     *
     * @param input  EditText view
     * @param result Text that should replace selection
     */
    public static void replaceSelection(EditText input, String result) {
        // When the field is not focused, the whole text is replaced.
        int start = 0;
        int end = input.getText().length();

        if (input.isFocused()) {
            final int selectionStart = input.getSelectionStart();
            final int selectionEnd = input.getSelectionEnd();

            // Clamp selection bounds to non-negative values
            start = Math.max(0, Math.min(selectionStart, selectionEnd));
            end = Math.max(0, Math.max(selectionStart, selectionEnd));
        }

        // Update cursor position
        Selection.setSelection(input.getText(), end);

        // Update input text
        input.getText().replace(start, end, result);
    }

    /**
     * Check if course wizard is enabled.
     * We can pass in {@code course} parameter to check for other courses.
     * If we leave the value as null we will be using
     * currently active course to check.
     *
     * @param course {Course} to check
     * @return {true} if course wizard enabled, {false} otherwise
     */
    public static boolean isBribeVoEnabled(Course course) {
        // Null means "use the active course". With no active course the result is false.
        if (course == null) {
            course = AccountManager.getInstance().getCourse();
        }

        if (course != null) {
            return FeatureUtils.hasFeature(course, "course_wizard");
        }

        return false;
    }

    /**
     * Test if given string is valid email address.
     *
     * @param string Possible email address.
     * @return {true} if valid email address, {false} otherwise.
     */
    public static boolean isValidEmail(String string) {
        // Null and empty strings are rejected before the regex runs. matches() requires the whole
        // string to be an address.
        if (TextUtils.isEmpty(string)) {
            return false;
        }

        return Patterns.EMAIL_ADDRESS.matcher(string).matches();
    }

    /**
     * Test if given {FastTracking} object is actually evaluation pending or not.
     *
     * @param evaluation {FastTracking} to check.
     * @return {true} if evaluation is pending, {false} otherwise.
     */
    public static boolean isEvaluationPending(FastTracking evaluation) {
        boolean isEvaluationPending = false;

        if (evaluation != null) {
            // Only EVALUATING and IN_PROGRESS count as pending. Every other status, and a null
            // evaluation, gives false.
            isEvaluationPending = evaluation.getStatus() == FastTracking.Status.EVALUATING
                    || evaluation.getStatus() == FastTracking.Status.IN_PROGRESS;
        }

        return isEvaluationPending;
    }

    /**
     * Helper for parsing and checking if exercise evaluation is currently in progress
     *
     * @param lastCourse {Course} to check
     * @return {true} if exercise evaluation in progress, {false} otherwise
     */
    public static boolean isExerciseEvaluating(Course lastCourse) {
        boolean isEvaluating = false;

        if (lastCourse != null) {
            // An empty fastTracking string parses to null, which gives false.
            FastTracking tracking = parseEvaluation(lastCourse.fastTracking);
            isEvaluating = isEvaluationPending(tracking);
        }

        return isEvaluating;
    }

    /**
     * Check for device network connection.
     *
     * @param context Context
     * @return {true} if connected, {false} otherwise
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null. No active network also means not connected.
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;

        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Check if there is password based authentication.
     *
     * @param authProviders List of methods to loop through.
     * @return {true} if one of the entries is {AuthProvider#PASSWORD}, {false} otherwise
     */
    public static boolean hasPasswordType(List<UserAuthentication.AuthProvider> authProviders) {
        // The list must not be null. An empty list gives false.
        for (UserAuthentication.AuthProvider provider : authProviders) {
            if (provider == UserAuthentication.AuthProvider.PASSWORD) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check whether dates ignoring time are same date.
     *
     * @param date1 Date 1.
     * @param date2 Date 2.
     * @return {true} if they are in the same day, {false} otherwise
     */
    public static boolean isSameDate(LocalDate date1, LocalDate date2) {
        // Both dates must be non-null. compareTo compares the calendar date only.
        return date1.compareTo(date2) == 0;
    }

    /**
     * Application of dynamic programming to retrieve length of longest
     * common substring of str1 and str2
     *
     * @param str1 String 1.
     * @param str2 String 2.
     * @return Longest common substring length.
     */
    public static int longestCommonSubstringLength(String str1, String str2) {
        // Null or empty input on either side gives 0.
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
            return 0;
        }

        int length1 = str1.length();
        int length2 = str2.length();
        int result = 0;
        // matrix[i][j] is the length of the common run ending at str1[i-1] and str2[j-1]. Row 0
        // and column 0 stay 0 as the base. Memory grows as length1 × length2.
        int matrix[][] = new int[length1 + 1][length2 + 1];

        // Build the matrix
        for (int i = 1; i <= length1; i++) {
            for (int j = 1; j <= length2; j++) {
                // A mismatch leaves the cell at its default 0, which ends the run. That makes this
                // a substring, not a subsequence. For example, "abcd" and "xbcy" give 2 for "bc".
                // Comparison is per UTF-16 char and case-sensitive.
                if (str1.charAt(i - 1) == str2.charAt(j - 1)) {
                    matrix[i][j] = matrix[i - 1][j - 1] + 1;
                    result = Math.max(result, matrix[i][j]);
                }
            }
        }

        return result;
    }

    /**
     * Helper function for building audio path.
     *
     * @param courseUuid {Course} UUID.
     * @param uuid       Audio asset uuid.
     * @param audioType  Audio type.
     * @return Audio path String.
     */
    public static String buildAudioPath(String courseUuid, String uuid, String audioType) {
        // Null arguments are concatenated as "null". For example, ("c1", "a1", "t") gives
        // "v1/c1/t/a1.mp3".
        return "v1/" + courseUuid + "/" + audioType + "/" + uuid + ".mp3";
    }

    /**
     * Helper method for building audio path String.
     * Fetches {Course} UUID from {Course} model.
     *
     * @param course    {Course} model.
     * @param uuid      Audio asset uuid.
     * @param audioType Audio type.
     * @return Audio path String.
     */
    public static String getAudioPath(Course course, String uuid, String audioType) {
        // Null is returned only for a missing course or course uuid. uuid and audioType are not
        // checked.
        if (course != null && course.uuid != null) {
            return buildAudioPath(course.uuid, uuid, audioType);
        }

        return null;
    }

    /**
     * Send "urn:selvotra:schemas:events:word_translation:1.1" event.
     *
     * @param category    Event category
     * @param guessedCard Card data
     */
    public static void sendGuessEvent(String category, Card guessedCard) {
        DateTime now = new DateTime();
        ThreadDispatcher.getInstance().postBackground(() -> {
            // The null check runs on the background thread, and a null card posts nothing. The
            // course item uuid is used both as the event key and in the payload.
            if (guessedCard != null) {
                String courseItemUuid = guessedCard.getCourse().uuid;
                EventsCompat.addEvent(
                        "urn:selvotra:schemas:events:word_translation:1.1",
                        courseItemUuid,
                        new WordTranslationEvent(
                                courseItemUuid,
                                "guess",
                                category,
                                guessedCard.translationsText(),
                                guessedCard.getCourse().getLanguageFrom(),
                                guessedCard.getLabel(),
                                guessedCard.getCourse().getLanguageTo()
                        )
                );
            }
        });
    }

    /**
     * Sorts comments by the rank of their first section.
     *
     * @param comments List of {DictionaryEntry.Comment}s.
     */
    public static void sortBySectionRank(List<DictionaryEntry.Comment> comments) {
        // Collections.sort is stable, so comments with equal rank keep their original order.
        Collections.sort(comments, new Comparator<DictionaryEntry.Comment>() {
            @Override
            public int compare(DictionaryEntry.Comment entry1, DictionaryEntry.Comment entry2) {
                String sect1 = null;
                String sect2 = null;

                // A comment with no sections gets rank 6 through the null section.
                if (entry1.getTags() != null && entry1.getTags().size() > 0) {
                    sect1 = entry1.getTags().get(0);
                }

                if (entry2.getTags() != null && entry2.getTags().size() > 0) {
                    sect2 = entry2.getTags().get(0);
                }

                int rank1 = getSectionRank(sect1);
                int rank2 = getSectionRank(sect2);

                // Ranks are 1 to 6, so the subtraction cannot overflow.
                return rank1 - rank2;
            }
        });
    }

    /**
     * Splits text to array per char.
     *
     * @param text Text we want split.
     * @return List of chars as string.
     */
    public static List<String> splitToChars(String text) {
        // A null text gives an empty list.
        if (text == null) {
            return new ArrayList<>();
        }

        // The split is per UTF-16 char, so a surrogate pair becomes two strings.
        final char[] chars = text.toCharArray();

        final List<String> result = new ArrayList<>(chars.length);

        for (char c : chars) {
            result.add(String.valueOf(c));
        }

        return result;
    }
}
