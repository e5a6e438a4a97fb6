/*
 * Reads the first type argument that a class passes to its generic superclass, canonicalized by
 * Gson, and throws when the superclass is not parameterized.
 */
package app.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Types;

/**
 * 获取父类声明的泛型参数类型
 */
public class TypeUtil {
    public static Type resolveTypeArgument(Class<?> type) {
        Type superClass = type.getGenericSuperclass();
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superClass;
        // Only the first argument is read; for an anonymous subclass of
        // ResultCallback<List<String>> this returns List<String>.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
}
