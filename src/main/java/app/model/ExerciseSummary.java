package app.model;

/**
 * Sent by the server; the app keeps it whole and reads none of its parts.
 */
public class ExerciseSummary {
}
