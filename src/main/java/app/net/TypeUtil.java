package app.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import a.g.a.y.b_2;

/**
 * 获取父类声明的泛型参数类型
 */
public class TypeUtil {
    /**
     * Returns the first type argument of the direct superclass. For class X extends
     * ResultCallback<List<Car>>, that is List<Car>. Without a type argument this throws.
     */
    public static Type resolveTypeArgument(Class<?> type) {
        Type superClass = type.getGenericSuperclass();
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superClass;
        return b_2.b(parameterized.getActualTypeArguments()[0]);
    }
}
