package com.tornerio.android.network;

/**
 * <pre>
 * @param <CRD> CallBackReturnData:访问返回的数据类型
 * </pre>
 */

public interface LoaderCallback<CRD> {
    /**
     * Receives parsed data on success, or an ErrorInfo on failure.
     */
    void success(CRD callbackReturnData);
    void error(ErrorInfo errorInfo);
}
