package consent;

import app.ads.TimeoutHelper;

import app.ads.callback.AdCallback2;

import ads.provider.AppConfig;
import ads.provider.AdLogger;

import app.timed.AdTracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentManagerImpl implements AdTracker {
   private static final String TAG = "ConsentManagerImpl";
   /**
    * Obtained once per instance from the given context.
    */
   private final ConsentInformation consentInformation;

   public ConsentManagerImpl(Context context) {
      this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
   }

   private static String buildErrorMessage(FormError error) {
      StringBuilder builder = new StringBuilder("show consent error ");
      builder.append(error.getMessage());
      builder.append(" ");
      builder.append(error.getErrorCode());
      return builder.toString();
   }

   private static void onConsentFormDismissed(AdCallback2 callback, FormError error) {
      if (error != null) {
         // The message is passed as a lambda, so it is built only when the logger invokes it.
         AdLogger.logDebugLazy("ConsentManagerImpl", () -> buildErrorMessage(error));
      }
      // Completes whether or not the form reported an error.
      callback.onComplete();
   }

   private static void showFormIfRequired(TimeoutHelper timeoutHelper, Activity activity, AdCallback2 callback) {
      Log.d("ConsentManagerImpl", "gatherConsent: gathered consent ");
      // only proceed if the timeout has not already finished the flow
      if (timeoutHelper.tryFinish()) {
         UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, error -> onConsentFormDismissed(callback, error));
      }
   }

   private static void onConsentInfoFailed(TimeoutHelper timeoutHelper, AdCallback2 callback, FormError error) {
      Log.d("ConsentManagerImpl", "gatherConsent: request error  " + error.getMessage());
      // Completes only if the timeout has not already finished the flow, so the callback is not
      // run twice from here.
      if (timeoutHelper.tryFinish()) {
         callback.onComplete();
      }
   }

   @Override
   public void gatherConsent(Activity activity, AdCallback2 callback) {
      Log.d(TAG, "gatherConsent: start gathering");
      ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
         .addTestDeviceHashedId("TEST-DEVICE-HASHED-ID")
         .build();
      ConsentRequestParameters parameters = new ConsentRequestParameters.Builder()
         .setTagForUnderAgeOfConsent(false)
         .setConsentDebugSettings(debugSettings)
         .build();
      // The timeout comes from the "consent_gathering_interval" config key, with 10000 as default.
      // The helper also receives the callback.
      TimeoutHelper timeoutHelper = new TimeoutHelper(AppConfig.getInstance().getLong("consent_gathering_interval", 10000L), callback);
      // Started before the request, so the timer spans both the info update and the form.
      timeoutHelper.start();
      // Success may show the form and failure completes directly. Both paths go through tryFinish.
      this.consentInformation.requestConsentInfoUpdate(activity,
         parameters,
         () -> showFormIfRequired(timeoutHelper, activity, callback),
         error -> onConsentInfoFailed(timeoutHelper, callback, error));
   }

   @java.lang.Override
   public boolean canRequestAds() {
      return consentInformation.canRequestAds();
   }
}
