/*
 * Connects an ExtendedEditText to a SearchSession. bind registers the controller as the field's
 * text watcher, editor-action listener and back-key listener, and builds a session with one app
 * search task keyed app_search_thread over the given apps. Every text change either searches the
 * session or clears it. The task's result entries are mapped to ComponentKeys and passed to the
 * callbacks together with the stored query. The methods that use the session, the edit text or the
 * callbacks need bind to have run first.
 */
package com.pritebex.fastlauncher.applibrary.search;

import app.search.worker.SearchSession;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.model2.AppSearchTask;
import app.model2.SearchEntry;
import app.search.results.SearchRepositories;
import app.util.ComponentKey;

import com.android.launcher3.AppInfo;
import com.lanrivio.common.viewlib.ExtendedEditText;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AppsSearchController implements TextWatcher, TextView.OnEditorActionListener, ExtendedEditText.OnBackKeyListener {
	protected SearchSession searchSession;
	protected AppsSearchCallbacks callbacks;
	protected Launcher launcher;
	protected String query;
	protected ExtendedEditText editText;

	/**
	 * Each search entry is cast to AppInfo before its key is taken.
	 */
	private static ComponentKey toItemInfo(SearchEntry entry) {
		return ((AppInfo) entry).toComponentKey();
	}

	private void dispatchResults(List entries) {
		callbacks.onSearchResults(query, (ArrayList) entries.stream().map(entry -> toItemInfo((SearchEntry) entry)).collect(Collectors.toList()));
	}

	@Override
	public boolean onBackKey() {
		// Consumes the back key and clears the search only when the text passed through LauncherFlags.trim is
		// empty.
		if (LauncherFlags.trim(editText.getEditableText().toString()).isEmpty()) {
			clearSearch();
			return true;
		}
		return false;
	}

	@Override
	public void afterTextChanged(Editable e) {
		// The query is stored so that refreshSearch can rerun it. Empty text clears the session
		// and tells the callbacks instead of searching.
		query = e.toString();
		if (query.isEmpty()) {
			searchSession.clear("app_search_thread");
			callbacks.onSearchCleared();
		} else {
			searchSession.search(query);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int news, int newe, int olde) {
	}

	public void onTextEntered() {
		editText.showKeyboard();
	}

	public final void bind(List apps, ExtendedEditText editText, Launcher launcher, AppsSearchCallbacks callbacks) {
		this.callbacks = callbacks;
		this.launcher = launcher;
		this.editText = editText;
		editText.addTextChangedListener(this);
		this.editText.setOnEditorActionListener(this);
		this.editText.setOnBackKeyListener(this);
		SearchSession.Builder builder = new SearchSession.Builder();
		AppSearchTask.factory.register(builder, launcher, "app_search_thread", apps, entries -> dispatchResults(entries), Integer.MAX_VALUE, SearchRepositories.appSuggestionAlgorithm);
		searchSession = builder.build();
	}

	public boolean isEditTextFocused() {
		return editText.isFocused();
	}

	public void refreshSearch(List entries) {
		// The task receives a new list holding the entries. The stored query is then searched
		// again, so the results reflect the changed app set. With no query, nothing more happens.
		AppSearchTask.factory.refresh(searchSession, "app_search_thread", new ArrayList(entries));
		String q = query;
		if (TextUtils.isEmpty(q)) {
			return;
		}
		searchSession.search(q);
	}

	/**
	 * Clears the session, notifies the callbacks, resets the field and forgets the query, so a
	 * later refreshSearch does not rerun it.
	 */
	public void clearSearch() {
		searchSession.clear("app_search_thread");
		callbacks.onSearchCleared();
		editText.reset();
		query = null;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
		// Only the IME search action with non-empty text is handled. It starts the store-search
		// intent, and startActivitySafely's result tells whether the action was consumed.
		if (actionId != EditorInfo.IME_ACTION_SEARCH) {
			return false;
		}
		String query = v.getText().toString();
		if (query.isEmpty()) {
			return false;
		}
		return launcher.startActivitySafely(v, LauncherFlags.createStoreSearchIntent(launcher, query), null);
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int olde, int newe) {
	}

	/**
	 * Receives each result list as ComponentKeys along with the query, and receives a notice
	 * whenever the search is cleared.
	 */
	public interface AppsSearchCallbacks {
		void onSearchResults(String query, ArrayList results);

		void onSearchCleared();
	}
}
