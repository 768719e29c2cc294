/*
 * Supports Data Matrix high-level encoding: encode hands the whole job to ZXing's
 * HighLevelEncoder, and the static helpers here classify characters, count digit runs, build an
 * error for a bad character and pick the cheapest of six modes numbered 0 to 5. chooseMode prices
 * each upcoming character for every mode with the classifiers, then uses tallyCosts and sumCounts
 * to round the running costs and count ties. Every method is static and works only on its
 * arguments, so no state is shared.
 */
package app.encoding;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.Arrays;

public final class TextEncoder {
    /**
     * Counts consecutive ASCII digits beginning at start, returning 0 when start is at or past the
     * end or the first character isn't a digit; for "ab123x" from 2 it gives 3, stopping at 'x'.
     */
    public static int countDigits(CharSequence text, int start) {
        int length = text.length();
        int count = 0;
        if (start < length) {
            char current = text.charAt(start);
            while (isDigit(current) && start < length) {
                count++;
                if (++start < length) {
                    current = text.charAt(start);
                }
            }
        }
        return count;
    }

    /**
     * The Data Matrix high-level encoding. Its mode encoders and their context are ZXing's own,
     * package-private there, so ZXing's HighLevelEncoder runs them.
     */
    public static String encode(String text, SymbolShapeHint shape, Dimension minSize, Dimension maxSize) {
        return HighLevelEncoder.encodeHighLevel(text, shape, minSize, maxSize);
    }

    /**
     * Rounds each of the six costs up into roundedCosts and flags in minCounts every index whose
     * rounded cost equals the lowest seen, returning that lowest value; each index is visited
     * once, so a flag is 0 or 1. Example: rounded {3,2,2,4,5,2} ends with flags {0,1,1,0,0,1} and
     * returns 2.
     */
    private static int tallyCosts(float[] costs, int[] roundedCosts, int min, byte[] minCounts) {
        Arrays.fill(minCounts, (byte) 0);
        for (int index = 0; index < 6; index++) {
            int rounded = (int) Math.ceil(costs[index]);
            roundedCosts[index] = rounded;
            // A strictly lower cost clears the flags set for the old minimum, so only ties at the
            // final minimum stay flagged.
            if (min > rounded) {
                Arrays.fill(minCounts, (byte) 0);
                min = rounded;
            }
            if (min == rounded) {
                minCounts[index] = (byte) (minCounts[index] + 1);
            }
        }
        return min;
    }

    /**
     * Gives the number of modes tied at the minimum, since each flag is 0 or 1.
     */
    private static int sumCounts(byte[] counts) {
        int sum = 0;
        for (int index = 0; index < 6; index++) {
            sum += counts[index];
        }
        return sum;
    }

    /**
     * Always throws; the message is the character followed by its code in lowercase hex,
     * zero-padded to four digits, so 'é' yields "é00e9".
     */
    static void throwInvalidChar(char c) {
        String num = Integer.toString(c, 16);
        throw new IllegalArgumentException(c + "0000".substring(0, 4 - num.length()) + num);
    }

    static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    static boolean isLatin1High(char c) {
        return c >= 128 && c <= 255;
    }

    private static boolean isUpperAlnumOrSpace(char c) {
        return c == ' ' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z');
    }

    /**
     * Covers space through '^', so lowercase letters and characters such as '_' fall outside.
     */
    private static boolean isPrintableAscii(char c) {
        return c >= ' ' && c <= '^';
    }

    private static boolean isLowerAlnumOrSpace(char c) {
        return c == ' ' || (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z');
    }

    private static boolean isAlnumOrSpaceOrMark(char c) {
        return isSpecialTerminator(c) || c == ' ' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z');
    }

    /**
     * Always false, so every character adds exactly 1 to cost index 5.
     */
    private static boolean isNeverSpecial(char c) {
        return false;
    }

    private static boolean isSpecialTerminator(char c) {
        return c == '\r' || c == '*' || c == '>';
    }

    // Estimates the cost of each mode over the text ahead and returns the cheapest one.
    static int chooseMode(CharSequence text, int start, int currentMode) {
        if (start >= text.length()) {
            return currentMode;
        }
        float[] costs;
        // currentMode indexes costs, so it must lie in 0 to 5, and its own entry starts at 0. From
        // mode 0 the others start at 1 and index 5 at 1.25; from any other mode, index 0 starts at
        // 1, the rest at 2 and index 5 at 2.25.
        if (currentMode == 0) {
            costs = new float[]{0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.25f};
        } else {
            costs = new float[]{1.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.25f};
            costs[currentMode] = 0.0f;
        }
        int processed = 0;
        while (true) {
            int position = start + processed;
            // At the end of the text mode 0 wins whenever it ties the minimum; otherwise a sole
            // minimum at 5, 4, 2 or 3 is picked in that order, and any other tie falls to 1.
            if (position == text.length()) {
                byte[] minCounts = new byte[6];
                int[] roundedCosts = new int[6];
                int minCost = tallyCosts(costs, roundedCosts, Integer.MAX_VALUE, minCounts);
                int minTotal = sumCounts(minCounts);
                if (roundedCosts[0] == minCost) {
                    return 0;
                }
                if (minTotal == 1 && minCounts[5] > 0) {
                    return 5;
                }
                if (minTotal == 1 && minCounts[4] > 0) {
                    return 4;
                }
                if (minTotal == 1 && minCounts[2] > 0) {
                    return 2;
                }
                return (minTotal != 1 || minCounts[3] <= 0) ? 1 : 3;
            }
            char current = text.charAt(position);
            processed++;
            // Index 0 charges half a unit per digit, so two digits share one unit; any other
            // character first rounds the cost up, then adds 1, or 2 for a char in 128 to 255.
            // Example: "12a" from 0 goes 0.5, 1.0, then 2.
            if (isDigit(current)) {
                costs[0] = costs[0] + 0.5f;
            } else if (isLatin1High(current)) {
                float rounded = (float) Math.ceil(costs[0]);
                costs[0] = rounded;
                costs[0] = rounded + 2.0f;
            } else {
                float rounded = (float) Math.ceil(costs[0]);
                costs[0] = rounded;
                costs[0] = rounded + 1.0f;
            }
            if (isUpperAlnumOrSpace(current)) {
                costs[1] = costs[1] + 0.6666667f;
            } else if (isLatin1High(current)) {
                costs[1] = costs[1] + 2.6666667f;
            } else {
                costs[1] = costs[1] + 1.3333334f;
            }
            if (isLowerAlnumOrSpace(current)) {
                costs[2] = costs[2] + 0.6666667f;
            } else if (isLatin1High(current)) {
                costs[2] = costs[2] + 2.6666667f;
            } else {
                costs[2] = costs[2] + 1.3333334f;
            }
            if (isAlnumOrSpaceOrMark(current)) {
                costs[3] = costs[3] + 0.6666667f;
            } else if (isLatin1High(current)) {
                costs[3] = costs[3] + 4.3333335f;
            } else {
                costs[3] = costs[3] + 3.3333333f;
            }
            if (isPrintableAscii(current)) {
                costs[4] = costs[4] + 0.75f;
            } else if (isLatin1High(current)) {
                costs[4] = costs[4] + 4.25f;
            } else {
                costs[4] = costs[4] + 3.25f;
            }
            if (isNeverSpecial(current)) {
                costs[5] = costs[5] + 4.0f;
            } else {
                costs[5] = costs[5] + 1.0f;
            }
            // From the fourth character on, a clear winner ends the scan early, and without one
            // the loop reads another character. Example: "ABCD" from mode 0 rounds to
            // {4,4,7,4,4,6}; nothing wins here, and at the end of text index 0 ties the minimum 4,
            // so 0 is returned.
            if (processed >= 4) {
                int[] roundedCosts = new int[6];
                byte[] minCounts = new byte[6];
                tallyCosts(costs, roundedCosts, Integer.MAX_VALUE, minCounts);
                int minTotal = sumCounts(minCounts);
                int asciiCost = roundedCosts[0];
                int byteCost = roundedCosts[5];
                if (asciiCost < byteCost && asciiCost < roundedCosts[1] && asciiCost < roundedCosts[2] && asciiCost < roundedCosts[3] && asciiCost < roundedCosts[4]) {
                    return 0;
                }
                if (byteCost < asciiCost || (minCounts[1] + minCounts[2] + minCounts[3] + minCounts[4]) == 0) {
                    return 5;
                }
                if (minTotal == 1 && minCounts[4] > 0) {
                    return 4;
                }
                if (minTotal == 1 && minCounts[2] > 0) {
                    return 2;
                }
                if (minTotal == 1 && minCounts[3] > 0) {
                    return 3;
                }
                int upperCost = roundedCosts[1];
                // Index 1 needs a margin of one unit over indices 0, 2, 4 and 5; on a tie with
                // index 3 the text is scanned from start + processed + 1, and a '\r', '*' or '>'
                // met before any character outside index 3's set picks 3, otherwise 1.
                if (upperCost + 1 < asciiCost && upperCost + 1 < byteCost && upperCost + 1 < roundedCosts[4] && upperCost + 1 < roundedCosts[2]) {
                    int markCost = roundedCosts[3];
                    if (upperCost < markCost) {
                        return 1;
                    }
                    if (upperCost == markCost) {
                        for (int next = start + processed + 1; next < text.length(); next++) {
                            char following = text.charAt(next);
                            if (isSpecialTerminator(following)) {
                                return 3;
                            }
                            if (!isAlnumOrSpaceOrMark(following)) {
                                break;
                            }
                        }
                        return 1;
                    }
                }
            }
        }
    }

    // Scrambles the pad character depending on its position.
    private static char shiftChar(char c, int position) {
        // Adds ((149 × position) mod 253) + 1 to c and wraps results above 254 by subtracting 254;
        // at position 1 the offset is 150, so 129 becomes 25.
        int shifted = c + ((((position * 149) % 253) + 1) % 256);
        return (char) (shifted > 254 ? shifted - 254 : shifted);
    }
}
