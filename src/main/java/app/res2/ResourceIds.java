/*
 * Groups attribute ids into numbered int arrays and pairs them with int fields that hold positions
 * inside those arrays, so a caller reads an entry as styleableN[styleableN_indexM]. An index field
 * is tied to its array only by its name: nothing in the code checks that a position is below its
 * array's length, so a wrong pairing shows up only as a different id or as an
 * ArrayIndexOutOfBoundsException. Every member is static and is set when the class is initialized,
 * in declaration order, and the final two are taken from the generated R class. There are no
 * methods, and all state is public, non-final and shared by every reader.
 */
package app.res2;

import io.selvotra.android.R;

/**
 * 样式属性数组，以及各属性在对应数组中的下标
 *
 * @ClassName: ResourceIds
 * @Description: 样式属性数组，以及各属性在对应数组中的下标
 */
public final class ResourceIds {
    // styleableN_indexM：属性在 styleableN 数组中的下标 M
    public static int styleable4_index10 = 10;
    /**
     * Worked example: the first line of styleable8 holds positions 0 to 6 and its second line
     * holds positions 7 to 15, so styleable8[15] is 2130969670. Position 15 in styleable4 gives
     * 2130968693 instead, because each array keeps its own order.
     */
    public static int styleable8_index15 = 15;
    /**
     * The index fields are not final, so none of them is a compile-time constant. Each use reads
     * the field's current value at run time, and the fields cannot serve as case labels in a
     * switch. styleable31 has 24 entries, so 21 is its third-last position and picks 2130970030.
     */
    public static int styleable31_index21 = 21;
    public static int styleable39_index2 = 2;
    public static int styleable69_index49 = 49;
    public static int styleable4_index11 = 11;
    public static int styleable8_index16 = 16;
    /**
     * This field has no initializer, so Java gives it 0 when the class is loaded. styleable21
     * holds a single id, which makes 0 its only valid position; any other value would throw
     * ArrayIndexOutOfBoundsException when used.
     */
    public static int styleable21_index0;
    public static int styleable31_index22 = 22;
    public static int styleable39_index3 = 3;
    /**
     * Like every index0 field here, this one takes 0 by default. styleable68 has exactly one
     * entry, 2130970157, so 0 is the only position that can be read from it.
     */
    public static int styleable68_index0;
    public static int styleable69_index50 = 50;
    public static int styleable4_index12 = 12;
    public static int styleable8_index17 = 17;
    public static int styleable31_index23 = 23;
    /**
     * styleable60 starts with the same five ids, in the same order, as styleable8, but the two
     * arrays differ after that. For example, 2130969941 sits at position 6 in styleable60 and at
     * position 22 in styleable8, so an index gives the intended id only with the array named in
     * its own field name.
     */
    public static int styleable60_index2 = 2;
    public static int styleable69_index51 = 51;
    public static int styleable4_index13 = 13;
    public static int styleable8_index18 = 18;
    public static int styleable13_index0;
    public static int styleable40_index0;
    public static int styleable60_index3 = 3;
    public static int styleable69_index0;
    /**
     * Position 52 is the first id on the styleable69 line that begins with 2130969845, because the
     * line before it covers positions 43 to 51. Counting by lines like this is a quick check after
     * an entry is added or removed.
     */
    public static int styleable69_index52 = 52;
    public static int styleable4_index14 = 14;
    public static int styleable8_index19 = 19;
    public static int styleable13_index1 = 1;
    public static int styleable32_index0;
    public static int styleable40_index1 = 1;
    public static int styleable60_index4 = 4;
    public static int styleable69_index1 = 1;
    public static int styleable69_index53 = 53;
    /**
     * styleable4_index15 and styleable8_index15 both hold 15, but they index different arrays.
     * Using one in place of the other compiles and runs, and it quietly reads another attribute
     * id.
     */
    public static int styleable4_index15 = 15;
    public static int styleable8_index20 = 20;
    /**
     * styleable24 has three entries, and fields exist for positions 0, 1 and 2. Its two smaller
     * ids come before 2130969224, which matches the ascending order the array is written in.
     */
    public static int styleable24_index0;
    public static int styleable32_index1 = 1;
    public static int styleable60_index5 = 5;
    public static int styleable69_index2 = 2;
    public static int styleable69_index54 = 54;
    public static int styleable4_index16 = 16;
    public static int styleable8_index21 = 21;
    public static int styleable14_index0;
    public static int styleable24_index1 = 1;
    public static int styleable32_index2 = 2;
    public static int styleable41_index0;
    public static int styleable60_index6 = 6;
    public static int styleable69_index3 = 3;
    public static int styleable69_index55 = 55;
    public static int styleable4_index17 = 17;
    public static int styleable8_index22 = 22;
    public static int styleable14_index1 = 1;
    public static int styleable24_index2 = 2;
    public static int styleable32_index3 = 3;
    public static int styleable41_index1 = 1;
    public static int styleable69_index4 = 4;
    public static int styleable69_index56 = 56;
    public static int styleable4_index18 = 18;
    /**
     * No styleable8_index23 is declared. Position 24 is the last slot of the 25-entry styleable8
     * and picks 2130969964, and because positions are absolute, the gap at 23 does not shift this
     * value.
     */
    public static int styleable8_index24 = 24;
    public static int styleable14_index2 = 2;
    public static int styleable32_index4 = 4;
    public static int styleable69_index5 = 5;
    public static int styleable69_index57 = 57;
    public static int styleable4_index19 = 19;
    public static int styleable32_index5 = 5;
    public static int styleable42_index0;
    public static int styleable69_index6 = 6;
    public static int styleable69_index58 = 58;
    public static int styleable4_index20 = 20;
    /**
     * styleable9 has eleven entries whose ids run as consecutive numbers from 2130968769 to
     * 2130968779. Position 0 picks the first of them.
     */
    public static int styleable9_index0;
    public static int styleable15_index0;
    public static int styleable26_index0;
    public static int styleable42_index1 = 1;
    public static int styleable63_index0;
    public static int styleable69_index7 = 7;
    public static int styleable69_index59 = 59;
    public static int styleable4_index21 = 21;
    public static int styleable15_index1 = 1;
    public static int styleable26_index1 = 1;
    /**
     * The fields for styleable33 name positions 0, 2, 4 and 7 only. The array has eight entries,
     * so 7 is its last slot and gives 2130969983, and position 2 gives 2130968787.
     */
    public static int styleable33_index0;
    public static int styleable63_index1 = 1;
    public static int styleable69_index8 = 8;
    public static int styleable69_index60 = 60;
    public static int styleable4_index22 = 22;
    public static int styleable10_index0;
    public static int styleable15_index2 = 2;
    public static int styleable26_index2 = 2;
    public static int styleable33_index2 = 2;
    public static int styleable63_index2 = 2;
    public static int styleable69_index9 = 9;
    public static int styleable69_index61 = 61;
    public static int styleable4_index23 = 23;
    public static int styleable10_index1 = 1;
    public static int styleable15_index3 = 3;
    public static int styleable26_index3 = 3;
    public static int styleable33_index4 = 4;
    public static int styleable44_index0;
    public static int styleable63_index3 = 3;
    public static int styleable69_index10 = 10;
    public static int styleable69_index62 = 62;
    public static int styleable4_index24 = 24;
    public static int styleable10_index3 = 3;
    public static int styleable15_index4 = 4;
    public static int styleable26_index4 = 4;
    public static int styleable33_index7 = 7;
    public static int styleable44_index1 = 1;
    public static int styleable63_index4 = 4;
    public static int styleable69_index11 = 11;
    /**
     * No field names positions 63 or 64 of styleable69, which hold 2130969941 and 2130969952.
     * Position 65 is the next one that has a field, and it picks 2130970008.
     */
    public static int styleable69_index65 = 65;
    public static int styleable4_index25 = 25;
    public static int styleable10_index4 = 4;
    public static int styleable15_index5 = 5;
    public static int styleable44_index2 = 2;
    public static int styleable63_index5 = 5;
    public static int styleable69_index12 = 12;
    public static int styleable69_index66 = 66;
    public static int styleable4_index26 = 26;
    public static int styleable10_index5 = 5;
    public static int styleable15_index6 = 6;
    public static int styleable34_index1 = 1;
    public static int styleable44_index3 = 3;
    public static int styleable63_index6 = 6;
    public static int styleable69_index13 = 13;
    public static int styleable69_index67 = 67;
    public static int styleable4_index27 = 27;
    public static int styleable10_index6 = 6;
    public static int styleable15_index7 = 7;
    public static int styleable28_index0;
    public static int styleable34_index2 = 2;
    public static int styleable44_index4 = 4;
    public static int styleable63_index7 = 7;
    public static int styleable69_index14 = 14;
    public static int styleable69_index68 = 68;
    /**
     * styleable10 opens with seven smaller ids at positions 0 to 6, so position 7 is the first of
     * the larger ids, 2130968789. No styleable10_index2 is declared, while positions 0, 1, 3 and 4
     * each have a field.
     */
    public static int styleable10_index7 = 7;
    public static int styleable15_index8 = 8;
    public static int styleable28_index1 = 1;
    public static int styleable34_index3 = 3;
    public static int styleable63_index8 = 8;
    public static int styleable69_index15 = 15;
    public static int styleable69_index69 = 69;
    /**
     * The fields for styleable5 start at position 1, and position 0, which holds 16843065, has
     * none. The array has 16 entries, and styleable5_index15 picks its last id, 2130970416.
     */
    public static int styleable5_index1 = 1;
    public static int styleable10_index8 = 8;
    public static int styleable15_index9 = 9;
    public static int styleable28_index2 = 2;
    public static int styleable34_index4 = 4;
    public static int styleable45_index0;
    public static int styleable63_index9 = 9;
    public static int styleable69_index16 = 16;
    public static int styleable69_index70 = 70;
    public static int styleable5_index2 = 2;
    public static int styleable10_index9 = 9;
    public static int styleable15_index10 = 10;
    public static int styleable28_index3 = 3;
    public static int styleable34_index5 = 5;
    public static int styleable45_index1 = 1;
    public static int styleable69_index17 = 17;
    public static int styleable69_index71 = 71;
    public static int styleable5_index3 = 3;
    public static int styleable10_index10 = 10;
    public static int styleable15_index11 = 11;
    public static int styleable28_index4 = 4;
    public static int styleable34_index7 = 7;
    public static int styleable45_index2 = 2;
    /**
     * styleable64 has one entry, so this zero default is the only position that can be read from
     * it.
     */
    public static int styleable64_index0;
    public static int styleable69_index18 = 18;
    public static int styleable69_index72 = 72;
    public static int styleable5_index4 = 4;
    public static int styleable10_index11 = 11;
    public static int styleable15_index12 = 12;
    public static int styleable34_index8 = 8;
    public static int styleable69_index19 = 19;
    public static int styleable69_index73 = 73;
    public static int styleable5_index5 = 5;
    public static int styleable10_index12 = 12;
    public static int styleable15_index13 = 13;
    public static int styleable34_index9 = 9;
    public static int styleable69_index20 = 20;
    public static int styleable69_index74 = 74;
    public static int styleable5_index6 = 6;
    public static int styleable10_index13 = 13;
    public static int styleable15_index14 = 14;
    public static int styleable30_index0;
    /**
     * styleable34 has 11 entries, so 10 is its last position and picks 2130970436. Its fields skip
     * positions 0 and 6.
     */
    public static int styleable34_index10 = 10;
    public static int styleable47_index0;
    public static int styleable69_index21 = 21;
    public static int styleable5_index7 = 7;
    public static int styleable10_index14 = 14;
    public static int styleable15_index15 = 15;
    public static int styleable30_index1 = 1;
    public static int styleable47_index1 = 1;
    public static int styleable67_index0;
    public static int styleable69_index22 = 22;
    public static int styleable70_index0;
    public static int styleable5_index8 = 8;
    public static int styleable10_index15 = 15;
    public static int styleable15_index16 = 16;
    public static int styleable30_index2 = 2;
    public static int styleable35_index0;
    public static int styleable47_index2 = 2;
    public static int styleable67_index1 = 1;
    public static int styleable69_index23 = 23;
    public static int styleable70_index1 = 1;
    /**
     * styleable1 holds nine ids, and fields for positions 0 through 8 are declared between here
     * and styleable1_index8, one for each entry. Position 0 reads 16842964.
     */
    public static int styleable1_index0;
    public static int styleable5_index9 = 9;
    public static int styleable10_index16 = 16;
    public static int styleable15_index17 = 17;
    public static int styleable30_index3 = 3;
    public static int styleable35_index1 = 1;
    public static int styleable47_index3 = 3;
    public static int styleable67_index2 = 2;
    public static int styleable69_index24 = 24;
    public static int styleable70_index2 = 2;
    public static int styleable1_index1 = 1;
    public static int styleable5_index10 = 10;
    public static int styleable10_index17 = 17;
    public static int styleable15_index18 = 18;
    public static int styleable30_index4 = 4;
    public static int styleable35_index2 = 2;
    public static int styleable47_index4 = 4;
    public static int styleable67_index3 = 3;
    public static int styleable69_index25 = 25;
    public static int styleable1_index2 = 2;
    public static int styleable5_index11 = 11;
    public static int styleable10_index18 = 18;
    public static int styleable15_index19 = 19;
    public static int styleable30_index5 = 5;
    public static int styleable35_index3 = 3;
    public static int styleable67_index4 = 4;
    public static int styleable69_index26 = 26;
    public static int styleable1_index3 = 3;
    public static int styleable5_index12 = 12;
    public static int styleable10_index19 = 19;
    public static int styleable15_index20 = 20;
    public static int styleable30_index6 = 6;
    public static int styleable35_index4 = 4;
    public static int styleable67_index5 = 5;
    public static int styleable69_index27 = 27;
    public static int styleable1_index4 = 4;
    public static int styleable5_index13 = 13;
    public static int styleable10_index20 = 20;
    public static int styleable15_index21 = 21;
    public static int styleable35_index5 = 5;
    public static int styleable67_index6 = 6;
    public static int styleable69_index28 = 28;
    public static int styleable1_index5 = 5;
    public static int styleable5_index14 = 14;
    public static int styleable10_index21 = 21;
    public static int styleable15_index22 = 22;
    /**
     * Fields cover styleable31 positions 0 to 19 and 21 to 23. Position 20 holds 2130969952 and
     * has no field.
     */
    public static int styleable31_index0;
    public static int styleable35_index6 = 6;
    public static int styleable67_index7 = 7;
    public static int styleable69_index29 = 29;
    public static int styleable1_index6 = 6;
    public static int styleable5_index15 = 15;
    public static int styleable10_index22 = 22;
    public static int styleable15_index23 = 23;
    public static int styleable31_index1 = 1;
    public static int styleable35_index7 = 7;
    public static int styleable67_index8 = 8;
    public static int styleable69_index30 = 30;
    public static int styleable1_index7 = 7;
    public static int styleable10_index23 = 23;
    public static int styleable15_index24 = 24;
    public static int styleable31_index2 = 2;
    public static int styleable35_index8 = 8;
    public static int styleable52_index0;
    public static int styleable67_index9 = 9;
    public static int styleable69_index31 = 31;
    public static int styleable1_index8 = 8;
    public static int styleable10_index24 = 24;
    public static int styleable15_index25 = 25;
    public static int styleable31_index3 = 3;
    public static int styleable35_index9 = 9;
    /**
     * styleable67 has 27 entries, with fields for positions 0 to 26. Its ids are not fully
     * consecutive because 2130970077 and 2130970080 are absent, so position 22 holds 2130970078
     * and not the number a plain count would suggest.
     */
    public static int styleable67_index10 = 10;
    public static int styleable69_index32 = 32;
    public static int styleable10_index25 = 25;
    public static int styleable15_index26 = 26;
    public static int styleable31_index4 = 4;
    public static int styleable67_index11 = 11;
    public static int styleable69_index33 = 33;
    public static int styleable8_index0;
    public static int styleable10_index26 = 26;
    public static int styleable15_index27 = 27;
    public static int styleable31_index5 = 5;
    public static int styleable67_index12 = 12;
    public static int styleable69_index34 = 34;
    public static int styleable3_index0;
    public static int styleable8_index1 = 1;
    public static int styleable10_index27 = 27;
    public static int styleable15_index28 = 28;
    public static int styleable31_index6 = 6;
    public static int styleable37_index0;
    public static int styleable55_index0;
    public static int styleable67_index13 = 13;
    public static int styleable69_index35 = 35;
    public static int styleable3_index1 = 1;
    public static int styleable8_index2 = 2;
    public static int styleable10_index28 = 28;
    public static int styleable15_index29 = 29;
    public static int styleable31_index7 = 7;
    public static int styleable37_index1 = 1;
    public static int styleable67_index14 = 14;
    public static int styleable69_index36 = 36;
    public static int styleable3_index2 = 2;
    public static int styleable8_index3 = 3;
    public static int styleable10_index29 = 29;
    public static int styleable15_index30 = 30;
    public static int styleable31_index8 = 8;
    public static int styleable37_index2 = 2;
    public static int styleable67_index15 = 15;
    public static int styleable69_index37 = 37;
    public static int styleable8_index4 = 4;
    public static int styleable10_index30 = 30;
    public static int styleable15_index31 = 31;
    public static int styleable31_index9 = 9;
    public static int styleable37_index3 = 3;
    public static int styleable67_index16 = 16;
    public static int styleable69_index38 = 38;
    /**
     * styleable4 has 28 entries, and a field exists for every position from 0 to 27. Index 27
     * picks 2130970397, the last id in the array.
     */
    public static int styleable4_index0;
    public static int styleable8_index5 = 5;
    public static int styleable10_index31 = 31;
    public static int styleable15_index32 = 32;
    public static int styleable31_index10 = 10;
    public static int styleable37_index4 = 4;
    /**
     * styleable58 holds ten ids from 2130968981 to 2130968991, with 2130968986 left out, so
     * position 5 holds 2130968987.
     */
    public static int styleable58_index0;
    public static int styleable67_index17 = 17;
    public static int styleable69_index39 = 39;
    public static int styleable4_index1 = 1;
    public static int styleable8_index6 = 6;
    public static int styleable10_index32 = 32;
    public static int styleable31_index11 = 11;
    public static int styleable37_index6 = 6;
    public static int styleable58_index1 = 1;
    public static int styleable67_index18 = 18;
    public static int styleable69_index40 = 40;
    public static int styleable4_index2 = 2;
    public static int styleable8_index7 = 7;
    public static int styleable10_index33 = 33;
    public static int styleable16_index0;
    public static int styleable31_index12 = 12;
    public static int styleable37_index7 = 7;
    public static int styleable58_index2 = 2;
    public static int styleable67_index19 = 19;
    public static int styleable69_index41 = 41;
    public static int styleable4_index3 = 3;
    public static int styleable8_index8 = 8;
    public static int styleable10_index34 = 34;
    public static int styleable16_index1 = 1;
    public static int styleable31_index13 = 13;
    public static int styleable37_index8 = 8;
    public static int styleable58_index3 = 3;
    public static int styleable67_index20 = 20;
    public static int styleable69_index42 = 42;
    public static int styleable4_index4 = 4;
    public static int styleable8_index9 = 9;
    public static int styleable10_index35 = 35;
    public static int styleable31_index14 = 14;
    public static int styleable37_index9 = 9;
    public static int styleable58_index4 = 4;
    public static int styleable67_index21 = 21;
    public static int styleable69_index43 = 43;
    public static int styleable4_index5 = 5;
    public static int styleable8_index10 = 10;
    public static int styleable10_index36 = 36;
    public static int styleable31_index15 = 15;
    public static int styleable37_index10 = 10;
    public static int styleable58_index5 = 5;
    public static int styleable67_index22 = 22;
    public static int styleable69_index44 = 44;
    public static int styleable4_index6 = 6;
    public static int styleable8_index11 = 11;
    public static int styleable10_index37 = 37;
    public static int styleable31_index16 = 16;
    public static int styleable58_index6 = 6;
    public static int styleable67_index23 = 23;
    public static int styleable69_index45 = 45;
    public static int styleable4_index7 = 7;
    public static int styleable8_index12 = 12;
    /**
     * No field exists for position 38 of styleable10. Position 39 picks 2130969970, and
     * styleable10_index37 just above gives 2130969941.
     */
    public static int styleable10_index39 = 39;
    public static int styleable19_index0;
    public static int styleable31_index17 = 17;
    public static int styleable58_index7 = 7;
    public static int styleable67_index24 = 24;
    public static int styleable69_index46 = 46;
    public static int styleable4_index8 = 8;
    public static int styleable8_index13 = 13;
    public static int styleable10_index40 = 40;
    public static int styleable19_index1 = 1;
    public static int styleable31_index18 = 18;
    /**
     * styleable39 has five entries, and its fields cover positions 0 to 3. No field here names
     * position 4, which holds 2130969565.
     */
    public static int styleable39_index0;
    public static int styleable58_index8 = 8;
    public static int styleable67_index25 = 25;
    public static int styleable69_index47 = 47;
    public static int styleable4_index9 = 9;
    public static int styleable8_index14 = 14;
    public static int styleable10_index41 = 41;
    public static int styleable31_index19 = 19;
    public static int styleable39_index1 = 1;
    public static int styleable58_index9 = 9;
    public static int styleable67_index26 = 26;
    /**
     * The array declarations below refer to none of these fields, so an edit to one side does not
     * update the other. If an array is reordered, every index field keeps its number even though
     * the id at that position has changed.
     */
    public static int styleable69_index48 = 48;

    /**
     * Each array is built once during class initialization and is shared by every caller through
     * the same reference. The positions stored in the index fields assume that each array keeps
     * the order it is written in.
     */
    public static int[] styleable1 = {16842964, 16843919, 16844096, 2130969073, 2130969120, 2130969639, 2130969640,
            2130969641, 2130970027};
    public static int[] styleable2 = {2130970018, 2130970019, 2130970023, 2130970024};
    public static int[] styleable3 = {2130969635, 2130969636, 2130969637};
    /**
     * Inserting an id anywhere in styleable4 shifts every later entry up by one. Every index field
     * at or past that point would then select a different id; for example, an insert at position
     * 10 would leave styleable4_index10 pointing at the new id.
     */
    public static int[] styleable4 = {2130968643, 2130968655, 2130968679, 2130968680, 2130968681, 2130968682,
            2130968683, 2130968684, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692,
            2130968693, 2130968694, 2130968695, 2130968696, 2130969285, 2130969286, 2130969563, 2130969732, 2130969736,
            2130969818, 2130969821, 2130970396, 2130970397};
    public static int[] styleable5 = {16843065, 2130969267, 2130969498, 2130969501, 2130969506, 2130969746, 2130969965,
            2130969967, 2130970238, 2130970241, 2130970258, 2130970406, 2130970412, 2130970414, 2130970415, 2130970416};
    public static int[] styleable6 = {2130968618, 2130968663, 2130969073, 2130969154, 2130969155, 2130969156,
            2130969157, 2130969158, 2130969159, 2130969160, 2130969271, 2130969742, 2130969811, 2130969833, 2130969835,
            2130969836, 2130969895};
    public static int[] styleable7 = {16843072, 2130968935, 2130969526, 2130969941, 2130969952};
    /**
     * styleable8 shares its five-id prefix with styleable60. 2130969941 and 2130969952 sit at
     * positions 22 and 23 here and also appear in many other arrays, each time at a position that
     * is local to that array.
     */
    public static int[] styleable8 = {16843039, 16843040, 16843840, 2130968663, 2130968703, 2130968704, 2130968705,
            2130968706, 2130968707, 2130968708, 2130968710, 2130968711, 2130968712, 2130968713, 2130969227, 2130969670,
            2130969671, 2130969672, 2130969833, 2130969835, 2130969836, 2130969840, 2130969941, 2130969952, 2130969964};
    public static int[] styleable9 = {2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774,
            2130968775, 2130968776, 2130968777, 2130968778, 2130968779};
    /**
     * styleable10 holds 42 ids, and the first seven are smaller numbers than the rest. Its fields
     * reach position 41, the last entry, which is 2130970167.
     */
    public static int[] styleable10 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
            2130968789, 2130968790, 2130968794, 2130968795, 2130968798, 2130968799, 2130968800, 2130968802, 2130968803,
            2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968813, 2130968814, 2130968815, 2130968817,
            2130968832, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130969094, 2130969268,
            2130969358, 2130969363, 2130969897, 2130969941, 2130969952, 2130969970, 2130970152, 2130970167};
    public static int[] styleable11 = {2130968788, 2130968809, 2130968810, 2130968811, 2130969918, 2130969982,
            2130969983};
    public static int[] styleable12 = {2130969497, 2130969500, 2130969502, 2130969504, 2130969505};
    public static int[] styleable13 = {2130968828, 2130968831};
    public static int[] styleable14 = {2130968829, 2130969704, 2130969919};
    public static int[] styleable15 = {2130968844, 2130968845, 2130968846, 2130968847, 2130968848, 2130968849,
            2130968976, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138,
            2130969139, 2130969140, 2130969141, 2130969153, 2130969222, 2130969735, 2130969907, 2130969909, 2130970028,
            2130970039, 2130970041, 2130970206, 2130970208, 2130970209, 2130970216, 2130970217, 2130970220, 2130970224};
    public static int[] styleable16 = {2130969573, 2130969574};
    public static int[] styleable17 = {2130968663, 2130969833, 2130969840};
    public static int[] styleable18 = {2130968843, 2130969073, 2130969143, 2130969144, 2130969268, 2130969970,
            2130969974};
    public static int[] styleable19 = {2130968701, 2130968702};
    public static int[] styleable20 = {16842766, 2130968663, 2130968664, 2130968719, 2130969073, 2130969094,
            2130969161, 2130969162, 2130969268, 2130969287, 2130969734, 2130969871, 2130969897, 2130969941, 2130969952,
            2130969970, 2130970275};
    /**
     * styleable21 holds only 2130968701, which is also position 0 of styleable19. As a result,
     * styleable19_index0 and styleable21_index0 read the same id from two different arrays.
     */
    public static int[] styleable21 = {2130968701};
    public static int[] styleable22 = {2130968663, 2130969668, 2130969670, 2130969671, 2130969672};
    public static int[] styleable23 = {2130969282, 2130969644};
    public static int[] styleable24 = {16843017, 16843264, 2130969224};
    public static int[] styleable25 = {2130969668, 2130969670, 2130969671, 2130969672, 2130969833, 2130969835,
            2130969836, 2130969838, 2130969840};
    public static int[] styleable26 = {2130969496, 2130969503, 2130970254, 2130970256, 2130970257};
    public static int[] styleable27 = {2130968943, 2130968944, 2130968959, 2130969501, 2130969505};
    public static int[] styleable28 = {2130968656, 2130968657, 2130968658, 2130968659, 2130968663};
    public static int[] styleable29 = {2130969673, 2130969674, 2130969675, 2130969676, 2130969677, 2130969678};
    public static int[] styleable30 = {16843296, 16843916, 2130969065, 2130969977, 2130969978, 2130969979,
            2130969980};
    /**
     * styleable31 holds 24 ids, and seven smaller numbers are placed first at positions 0 to 6.
     * Position 7 is therefore the first larger id, 2130968663.
     */
    public static int[] styleable31 = {16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968663, 2130968664, 2130968986, 2130969073, 2130969357, 2130969359, 2130969361, 2130969362, 2130969364,
            2130969365, 2130969829, 2130969897, 2130969941, 2130969952, 2130970030, 2130970031, 2130970223};
    public static int[] styleable32 = {16842766, 16843027, 2130968753, 2130969508, 2130969941, 2130969952};
    public static int[] styleable33 = {16842766, 16843027, 2130968787, 2130969508, 2130969918, 2130969941,
            2130969952, 2130969983};
    public static int[] styleable34 = {16843277, 2130968663, 2130969018, 2130969019, 2130969020, 2130969021,
            2130969817, 2130969881, 2130970434, 2130970435, 2130970436};
    public static int[] styleable35 = {16843191, 16843192, 16843193, 16843194, 2130969523, 2130969537, 2130969538,
            2130969545, 2130969546, 2130969551};
    public static int[] styleable36 = {16843237, 2130968764, 2130968789, 2130968791, 2130968792, 2130968793,
            2130968794, 2130969897, 2130969941, 2130969952, 2130970020, 2130970030, 2130970031};
    public static int[] styleable37 = {16843015, 2130968745, 2130968747, 2130968749, 2130968750, 2130968756,
            2130968780, 2130968796, 2130969095, 2130969102, 2130970277};
    public static int[] styleable38 = {2130970021, 2130970022};
    public static int[] styleable39 = {2130969037, 2130969039, 2130969040, 2130969042, 2130969565};
    public static int[] styleable40 = {2130968756, 2130970277};
    public static int[] styleable41 = {2130969941, 2130969952};
    public static int[] styleable42 = {2130969013, 2130970029};
    public static int[] styleable43 = {2130970181, 2130970182, 2130970183, 2130970184, 2130970243, 2130970244,
            2130970245};
    public static int[] styleable44 = {16843958, 16844144, 16844159, 2130969219, 2130969643};
    public static int[] styleable45 = {16842804, 16844159, 2130969643};
    public static int[] styleable46 = {2130968663, 2130968830, 2130969554};
    public static int[] styleable47 = {2130969663, 2130969665, 2130969811, 2130970040, 2130970207};
    public static int[] styleable48 = {16843093, 16843097, 16843173, 2130969121, 2130969122, 2130969123, 2130969124,
            2130969125, 2130969128, 2130969142, 2130969669, 2130969941};
    public static int[] styleable49 = {2130968614, 2130968663, 2130969073, 2130969283, 2130969284, 2130969360,
            2130969521, 2130969522, 2130969524, 2130969527, 2130969529, 2130969530, 2130969534, 2130969535, 2130969536,
            2130969548, 2130969549, 2130969550, 2130969551, 2130969558, 2130969559, 2130969562, 2130969739, 2130969741};
    public static int[] styleable50 = {2130968842, 2130968968, 2130969120, 2130969127, 2130969129, 2130969130,
            2130969260, 2130969261, 2130969532, 2130969544, 2130969743, 2130969833, 2130969838, 2130969840, 2130969910,
            2130969941, 2130969952, 2130970037};
    public static int[] styleable51 = {16842931, 16842964, 16842973, 16843039, 2130968722, 2130969039, 2130969040,
            2130969063, 2130969073, 2130969091, 2130969260, 2130969522, 2130969525, 2130969528, 2130969529, 2130969530,
            2130969531, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543,
            2130969547, 2130969549, 2130969551, 2130969552, 2130969741, 2130969941, 2130969952, 2130970015, 2130970033,
            2130970034, 2130970035, 2130970036, 2130970233};
    /**
     * Single-entry arrays such as styleable52, styleable54, styleable55, styleable64, styleable65
     * and styleable68 accept only index 0. That is the value their matching index0 fields get by
     * default.
     */
    public static int[] styleable52 = {2130969704};
    public static int[] styleable53 = {2130969747, 2130970278};
    public static int[] styleable54 = {2130969510};
    public static int[] styleable55 = {2130968709};
    public static int[] styleable56 = {16842804, 16843039, 16843087, 16843088, 2130968663, 2130969023, 2130969025,
            2130969073, 2130969223, 2130969269, 2130969639, 2130969640, 2130969811, 2130970030, 2130970031, 2130970149,
            2130970205};
    public static int[] styleable57 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364,
            2130968631, 2130968632, 2130968646, 2130968653, 2130968663, 2130968832, 2130968934, 2130969024, 2130969228,
            2130969260, 2130969269, 2130969366, 2130969566, 2130969877, 2130969878, 2130969911, 2130969912, 2130969913,
            2130970038, 2130970048, 2130970276, 2130970404};
    public static int[] styleable58 = {2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968987,
            2130968988, 2130968989, 2130968990, 2130968991};
    public static int[] styleable59 = {2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974,
            2130968975, 2130969941, 2130969952, 2130970030, 2130970031};
    public static int[] styleable60 = {16843039, 16843040, 16843840, 2130968663, 2130968703, 2130968980, 2130969941,
            2130969952};
    /**
     * styleable61 holds 41 ids. Six smaller ones come first, and 35 larger ones follow in
     * ascending order.
     */
    public static int[] styleable61 = {16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968781,
            2130969258, 2130969259, 2130969557, 2130969560, 2130969748, 2130970178, 2130970179, 2130970180, 2130970185,
            2130970186, 2130970187, 2130970191, 2130970192, 2130970193, 2130970194, 2130970195, 2130970199, 2130970200,
            2130970201, 2130970202, 2130970238, 2130970239, 2130970240, 2130970242, 2130970246, 2130970247, 2130970248,
            2130970249, 2130970250, 2130970251, 2130970252, 2130970253, 2130970255, 2130970257};
    public static int[] styleable62 = {2130969986, 2130969987, 2130969988};
    public static int[] styleable63 = {16843039, 2130968612, 2130968634, 2130968660, 2130968663, 2130968664,
            2130969073, 2130969730, 2130969941, 2130969952};
    public static int[] styleable64 = {2130970422};
    public static int[] styleable65 = {2130970277};
    public static int[] styleable66 = {16842754, 16842994, 16843087};
    public static int[] styleable67 = {2130970055, 2130970056, 2130970057, 2130970058, 2130970059, 2130970060,
            2130970061, 2130970062, 2130970063, 2130970064, 2130970065, 2130970066, 2130970067, 2130970068, 2130970069,
            2130970070, 2130970071, 2130970072, 2130970073, 2130970074, 2130970075, 2130970076, 2130970078, 2130970079,
            2130970081, 2130970082, 2130970083};
    public static int[] styleable68 = {2130970157};
    /**
     * styleable69 is the longest array here, with 75 entries at positions 0 to 74. Its fields
     * cover positions 0 to 62 and 65 to 74.
     */
    public static int[] styleable69 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098,
            2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736,
            2130968737, 2130968738, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130969000,
            2130969001, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090,
            2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969103, 2130969104, 2130969126,
            2130969263, 2130969264, 2130969265, 2130969266, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276,
            2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969858, 2130969859, 2130969860, 2130969867,
            2130969868, 2130969869, 2130969941, 2130969952, 2130970008, 2130970009, 2130970010, 2130970011, 2130970012,
            2130970013, 2130970014, 2130970045, 2130970046, 2130970047};
    public static int[] styleable70 = {16842804, 2130969092, 2130969093};
    /**
     * styleable71 holds nine ids, and the first seven are smaller numbers than the last two.
     */
    public static int[] styleable71 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087,
            2130968663, 2130969969};

    /**
     * Unlike the numbered arrays, stateItem is not written out here; it is taken from the
     * generated R.styleable class when this class is initialized. The assignment stores a
     * reference, so this field and R.styleable.stateItem name the same array object.
     */
    public static int[] stateItem = R.styleable.stateItem;
    /**
     * This follows the generated R convention in which an Array_attr field holds the position of
     * attr inside the Array field, so stateItem[stateItemDimension] reads the entry that R labels
     * stateItem_dimension. The int is copied at class initialization and keeps the value it had at
     * that moment.
     */
    public static int stateItemDimension = R.styleable.stateItem_dimension;
}
