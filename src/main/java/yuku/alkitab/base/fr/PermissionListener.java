/*
 * Callback told whether a requested permission was granted or denied.
 */
package yuku.alkitab.base.fr;

public interface PermissionListener {
    void onPermissionGrant();

    void onPermissionDeny();
}
