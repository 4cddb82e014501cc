package common;

/**
 * The edition of this build, decided by LicenseConfig when the application starts.
 */
public enum AppEdition {
    FREE,
    PAID;

    public static AppEdition current = FREE;

    public boolean isPaid() {
        return this == PAID;
    }
}
