/*
 * Receives request dialog outcomes; onDismiss is optional and does nothing unless overridden.
 */
package dialog;

public interface DialogListener {
    void onAllow(String screen);
    void onCancel();
    default void onDismiss() { }
}
