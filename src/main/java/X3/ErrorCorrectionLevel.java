package X3;

/**
 * Four levels, each with a two-bit code; forBits maps a code back to its level.
 */
public enum ErrorCorrectionLevel {

    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    /**
     * Indexed by code: 0 gives M, 1 gives L, 2 gives H and 3 gives Q. Keep this array in step with
     * the constructor arguments.
     */
    private static final ErrorCorrectionLevel[] FOR_BITS = {M, L, H, Q};

    private final int bits;

    private ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

    public static ErrorCorrectionLevel forBits(int bits) {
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
