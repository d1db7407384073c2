/*
 * Reports which kind of heartbeat is due for a tag; each status has a fixed numeric code, from 0
 * for NONE to 3 for COMBINED.
 */
package app.heartbeat;

import androidx.annotation.NonNull;

public interface HeartBeatChecker {
    @NonNull
    HeartBeatStatus getHeartBeatStatus(String heartBeatTag);

    enum HeartBeatStatus {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int code;

        HeartBeatStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }
}
