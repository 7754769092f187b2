package app.qrcode;

import java.util.Arrays;

/**
 * Represents a 2D matrix of byte modules. x is the column position and y is the row position.
 * The origin is at the top-left.
 */
public final class BitMatrix {
    /**
     * Indexed as bits[y][x], row first. The array is shared through getBits, so writes there
     * change this matrix.
     */
    public final byte[][] bits;
    public final int width;
    public final int height;


    public BitMatrix(int width, int height) {
        this.bits = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for x or y outside the matrix.
     */
    public byte get(int x, int y) {
        return bits[y][x];
    }

    public void clear(byte clearValue) {
        for (byte[] row : bits) {
            Arrays.fill(row, clearValue);
        }
    }

    /**
     * Sets the given bit to the given value.
     *
     * @param x The horizontal component (i.e. which column)
     * @param y The vertical component (i.e. which row)
     */
    public void setBoolean(int x, int y, boolean value) {
        bits[y][x] = (byte) (value ? 1 : 0);
    }

    /**
     * The cast keeps only the low 8 bits, so 257 is stored as 1.
     */
    public void set(int x, int y, int value) {
        bits[y][x] = (byte) value;
    }

    public byte[][] getBits() {
        return bits;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // Two characters per module. A value other than 0 or 1 prints as blank, for example after
        // clear(-1).
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; y++) {
            byte[] bitsY = bits[y];
            for (int x = 0; x < width; x++) {
                byte bit = bitsY[x];
                switch (bit) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
