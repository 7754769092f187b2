package app.qrcode;

public final class QrMaskEvaluator {

    /**
     * Bounds are clamped to the row, so a range that is partly outside is checked only where it
     * overlaps. An empty range counts as clear.
     */
    public static boolean isRowRangeClear(byte[] bitsY, int startX, int endX) {
        int start = Math.max(startX, 0);
        int end = Math.min(endX, bitsY.length);
        for (int i = start; i < end; i++) {
            if (bitsY[i] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only y is clamped, so x must be a valid column in every row.
     */
    public static boolean isColumnRangeClear(byte[][] bits, int x, int startY, int endY) {
        int start = Math.max(startY, 0);
        int end = Math.min(endY, bits.length);
        for (int y = start; y < end; y++) {
            if (bits[y][x] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Penalty for runs of five or more modules of the same value, along rows or along columns.
     *
     * @param matrix The matrix of points
     * @param isHorizontal A flag to know what direction of the matrix to evaluate
     */
    public static int getRunPenalty(BitMatrix matrix, boolean isHorizontal) {
        int result = 0;

        // A run of 5 scores 3, and each extra module adds 1. A run of 7 scores 3 + 2 = 5.
        int runBound = 5;
        int rowLength = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int endRow = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] bits = matrix.getBits();
        for (int row = 0; row < rowLength; ++row) {
            // Because lastBit starts at -1, the first module always opens a new run.
            byte lastBit = -1;
            int runLength = 0;
            for (int col = 0; col < endRow; ++col) {
                byte bitResult = isHorizontal ? bits[row][col] : bits[col][row];
                if (bitResult == lastBit) {
                    // Increment current length
                    runLength++;
                } else {
                    // Finishing a run, evaluating result
                    if (runLength >= runBound) {
                        // A run is scored only when a different value ends it.
                        result += 3 + (runLength - runBound);
                    }

                    // Start a new run
                    runLength = 1;
                    // Swap when it changes color
                    lastBit = bitResult;
                }
            }
            // Ensure last run is evaluated result
            if (runLength >= runBound) {
                // A run that reaches the end of the line is never followed by a change, so it is
                // scored here.
                result += 3 + (runLength - runBound);
            }
        }

        return result;
    }

    /**
     * Penalty of 3 for each 2x2 block whose modules all have the same value.
     *
     * @param matrix The data to evaluate
     */
    public static int getBlockPenalty(BitMatrix matrix) {
        byte[][] bits = matrix.getBits();
        int iterationLimit = matrix.getWidth();
        int iter = matrix.getHeight();
        int result = 0;

        // Blocks overlap, so a uniform 3x3 area holds four blocks and scores 12. A matrix with
        // fewer than 2 rows or columns scores 0.
        for (int row = 0; row < iter - 1; row += 1) {
            byte[] bit = bits[row];

            for (int col = 0; col < iterationLimit - 1; col += 1) {
                byte test = bit[col];
                if (test == bit[col + 1] && test == bits[row + 1][col] && test == bits[row + 1][col + 1]) {
                    // Ensuring all bits of the grid are the same color
                    result++;
                }
            }
        }

        return result * 3;
    }

    /**
     * Penalty of 40 for each 1:1:3:1:1 finder-like pattern, in a row or a column, that has four
     * clear modules before or after it.
     */
    public static int getFinderPenalty(BitMatrix matrix) {
        int limit = matrix.getWidth();
        int height = matrix.getHeight();
        byte[][] bits = matrix.getBits();
        int result = 0;

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < limit; col++) {
                byte[] bitsY = bits[row];

                // col + 6 < limit keeps all seven modules inside the row. The left side is checked
                // with clamping, so a pattern at an edge passes more easily.
                if (col + 6 < limit &&
                        bitsY[col] == 1 &&
                        bitsY[col + 1] == 0 &&
                        bitsY[col + 2] == 1 &&
                        bitsY[col + 3] == 1 &&
                        bitsY[col + 4] == 1 &&
                        bitsY[col + 5] == 0 &&
                        bitsY[col + 6] == 1 &&
                        (isRowRangeClear(bitsY, col - 4, col) || isRowRangeClear(bitsY, col + 7, col + 11))) {
                    result++;
                }
                // The same cell is also tested as the top of a vertical pattern, so one cell can
                // add 2.
                if (row + 6 < height &&
                        bits[row][col] == 1 &&
                        bits[row + 1][col] == 0 &&
                        bits[row + 2][col] == 1 &&
                        bits[row + 3][col] == 1 &&
                        bits[row + 4][col] == 1 &&
                        bits[row + 5][col] == 0 &&
                        bits[row + 6][col] == 1 &&
                        (isColumnRangeClear(bits, col, row - 4, row) || isColumnRangeClear(bits, col, row + 7, row + 11))) {
                    result++;
                }
            }
        }
        return result * 40;
    }


    /**
     * Penalty of 10 for each full 5% by which the share of set modules differs from one half.
     */
    public static int getBalancePenalty(BitMatrix matrix) {
        byte[][] bits = matrix.getBits();
        int width = matrix.getWidth();
        int iter = matrix.getHeight();
        int blackCount = 0;
        for (int row = 0; row < iter; row += 1) {
            byte[] bitsY = bits[row];
            for (int col = 0; col < width; col += 1) {
                if (bitsY[col] == 1) {
                    blackCount++;
                }
            }

        }
        int total = matrix.getHeight() * matrix.getWidth();
        // This is twice the distance from half. With 100 modules and 60 set: 120 - 100 = 20, then
        // 20 * 10 / 100 = 2 steps, giving 20. A matrix with no modules throws ArithmeticException.
        int precentage = (blackCount << 1) - total;
        return Math.abs((precentage)) * 10 / total * 10;
    }

    /**
     * Only patterns 0 to 7 are accepted. Any other value throws IllegalArgumentException.
     */
    public static boolean isMaskedBit(int maskPattern, int j, int i) {
        boolean result;
        switch (maskPattern) {
            case 0:
                result = ((i + j) & 0x1) == 0; //(i + j) % 2 == 0;
                break;
            case 1:
                result = (i & 0x1) == 0; //i % 2 == 0;
                break;
            case 2:
                result = j % 3 == 0;
                break;
            case 3:
                result = (i + j) % 3 == 0;
                break;
            case 4:
                result = (((i / 2) + (j / 3)) & 0x01) == 0; //(i / 2 + j / 3) % 2 == 0;
                break;
            case 5:
                int temp = i * j;
                result = ((temp & 0x01) + temp % 3) == 0; //(i * j) % 2 + (i * j) % 3 == 0;
                break;
            case 6:
                temp = i * j;
                result = (((temp & 0x01) + temp % 3) & 0x01) == 0; // result = ((i * j) % 2 + (i * j) % 3) % 2 == 0;
                break;
            case 7:
                result = (((((i * j) % 3) + (i + j)) & 0x01) == 0); //(i * j) % 3 + (i + j) % 2) % 2 == 0;
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        return result;
    }

    public static int getTotalPenalty(BitMatrix matrix) {
        return getRunPenalty(matrix, true) + getRunPenalty(matrix, false)
                + getBlockPenalty(matrix) + getFinderPenalty(matrix) + getBalancePenalty(matrix);
    }
}
