/*
 * Forwards each method call made on a dynamic proxy to one fixed target object, but returns null
 * without calling it when AppUtils reports the activity held in the weak reference as dead.
 */
package com.dradalio.duo.webbridge;

import com.dradalio.duo.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityProxyHandler implements InvocationHandler {
 
    private Object target;

    private WeakReference<Object> activityRef;

    /**
     * 构造函数，给我们的目标对象赋值
     * */
    public ActivityProxyHandler(Object target) {
        this.target = target;
    }

    public void setActivityRef(WeakReference<Object> activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        // setActivityRef must be called before the first invoke, since activityRef is dereferenced
        // here.
        if (AppUtils.isActivityFragmentDead(activityRef.get())){
            return null;
        }
        Object result = method.invoke(target, args);
        return result;
    }
}
