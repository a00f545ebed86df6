/*
 * Wraps a reflected Type together with its raw class and a precomputed hash. A token is built
 * either from the type argument of an anonymous subclass, or from a given Class or Type. Both
 * paths canonicalize the type through TypeUtil, and equality, hashing and the string form all work
 * on that canonical type.
 */
package app.lib.reflect.token;

import app.lib.reflect.util.ReflectChecks;
import app.lib.reflect.util.TypeUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    /*
     * TypeToken is primarily a wrapper for java.lang.reflect.Type instances.
     * */

    final Type type;

    final Class<? super T> rawType;


    /**
     * Computed once in each constructor from the canonical type, so hashCode never recomputes it.
     */
    final int hash;

    /**
     * Meant to be reached through a subclass such as new TypeToken<List<String>>() {}: getClass()
     * is then that anonymous class, and its generic superclass carries List<String>.
     */
    @SuppressWarnings("unchecked")
    protected TypeToken() {
        this.type = getSuperclassTypeParameter(getClass());
        this.rawType = (Class<? super T>) TypeUtil.getRawType(type);
        this.hash = this.type.hashCode();
    }


    @SuppressWarnings("unchecked")
    public static <T> TypeToken<T> get(Class<T> type) {
        return new TypeToken<>(type);
    }

    public static TypeToken<?> fromType(Type type) {
        return new TypeToken<>(type);
    }


    static Type getSuperclassTypeParameter(Class<?> subclass) {

        Type superclass = subclass.getGenericSuperclass();
        // A subclass that names no type argument has a plain Class as its generic superclass, so
        // there is nothing to read.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }


        ParameterizedType parameterized = (ParameterizedType) superclass;
        return TypeUtil.canonicalize(parameterized.getActualTypeArguments()[0]);
    }


    /**
     * @return the raw (non-generic) type for this type.
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /**
     * @return underlying {@code Type} instance.
     */
    public final Type getType() {
        return type;
    }



    /**
     * Compares only the wrapped types, so tokens made by different constructors can be equal.
     */
    @Override public final boolean equals(Object o) {
        return o instanceof TypeToken
                && TypeUtil.typesEqual(type, ((TypeToken<?>) o).type);
    }

    @Override public final int hashCode() {
        return hash;
    }

    @Override public final String toString() {
        return TypeUtil.typeToString(type);
    }


    TypeToken(Type type) {
        this.type = TypeUtil.canonicalize(ReflectChecks.checkNotPrimitive(type));
        this.rawType = (Class<? super T>) TypeUtil.getRawType(this.type);
        this.hash = this.type.hashCode();
    }
}
