package com.tortelin.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.tortelin.app.YdjyApplication;
import com.tortelin.framework.annotation.OnReceive;
import com.tortelin.util.L;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A local broadcast receiver for the @OnReceive methods of one object. bind registers it for every
 * action those methods name; a broadcast then calls each method that names its action, with the
 * Intent when the method takes one. unregister must be called when the object goes away.
 */
public class AnnotationLocalReceiver extends BroadcastReceiver {

    private static final String TAG = "AnnotationLocalReceiver";

    private final Object target;
    private final Context context;
    /**
     * Action to the methods that receive it, in the order they were found.
     */
    private final Map<String, List<Method>> actionMethods;
    private boolean registered = false;

    private AnnotationLocalReceiver(Object target, Context context, Map<String, List<Method>> actionMethods) {
        this.target = target;
        this.context = context;
        this.actionMethods = actionMethods;
    }

    /**
     * Registers a receiver for the @OnReceive methods of target, its superclasses included.
     *
     * @return the registered receiver, or null when target has no @OnReceive method (nothing is
     * registered then)
     */
    @Nullable
    public static AnnotationLocalReceiver bind(@Nullable Object target) {
        if (target == null) return null;
        Map<String, List<Method>> actionMethods = findReceiveMethods(target.getClass());
        if (actionMethods.isEmpty()) return null;

        Context context = YdjyApplication.getAppContext();
        if (context == null && target instanceof Context) {
            context = ((Context) target).getApplicationContext();
        }
        if (context == null) {
            L.e(TAG, "no context to register " + target.getClass().getName());
            return null;
        }
        AnnotationLocalReceiver receiver = new AnnotationLocalReceiver(target, context, actionMethods);
        IntentFilter filter = new IntentFilter();
        for (String action : actionMethods.keySet()) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        receiver.registered = true;
        return receiver;
    }

    /**
     * Walks from the class up to (not into) the framework classes. A method overridden in a
     * subclass is taken once, from the subclass, since invoking it dispatches there anyway.
     */
    private static Map<String, List<Method>> findReceiveMethods(Class<?> clazz) {
        Map<String, List<Method>> result = new LinkedHashMap<>();
        Set<String> signatures = new HashSet<>();
        for (Class<?> c = clazz; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                OnReceive onReceive = method.getAnnotation(OnReceive.class);
                if (onReceive == null) continue;
                Class<?>[] params = method.getParameterTypes();
                boolean takesIntent = params.length == 1 && params[0].isAssignableFrom(Intent.class);
                if (params.length != 0 && !takesIntent) {
                    L.e(TAG, "@OnReceive method must take no parameter or an Intent: " + method);
                    continue;
                }
                String signature = method.getName() + (takesIntent ? "(Intent)" : "()");
                if (!signatures.add(signature)) continue;
                method.setAccessible(true);
                for (String action : onReceive.value()) {
                    if (action == null || action.length() == 0) continue;
                    List<Method> methods = result.get(action);
                    if (methods == null) {
                        methods = new ArrayList<>();
                        result.put(action, methods);
                    }
                    methods.add(method);
                }
            }
        }
        return result;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("android.") || name.startsWith("androidx.");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        List<Method> methods = actionMethods.get(intent.getAction());
        if (methods == null) return;
        for (Method method : methods) {
            invoke(method, intent);
        }
    }

    /**
     * A failing receiver method is logged, so it cannot break the other receivers of the action.
     */
    private void invoke(@NonNull Method method, @NonNull Intent intent) {
        try {
            if (method.getParameterTypes().length == 1) {
                method.invoke(target, intent);
            } else {
                method.invoke(target);
            }
        } catch (InvocationTargetException e) {
            L.e(TAG, e.getCause() != null ? e.getCause() : e);
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }

    /**
     * Stops delivery. A second call does nothing.
     */
    public void unregister() {
        if (!registered) return;
        registered = false;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
