package app.progress;

/**
 * Splits a number of seconds into whole hours and the remaining whole minutes.
 */
public class Duration {
    private int hours = 0;
    private int minutes;

    /**
     * Seconds left over after whole minutes are dropped. For example, 3725 s gives 1 hour and 2
     * minutes; anything below 60 s gives 0 and 0.
     */
    public Duration(long seconds) {
        if (seconds >= 3600) {
            hours = (int)(seconds / 3600);
            seconds -= hours * 3600;
        }

        minutes = 0;
        if (seconds >= 60) {
            minutes = (int)(seconds / 60);
        }
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }
}
