package unnamed;

/**
 * The answer to a permission request: granted (every permission asked), or denied, and then
 * whether the system still lets the app explain and ask again (rationale) or the user has refused
 * for good (permanently denied).
 */
public class PermissionResult {
    private final boolean granted;
    private final boolean shouldShowRationale;

    public PermissionResult(boolean granted, boolean shouldShowRationale) {
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    public boolean isGranted() {
        return granted;
    }

    public boolean isShouldShowRationale() {
        return !granted && shouldShowRationale;
    }

    public boolean isPermanentlyDenied() {
        return !granted && !shouldShowRationale;
    }
}
