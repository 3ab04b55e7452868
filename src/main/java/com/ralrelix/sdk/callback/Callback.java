/*
 * Generic result callback: onSuccess carries a typed value, onError an integer code with a
 * message.
 */
package com.ralrelix.sdk.callback;

public interface Callback<T> {

    void onSuccess(T paramT);

    void onError(int paramInt, String paramString);

}
