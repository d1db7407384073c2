/*
 * Builds the rows a RecyclerView grid shows from the app store: while browsing, either
 * section-labelled alphabetical app rows or one row per suggestion group, and while searching, one
 * row per found app plus a footer when nothing matched. The alphabetic index is built on a
 * background thread and handed to the main thread, and store updates that arrive before it exists
 * are held by a flag and replayed once. onAppsUpdated filters and sorts the store's apps into
 * allApps and fills a section-name cache. updateAdapterItems then rebuilds adapterItems,
 * visibleApps, sections and sectionPositions and hands the label positions to the scroller before
 * the adapter is notified. setSearchResults switches between browsing and searching by setting or
 * clearing the list of search keys and rerunning that path.
 */
package com.pritebex.fastlauncher.applibrary;

import android.content.Context;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.compat.AlphabeticIndexCompat;

import app.util.AppFilter;
import app.util.ComponentKey;
import app.util.PinyinComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class AlphabeticalAppsList
	implements AppsStore.Listener {
	/**
	 * One grid row. viewType decides which fields are meaningful: app rows carry appInfo and
	 * appIndex, label rows only a key, suggestions rows a key and suggestedApps, and footer rows
	 * only a position.
	 */
	public static class AppListItem {
		public static final int VIEW_TYPE_APP = 2;
		public static final int VIEW_TYPE_FOOTER = 4;
		public static final int VIEW_TYPE_SEPARATOR = 128;
		public static final int VIEW_TYPE_SUGGESTIONS = 64;
		/**
		 * Stays -1 on every row that is not an app row.
		 */
		public int appIndex = -1;
		public AppInfo appInfo = null;
		public int gridColumn;
		public int gridSpan;
		public String key = null;
		public int position;
		public ArrayList suggestedApps = null;
		public int viewType;

		public static AppListItem createAppItem(int position, String key, AppInfo appInfo, int appIndex) {
			AppListItem item = new AppListItem();
			item.viewType = VIEW_TYPE_APP;
			item.position = position;
			item.key = key;
			item.appInfo = appInfo;
			item.appIndex = appIndex;
			return item;
		}

		public static AppListItem createFooterItem(int position) {
			AppListItem item = new AppListItem();
			item.viewType = VIEW_TYPE_FOOTER;
			item.position = position;
			return item;
		}

		public static AppListItem createSuggestionLabel(int position, String key) {
			AppListItem item = new AppListItem();
			item.viewType = VIEW_TYPE_SEPARATOR;
			item.position = position;
			item.key = key;
			return item;
		}

		public static AppListItem createSuggestionsItem(int position, String key, ArrayList suggestedApps) {
			AppListItem item = new AppListItem();
			item.viewType = VIEW_TYPE_SUGGESTIONS;
			item.position = position;
			item.key = key;
			item.suggestedApps = suggestedApps;
			return item;
		}
	}

	/**
	 * A run of consecutive app rows that share one section name, with firstItem pointing at the
	 * first app row of that run.
	 */
	public static class SectionInfo {
		public AppListItem firstItem;
		public String sectionName;

		public SectionInfo(String sectionName) {
			this.sectionName = sectionName;
		}
	}
	private final List allApps = new ArrayList();
	private AppInfoComparator appComparator;
	private AppFilter appFilter;
	private final AppsStore appsStore;
	private AlphabeticIndexCompat alphabeticIndex;
	private final ArrayList adapterItems = new ArrayList();
	private AppLibraryGridAdapter adapter;
	private final Launcher launcher;
	/**
	 * Maps each label name to the adapter position of its label row. It is filled only while
	 * browsing alphabetically, so getSectionCount returns 0 during search or in suggestions mode.
	 */
	private final HashMap sectionPositions = new HashMap();
	private boolean pendingUpdate = false;
	/**
	 * Null means browsing. Any non-null list of ComponentKeys means searching, even when the list
	 * is empty.
	 */
	private ArrayList searchResults;
	/**
	 * Keyed by the app title CharSequence. updateAdapterItems reads label names from it after
	 * getSectionName has filled it.
	 */
	private HashMap sectionNameCache = new HashMap();
	private final List sections = new ArrayList();
	private final List visibleApps = new ArrayList();
	public boolean showSuggestions = false;
	public AlphabeticalAppsList(Context context, AppsStore appsStore, boolean showSuggestions) {

		this.launcher = Launcher.getLauncher(context);
		// alphabeticIndex stays null until the posted setAlphabeticIndex runs on the main thread,
		// and onAppsUpdated defers its work until then.
		new Thread(() -> initAlphabeticIndex(context)).start();
		this.appComparator = new AppInfoComparator(context);
		AppsStore h = this.launcher.getAppsStore();
		this.appsStore = h;
		h.addUpdateListener(this);
		this.showSuggestions = showSuggestions;
	}

	/**
	 * Computes each title's section once and then serves it from the cache. This needs
	 * alphabeticIndex to be set, which onAppsUpdated ensures by returning early while it is null.
	 */
	private String getSectionName(CharSequence title) {
		String sectionName = (String) this.sectionNameCache.get(title);
		if (sectionName == null) {
			sectionName = this.alphabeticIndex.computeSectionName(title);
			this.sectionNameCache.put(title, sectionName);
		}
		return sectionName;
	}

	/**
	 * While browsing, returns allApps itself. While searching, it resolves each key through the
	 * store in search order and skips keys the store no longer knows, so the rows follow the
	 * search ranking rather than alphabetical order.
	 */
	private List getFilteredApps() {
		if (this.searchResults == null) {
			return this.allApps;
		}
		List filteredApps = new ArrayList();
		Iterator it = this.searchResults.iterator();
		while (it.hasNext()) {
			AppInfo app = this.appsStore.getApp((ComponentKey)it.next());
			if (app != null) {
				filteredApps.add(app);
			}
		}
		return filteredApps;
	}

	/**
	 * Runs on the main thread. Any number of updates deferred while the index was being built
	 * collapse into one replay, which the search field hears too.
	 */
	private void setAlphabeticIndex(AlphabeticIndexCompat alphabeticIndex) {
		this.alphabeticIndex = alphabeticIndex;
		if (this.pendingUpdate) {
			onAppsUpdated();
			this.pendingUpdate = false;
			// The search field copied allApps when the store told it, before this list could fill it.
			this.launcher.getAppLibrary().searchLayout.onAppsUpdated();
		}
	}

	private void initAlphabeticIndex(Context context) {
		AlphabeticIndexCompat alphabeticIndex = new AlphabeticIndexCompat(context);
		new Handler(Looper.getMainLooper()).post(() -> setAlphabeticIndex(alphabeticIndex));
	}

	/**
	 * For the key never_duplicate_suggestion_apps_key, only the first four apps are kept, in a new
	 * list (7 apps give 4, 2 give 2). Other keys keep the store's own list.
	 */
	private void populateSuggestionApps(AppListItem item) {
		ArrayList suggestions = (ArrayList) appsStore.suggestionMap.get(item.key);
		if (suggestions != null && "never_duplicate_suggestion_apps_key".equals(item.key)) {
			suggestions = new ArrayList(suggestions.subList(0, Math.min(4, suggestions.size())));
		}
		item.suggestedApps = suggestions;
	}
	/**
	 * All four collections are cleared first, so the getters never mix rows from two builds.
	 */
	private void updateAdapterItems() {
		this.sectionPositions.clear();
		this.visibleApps.clear();
		this.sections.clear();
		this.adapterItems.clear();
		AppInfo app;
		int position = 0;
		// Search results and browsing without suggestions share the flat app list. Otherwise only
		// suggestion groups are shown.
		if (isSearching() || !this.showSuggestions) {
			int appIndex = 0;
			String prevLabelName = null;
			String prevSectionName = null;
			SectionInfo currentSection = null;
			List apps = getFilteredApps();
			for (int i = 0; i < apps.size(); i++) {
				app = (AppInfo) apps.get(i);
				String sectionName = getSectionName(app.title);
				// Label rows appear only while browsing. For example, titles Apple, Atlas, Bank in
				// sections A, A, B give rows label A at 0, Apple at 1, Atlas at 2, label B at 3
				// and Bank at 4, with sectionPositions {A: 0, B: 3}.
				if (!isSearching() && sectionName != null) {
					if (!sectionName.isEmpty()) {
						String labelName = (String) this.sectionNameCache.get(app.title);
						if (labelName != null) {
							if (!labelName.equals(prevLabelName)) {
								sectionPositions.put(labelName, position);
								adapterItems.add(AppListItem.createSuggestionLabel(position, labelName));
								position++;
								prevLabelName = labelName;
							}
						}
					}
				}
				// A new SectionInfo starts whenever the name differs from the previous app's name.
				// Ranked search results in sections A, B, A therefore give three sections.
				if (!sectionName.equals(prevSectionName)) {
					currentSection = new SectionInfo(sectionName);
					sections.add(currentSection);
					prevSectionName = sectionName;
				}
				// position counts every row, including labels, while appIndex counts only app
				// rows. In the example above, Bank has position 4 and appIndex 2.
				AppListItem appItem = AppListItem.createAppItem(position++, sectionName, app, appIndex++);
				if (currentSection.firstItem == null) {
					currentSection.firstItem = appItem;
				}
				adapterItems.add(appItem);
				visibleApps.add(app);
			}
		} else {
			String suggestionKey;
			// Each suggestion key in the store's order takes exactly one row.
			for (int i = 0; i < this.appsStore.getSuggestionKeys().size(); i++) {
				suggestionKey = (String) this.appsStore.getSuggestionKeys().get(i);
				ArrayList suggestionApps = (ArrayList) this.appsStore.getSuggestionMap().get(suggestionKey);
				if (suggestionApps != null && "never_duplicate_suggestion_apps_key".equals(suggestionKey)) {
					suggestionApps = new ArrayList(suggestionApps.subList(0, Math.min(4, suggestionApps.size())));
				}
				int itemIndex = position;
				position = itemIndex + 1;
				this.adapterItems.add(AppListItem.createSuggestionsItem(itemIndex, suggestionKey, suggestionApps));
			}
		}
		// The map is passed even when empty, so the scroller's label positions are replaced in
		// search and suggestions modes too.
		this.launcher.getAppLibrary().allAppsScroller.setLabelMapToPosition(this.sectionPositions);
		// The footer is added only when a search matched no visible app, and it goes after every
		// other row.
		if (isSearching() && isSearchEmpty()) {
			this.adapterItems.add(AppListItem.createFooterItem(position));
		}
	}

	/**
	 * Asks for a full rebind. Nothing happens until setAdapter has been called.
	 */
	private void notifyAdapterChanged() {
		RecyclerView.Adapter adapter = this.adapter;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void refreshAdapter() {
		updateAdapterItems();
		notifyAdapterChanged();
	}

	public List getAdapterItems() {
		return this.adapterItems;
	}

	public List getAllApps() {
		return this.allApps;
	}

	public int getVisibleAppCount() {
		return this.visibleApps.size();
	}

	public int getSectionCount() {
		return this.sectionPositions.size();
	}

	public boolean isSearching() {
		return this.searchResults != null;
	}

	public boolean isSearchEmpty() {
		return this.searchResults != null && this.visibleApps.isEmpty();
	}

	@Override
	public void onAppsUpdated() {
		AppInfo app;
		Log.d("AlphabeticalAppsList", "onAppsUpdated: " + Thread.currentThread().getName() + " " + (this.alphabeticIndex != null));
		// The flag makes setAlphabeticIndex replay this update once the index is ready.
		if (this.alphabeticIndex == null) {
			this.pendingUpdate = true;
			return;
		}
		this.allApps.clear();
		// The loop works on a snapshot of the store's apps.
		List apps = new ArrayList((Collection) this.appsStore.getApps());
		for (int i = 0; i < apps.size(); i++) {
			app = (AppInfo) apps.get(i);
			// An app is kept when no filter is set, when the filter matches it, or while a search
			// is active.
			if (this.appFilter == null || this.appFilter.matches(app, null) || isSearching()) {
				this.allApps.add(app);
			}
		}
		Collections.sort(this.allApps, this.appComparator);
		Locale locale = null;
		LocaleList localeList = this.launcher.getResources().getConfiguration().getLocales();
		if (localeList != null && !localeList.isEmpty()) {
			locale = this.launcher.getResources().getConfiguration().getLocales().get(0);
		}
		// Outside Simplified Chinese, the comparator's order stands and this loop only fills the
		// section-name cache. In Simplified Chinese, apps are regrouped by section name, the
		// groups are ordered by PinyinComparator, and each group keeps the comparator's order
		// inside it.
		if (locale == null || !locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			Iterator it = this.allApps.iterator();
			while (it.hasNext()) {
				app = (AppInfo) it.next();
				getSectionName(app.title);
			}
		} else {
			TreeMap<String, List<AppInfo>> groupedApps = new TreeMap(new PinyinComparator());
			Iterator appIterator = this.allApps.iterator();
			while (appIterator.hasNext()) {
				app = (AppInfo) appIterator.next();
				String sectionName = getSectionName(app.title);
				List<AppInfo> sectionApps = groupedApps.get(sectionName);
				if (sectionApps == null) {
					sectionApps = new ArrayList();
					groupedApps.put(sectionName, sectionApps);
				}
				sectionApps.add(app);
			}
			this.allApps.clear();
			Iterator sectionIterator = groupedApps.entrySet().iterator();
			while (sectionIterator.hasNext()) {
				Map.Entry<String, List<AppInfo>> entry = (Map.Entry) sectionIterator.next();
				if (entry != null) {
					this.allApps.addAll(entry.getValue());
				}
			}
		}
		refreshAdapter();
	}

	/**
	 * Refreshes suggestedApps on the existing suggestions rows whose key is still in the store's
	 * map. It does not rebuild rows or notify the adapter, and rows whose key has left the map
	 * keep their old list.
	 */
	public void populateSuggestions() {
		List<AppListItem> appItems = (List) this.adapterItems.stream().filter(new Predicate() {
			public boolean isSuggestionsItem(AppListItem item) {
				return item.viewType == 64 && isSuggestionKey(item.key);
			}

			public boolean isSuggestionKey(String key) {
				return AlphabeticalAppsList.this.appsStore.suggestionMap.containsKey(key);
			}

			@Override
			public boolean test(Object obj) {
				return isSuggestionsItem((AppListItem) obj);
			}
		}).collect(Collectors.toList());
		appItems.forEach(item -> populateSuggestionApps(item));
	}

	public void setAdapter(AppLibraryGridAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Passing the same list object does nothing and returns false. Any other argument rebuilds the
	 * rows. The result is false only when the old and new lists are both non-null and equal, so a
	 * new list equal to the old one still rebuilds but reports no change, and null after a search
	 * reports true.
	 */
	public boolean setSearchResults(ArrayList results) {
		if (this.searchResults == results) {
			return false;
		}
		ArrayList searchResults = this.searchResults;
		boolean unchanged = searchResults != null && searchResults.equals(results);
		this.searchResults = results;
		onAppsUpdated();
		return !unchanged;
	}
}
