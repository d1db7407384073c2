package app.nativeopen;

import android.content.Context;

import kotlinx.coroutines.Job;

/**
 * Starts the ad SDK once; loads that need it wait for getInitJob.
 */
public interface AdCacheStore {
    void initialize(Context context, InitListener listener);

    Job getInitJob();
}
