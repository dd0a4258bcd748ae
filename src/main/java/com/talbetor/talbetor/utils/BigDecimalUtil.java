/*
 * Each value goes through Double.toString before BigDecimal, so adding 0.1 and 0.2 gives 0.3
 * rather than 0.30000000000000004. The exact result is then turned back into a double.
 */
package com.talbetor.talbetor.utils;

import java.math.BigDecimal;

/**
 * Exact sums and products of prices given as doubles.
 */
public class BigDecimalUtil {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
