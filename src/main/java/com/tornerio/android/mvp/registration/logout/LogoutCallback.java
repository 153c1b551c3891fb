/*
 * Reports a logout's outcome: either the returned data, or an error code with a message.
 */
package com.tornerio.android.mvp.registration.logout;

public interface LogoutCallback<CRD> {
    void success(CRD callbackReturnData);
    void failed(int errorCode, String message);
}
