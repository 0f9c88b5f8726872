/* Stand-in for the unserved Ximalaya open SDK (its audio platform is played by the backend stand-in): the answer to a platform request. */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T object);

    void onError(int code, String message);
}
