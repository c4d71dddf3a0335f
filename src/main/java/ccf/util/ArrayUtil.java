package ccf.util;

import java.util.Arrays;

public class ArrayUtil {

    /**
     * a's elements followed by b's, in an array of a's type.
     */
    public static <T> T[] join(T[] a, T[] b) {
        T[] ab = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, ab, a.length, b.length);
        return ab;
    }
}
