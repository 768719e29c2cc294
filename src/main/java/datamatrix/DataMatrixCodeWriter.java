package datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import com.google.zxing.qrcode.encoder.ByteMatrix;

import java.util.Map;

public final class DataMatrixCodeWriter implements Writer {

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
		return encode(contents, format, width, height, null);
	}

	@Override
	public BitMatrix encode(String contents,
													 BarcodeFormat format,
													 int width, int height,
													 Map<EncodeHintType,?> hints) {

		if (contents.isEmpty()) {
			throw new IllegalArgumentException("Found empty contents");
		}

		if (format != BarcodeFormat.DATA_MATRIX) {
			throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
		}

		// Zero is allowed. A requested size smaller than the symbol renders it at one pixel per
		// module.
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
		}

		// Try to get force shape & min / max size
		SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
		Dimension minSize = null;
		Dimension maxSize = null;
		// Without hints, any symbol shape is allowed and the size is unbounded.
		if (hints != null) {
			SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
			if (requestedShape != null) {
				shape = requestedShape;
			}
			minSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
			if (minSize == null) {
				minSize = null;
			}
			maxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
			if (maxSize == null) {
				maxSize = null;
			}
		}

		//1. step: Data encodation
		String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);

		// Picks the first symbol size that holds the encoded codewords within the shape and size
		// limits. With the last argument true it throws instead of returning null when none fits.
		SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape,
				minSize, maxSize, true);

		//2. step: ECC generation
		String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);

		//3. step: Module placement in Matrix
		DefaultPlacement placement =
			new DefaultPlacement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
		placement.place();

		//4. step: low-level encoding
		return encodeMatrix(placement, symbolInfo, width, height);
	}

	/**
	 * Encode the given symbol info to a bit matrix.
	 *
	 * @param placement  The DataMatrix placement.
	 * @param symbolInfo The symbol info to encode.
	 * @return The bit matrix generated.
	 */
	private static BitMatrix encodeMatrix(DefaultPlacement placement, SymbolInfo symbolInfo, int width, int height) {
		int symbolWidth = symbolInfo.getSymbolDataWidth();
		int symbolHeight = symbolInfo.getSymbolDataHeight();

		// Each data region gets a solid left column and bottom row, and an alternating top row and
		// right column. This is why matrixX and matrixY run ahead of x and y by the borders
		// written so far. Example: a 10x10 symbol holds one 8x8 region plus one border module on
		// each side.
		ByteMatrix matrix = new ByteMatrix(symbolInfo.getSymbolWidth(),symbolInfo.getSymbolHeight());

		int matrixY = 0;

		for (int y = 0; y < symbolHeight; y++) {
			// Fill the top edge with alternate 0 / 1
			int matrixX;
			// Starts a region. The top border row alternates across the full symbol width, dark at
			// even columns.
			if ((y % symbolInfo.matrixHeight) == 0) {
				matrixX = 0;
				for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
					matrix.set(matrixX, matrixY, (x % 2) == 0);
					matrixX++;
				}
				matrixY++;
			}
			matrixX = 0;
			for (int x = 0; x < symbolWidth; x++) {
				// Fill the left edge with full 1
				if ((x % symbolInfo.matrixWidth) == 0) {
					matrix.set(matrixX, matrixY, true);
					matrixX++;
				}
				matrix.set(matrixX, matrixY, placement.getBit(x, y));
				matrixX++;
				// Fill the right edge with alternate 0 / 1
				if ((x % symbolInfo.matrixWidth) == (symbolInfo.matrixWidth - 1)) {
					matrix.set(matrixX, matrixY, (y % 2) == 0);
					matrixX++;
				}
			}
			matrixY++;
			// Fill the bottom edge with full 1
			if ((y % symbolInfo.matrixHeight) == (symbolInfo.matrixHeight - 1)) {
				matrixX = 0;
				for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
					matrix.set(matrixX, matrixY, true);
					matrixX++;
				}
				matrixY++;
			}
		}

		return renderMatrix(matrix, width, height);
	}

	/**
	 * Scales the matrix up to the requested size, centered.
	 *
	 * @param matrix input matrix
	 * @param width minimum rendered width
	 * @param height minimum rendered height
	 * @return the resulted matrix
	 */
	private static BitMatrix renderMatrix(ByteMatrix matrix, int width, int height) {
		int matrixWidth = matrix.getWidth();
		int matrixHeight =  matrix.getHeight();

		int outputWidth = Math.max(width, matrixWidth);
		int outputHeight = Math.max(height, matrixHeight);

		// Integer scaling keeps modules square. Example: a 12x12 matrix at 100x50 gives multiple
		// min(8, 4) = 4, left padding (100 - 48) / 2 = 26 and top padding (50 - 48) / 2 = 1.
		int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
		int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
		int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;

		BitMatrix output;
		// If either requested side is smaller than the matrix, multiple is 1 and the output is the
		// matrix itself with no padding.
		if (height < matrixHeight || width < matrixWidth) {
			output = new BitMatrix(matrixWidth, matrixHeight);
			leftPadding = 0;
			topPadding = 0;
		} else {
			output = new BitMatrix(width, height);
		}
		// Modules start light, and only dark ones are set below.
		output.clear();
		for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += multiple) {
			// Write the contents of this row of the barcode
			for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += multiple) {
				if (matrix.get(inputX, inputY) == 1) {
					output.setRegion(outputX, outputY, multiple, multiple);
				}
			}
		}
		return output;
	}

}
