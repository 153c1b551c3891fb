/*
 * Callbacks for showing permissions to request and for handling a finished request by its code.
 */
package com.tornerio.android.support.permission;

import java.util.List;

public interface PermissionUIHandler {
    void onRequestPermission(List<PermissionItem> items);

    void onPermissionRequested(String[] request, int requestCode);
}
