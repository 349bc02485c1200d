/*
 * Calls a public method found only by its name and the number of arguments.
 */
package com.jalnoren.utils;

import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * 按名称和参数个数调用公有方法
     */
    public static Object invokeMethod(Object target, String name, Object[] args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            // Parameter types aren't compared. With overloads of the same length, the first one
            // getMethods lists wins, and a wrong argument type makes invoke throw. args must not
            // be null; pass an empty array for no arguments.
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }
}
