package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

/** An item that the launcher shows: its title, the intent that opens it and the user that owns it. */
public class ItemInfo {

    public CharSequence title;
    public UserHandle user = Process.myUserHandle();
    /** A widget's kind (5: an in-app widget), its provider and its cells. */
    public int itemType;
    public ComponentName providerName;
    public int spanX = 1;
    public int spanY = 1;
    public int providerId;
    /** A zero-page widget row: the item's id (a UUID), its place in the list, and the place of the last click. */
    public String zeroPageId;
    public int zeroPagePosition;
    public int adapterPosition;

    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getComponent();
    }
}
