/*
 * Encodes a string as a PDF417 barcode into a BitMatrix sized to fit a requested width and height.
 * encode checks the format and moves optional hints into a PDF417 encoder or into local settings,
 * with an error correction level of 2 and a margin of 30 by default. encodeWithDimensions then
 * generates the barcode, matches its orientation to the request, picks one integer scale for both
 * axes and hands the rows to buildMatrix. buildMatrix copies them inside a blank border, and
 * rotate90 turns a row array a quarter turn when the orientation must change.
 */
package barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {
    /**
     * The matrix is the row length plus twice the margin wide and the row count plus twice the
     * margin tall, and rows are written from the bottom up. Example: 2 rows of 5 with margin 1
     * give a 7 by 4 matrix, row 0 lands at y 2 and row 1 at y 1. Only bytes equal to 1 set a bit.
     */
    private static BitMatrix buildMatrix(byte[][] rows, int margin) {
        int doubleMargin = margin * 2;
        BitMatrix matrix = new BitMatrix(rows[0].length + doubleMargin, rows.length + doubleMargin);
        matrix.clear();
        int y = (matrix.getHeight() - margin) - 1;
        for (int row = 0; row < rows.length; row++) {
            byte[] rowBytes = rows[row];
            for (int x = 0; x < rows[0].length; x++) {
                if (rowBytes[x] == 1) {
                    matrix.set(x + margin, y);
                }
            }
            y--;
        }
        return matrix;
    }

    private static BitMatrix encodeWithDimensions(PDF417 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
        encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
        // A base matrix scaled 1 across and 4 down gives the size used to choose the orientation
        // and the scale.
        byte[][] scaled = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        // Rotate when the requested orientation differs from the barcode's own.
        boolean rotated = (height > width) != (scaled[0].length < scaled.length);
        if (rotated) {
            scaled = rotate90(scaled);
        }
        // The smaller of the two integer ratios is used, so the barcode fits both sides. Example:
        // a 400 by 100 request with a 200 by 40 base gives 2 and 2, so scale 2; at 1 or less the
        // base matrix is used as it is.
        int scaleX = width / scaled[0].length;
        int scale = height / scaled.length;
        if (scaleX < scale) {
            scale = scaleX;
        }
        if (scale <= 1) {
            return buildMatrix(scaled, margin);
        }
        // Regenerated at scale across and four times scale down, keeping the base aspect ratio,
        // and rotated again because the new matrix comes back in the encoder's own orientation.
        byte[][] rescaled = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
        if (rotated) {
            rescaled = rotate90(rescaled);
        }
        return buildMatrix(rescaled, margin);
    }

    private static byte[][] rotate90(byte[][] source) {
        // The result swaps height and width; source row r becomes column length minus 1 minus r,
        // and each x becomes a row. Example: in a 2 row source, row 0 fills column 1 and row 1
        // fills column 0.
        byte[][] rotated = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{source[0].length, source.length});
        for (int row = 0; row < source.length; row++) {
            int column = (source.length - row) - 1;
            for (int x = 0; x < source[0].length; x++) {
                rotated[x][column] = source[row][x];
            }
        }
        return rotated;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        // Any format other than PDF_417 is rejected with IllegalArgumentException before any
        // encoding work.
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }
        PDF417 encoder = new PDF417();
        // These defaults stand when hints is null or lacks the matching key.
        int errorCorrectionLevel = 2;
        int margin = 30;
        if (hints != null) {
            EncodeHintType compactHint = EncodeHintType.PDF417_COMPACT;
            if (hints.containsKey(compactHint)) {
                // The value is read through toString, so a Boolean or a string works; anything
                // other than "true", in any case, means false.
                encoder.setCompact(Boolean.valueOf(hints.get(compactHint).toString()));
            }
            EncodeHintType compactionHint = EncodeHintType.PDF417_COMPACTION;
            if (hints.containsKey(compactionHint)) {
                // Compaction.valueOf throws IllegalArgumentException if the text is not an exact
                // constant name.
                encoder.setCompaction(Compaction.valueOf(hints.get(compactionHint).toString()));
            }
            EncodeHintType dimensionsHint = EncodeHintType.PDF417_DIMENSIONS;
            if (hints.containsKey(dimensionsHint)) {
                // This hint is cast directly and must be a Dimensions instance.
                Dimensions dimensions = (Dimensions) hints.get(dimensionsHint);
                encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
            }
            EncodeHintType marginHint = EncodeHintType.MARGIN;
            if (hints.containsKey(marginHint)) {
                // Non-numeric margin text makes parseInt throw NumberFormatException; the same
                // holds for the error correction hint below.
                margin = Integer.parseInt(hints.get(marginHint).toString());
            }
            EncodeHintType errorCorrectionHint = EncodeHintType.ERROR_CORRECTION;
            if (hints.containsKey(errorCorrectionHint)) {
                errorCorrectionLevel = Integer.parseInt(hints.get(errorCorrectionHint).toString());
            }
            EncodeHintType charsetHint = EncodeHintType.CHARACTER_SET;
            if (hints.containsKey(charsetHint)) {
                // Charset.forName throws for a name the platform does not know.
                encoder.setEncoding(Charset.forName(hints.get(charsetHint).toString()));
            }
        }
        return encodeWithDimensions(encoder, contents, errorCorrectionLevel, width, height, margin);
    }
}
