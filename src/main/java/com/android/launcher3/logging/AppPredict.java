package com.android.launcher3.logging;

import android.content.ComponentName;

import com.android.launcher3.AppInfo;

import app.search.results.SearchRepositories;

import java.util.ArrayList;
import java.util.List;

/** The apps the user is likely to open next: those of the app suggestions, most used first. */
public class AppPredict {

    public List<ComponentName> getPredictedItems() {
        List<ComponentName> items = new ArrayList<>();
        for (AppInfo app : SearchRepositories.INSTANCE.getAppSuggestionAlgorithm().getApps().getValue()) {
            items.add(app.componentName);
        }
        return items;
    }
}
