package prompts;

/**
 * What PermissionDialog calls when the user agrees: the system permission request.
 */
public interface PermissionRequestListener {

    void requestPermission();
}
