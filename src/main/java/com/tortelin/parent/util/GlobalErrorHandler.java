/*
 * Singleton RxJava Consumer<Throwable> that turns an error into a toast message chosen by the
 * error's type, then logs the message. The type tests look at the throwable itself. The message
 * shown for business and unknown errors, and the one logged, come from its cause when it has one.
 */
package com.tortelin.parent.util;

import android.util.Log;

import com.tortelin.parent.api.BusinessException;
import com.tortelin.util.To;

import io.reactivex.functions.Consumer;

import java.sql.SQLException;

import retrofit2.HttpException;

public class GlobalErrorHandler implements Consumer<Throwable> {

    /**
     * volatile makes a fully constructed instance visible to other threads under the
     * double-checked locking in get.
     */
    private static volatile GlobalErrorHandler instance;

    private GlobalErrorHandler() {
    }

    public static GlobalErrorHandler get() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from creating two instances.
        if (instance == null) {
            synchronized (GlobalErrorHandler.class) {
                if (instance == null) {
                    instance = new GlobalErrorHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        // A null error is ignored entirely: no toast and no log.
        if (throwable == null) {
            return;
        }
        //没有 cause 时使用异常本身
        Throwable cause = throwable.getCause() != null ? throwable.getCause() : throwable;
        // The first matching type wins, and only the outer throwable's type is tested. A wrapped
        // NullPointerException therefore falls through to the generic branch.
        if (throwable instanceof NullPointerException) {
            To.s("空指针异常,还不快去改");
        } else if (throwable instanceof IndexOutOfBoundsException) {
            To.s("数组越界了,还不快去检查代码");
        } else if (throwable instanceof ClassNotFoundException) {
            To.s("没有找到相应的类");
        }
        else if (throwable instanceof IllegalArgumentException) {
            To.s("非法参数");
        }
        else if(throwable instanceof SQLException){
            To.s("数据库操作错误");
        }
        else if(throwable instanceof ClassCastException){
            To.s("类型转换失败");
        }
        else if (throwable instanceof BusinessException){
            // The message comes from the cause, which is the BusinessException itself unless it
            // wraps another throwable.
            To.s(cause.getMessage());
        }
        else if(throwable instanceof HttpException){
            To.s("网络错误");
        }
        else {
            To.s(cause.getMessage());
        }
        // String.valueOf keeps a null message from failing the log call; it logs the text "null"
        // instead.
        Log.e("RxJava 异常捕获 => ",String.valueOf(cause.getMessage()));
    }
}
