package X3;

/**
 * Four levels, each with a two-bit code; forBits maps a code back to its level.
 */
public enum a_2 {

    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    /**
     * Indexed by code: 0 gives M, 1 gives L, 2 gives H and 3 gives Q. Keep this array in step with
     * the constructor arguments.
     */
    private static final a_2[] FOR_BITS = {M, L, H, Q};

    private final int bits;

    private a_2(int bits) {
        this.bits = bits;
    }

    public static a_2 forBits(int bits) {
        // Codes outside 0..3 throw IllegalArgumentException.
        if (bits < 0 || bits >= FOR_BITS.length) {
            throw new IllegalArgumentException();
        }
        return FOR_BITS[bits];
    }

    public int getBits() {
        return bits;
    }
}
