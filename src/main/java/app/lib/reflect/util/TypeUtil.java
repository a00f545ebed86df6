package app.lib.reflect.util;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

public class TypeUtil {
    /**
     * The JDK's own Type objects already compare by value, so they serve as the canonical form
     * as they are.
     */
    public static Type canonicalize(Type type) {
        return type;
    }

    public static boolean typesEqual(Type a, Type b) {
        // a must not be null; b may be.
        return a.equals(b);
    }

    /**
     * The class behind a type, e.g. List for List&lt;String&gt;; a type variable gives Object.
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return getRawType(((ParameterizedType) type).getRawType());
        } else if (type instanceof GenericArrayType) {
            // For example, T[] gives Object[].class and List<String>[] gives List[].class.
            return Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        } else if (type instanceof WildcardType) {
            // Only the first upper bound counts; "? super X" has Object as its upper bound, so it
            // gives Object.
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof TypeVariable) {
            return Object.class;
        }
        // Any other Type implementation is refused.
        throw new IllegalArgumentException("Unsupported type: " + type);
    }

    public static String typeToString(Type type) {
        // Needs Type.getTypeName, added in Java 8.
        return type.getTypeName();
    }
}
