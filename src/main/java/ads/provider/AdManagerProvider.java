/*
 * Keeps one process-wide registry that hands each ad slot its manager: interstitials, banners,
 * natives, open, resume and reward ads. Most getters first check isAdsDisabled, which is true when
 * the "disable_ads_all_app" flag is on or the user is subscribed. Many then read a per-slot
 * "disable_..." flag through AppConfig. They fall back to a no-op or default manager when either
 * check holds or nothing is registered under the key. Setters and put methods replace managers,
 * and many also record them in managersByKey, which isAnyAdAvailable scans. AppConfig.getBoolean
 * gives false until remote config is set up, so before that every slot stays switched on.
 */
package ads.provider;

import app.adcache.AdCacheProvider;
import app.adcache.DefaultAdCacheProvider;

import app.banner.BannerCallback;
import app.banner.BannerHost;
import app.banner.BannerLayoutHandler;
import app.banner.DefaultBannerLayout;
import app.banner.EmptyBannerHost;
import app.banner.EmptyNativeAdRenderer;

import app.bannerads.BannerAdLoader;
import app.bannerads.NoOpBannerAdLoader;

import app.core.StatusAdProvider;

import app.inter.AdConfigProvider;
import app.inter.AdShower;
import app.inter.DefaultAdConfigProvider;
import app.inter.DefaultAdShower;

import app.limiter.AdsLimiter;
import app.limiter.DefaultAdsLimiter;

import app.ads2.AdShowable;
import app.ads2.FullScreenAdPresenter;
import app.ads2.NoOpAdProvider;
import app.ads2.NoOpAppOpenAds;

import app.nativeopen.AdCacheStore;
import app.nativeopen.DefaultAdCacheStore;

import app.openads.AppOpenManager;
import app.openads.BannerAd;
import app.openads.DefaultAppOpenManager;
import app.openads.DefaultBannerAd;

import app.billing.BillingStub;
import app.billing.PurchaseHandler;

import revenue.RevenueTracker;

import app.ads3.AdManager;
import app.ads3.NoOpAdManager;

import app.timed.AdTracker;
import app.timed.DefaultAdTracker;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManagerProvider {
    /**
     * Volatile together with the synchronized getInstance, so every thread sees the one fully
     * built registry.
     */
    private static volatile AdManagerProvider instance;
    private final AdConfigProvider defaultShowInter = new DefaultAdConfigProvider();
    /**
     * Returned by getLoadInter and getStartInter when a slot is off or unknown; it is a different
     * object from the "default-load-inter" entry the constructor puts in loadInterManagers.
     */
    private final AdShower defaultLoadInter = new DefaultAdShower();
    /**
     * Raw list filled by addListener; getListeners returns this same list, not a copy.
     */
    private final List listeners = new ArrayList<>();
    private final BannerAd defaultOpenAds = new DefaultBannerAd();
    /**
     * Holds the managers whose availability isAnyAdAvailable checks. Only the setters and put
     * methods that write here fill it, under raw keys or prefixed ones such as "native_full_" +
     * key and "OpenAdsManager_" + key.
     */
    private final HashMap managersByKey = new HashMap<>();
    private final Map loadInterManagers = new HashMap<>();
    private final Map startInterManagers = new HashMap<>();
    /**
     * Cached wrapper around the current default start inter; getStartInterLoadManager replaces it
     * when the default shower changes.
     */
    private StartInterLoadManager startInterLoadManager;
    private final Map showInterManagers = new HashMap<>();
    private final HashMap nativeBannerManagers = new HashMap<>();
    private final HashMap nativeFullManagers = new HashMap<>();
    /**
     * Receives getNativeFull as a method reference rather than its current result.
     */
    private final NativeFullManager nativeFullManager = new NativeFullManager(this::getNativeFull);
    private final Map openAdsManagers = new HashMap<>();
    private final BannerHost defaultCacheNative;
    private final Map cacheNativeManagers = new HashMap<>();
    private final BannerCallback defaultQueueNative;
    private final Map queueNativeManagers = new HashMap<>();
    /**
     * Gate handed out while the user is subscribed; showGate and startGate also start as this same
     * object.
     */
    private final AdCacheProvider blockedGate = new DefaultAdCacheProvider();
    /**
     * Null until the first injectCurrentAds call, so that first call always counts as a change.
     */
    private volatile AdsSdkType currentAdsSdkType = null;
    /**
     * Besides its own getter, AdLogger.isLoggingEnabled reads this as one of its switches.
     */
    private boolean debugMode;
    private AdCacheProvider showGate;
    private AdCacheProvider startGate;
    private BannerLayoutHandler activityNative;
    private PurchaseHandler consentChecker;
    private AdCacheStore nativeOpenManager;
    private BannerAdLoader bannerManager;
    private BannerAdLoader collapBannerManager;
    private AppOpenManager resumeAdsManager;
    private AdManager rewardManager;
    private BannerAd openOrInterManager;
    private BannerAdLoader splashBannerManager;
    private AdTracker timedAdManager;
    private AdsLimiter adsLimiter;

    /**
     * Fills every slot with a default or no-op manager, so getters have a non-null manager before
     * the app registers real ones.
     */
    private AdManagerProvider() {
        // These key strings are the same ones the getDefault* and setDefault* methods use; if one
        // changes without the others, the default slot keeps returning this placeholder.
        loadInterManagers.put("default-load-inter", new DefaultAdShower());
        startInterManagers.put("default-start-inter", new DefaultAdShower());
        showInterManagers.put("default-show-inter", new DefaultAdConfigProvider());
        activityNative = new DefaultBannerLayout();
        defaultCacheNative = new EmptyBannerHost();
        defaultQueueNative = new EmptyNativeAdRenderer();

        resumeAdsManager = new DefaultAppOpenManager();
        timedAdManager = new DefaultAdTracker();
        openAdsManagers.put("default-open-ads", new DefaultBannerAd());
        openOrInterManager = new DefaultBannerAd();

        //banner manager
        bannerManager = new NoOpBannerAdLoader();
        splashBannerManager = new NoOpBannerAdLoader();
        collapBannerManager = new NoOpBannerAdLoader();
        adsLimiter = new DefaultAdsLimiter();

        nativeOpenManager = new DefaultAdCacheStore();

        rewardManager = new NoOpAdManager();

        consentChecker = new BillingStub();

        showGate = blockedGate;
        startGate = blockedGate;
    }

    /**
     * Creates the instance lazily; synchronized so two threads can't each build a separate
     * registry.
     */
    public static synchronized AdManagerProvider getInstance() {
        if (instance == null) {
            instance = new AdManagerProvider();
        }
        return instance;
    }

    public BannerLayoutHandler getActivityNative() {
        // While disabled, each call returns a fresh DefaultBannerLayout and leaves the stored one
        // untouched, so the stored one comes back once ads are enabled again.
        if (isAdsDisabled()) return new DefaultBannerLayout();
        if (AppConfig.getInstance().getBoolean("disable_activity_native"))
            return new DefaultBannerLayout();
        return activityNative;
    }

    public AdCacheStore getNativeOpenManager() {
        if (isAdsDisabled()) return new DefaultAdCacheStore();
        return nativeOpenManager;
    }

    public BannerAdLoader getBannerManager() {
        if (isAdsDisabled()) return new NoOpBannerAdLoader();
        if (AppConfig.getInstance().getBoolean("disable_banner_manager"))
            return new NoOpBannerAdLoader();
        return bannerManager;
    }

    public PurchaseHandler getConsentChecker() {
        return consentChecker;
    }

    public BannerHost getCacheNative(String profile) {
        if (isAdsDisabled()) return defaultCacheNative;
        // Per-profile switch: for profile "home" the flag read is "disable_cache_native_home".
        String keyToDisable = "disable_cache_native_" + profile;
        if (AppConfig.getInstance().getBoolean(keyToDisable)) return defaultCacheNative;

        return (BannerHost) cacheNativeManagers.getOrDefault(profile, defaultCacheNative);
    }

    public BannerAdLoader getCollapBannerManager() {
        if (isAdsDisabled()) return new NoOpBannerAdLoader();
        if (AppConfig.getInstance().getBoolean("disable_collap_banner_manager"))
            return new NoOpBannerAdLoader();
        return collapBannerManager;
    }

    public AdTracker getTimedAdManager() {
        if (isAdsDisabled()) return new DefaultAdTracker();
        return timedAdManager;
    }

    public AdCacheProvider getShowGate() {
        // A subscribed user always gets blockedGate, whatever setShowGate stored.
        return consentChecker.isSubscribed() ? blockedGate : showGate;
    }

    public AdShower getDefaultLoadInter() {
        return getLoadInter("default-load-inter");
    }

    public AdShower getLoadInter(String preloadKey) {
        if (isAdsDisabled()) return defaultLoadInter;
        String keyToDisable = "disable_load_inter_" + preloadKey;
        if (AppConfig.getInstance().getBoolean(keyToDisable)) return defaultLoadInter;

        return (AdShower) loadInterManagers.getOrDefault(preloadKey, defaultLoadInter);
    }

    public AdShower getDefaultStartInter() {
        return getStartInter("default-start-inter");
    }

    /** The start interstitial as the first-run pages load and show it; one per registered manager. */
    public StartInterLoadManager getStartInterLoadManager() {
        // Taken through getDefaultStartInter, so the kill switches apply; when they do, the
        // wrapper is built around defaultLoadInter.
        AdShower shower = getDefaultStartInter();
        // Rebuilt when none exists yet or when isFor reports the cached one wraps another shower,
        // for example after setDefaultStartInter or after a flag sends the lookup to the fallback.
        if (startInterLoadManager == null || !startInterLoadManager.isFor(shower)) {
            startInterLoadManager = new StartInterLoadManager(shower);
        }
        return startInterLoadManager;
    }

    public StartInterLoadManager getInterLoader() {
        return getStartInterLoadManager();
    }

    public AdConfigProvider getDefaultShowInter() {
        return getShowInter("default-show-inter");
    }

    public AdShower getStartInter(String key) {
        // Falls back to defaultLoadInter, the same object the load-inter lookups use.
        if (isAdsDisabled()) return defaultLoadInter;
        String keyToDisable = "disable_start_inter_" + key;
        if (AppConfig.getInstance().getBoolean(keyToDisable)) return defaultLoadInter;

        // Unknown keys also get the fallback, so a misspelt key behaves like a switched-off slot.
        return (AdShower) startInterManagers.getOrDefault(key, defaultLoadInter);
    }

    public AdConfigProvider getShowInter(String key) {
        if (isAdsDisabled()) return defaultShowInter;

        String keyToDisable = "disable_show_inter_" + key;
        if (AppConfig.getInstance().getBoolean(keyToDisable)) return defaultShowInter;

        return (AdConfigProvider) showInterManagers.getOrDefault(key, defaultShowInter);
    }

    public List getListeners() {
        return listeners;
    }

    public AdCacheProvider getStartGate() {
        return consentChecker.isSubscribed() ? blockedGate : startGate;
    }

    public AdShowable getNativeBanner() {
        if (isAdsDisabled()) return new NoOpAdProvider();
        if (AppConfig.getInstance().getBoolean("disable_native_banner"))
            return new NoOpAdProvider();

        // Reads the "default" entry that setNativeBanner writes; a new NoOpAdProvider is built for
        // getOrDefault on every call, even when a manager exists.
        return (AdShowable) nativeBannerManagers.getOrDefault("default", new NoOpAdProvider());
    }

    /**
     * The splash's backup inter and native loaders, kept with the native banners under
     * "inter_backup" and "native_backup"; a no-op showable until one is put there.
     */
    public AdShowable getInterBackup() {
        // Only the app-wide switch applies to the backups; no "disable_..." flag is read, unlike
        // getNativeBannerFor.
        if (isAdsDisabled()) return new NoOpAdProvider();
        return (AdShowable) nativeBannerManagers.getOrDefault("inter_backup", new NoOpAdProvider());
    }

    public AdShowable getNativeBackup() {
        if (isAdsDisabled()) return new NoOpAdProvider();
        return (AdShowable) nativeBannerManagers.getOrDefault("native_backup", new NoOpAdProvider());
    }

    public AdShowable getNativeBannerFor(String key) {
        if (isAdsDisabled()) return new NoOpAdProvider();

        String keyToDisable = "disable_native_banner_" + key;
        // For key "home" the flag is "disable_native_banner_home"; the key itself is used without
        // the prefix in nativeBannerManagers.
        if (AppConfig.getInstance().getBoolean(keyToDisable)) return new NoOpAdProvider();

        return (AdShowable) nativeBannerManagers.getOrDefault(key, new NoOpAdProvider());
    }

    public FullScreenAdPresenter getNativeFull() {
        if (isAdsDisabled()) return new NoOpAppOpenAds();
        if (AppConfig.getInstance().getBoolean("disable_native_full"))
            return new NoOpAppOpenAds();

        // Reads the "default" entry that setNativeFull writes; its managersByKey entry is
        // "native_full_default".
        return (FullScreenAdPresenter) nativeFullManagers.getOrDefault("default", new NoOpAppOpenAds());
    }

    public NativeFullManager getNativeFullManager() {
        return nativeFullManager;
    }

    public FullScreenAdPresenter getNativeFullFor(String key) {
        if (isAdsDisabled()) return new NoOpAppOpenAds();

        String keyToDisable = "disable_native_full_" + key;
        if (AppConfig.getInstance().getBoolean(keyToDisable)) return new NoOpAppOpenAds();

        return (FullScreenAdPresenter) nativeFullManagers.getOrDefault(key, new NoOpAppOpenAds());
    }

    public BannerAd getDefaultOpenAds() {
        return getOpenAds("default-open-ads");
    }

    public BannerAd getOpenAds(String key) {
        if (isAdsDisabled()) return defaultOpenAds;
        // The prefix includes "_manager_": key "default-open-ads" checks
        // "disable_open_ads_manager_default-open-ads".
        String keyToDisable = "disable_open_ads_manager_" + key;
        if (AppConfig.getInstance().getBoolean(keyToDisable)) return defaultOpenAds;

        return (BannerAd) openAdsManagers.getOrDefault(key, defaultOpenAds);
    }

    public BannerAd getOpenOrInterManager() {
        if (isAdsDisabled()) return new DefaultBannerAd();
        return openOrInterManager;
    }

    public BannerCallback getQueueNative(String key) {
        if (isAdsDisabled()) return defaultQueueNative;

        String keyToDisable = "disable_queue_native_" + key;
        if (AppConfig.getInstance().getBoolean(keyToDisable)) return defaultQueueNative;

        return (BannerCallback) queueNativeManagers.getOrDefault(key, defaultQueueNative);
    }

    public Map getQueueNativeManagers() {
        // Live map, so callers can read or change queue natives without going through
        // getQueueNative's switches.
        return queueNativeManagers;
    }

    public AppOpenManager getResumeAdsManager() {
        if (isAdsDisabled()) return new DefaultAppOpenManager();
        return resumeAdsManager;
    }

    public AdManager getRewardManager() {
        if (isAdsDisabled()) return new NoOpAdManager();
        return rewardManager;
    }

    public void addListener(RevenueTracker listener) {
        // No duplicate check; adding the same tracker twice stores it twice.
        listeners.add(listener);
    }

    public BannerAdLoader getSplashBannerManager() {
        if (isAdsDisabled()) return new NoOpBannerAdLoader();
        if (AppConfig.getInstance().getBoolean("disable_splash_banner_manager"))
            return new NoOpBannerAdLoader();
        return splashBannerManager;
    }

    public void setActivityNative(BannerLayoutHandler activityNative) {
        this.activityNative = activityNative;
    }

    public void setNativeOpenManager(AdCacheStore nativeOpenManager) {
        this.nativeOpenManager = nativeOpenManager;
    }

    public void setBannerManager(BannerAdLoader bannerManager) {
        this.bannerManager = bannerManager;
    }

    public void injectCurrentAds(AdsSdkTypeListener adsSdkTypeListener) {
        //admob
        long defaultInit = AdsSdkType.ADMOB.ordinal();
        // getLong returns the default for a remote 0 as well as for a missing key, so both resolve
        // to ADMOB's ordinal 0.
        long currentInit = AppConfig.getInstance().getLong("ads_sdk_type", defaultInit);
        // Only the YANDEX ordinal switches the SDK; any other value falls back to ADMOB
        AdsSdkType initType = currentInit == AdsSdkType.YANDEX.ordinal() ? AdsSdkType.YANDEX : AdsSdkType.ADMOB;
        Log.d("AdManagerProvider", "injectCurrentAds: initType " + currentInit + "currentAdsSdkType " + currentAdsSdkType);
        // The listener fires only on a real change. The first call always fires because the field
        // starts null. A remote 2 gives YANDEX, while a remote 1 (ADX) gives ADMOB.
        if (currentAdsSdkType == initType) return;

        currentAdsSdkType = initType;
        // With a null listener the new type is still stored, so a later call with a listener won't
        // fire for that same type.
        if (adsSdkTypeListener != null) {
            adsSdkTypeListener.onAdsSdkTypeChanged(initType);
        }
    }

    public void putCacheNative(String key, BannerHost manager) {
        cacheNativeManagers.put(key, manager);
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setCollapBannerManager(BannerAdLoader collapBannerManager) {
        this.collapBannerManager = collapBannerManager;
    }

    public boolean isAnyAdAvailable() {
        // With ads off this reports true rather than false.
        if (isAdsDisabled()) return true;

        // Every value in managersByKey must implement StatusAdProvider or the cast throws; an
        // empty map gives false.
        return managersByKey.values().stream().anyMatch(manager -> ((StatusAdProvider) manager).isAvailable());
    }

    public void setTimedAdManager(AdTracker timedAdManager) {
        this.timedAdManager = timedAdManager;
    }

    public void setShowGate(AdCacheProvider showGate) {
        // Ignored while subscribed, so a gate passed in during a subscription is lost and must be
        // set again later.
        if (consentChecker.isSubscribed()) {
            return;
        }
        this.showGate = showGate;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setNativeBanner(AdShowable manager) {
        putNativeBanner("default", manager);
    }

    public void setNativeFull(FullScreenAdPresenter manager) {
        putNativeFull("default", manager);
    }

    public void setDefaultLoadInter(AdShower defaultLoadInter) {
        putLoadInter("default-load-inter", defaultLoadInter);
    }

    public void setDefaultShowInter(AdConfigProvider defaultShowInter) {
        // Logs the hash to tell instances apart; the manager is stored under "default-show-inter",
        // the key getDefaultShowInter reads.
        Log.d("AdManagerProvider", "configInterShowManager: " + defaultShowInter.hashCode());
        this.configInterShowManager("default-show-inter", defaultShowInter);
    }

    public void putLoadInter(String preloadKey, AdShower manager) {
        // putLoadInter, putStartInter and configInterShowManager all use the raw key in
        // managersByKey. If two of them use the same key, the availability scan keeps only the
        // latest manager, while their own slot maps stay separate.
        managersByKey.put(preloadKey, manager);
        loadInterManagers.put(preloadKey, manager);
    }

    public void configInterShowManager(String key, AdConfigProvider showManager) {
        Log.d("AdManagerProvider", "configInterShowManager: " + key + " " + showManager.hashCode());
        managersByKey.put(key, showManager);
        showInterManagers.put(key, showManager);
    }

    public void putNativeBanner(String key, AdShowable manager) {
        // Native banners are not added to managersByKey, so isAnyAdAvailable never checks them.
        nativeBannerManagers.put(key, manager);
    }

    public void putNativeFull(String key, FullScreenAdPresenter manager) {
        // The prefix keeps a native full keyed "default" apart from other managers in
        // managersByKey.
        managersByKey.put("native_full_" + key, manager);
        nativeFullManagers.put(key, manager);
    }

    public void setDefaultOpenAds(BannerAd defaultOpenAds) {
        putOpenAds("default-open-ads", defaultOpenAds);
    }

    public void putOpenAds(String key, BannerAd manager) {
        // The prefix separates open-ads entries from inter keys in managersByKey.
        managersByKey.put("OpenAdsManager_" + key, manager);
        openAdsManagers.put(key, manager);
    }

    public void setOpenOrInterManager(BannerAd openOrInterManager) {
        // Stored under a fixed key, so a new manager replaces the old one in the availability
        // scan.
        managersByKey.put("OpenOrInterAdsManager", openOrInterManager);
        this.openOrInterManager = openOrInterManager;
    }

    public void putQueueNative(String key, BannerCallback manager) {
        // Queue natives are not added to managersByKey.
        queueNativeManagers.put(key, manager);
    }

    public void setResumeAdsManager(AppOpenManager resumeAdsManager) {
        managersByKey.put("ResumeAdsManager", resumeAdsManager);
        this.resumeAdsManager = resumeAdsManager;
    }

    public void setRewardManager(AdManager rewardManager) {
        managersByKey.put("RewardManager", rewardManager);
        this.rewardManager = rewardManager;
    }

    public void setSplashBannerManager(BannerAdLoader splashBannerManager) {
        this.splashBannerManager = splashBannerManager;
    }

    public void setDefaultStartInter(AdShower defaultStartInter) {
        putStartInter("default-start-inter", defaultStartInter);
    }

    public void putStartInter(String key, AdShower startInter) {
        managersByKey.put(key, startInter);
        startInterManagers.put(key, startInter);
    }

    public boolean isAdsDisabled() {
        // Reads remote config and consentChecker on every call, so a flag change or subscription
        // takes effect on the next lookup without a reset.
        return AppConfig.getInstance().getBoolean("disable_ads_all_app") || consentChecker.isSubscribed();
    }

    /**
     * Callback from injectCurrentAds, run on the calling thread only when the chosen SDK type
     * differs from the stored one.
     */
    public static interface AdsSdkTypeListener {
        public void onAdsSdkTypeChanged(AdsSdkType adsSdkType);
    }

}
