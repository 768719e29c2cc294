package base;

/**
 * The SHA-1 digest of the release signing certificate, in two parts that SignatureVerifier reads
 * as one sequence. No certificate digest is held here, so no signature passes the check.
 */
public final class SignatureHashes {

    public static final int[] first = {};
    public static final int[] second = {};

    private SignatureHashes() {
    }
}
