/*
 * Acts as the app library's search field. It owns an AppsSearchController, binds it to the list's
 * allApps in initialize, and receives result and clear callbacks that it pushes into
 * AlphabeticalAppsList before asking the container to refresh its layout. While attached, it
 * listens to the app store and gives the controller the current app list on each update.
 * initialize is expected to run before any callback, key event or attach, because those paths use
 * appsList, containerView and the controller's bound session.
 */
package com.pritebex.fastlauncher.applibrary.search;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.lanrivio.common.viewlib.ExtendedEditText;
import com.android.launcher3.Launcher;
import com.pritebex.fastlauncher.applibrary.AlphabeticalAppsList;
import com.pritebex.fastlauncher.applibrary.AppLibraryContainerView;
import com.pritebex.fastlauncher.applibrary.AppsStore;
import com.pritebex.fastlauncher.applibrary.SearchUiManager;

import java.util.ArrayList;

public class AppsSearchContainerLayout extends ExtendedEditText implements SearchUiManager, AppsSearchController.AppsSearchCallbacks, AppsStore.Listener {
   private final Launcher launcher;
   private AlphabeticalAppsList appsList;
   private final AppsSearchController searchController;
   /**
    * Collects printable keys typed while the field is not focused. onSearchCleared empties it and
    * puts the caret back at 0.
    */
   private final SpannableStringBuilder queryBuffer;
   private AppLibraryContainerView containerView;

   public AppsSearchContainerLayout(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public AppsSearchContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.launcher = Launcher.getLauncher(context);
      this.searchController = new AppsSearchController();
      this.queryBuffer = new SpannableStringBuilder();
      Selection.setSelection(this.queryBuffer, 0);
   }

	private void refreshContainer() {
		this.containerView.refreshLayout();
	}

	@Override
	public void onSearchResults(String query, ArrayList results) {
		// Null results are ignored. The list is updated before the container refreshes, and the
		// query is recorded after that.
		if (results != null) {
			this.appsList.setSearchResults(results);
			refreshContainer();
			this.containerView.setLastSearchQuery(query);
		}
	}

	@Override
	public void preDispatchKeyEvent(KeyEvent event) {
		// Only printable, non-space characters reach the buffer. The controller is told once the
		// buffer holds text.
		if (!this.searchController.isEditTextFocused() && event.getAction() == KeyEvent.ACTION_DOWN) {
			int unicodeChar = event.getUnicodeChar();
			if (unicodeChar > 0 && !Character.isWhitespace(unicodeChar) && !Character.isSpaceChar(unicodeChar) && TextKeyListener.getInstance().onKeyDown(this, this.queryBuffer, event.getKeyCode(), event) && this.queryBuffer.length() > 0) {
				this.searchController.onTextEntered();
			}
		}
	}

	@Override
	public void initialize(AppLibraryContainerView containerView) {
		this.appsList = containerView.getApps();
		this.containerView = containerView;
		// The controller is bound to the list object that AlphabeticalAppsList refills in place on
		// each update.
		this.searchController.bind(this.appsList.getAllApps(), this, this.launcher, this);
	}

	@Override
	public void draw(Canvas canvas) {
		// When willNotDraw is set, nothing is drawn.
		if (!willNotDraw()) {
			super.draw(canvas);
		}
	}

	@Override
	public void onSearchCleared() {
		// The container is refreshed only when setSearchResults reports a change, but the key
		// buffer is reset every time.
		if (this.appsList.setSearchResults(null)) {
			refreshContainer();
		}
		this.queryBuffer.clear();
		this.queryBuffer.clearSpans();
		Selection.setSelection(this.queryBuffer, 0);
	}

	@Override
	public void resetSearch() {
		// The controller clears its session and then calls back into onSearchCleared.
		this.searchController.clearSearch();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.launcher.getAppLibrary().getAppsStore().addUpdateListener(this);
		// Apps loaded before the field was attached are searched too.
		onAppsUpdated();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the registration in onAttachedToWindow, so a detached field gets no store
		// updates.
		this.launcher.getAppLibrary().getAppsStore().removeUpdateListener(this);
	}

	@Override
	public void onAppsUpdated() {
		// Any non-empty query is rerun by the controller against the new list.
		this.searchController.refreshSearch(appsList.getAllApps());
	}
}
