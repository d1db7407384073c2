/*
 * Builds the App Library list's rows from the adapter items of an AlphabeticalAppsList, plus one
 * extra folders row after them when showSuggestions is set. A GridLayoutManager owned here lays
 * out apps one per cell and every other row across the full width, using the device profile's
 * column count. Folder cells come from the launcher's AppsStore at bind time. The click listeners
 * and the last search query are set from outside before the rows that use them are bound, and
 * footerLoading likewise takes effect on the next bind.
 */
package com.pritebex.fastlauncher.applibrary;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.touch.ItemClickHandler;
import com.pritebex.fastlauncher.R;
import com.pritebex.fastlauncher.applibrary.AlphabeticalAppsList.AppListItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * The rows of an App Library list, from its AlphabeticalAppsList: on the library page one row per
 * suggestion key and, last, the grid of folders (one per category); on the all-apps list the
 * section labels and the apps, with a note when a search finds nothing.
 */
public class AppLibraryGridAdapter extends RecyclerView.Adapter<AppLibraryGridAdapter.Holder> {

    /**
     * This is the view type of the folders row, which has no entry in the adapter items;
     * onCreateViewHolder builds it in its default branch.
     */
    public static final int VIEW_TYPE_FOLDERS = 256;

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    private final Launcher launcher;
    private final AlphabeticalAppsList apps;
    /**
     * This manager is created here and handed out by getLayoutManager, so the RecyclerView must
     * use it for the span sizes to apply.
     */
    private final GridLayoutManager layoutManager;
    /** The folders row shows a loading wheel while the libraries are loading. */
    public boolean footerLoading;
    private View.OnClickListener folderClickListener;
    private View.OnClickListener hiddenLibraryClickListener;
    private String lastSearchQuery;

    public AppLibraryGridAdapter(Launcher launcher, AlphabeticalAppsList apps) {
        this.launcher = launcher;
        this.apps = apps;
        layoutManager = new GridLayoutManager(launcher, launcher.getDeviceProfile().inv.numColumns);
        // With 4 columns, four apps share a row of 4 spans, while a separator, a suggestion row,
        // the footer or the folders row takes all 4 spans and sits alone.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An app takes one cell; every other row spans the whole width.
                return getItemViewType(position) == AppListItem.VIEW_TYPE_APP ? 1 : layoutManager.getSpanCount();
            }
        });
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /** The grid follows the device profile's columns again, and every row is bound anew. */
    public void refreshItems() {
        // The lookup reads getSpanCount on each call, so full-width rows widen with the new count;
        // suggestion rows cap their icons at the column count, which is why every row is bound
        // again.
        layoutManager.setSpanCount(launcher.getDeviceProfile().inv.numColumns);
        notifyDataSetChanged();
    }

    public void setOnFolderClickListener(View.OnClickListener listener) {
        folderClickListener = listener;
    }

    public void setOnHiddenLibraryClickListener(View.OnClickListener listener) {
        hiddenLibraryClickListener = listener;
    }

    public void setLastSearchQuery(String query) {
        lastSearchQuery = query;
    }

    @Override
    public int getItemCount() {
        // The folders row is counted only when showSuggestions is set, and it always comes last,
        // at an index equal to the items' size.
        return apps.getAdapterItems().size() + (apps.showSuggestions ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the items' size is the folders row, and this is checked before
        // indexing the list, which has no element there.
        if (position == apps.getAdapterItems().size()) {
            return VIEW_TYPE_FOLDERS;
        }
        return ((AppListItem) apps.getAdapterItems().get(position)).viewType;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case AppListItem.VIEW_TYPE_APP:
                BubbleTextView icon = (BubbleTextView) inflater.inflate(R.layout.all_apps_icon_library, parent, false);
                icon.setOnClickListener(ItemClickHandler.INSTANCE);
                // Each app cell takes the device profile's cell height, so its row lines up with
                // the grid cells.
                icon.getLayoutParams().height = launcher.getDeviceProfile().cellHeight;
                return new Holder(icon);
            case AppListItem.VIEW_TYPE_SEPARATOR:
            case AppListItem.VIEW_TYPE_FOOTER:
                return new Holder(inflater.inflate(R.layout.title_layout, parent, false));
            case AppListItem.VIEW_TYPE_SUGGESTIONS:
                // Child 0 is the title and child 1 the icon strip, a horizontal LinearLayout by
                // default; bindSuggestions reads the children by these indices.
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.addView(inflater.inflate(R.layout.title_layout, row, false));
                LinearLayout icons = new LinearLayout(parent.getContext());
                row.addView(icons);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new Holder(row);
            default:
                // Any view type the switch does not name, VIEW_TYPE_FOLDERS among them, gets this
                // layout: child 0 is a two-column grid of folders and child 1 the loading wheel,
                // the indices bindFolders relies on.
                LinearLayout folders = new LinearLayout(parent.getContext());
                folders.setOrientation(LinearLayout.VERTICAL);
                GridLayout grid = new GridLayout(parent.getContext());
                grid.setColumnCount(2);
                folders.addView(grid);
                folders.addView(new ProgressBar(parent.getContext()), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
                folders.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new Holder(folders);
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int viewType = getItemViewType(position);
        // The folders row is handled first, since it has no AppListItem to fetch.
        if (viewType == VIEW_TYPE_FOLDERS) {
            bindFolders((LinearLayout) holder.itemView);
            return;
        }
        AppListItem item = (AppListItem) apps.getAdapterItems().get(position);
        switch (viewType) {
            case AppListItem.VIEW_TYPE_APP:
                ((BubbleTextView) holder.itemView).applyFromApp(item.appInfo);
                break;
            case AppListItem.VIEW_TYPE_SEPARATOR:
                ((TextView) holder.itemView).setText(item.key);
                break;
            case AppListItem.VIEW_TYPE_FOOTER:
                ((TextView) holder.itemView).setText(launcher.getString(R.string.all_apps_no_search_results, lastSearchQuery));
                break;
            case AppListItem.VIEW_TYPE_SUGGESTIONS:
                bindSuggestions((LinearLayout) holder.itemView, item);
                break;
        }
    }

    /** A suggestion row: its title and its apps; the hidden apps' row opens only after the user's check. */
    private void bindSuggestions(LinearLayout row, AppListItem item) {
        ((TextView) row.getChildAt(0)).setText(NeverDuplicateTitles.resolveTitle(launcher, item.key));
        LinearLayout icons = (LinearLayout) row.getChildAt(1);
        // A recycled row may still hold another key's icons and listener, so the strip is cleared
        // and the click listener is set each time, to null for ordinary rows.
        icons.removeAllViews();
        boolean hidden = "never_duplicate_hidden_apps_key".equals(item.key);
        row.setOnClickListener(hidden ? hiddenLibraryClickListener : null);
        // The hidden apps' row shows only its title, and its apps are never drawn here.
        if (hidden || item.suggestedApps == null) {
            return;
        }
        int columns = launcher.getDeviceProfile().inv.numColumns;
        // There is at most one row of icons: with 4 columns and 7 suggested apps, only the first 4
        // are shown.
        for (int i = 0; i < item.suggestedApps.size() && i < columns; i++) {
            BubbleTextView icon = new BubbleTextView(launcher);
            icon.applyFromApp((AppInfo) item.suggestedApps.get(i));
            icon.setOnClickListener(ItemClickHandler.INSTANCE);
            icons.addView(icon, new LinearLayout.LayoutParams(launcher.getDeviceProfile().cellWidth,
                    launcher.getDeviceProfile().cellHeight));
        }
    }

    /** One cell per folder: up to four of its apps and its title, which is the cell's tag. */
    private void bindFolders(LinearLayout row) {
        GridLayout grid = (GridLayout) row.getChildAt(0);
        // The wheel's visibility follows footerLoading as it stands at bind time.
        row.getChildAt(1).setVisibility(footerLoading ? View.VISIBLE : View.GONE);
        grid.removeAllViews();
        int cellWidth = launcher.getDeviceProfile().cellWidth;
        // Folders appear in the iteration order of the map that the AppsStore returns.
        for (Map.Entry<String, ArrayList<AppInfo>> folder : launcher.getAppsStore().getFolders().entrySet()) {
            LinearLayout cell = new LinearLayout(launcher);
            cell.setOrientation(LinearLayout.VERTICAL);
            // The shared folderClickListener tells the folders apart by this tag, which is the
            // folder's key.
            cell.setTag(folder.getKey());
            cell.setOnClickListener(folderClickListener);
            GridLayout preview = new GridLayout(launcher);
            preview.setColumnCount(2);
            // The preview is two by two, with up to four apps, each a cellWidth square with its
            // label hidden; a folder with 6 apps shows its first 4.
            for (int i = 0; i < folder.getValue().size() && i < 4; i++) {
                BubbleTextView icon = new BubbleTextView(launcher);
                icon.setNeverShowText(true);
                icon.applyFromApp(folder.getValue().get(i));
                preview.addView(icon, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(cellWidth, cellWidth)));
            }
            cell.addView(preview);
            TextView title = (TextView) LayoutInflater.from(launcher).inflate(R.layout.title_layout, cell, false);
            title.setText(folder.getKey());
            cell.addView(title);
            grid.addView(cell);
        }
    }
}
