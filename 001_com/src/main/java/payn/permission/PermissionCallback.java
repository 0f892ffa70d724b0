/*
 * Single callback signalling that a permission request has finished.
 */
package payn.permission;

/**
 * Called by PermissionActivity once the permissions are granted or the user has answered the
 * request; the caller then reads what the granted permissions allow.
 */
public interface PermissionCallback {

    void onPermissionsGranted();
}
