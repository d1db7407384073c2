/*
 * Declares the contract for an ad view controller that toggles a loading state, shows native
 * banner data and releases or destroys the ad. Calling destroy() with no arguments is the same as
 * calling destroy(false).
 */
package ads;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Job;

public interface AdController {
    void setLoading(boolean loading);
    /**
     * Shows the loading state, waits for request (the preload) and then shows what loadedAd gives.
     */
    void load(Job request, Function0<NativeBannerData> loadedAd);
    void show(NativeBannerData data);
    void release();
    void destroy(boolean releaseAd);

    default void destroy() {
        destroy(false);
    }
    
    abstract class DefaultImpls {
        /**
         * Bit 0 of defaultMask set means releaseAd was omitted and becomes false; any non-null
         * forwardDispatchKey throws before the controller is reached.
         */
        public static void destroy(AdController adController, boolean releaseAd, int defaultMask, Object forwardDispatchKey) {
            if ((defaultMask & 1) != 0) {
                releaseAd = false;
            }
            if (forwardDispatchKey != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: destroy");
            }
            adController.destroy(releaseAd);
        }
    }
}
