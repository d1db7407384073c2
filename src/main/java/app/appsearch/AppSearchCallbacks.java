/*
 * Declares four no-argument callbacks: show, hide, reset and release.
 */
package app.appsearch;

public interface AppSearchCallbacks {

    void onShow();

    void onHide();

    void onReset();

    void onRelease();

}
