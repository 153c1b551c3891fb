/*
 * Reports a login's outcome: either the returned data, or an error code with a message.
 */
package com.tornerio.android.mvp.registration.login;

public interface LoginCallback<CRD> {
    void success(CRD loginReturnData);
    void failed(int errorCode, String message);
}
