/*
 * Writes Android log lines that start with a bracketed list of prefixes, built once when the
 * logger is created. debug checks a priority threshold that the constructor reads from
 * Log.isLoggable, while error is never filtered and goes through the Sentry logcat adapter. Both
 * share formatMessage, which adds the prefix and formats only when arguments are given.
 */
package app.logging;

import android.util.Log;

import androidx.annotation.NonNull;

import app.logging2.ErrorReporter;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.Locale;

public class PrefixedLogger {

  private final String prefix;
  private final int level;
  private final String tag;
  private final ErrorReporter sink;

  public PrefixedLogger(@NonNull String tag, @NonNull String... prefixes) {
    int count = prefixes.length;
    String logLinePrefix;
    if (count == 0) {
      logLinePrefix = "";
    } else {
      StringBuilder logLineBuilder = new StringBuilder();
      logLineBuilder.append('[');
      for (int i = 0; i < count; i++) {
        String prefix = prefixes[i];
        // Tests the builder's length rather than the loop index, so an empty first prefix adds no
        // comma: {"", "b"} gives "[b] ", while {"a", "b"} gives "[a,b] ".
        if (logLineBuilder.length() > 1) {
          logLineBuilder.append(",");
        }
        logLineBuilder.append(prefix);
      }
      logLineBuilder.append("] ");
      logLinePrefix = logLineBuilder.toString();
    }
    this.prefix = logLinePrefix;

    this.tag = tag;
    this.sink = new ErrorReporter(tag);

    // Lowest priority that is loggable for the tag (ASSERT + 1 when none is)
    int level = Log.VERBOSE;
    // Scans from VERBOSE (2) up to ASSERT (7). The threshold is fixed here, so a later change to
    // the tag's log level has no effect on this logger.
    while (level <= Log.ASSERT) {
      if (Log.isLoggable(this.tag, level)) {
        break;
      }
      level++;
    }
    this.level = level;
  }

  public void debug(@NonNull String logLineFormat, @NonNull Object... args) {
    if (isLoggable(Log.DEBUG)) {
      Log.d(tag, formatMessage(logLineFormat, args));
    }
  }

  public void error(@NonNull String logLineFormat, @NonNull Object... args) {
    SentryLogcatAdapter.e(
        tag, formatMessage(logLineFormat, args));
  }

  @NonNull
  protected String formatMessage(@NonNull String logFormat, @NonNull Object... args) {
    // With no args the format string is returned as is, so a literal % needs no escaping. With
    // args, a pattern that doesn't match them makes String.format throw, and Locale.US keeps
    // decimals as 1.5 on every device.
    String message =
        (args == null || args.length <= 0)
            ? logFormat
            : String.format(Locale.US, logFormat, args);
    return prefix.concat(message);
  }

  public boolean isLoggable(int level) {
    return this.level <= level;
  }
}
