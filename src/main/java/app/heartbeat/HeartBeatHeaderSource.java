/*
 * Supplies the heartbeat header string asynchronously, as a Task.
 */
package app.heartbeat;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public interface HeartBeatHeaderSource {
    @NonNull
    Task<String> getHeartBeatHeader();
}
