package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The root of every MVP view contract: the activity the view lives in, and what a view shows when a
 * request fails (the message, a text or a text key, as a toast).
 */
public interface ErrorCallback {

    /** An activity is its own; fragments and panels return the activity they sit in. */
    default AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) this;
    }

    default void showError(String code, String message) {
        ToastUtils.Companion.show(message);
    }

    default void onError(String code, String message) {
        showError(code, message);
    }
}
