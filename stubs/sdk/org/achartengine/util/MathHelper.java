/*
 * Stand-in for achartengine's MathHelper (org.achartengine.util), which no registry here serves:
 * lists to arrays.
 */
package org.achartengine.util;

import java.util.List;

public class MathHelper {
    public static float[] getFloats(List<Float> values) {
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    public static double[] getDoubles(List<Double> values) {
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
