/*
 * Calls a method by reflection, found by class and exact parameter types, even when that method is
 * private.
 */
package com.pelverix.util;

import java.lang.reflect.Method;

public class ReflectUtil {

    public static Object invokeMethod(String className,String methodName,Class<?>[] parameterTypes,Object objectObject,Object[] params) throws Exception
    {
        Class<?> targetClazz=Class.forName(className);
        // getDeclaredMethod finds only methods declared on that class itself, not inherited ones;
        // pass null as objectObject for a static method.
        Method method= targetClazz.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(objectObject, params);
    }

    public static Object invokeMethod(Class<?> targetClazz,String methodName,Class<?>[] parameterTypes,Object objectObject,Object[] params) throws Exception
    {
        Method method= targetClazz.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(objectObject, params);
    }
}
