package com.tortelin.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that receives the local broadcasts with these actions. The method takes either
 * no parameter or the Intent. It is registered by AnnotationLocalReceiver.bind and runs on the
 * main thread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnReceive {
    String[] value();
}
