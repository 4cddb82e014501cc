package debug;

public final class ObjectNames {
    private ObjectNames() {
    }

    /**
     * The simple class name and the identity hash, as in "Engine@1b2c3d".
     */
    public static String describe(Object object) {
        return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }
}
