/*
 * Tells whether a count falls in a given plural category for a language. matchesPlural picks a
 * rule set by language code: Russian, Arabic, or a default that only recognises exactly zero, one
 * and two. It then asks that rule set about the number. The digit helpers reduce a number to its
 * last one or two digits, with the sign dropped.
 */
package io.selvotra.android.utils;

import app.logging2.ErrorReporter;

public class PluralsHelper {
    private static ErrorReporter log = new ErrorReporter("PluralsHelper");

    public enum Type {
        ZERO, ONE, TWO, FEW, MANY
    }

    public static boolean matchesPlural(String language, Type type, long num) {
        DefaultPluralRules rules;

        // A null language makes the string switch throw NullPointerException. Any other code,
        // including regional forms such as "ru-RU", gets the default rules.
        switch (language) {
            case "ru":
                rules = new RussianPluralRules();
                break;
            case "ar":
                rules = new ArabicPluralRules();
                break;
            default:
                rules = new DefaultPluralRules();
        }

        return rules.matches(type, num);
    }

    private static long getLastDigit(long num) {
        // The sign is dropped first, so -21 gives 1, as does 21.
        return Math.abs(num) % 10;
    }

    private static long getLastTwoDigits(long num) {
        return Math.abs(num) % 100;
    }

    /**
     * FEW and MANY never match here; only the exact values 0, 1 and 2 do.
     */
    private static class DefaultPluralRules {
        protected boolean matches(Type type, long num) {
            boolean r;
            switch (type) {
                case ZERO:
                    r = num == 0;
                    break;
                case ONE:
                    r = num == 1;
                    break;
                case TWO:
                    r = num == 2;
                    break;
                default:
                    r = false;
            }
            return r;
        }
    }

    private static class RussianPluralRules extends DefaultPluralRules {
        @Override
        protected boolean matches(Type type, long num) {
            boolean r;
            switch (type) {
                case ONE:
                    // 1, 21 and 101 match, while 11 and 111 do not because their last two digits
                    // are 11.
                    r = getLastTwoDigits(num) != 11 && getLastDigit(num) == 1;
                    break;
                case FEW:
                    // 2, 23 and 104 match; 12 to 14 and 112 do not, because their last two digits
                    // fall in 12..14.
                    r = ((getLastTwoDigits(num) < 12 || getLastTwoDigits(num) > 14)
                            && (getLastDigit(num) == 2 || getLastDigit(num) == 3 || getLastDigit(num) == 4));
                    break;
                case ZERO:
                    r = num == 0;
                    break;
                // TWO and MANY never match for Russian, and ZERO matches only exactly 0.
                default:
                    r = false;
            }
            return r;
        }

    }

    private static class ArabicPluralRules extends DefaultPluralRules {
        @Override
        protected boolean matches(Type type, long num) {
            boolean r;
            switch (type) {
                case ZERO:
                    r = num == 0;
                    break;
                case ONE:
                    r = num == 1;
                    break;
                case TWO:
                    r = num == 2;
                    break;
                case FEW:
                    // Compares the whole number, not its last digits, so 3 to 10 match but 103
                    // does not; MANY never matches.
                    r = num >= 3 && num <= 10;
                    break;
                default:
                    r = false;
            }
            return r;
        }

    }
}
