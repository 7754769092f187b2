/*
 * Converts between a long bitmask and an EnumSet, mapping bit n to the constant with ordinal n.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;
import java.util.EnumSet;
import java.util.Iterator;

/**
 * We are taking advantage of the fact that ordinals are assigned sequentially.
 */
public class EnumBitmask {
    public static <E extends Enum<E>> EnumSet<E> toEnumSet(long longEnum, Class<E> enumClass) {
        try {
            E[] vals = (E[]) enumClass.getMethod("values").invoke(null);
            EnumSet<E> ret = EnumSet.noneOf(enumClass);
            // Each pass clears the lowest set bit and adds the constant at that bit's index; mask
            // 5 (binary 101) yields ordinals 0 and 2. Each set bit needs a matching constant.
            while (longEnum != 0) {
                long ntz = Long.numberOfTrailingZeros(longEnum);
                longEnum ^= Long.lowestOneBit(longEnum);
                ret.add(vals[(int) ntz]);
            }
            return ret;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw (RuntimeException) e.getCause();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    public static <E extends Enum<E>> long toBitmask(EnumSet<E> enumSet) {
        Iterator<E> iterator = enumSet.iterator();
        long longEnum = 0;
        while (iterator.hasNext())
            longEnum |= 1L << iterator.next().ordinal();
        return longEnum;
    }
}
