package app.lib.reflect.util;

import java.lang.reflect.Type;

public class ReflectChecks {
    /**
     * Returns the type unchanged; a primitive class such as int.class throws.
     */
    public static Type checkNotPrimitive(Type type) {
        // Only Class objects are checked; int[].class is not primitive and passes.
        if (type instanceof Class && ((Class<?>) type).isPrimitive()) {
            throw new IllegalArgumentException("Primitive type: " + type);
        }
        return type;
    }
}
