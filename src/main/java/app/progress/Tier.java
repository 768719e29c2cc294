/*
 * Holds three fixed tables of entries and hands them out through find by list type and position.
 * Each entry pairs a code with a title and a description string resource id. The tables are built
 * once when the class loads. withCount sets a count on an entry in place, so find returns those
 * same shared instances with whatever count they carry.
 */
package app.progress;

import res.StringIds;

/**
 * An entry with a code, a title and a description string resource, and a count.
 */
public class Tier {
    /**
     * These entries never call withCount, so their count stays at the int default of 0.
     */
    private static final Tier[] TYPE_ONE_ITEMS = new Tier[]{
            new Tier(0, StringIds.typeOneTitle0, StringIds.typeOneDescription0),
            new Tier(1, StringIds.typeOneTitle1, StringIds.typeOneDescription1),
            new Tier(2, StringIds.typeOneTitle2, StringIds.typeOneDescription2),
            new Tier(3, StringIds.typeOneTitle3, StringIds.typeOneDescription3),
            new Tier(4, StringIds.typeOneTitle4, StringIds.typeOneDescription4)
    };

    /**
     * withCount returns the same object, which lets the count be set inside the array initializer;
     * for example, the entry with code 3 gets a count of 3.
     */
    private static final Tier[] TYPE_TWO_ITEMS = new Tier[]{
            new Tier(0, StringIds.typeTwoTitle0, StringIds.typeTwoDescription0).withCount(1),
            new Tier(1, StringIds.typeTwoTitle1, StringIds.typeTwoDescription1).withCount(1),
            new Tier(2, StringIds.typeTwoTitle2, StringIds.typeTwoDescription2).withCount(1),
            new Tier(3, StringIds.typeTwoTitle3, StringIds.typeTwoDescription3).withCount(3),
            new Tier(4, StringIds.typeTwoTitle4, StringIds.typeTwoDescription4).withCount(1)
    };

    private static final Tier[] TYPE_THREE_ITEMS = new Tier[]{
            new Tier(0, StringIds.typeThreeTitle0, StringIds.typeThreeDescription0).withCount(1),
            new Tier(1, StringIds.typeThreeTitle1, StringIds.typeThreeDescription1).withCount(2)
    };

    private final int code;
    private final int titleRes;
    private final int descRes;
    private int count;

    public Tier(int code, int titleRes, int descRes) {
        this.code = code;
        this.titleRes = titleRes;
        this.descRes = descRes;
    }

    /**
     * Finds the entry at {@code index} in the list of the given type.
     *
     * @param adapterType type of the list (1, 2 or 3)
     * @param index       position of the entry
     * @return the entry, or null if there is none
     */
    public static Tier find(int adapterType, int index) {
        // An adapterType other than 1, 2 or 3 falls out of the switch and returns null. So does an
        // index at or past the table length, for example type 3 with index 2. Only the upper bound
        // is checked, so the index must not be negative.
        switch (adapterType) {
            case 1:
                if (index < TYPE_ONE_ITEMS.length) {
                    return TYPE_ONE_ITEMS[index];
                }
                break;
            case 2:
                if (index < TYPE_TWO_ITEMS.length) {
                    return TYPE_TWO_ITEMS[index];
                }
                break;
            case 3:
                if (index < TYPE_THREE_ITEMS.length) {
                    return TYPE_THREE_ITEMS[index];
                }
                break;
        }

        return null;
    }

    public int getCount() {
        return count;
    }

    public int getCode() {
        return code;
    }

    public int getDescRes() {
        return descRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Changes this instance and returns it for chaining; calling it on an entry obtained from find
     * changes what every later find returns for that slot.
     */
    public Tier withCount(int count) {
        this.count = count;
        return this;
    }
}
