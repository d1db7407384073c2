package app.nativeopen;

import android.content.Context;

import kotlinx.coroutines.Job;

/**
 * Used while ads are off: starts nothing, so nothing waits.
 */
public class DefaultAdCacheStore implements AdCacheStore {
    @Override
    public void initialize(Context context, InitListener listener) {
        listener.onInitDone(false);
    }

    @Override
    public Job getInitJob() {
        return null;
    }
}
