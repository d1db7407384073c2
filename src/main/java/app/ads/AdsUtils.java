/*
 * Small ad helpers. One reads the one-time interstitial flag from AppConfig and inverts it, one
 * checks for an active connected network, and two handle dialogs. dismissDialogOnDestroy ties a
 * dialog to its activity's lifecycle, so destroying the activity dismisses the dialog through
 * dismissDialogSafely.
 */
package app.ads;

import ads.provider.AppConfig;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hk.draberex.ads.provider.common.ValueHolder;

import java.util.Optional;

public abstract class AdsUtils {
    public static boolean isOneTimeInterDisabledAfterSplash() {
        return !AppConfig.getInstance().getBoolean("enable_inter_one_time_after_splash");
    }

    /**
     * Returns false when there is no active network; it asks the application context for the
     * service, so any Context can be passed.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Does nothing for activities that are not an AppCompatActivity. On destroy, the observer
     * dismisses the dialog, clears both holders, and removes itself from the lifecycle so that it
     * does not stay registered.
     */
    public static void dismissDialogOnDestroy(Activity activity, Dialog dialog) {
        if (activity instanceof AppCompatActivity) {
            Lifecycle lifecycle = ((AppCompatActivity) activity).getLifecycle();
            ValueHolder dialogHolder = new ValueHolder(dialog);
            ValueHolder lifecycleHolder = new ValueHolder(lifecycle);
            lifecycle.addObserver(new DefaultLifecycleObserver() {
                private void detach(@NonNull Lifecycle owner) {
                    owner.removeObserver(this);
                }

                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    Log.d("AdsUtil", "onDestroy: " + dialogHolder.getValue() + " " + lifecycleHolder.getValue());
                    Optional.ofNullable((Dialog) dialogHolder.getValue())
                            .ifPresent(AdsUtils::dismissDialogSafely);
                    dialogHolder.clear();
                    Optional.ofNullable((Lifecycle) lifecycleHolder.getValue())
                            .ifPresent(this::detach);
                    lifecycleHolder.clear();
                }
            });
        }
    }

    /**
     * Skips a null or hidden dialog, and logs instead of throwing when dismiss fails.
     */
    public static void dismissDialogSafely(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("AdsUtil", "safeDismissDialog: ", e);
        }
    }
}
