package com.igexin.base.util;

import java.security.SecureRandom;

/**
 * Random numbers of a given count of digits.
 */
public final class RandomUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    /** @return a positive number with exactly {@code digits} decimal digits (1 to 9) */
    public static int getRandomInt(int digits) {
        int low = (int) Math.pow(10, digits - 1);
        return low + RANDOM.nextInt(9 * low);
    }
}
