package barcode.pdf417;

import M3.c_2;
import M3.g_2;
import M3.h_2;

import P3.b_2;

import V3.d_2;
import V3.e_2;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements g_2 {
    /**
     * Every row must be as long as rows[0]; cells equal to 1 are set. The margin is added on every
     * side, so margin 30 makes the matrix 60 wider and 60 taller.
     */
    private static b_2 buildMatrix(byte[][] rows, int margin) {
        int doubleMargin = margin * 2;
        b_2 matrix = new b_2(rows[0].length + doubleMargin, rows.length + doubleMargin);
        matrix.b();
        // y counts down, so rows[0] ends up at the largest y inside the margin and later rows sit
        // above it.
        int y = (matrix.e() - margin) - 1;
        for (int row = 0; row < rows.length; row++) {
            byte[] rowBytes = rows[row];
            for (int x = 0; x < rows[0].length; x++) {
                if (rowBytes[x] == 1) {
                    matrix.g(x + margin, y);
                }
            }
            y--;
        }
        return matrix;
    }

    private static b_2 encodeWithDimensions(e_2 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws h_2 {
        encoder.e(contents, errorCorrectionLevel);
        // The 1:4 ratio given here is kept by the rescale below.
        byte[][] scaled = encoder.f().b(1, 4);
        // Rotate when the requested orientation differs from the barcode's own.
        boolean rotated = (height > width) != (scaled[0].length < scaled.length);
        if (rotated) {
            scaled = rotate90(scaled);
        }
        // Integer division, with the smaller factor used so both sides fit; for example width 400
        // over 100 columns gives 4 and height 150 over 50 rows gives 3, so the scale is 3.
        int scaleX = width / scaled[0].length;
        int scale = height / scaled.length;
        if (scaleX < scale) {
            scale = scaleX;
        }
        // A scale of 0 happens when the requested size is smaller than the code, and the result is
        // then larger than requested.
        if (scale <= 1) {
            return buildMatrix(scaled, margin);
        }
        // Scale 3, for example, passes 3 and 12, the same 1:4 ratio as above.
        byte[][] rescaled = encoder.f().b(scale, scale << 2);
        // The array is built again without rotation, so the same rotation has to be applied again.
        if (rotated) {
            rescaled = rotate90(rescaled);
        }
        return buildMatrix(rescaled, margin);
    }

    private static byte[][] rotate90(byte[][] source) {
        byte[][] rotated = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{source[0].length, source.length});
        for (int row = 0; row < source.length; row++) {
            // Source row r becomes column length-1-r; with 2 rows, row 0 goes to column 1, giving
            // a clockwise turn.
            int column = (source.length - row) - 1;
            for (int x = 0; x < source[0].length; x++) {
                rotated[x][column] = source[row][x];
            }
        }
        return rotated;
    }

    @Override
    public b_2 a(String contents, M3.a_2 format, int width, int height, Map<c_2, ?> hints) throws h_2 {
        if (format != M3.a_2.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }
        e_2 encoder = new e_2();
        // These defaults apply unless the hints override them.
        int errorCorrectionLevel = 2;
        int margin = 30;
        if (hints != null) {
            c_2 compactHint = c_2.PDF417_COMPACT;
            if (hints.containsKey(compactHint)) {
                // Hint values are read through toString, so strings and typed values both work; a
                // bad value throws from valueOf, parseInt or Charset.forName.
                encoder.h(Boolean.valueOf(hints.get(compactHint).toString()));
            }
            c_2 compactionHint = c_2.PDF417_COMPACTION;
            if (hints.containsKey(compactionHint)) {
                encoder.i(V3.c_2.valueOf(hints.get(compactionHint).toString()));
            }
            c_2 dimensionsHint = c_2.PDF417_DIMENSIONS;
            if (hints.containsKey(dimensionsHint)) {
                // This hint is cast directly and must be a d_2 instance.
                d_2 dimensions = (d_2) hints.get(dimensionsHint);
                encoder.j(dimensions.a(), dimensions.c(), dimensions.b(), dimensions.d());
            }
            c_2 marginHint = c_2.MARGIN;
            if (hints.containsKey(marginHint)) {
                margin = Integer.parseInt(hints.get(marginHint).toString());
            }
            c_2 errorCorrectionHint = c_2.ERROR_CORRECTION;
            if (hints.containsKey(errorCorrectionHint)) {
                errorCorrectionLevel = Integer.parseInt(hints.get(errorCorrectionHint).toString());
            }
            c_2 charsetHint = c_2.CHARACTER_SET;
            if (hints.containsKey(charsetHint)) {
                encoder.k(Charset.forName(hints.get(charsetHint).toString()));
            }
        }
        return encodeWithDimensions(encoder, contents, errorCorrectionLevel, width, height, margin);
    }
}
