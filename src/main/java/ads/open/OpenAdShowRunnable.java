/*
 * Captures the manager, force flag, activity and fallback holders and ad details at construction
 * and, when run, passes them unchanged to ResumeAdsManager.dismissAdFromHelper, so that call can
 * be handed to anything that accepts a Runnable.
 */
package ads.open;

import com.hk.draberex.ads.provider.common.ValueHolder;

public final class OpenAdShowRunnable implements Runnable {
   public final ResumeAdsManager manager;
   public final boolean forceShow;
   public final ValueHolder activityHolder;
   public final String adType;
   public final String adUnitId;
   public final ValueHolder fallbackHolder;

   public OpenAdShowRunnable(ResumeAdsManager manager, boolean forceShow, ValueHolder activityHolder, String adType, String adUnitId, ValueHolder fallbackHolder) {
      this.manager = manager;
      this.forceShow = forceShow;
      this.activityHolder = activityHolder;
      this.adType = adType;
      this.adUnitId = adUnitId;
      this.fallbackHolder = fallbackHolder;
   }

   @Override
   public final void run() {
      ResumeAdsManager.dismissAdFromHelper(this.manager, this.forceShow, this.activityHolder, this.adType, this.adUnitId, this.fallbackHolder);
   }
}
