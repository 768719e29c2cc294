/*
 * Decides whether a count falls into a plural category for a language code: matchesCategory picks
 * a rule object by code and asks its matches method. Arabic, Polish and Russian/Ukrainian have
 * their own rules. Every other code uses the default rule, which knows only exact 0, 1 and 2. The
 * digit helpers give the last one and last two digits of the absolute value.
 */
package app.util;

import app.logging2.ErrorReporter;

public class PluralRuleHelper {
    
    private static ErrorReporter logger = new ErrorReporter("PluralsHelper");

    static long lastDigitOf(long number) {

        return computeLastDigit(number);
    }

    static long lastTwoDigitsOf(long number) {

        return computeLastTwoDigits(number);
    }

    public static boolean matchesCategory(String language, PluralCategory pluralCategory, long number) {

        DefaultPluralRule defaultPluralRule;

        // A new rule object is built on each call. Codes must match exactly, so "ru" and "uk"
        // share one rule and any other string, case variants included, falls to the default. A
        // null language throws NullPointerException in the switch.
        switch (language) {
            case "ar":
                defaultPluralRule = new ArabicPluralRule();
                break;
            case "pl":
                defaultPluralRule = new PolishPluralRule();
                break;
            case "ru":
            case "uk":
                defaultPluralRule = new SlavicPluralRule();
                break;
            default:
                defaultPluralRule = new DefaultPluralRule();
                break;
        }
        return defaultPluralRule.matches(pluralCategory, number);
    }

    private static long computeLastDigit(long number) {

        // Math.abs makes -21 give 1; Long.MIN_VALUE stays negative under Math.abs, so it gives -8.
        return Math.abs(number) % 10;
    }

    private static long computeLastTwoDigits(long number) {

        // -112 gives 12; Long.MIN_VALUE gives -8.
        return Math.abs(number) % 100;
    }

    private static class ArabicPluralRule extends DefaultPluralRule {

        @Override
        protected boolean matches(PluralCategory pluralCategory, long number) {
           
            switch (pluralCategory) {
                case ZERO:
                    return number == 0;
                case ONE:
                    return number == 1;
                case TWO:
                    return number == 2;
                case FEW:
                    // FEW covers 3 to 10 exactly, so 103 or any negative number matches no
                    // category here.
                    return number >= 3 && number <= 10;
                default:
                    return false;
            }
        }

        private ArabicPluralRule() {
        }
    }

    private static class PolishPluralRule extends DefaultPluralRule {

        @Override
        protected boolean matches(PluralCategory pluralCategory, long number) {
           
            switch (pluralCategory) {
                case ZERO:
                    // This rule has no TWO case, so 2 matches only FEW.
                    return number == 0;
                case ONE:
                    return number == 1;
                case FEW:
                    // Last digit 2 to 4 matches FEW unless the last two digits are 12 to 14: 2 and 22 match FEW, 12 does not.
                    long lastDigitOf = lastDigitOf(number);
                    long lastTwoDigitsOf = lastTwoDigitsOf(number);
                    return (lastDigitOf == 2 || lastDigitOf == 3 || lastDigitOf == 4) && (lastTwoDigitsOf < 12 || lastTwoDigitsOf > 14);
                default:
                    return false;
            }
        }

        private PolishPluralRule() {
        }
    }

    private static class SlavicPluralRule extends DefaultPluralRule {

        @Override
        protected boolean matches(PluralCategory pluralCategory, long number) {
            
            switch (pluralCategory) {
                case ZERO:
                    return number == 0;
                case ONE:
                    // 21 and 101 match ONE; 11 and 111 do not, because their last two digits are
                    // 11.
                    return lastTwoDigitsOf(number) != 11 && lastDigitOf(number) == 1;
                case FEW:
                    long lastTwoDigitsOf = lastTwoDigitsOf(number);
                    // Last two digits of 12 to 14 are excluded first, so 12 and 112 are not FEW,
                    // while 22 and 102 are.
                    if (lastTwoDigitsOf >= 12 && lastTwoDigitsOf <= 14) {
                      return false;
                    } else {
                        long lastDigitOf = lastDigitOf(number);
                        return lastDigitOf == 2 || lastDigitOf == 3 || lastDigitOf == 4;
                    }
                default:
                return false;
            }
        }

        private SlavicPluralRule() {
            super();
        }
    }

    /**
     * Base rule that the language rules extend and override; its private constructor can still be
     * called by these nested subclasses.
     */
    private static class DefaultPluralRule {

        protected boolean matches(PluralCategory pluralCategory, long number) {
            
            switch (pluralCategory) {
                case ZERO:
                    return number == 0;
                case ONE:
                    return number == 1;
                case TWO:
                    return number == 2;
                default:
                    return false;
            }
        }

        private DefaultPluralRule() {
        }
    }

    public enum PluralCategory {

        /**
         * No rule in this class returns true for MANY.
         */
        ZERO, ONE, TWO, FEW, MANY;
    }
}
