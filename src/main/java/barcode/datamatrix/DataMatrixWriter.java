package barcode.datamatrix;

import java.util.Map;

import n9.c_2;
import n9.g_2;

import bits.b_2;

import t9.e_2;
import t9.i_2;
import t9.j_2;
import t9.k_2;
import t9.l_2;

/**
 * Renders content as a Data Matrix symbol: encodes it, picks a symbol size, places modules, adds
 * the bordered rows and columns, then scales into the requested box.
 */
public final class DataMatrixWriter implements g_2
{
  /**
   * Encode the given input content to a Data Matrix BitMatrix with the specified dimensions and a white margin with minimal
   * size.
   *
   * @param matrix      encoded data represent
   * @param width int representing requested BitMatrix width
   * @param height int representing requested BitMatrix height
   * @return {@link b_2} representing encoded data matrix
   */
  public static b_2 renderScaled(z9.b_2 matrix, int width, int height) {

    // The requested box is raised to at least the matrix size, so scale is never below 1. For
    // example, a 10x10 matrix in a 45x32 request gives scale min(4, 3) = 3, left padding (45 - 30)
    // / 2 = 7 and top padding (32 - 30) / 2 = 1.
    int matrixWidth = matrix.e();
    int matrixHeight = matrix.d();

    int outputWidth = Math.max(width, matrixWidth);
    int outputHeight = Math.max(height, matrixHeight);

    int scale = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
    int leftPadding = (outputWidth - (matrixWidth * scale)) / 2;
    int topPadding = (outputHeight - (matrixHeight * scale)) / 2;

    b_2 output;

    // remove padding if requested width and height are too small
    if (height < matrixHeight || width < matrixWidth) {
      // If either requested side is smaller than the matrix, the output is exactly matrix-sized,
      // drawn at scale 1 with no padding.
      leftPadding = 0;
      topPadding = 0;
      output = new b_2(matrixWidth, matrixHeight);
    } else {
      output = new b_2(width, height);
    }

    output.b();
    // Each cell equal to 1 becomes a scale-by-scale block at its padded offset. Other cells are
    // not drawn.
    for (int row = 0, outputY = topPadding; row < matrixHeight; row++, outputY += scale) {
      for (int col = 0, outputX = leftPadding; col < matrixWidth; col++, outputX += scale) {
        if (matrix.b(col, row) == 1) {
          output.j(outputX, outputY, scale, scale);
        }
      }
    }
    return output;
  }

  /**
   * Encode the given input content to a Data Matrix BitMatrix with the specified dimensions
   *
   * @param placement       encoded data represent
   * @param symbolInfo symbol info represent
   * @param width int representing requested BitMatrix width
   * @param height int representing requested BitMatrix height
   * @return {@link b_2} representing encoded data matrix
   */
  public static b_2 buildMatrix(e_2 placement,
                                                      k_2 symbolInfo,
                                                      int width, int height) {
    // matrixX and matrixY run ahead of x and y by the border modules written so far. For example,
    // with symbolInfo.d of 4, data column x = 5 lands at matrixX 8: two left-edge modules and one
    // right-edge module come before it.
    int symbolWidth = symbolInfo.h();
    int symbolHeight = symbolInfo.g();

    z9.b_2 matrix = new z9.b_2(symbolInfo.j(), symbolInfo.i());

    int matrixY = 0;

    for (int y = 0; y < symbolHeight; y++) {
      // Fill the top edge with alternate 0 / 1
      int matrixX;
      // The alternating row starts with a set module, because x = 0 gives true.
      if ((y % symbolInfo.e) == 0) {
        matrixX = 0;
        for (int x = 0; x < symbolInfo.j(); x++) {
          matrix.g(matrixX, matrixY, (x % 2) == 0);
          matrixX++;
        }
        matrixY++;
      }
      matrixX = 0;
      for (int x = 0; x < symbolWidth; x++) {
        // Fill the left edge with full 1
        if ((x % symbolInfo.d) == 0) {
          matrix.g(matrixX, matrixY, true);
          matrixX++;
        }
        matrix.g(matrixX, matrixY, placement.e(x, y));
        matrixX++;
        // Fill the right edge with alternate 0 / 1
        if ((x % symbolInfo.d) == (symbolInfo.d - 1)) {
          // This column alternates by y, not x, so its pattern runs down the symbol.
          matrix.g(matrixX, matrixY, (y % 2) == 0);
          matrixX++;
        }
      }
      matrixY++;
      // Fill the bottom edge with full 1
      if ((y % symbolInfo.e) == (symbolInfo.e - 1)) {
        matrixX = 0;
        for (int x = 0; x < symbolInfo.j(); x++) {
          matrix.g(matrixX, matrixY, true);
          matrixX++;
        }
        matrixY++;
      }
    }
    return renderScaled(matrix, width, height);
  }

  /**
   * Width or height of 0 is accepted; renderScaled then returns the unpadded matrix. Symbol size
   * is chosen from the length of the encoded text, so encodation must run before size selection.
   */
  @Override
  public b_2 a(String contents,
                                         n9.a_2 format,
                                         int width,
                                         int height,
                                         Map<c_2,?> hints) {

    // Check content
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    // Check format
    if (format != n9.a_2.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
    }

    // Try to get force shape & min / max size
    l_2 shape = l_2.FORCE_NONE;
    n9.b_2 maxSize = null;
    n9.b_2 minSize = null;
    // Hints may be null or lack any key. The defaults are FORCE_NONE with no size bounds. A hint
    // of another type fails the cast with ClassCastException.
    if (hints != null) {
      l_2 requestedShape = (l_2) hints.get(c_2.DATA_MATRIX_SHAPE);
      if (requestedShape != null) {
        shape = requestedShape;
      }
      n9.b_2 requestedMinSize = (n9.b_2) hints.get(c_2.MIN_SIZE);
      if (requestedMinSize != null) {
        minSize = requestedMinSize;
      }
      n9.b_2 requestedMaxSize = (n9.b_2) hints.get(c_2.MAX_SIZE);
      if (requestedMaxSize != null) {
        maxSize = requestedMaxSize;
      }
    }

    //1. step: Data encodation
    String encoded = j_2.b(contents, shape, minSize, maxSize);

    //2. step: symbol shape selection, 3. step: choose symbol size
    k_2 symbolInfo =
        k_2.l(encoded.length(), shape, minSize, maxSize, true);

    //4. step: data encoding
    String codewords = i_2.c(encoded, symbolInfo);

    //5. step: error correction code generation
    e_2 placement =
        new e_2(codewords, symbolInfo.h(), symbolInfo.g());
    //6. step: module placement in matrix
    placement.h();

    //7. step: add quiet zone
    //8. step: produce encoded message
    return buildMatrix(placement, symbolInfo, width, height);
  }

}
