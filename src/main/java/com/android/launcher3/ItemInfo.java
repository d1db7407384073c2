package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

/** An item that the launcher shows: its title, the intent that opens it and the user that owns it. */
public class ItemInfo {

    public CharSequence title;
    public UserHandle user = Process.myUserHandle();

    public Intent getIntent() {
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getComponent();
    }
}
