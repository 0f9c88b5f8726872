/*
 * Generic envelope each response extends: a status code, a message and a nullable typed payload.
 */
package com.tortelin.bean;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class ResponseBase<T> implements Serializable{

    public int code = 0;
    public String message = "";
    @Nullable
    public T data;

}
