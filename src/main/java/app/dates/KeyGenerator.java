package app.dates;

import java.util.UUID;

public class KeyGenerator {
    /**
     * A random UUID string, the same kind of key the service gives other new records.
     */
    public static String generateKey() {
        // A random UUID, 36 characters with hyphens.
        return UUID.randomUUID().toString();
    }
}
