/*
 * Reports a registration's outcome: either the returned data, or an error code with a message.
 */
package com.tornerio.android.mvp.registration.register;

public interface RegisterCallback<CRD> {
    void success(CRD callbackReturnData);
    void failed(int errorCode, String message);
}
