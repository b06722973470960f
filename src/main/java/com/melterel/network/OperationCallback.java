package com.melterel.network;

/**
 * code and msg arrive as Object, so check their runtime type before casting either.
 */
public interface OperationCallback {
    /**
     * Called when data is received successfully
     *
     * @param object the object
     */
    void onSuccess(Object object);

    /**
     * On failure.
     *
     * @param code the code
     * @param msg  the msg
     */
    void onFailure(Object code, Object msg);

    /**
     * On network error.
     */
    void onNetWorkError();
}
