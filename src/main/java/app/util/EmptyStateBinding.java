package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmptyStateBinding {

    /** Searches the app store for the query (the App Library search's IME search action). */
    public static Intent getSearchIntent(Context context, String query) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?c=apps").buildUpon()
                .appendQueryParameter("q", query).build());
    }
}
