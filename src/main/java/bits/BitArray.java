/*
 * Stores a growable sequence of bits packed 32 to an int, with bit i kept at position i % 32 of
 * word i / 32. Bits are only added at the end, either singly, from another array, or as the low
 * bits of an int taken highest first, and the word array grows on demand. Bits can be read back by
 * index, combined with another array by XOR, written out as bytes with the first bit in each
 * byte's top position, or rendered as text. Equality and hashing use both the bit count and the
 * whole word array.
 */
package bits;

import java.util.Arrays;

public final class BitArray implements Cloneable {

  /**
   * Number of bits appended so far; the word array may have room for more than this.
   */
  public int size;
  public int[] bits;

  public BitArray() {
    this.size = 0;
    this.bits = new int[1];
  }

  /**
   * Uses the given array as is, without copying; callers must pass a size no larger than
   * bits.length * 32.
   */
  public BitArray(int[] bits, int size) {
    this.bits = bits;
    this.size = size;
  }

  public int getSize() {
    return size;
  }

  public int getSizeInBytes() {
    // Rounds up to whole bytes: 9 bits need (9 + 7) / 8 = 2 bytes.
    return (size + 7) / 8;
  }

  /**
   * Grows only when the request exceeds the current capacity, and then to just enough words; with
   * one word (32 bits), a request for 33 makes two words and copies the old one over.
   */
  public final void ensureCapacity(int size) {
    if (size > bits.length * 32) {
      int[] newBits = makeBitsArray(size);
      System.arraycopy(bits, 0, newBits, 0, bits.length);
      this.bits = newBits;
    }
  }

  public boolean get(int i) {
    // i & 0x1F is i % 32 for non-negative i, so i = 37 reads bit 5 of word 1.
    return (bits[i / 32] & (1 << (i & 0x1F))) != 0;
  }

  public void appendBit(boolean bit) {
    ensureCapacity(size + 1);
    // Only true bits are written, so a false bit depends on the word already being zero there.
    if (bit) {
      bits[size / 32] |= 1 << (size & 0x1F);
    }
    size++;
  }

  public void appendBitArray(BitArray array) {
    int size = array.size;
    // Grows once up front so that the appends below never have to reallocate one word at a time.
    ensureCapacity(this.size + size);
    for (int i = 0; i < size; i++) {
      appendBit(array.get(i));
    }
  }

  public void appendBits(int value, int numBits) {
    if (numBits < 0 || numBits > 32) {
      throw new IllegalArgumentException("Num bits must be between 0 and 32");
    }

    ensureCapacity(size + numBits);
    // Takes the numBits low bits of value from highest to lowest: value 6 with numBits 3 appends
    // true, true, false.
    for (int numBitsLeft = numBits; numBitsLeft > 0; numBitsLeft--) {
      appendBit(((value >> (numBitsLeft - 1)) & 0x01) == 1);
    }
  }

  public void xor(BitArray other) {
    if (size != other.size) {
      throw new IllegalArgumentException("Sizes don't match");
    }

    // Works word by word over this array's full length, including any unused bits past size.
    for (int i = 0; i < bits.length; i++) {
      bits[i] ^= other.bits[i];
    }
  }

  /**
   * @param bitOffset first bit to start writing from
   * @param array array to write into. Within each byte, bits are written most-significant bit first.
   * @param offset position in array to start writing from
   * @param numBytes how many bytes to write
   */
  public void toBytes(int bitOffset, byte[] array, int offset, int numBytes) {
    for (int i = 0; i < numBytes; i++) {
      int theByte = 0;
      for (int j = 0; j < 8; j++) {
        if (get(bitOffset)) {
          theByte |= 1 << (7 - j);
        }
        bitOffset++;
      }
      array[offset + i] = (byte) theByte;
    }
  }

  /**
   * Ceiling division by 32: size 33 gives 2 words and size 0 gives 0.
   */
  public static int[] makeBitsArray(int size) {
    return new int[(size + 31) / 32];
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof BitArray)) {
      return false;
    }
    BitArray other = (BitArray)o;
    // Arrays.equals compares whole arrays, so equal sizes with word arrays of different lengths
    // are not equal.
    return size == other.size && Arrays.equals(bits, other.bits);
  }

  @Override
  public int hashCode() {
    return 31 * size + Arrays.hashCode(bits);
  }

  @Override
  public BitArray clone() { return new BitArray(bits.clone(), size); }

  @Override
  public String toString() {
    // Sized for one character per bit plus one space per group of 8.
    StringBuilder result = new StringBuilder(size + (size / 8) + 1);
    for (int i = 0; i < size; i++) {
      // A space comes before each group of 8 bits, so bits true, false render as " X.".
      if ((i & 0x07) == 0) {
        result.append(' ');
      }
      result.append(get(i) ? 'X' : '.');
    }
    return result.toString();
  }
}
