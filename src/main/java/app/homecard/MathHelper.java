package app.homecard;

import java.util.Random;

/**
 * Small number helpers.
 */
public class MathHelper {
    private static final Random RANDOM = new Random();

    /** A random whole number from min to max, both included. */
    public static int randomInt(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
