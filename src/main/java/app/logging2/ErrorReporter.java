/*
 * Writes diagnostics to the Android log under one fixed tag. When a caller passes reportable as
 * true, it also builds an ERROR-level Sentry event from a message or a throwable and hands it to
 * Sentry.captureEvent. The one-argument capture methods pass false, so they send nothing. report
 * and reportError log the throwable locally first and then go through the capture path, so local
 * logging happens whether or not anything is sent.
 */
package app.logging2;

import android.util.Log;

import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.protocol.Message;

import java.io.File;
import java.util.Map;

public class ErrorReporter {
    /**
     * Tag passed to every android.util.Log call made by this instance.
     */
    private final String label;

    public ErrorReporter(String label) {
        this.label = label;
    }

    public void captureMessage(String message) {
        captureMessageWithTags(message, false, null);
    }

    /**
     * Only a true reportable builds and captures an event. With false the call returns without
     * logging or sending anything. A null tags map adds no tags.
     */
    public void captureMessageWithTags(String message, boolean reportable, Map<String, String> tags) {
        if (reportable) {
            SentryEvent event = new SentryEvent();
            event.setLevel(SentryLevel.ERROR);
            Message sentryMessage = new Message();
            sentryMessage.setMessage(message);
            event.setMessage(sentryMessage);
            if (tags != null) {
                // Each map entry becomes one event tag, and a Map holds each key once.
                for (Map.Entry<String, String> entry : tags.entrySet()) {
                    event.setTag(entry.getKey(), entry.getValue());
                }
            }
            Sentry.captureEvent(event);
        }
    }

    public void captureException(Throwable throwable) {
        captureExceptionWithTags(throwable, false, null);
    }

    public void captureExceptionHandled(Throwable throwable, boolean reportable) {
        captureExceptionWithTags(throwable, reportable, null);
    }

    public void captureExceptionWithTags(Throwable throwable, boolean reportable, Map<String, String> tags) {
        if (reportable) {
            SentryEvent event = new SentryEvent();
            event.setLevel(SentryLevel.ERROR);
            // The throwable is attached as is; the message path sets a Message object instead.
            event.setThrowable(throwable);
            if (tags != null) {
                for (Map.Entry<String, String> entry : tags.entrySet()) {
                    event.setTag(entry.getKey(), entry.getValue());
                }
            }
            Sentry.captureEvent(event);
        }
    }

    public static void addBreadcrumb(String breadcrumb) {
    }

    public void addExtra(Object value) {
    }

    public static void attachFile(File file) {
    }

    public void setUser(Object user) {
    }

    public void debug(String message) {
        Log.d(label, message);
    }

    public void info(String message) {
        Log.i(label, message);
    }

    public void log(String message) {
        Log.i(label, message);
    }

    public void warning(String message) {
        Log.w(label, message);
    }

    /**
     * Logs the throwable here; nothing is sent.
     */
    public void logError(Throwable throwable) {
        // String.valueOf turns a null exception message into the text "null", and the throwable is
        // still passed so its stack trace is logged.
        Log.e(label, String.valueOf(throwable.getMessage()), throwable);
    }

    public void error(Throwable throwable) {
        logError(throwable);
    }

    public void error(String message) {
        Log.e(label, message);
    }

    public void reportError(Throwable throwable, boolean reportable) {
        // Logging runs before capture, so the throwable reaches the local log even when reportable
        // is false.
        logError(throwable);
        captureExceptionHandled(throwable, reportable);
    }

    public void report(Throwable throwable, boolean reportable, Map<String, String> tags) {
        logError(throwable);
        captureExceptionWithTags(throwable, reportable, tags);
    }
}
