package com.pritebex.fastlauncher.applibrary;

import android.view.KeyEvent;

/** The search field of the App Library as its page sees it. */
public interface SearchUiManager {

    /** Binds the field to the page's all-apps list. */
    void initialize(AppLibraryContainerView containerView);

    /** Stops the running search and clears its results. */
    void resetSearch();

    /** Sees each key event before the page dispatches it, so that typing starts a search. */
    void preDispatchKeyEvent(KeyEvent event);
}
