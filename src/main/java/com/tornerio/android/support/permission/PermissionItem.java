/*
 * Holds a permission string, its display label and an icon resource id.
 */
package com.tornerio.android.support.permission;

public class PermissionItem {
    public String permissionName;
    public String name;
    public int icon;
}
