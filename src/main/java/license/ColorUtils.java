package license;

public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * "#RRGGBB"; the alpha is left out.
     */
    public static String colorToHex(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
