/*
 * Holds small int index fields and int arrays, all public static and non-final, so both the fields
 * and the array contents can be changed at run time. Within each name group the index fields start
 * at 0 and count upward by one. The arrays hold larger int values, and some values repeat across
 * arrays. themeStyleable ends with the same two values as AttrIds.themeAttr and AttrIds.colorAttr.
 */
package app.res.ids;

public final class StyleableIds {
    public static int widthSpec = 9;
    public static int heightSpecUnused = 0;
    public static int gravityTop = 1;
    public static int gravityBottom = 2;
    public static int gravityUnused = 0;
    public static int modeOne = 1;
    public static int modeTwo = 2;
    public static int modeThree = 3;
    public static int modeFour = 4;
    public static int modeFive = 5;
    public static int modeSix = 6;
    public static int modeSeven = 7;
    public static int modeEight = 8;
    public static int modeNine = 9;
    public static int modeTen = 10;
    /**
     * Used as an index, modeEleven = 11 needs an array of at least 12 entries; textStyleable, with
     * 12, is the only array here that long.
     */
    public static int modeEleven = 11;
    public static int stateUnused = 0;
    public static int stateOne = 1;
    public static int kindUnused = 0;
    public static int kindOne = 1;
    public static int kindTwo = 2;
    public static int kindThree = 3;
    public static int kindFour = 4;
    public static int typeUnused = 0;
    public static int typeOne = 1;
    public static int typeTwo = 2;
    public static int typeThree = 3;
    public static int typeFour = 4;
    public static int typeFive = 5;
    public static int typeSix = 6;
    public static int typeSeven = 7;
    public static int roleUnused = 0;
    public static int roleOne = 1;
    public static int roleTwo = 2;
    public static int roleThree = 3;
    public static int roleFour = 4;
    public static int roleFive = 5;
    public static int roleSix = 6;
    public static int roleSeven = 7;
    public static int roleEight = 8;
    public static int[] buttonStyleable = new int[]{2130969879, 2130969963};
    public static int[] themeStyleable = new int[]{16843173, 16843551, 16844359, 2130968627, 2130969556};
    public static int[] chipStyleable = new int[]{2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217};
    public static int[] toolbarStyleable = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969208, 2130969218, 2130969219, 2130969220, 2130970271};
    /**
     * All three entries also appear elsewhere: 2130969216 and 2130969217 in chipStyleable, and
     * 2130969219 in toolbarStyleable.
     */
    public static int[] cardStyleable = new int[]{2130969216, 2130969217, 2130969219};
    public static int[] textStyleable = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] imageStyleable = new int[]{16843173, 16844052};
}
