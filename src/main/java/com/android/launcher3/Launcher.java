package com.android.launcher3;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;

import com.android.launcher3.appsearch.AppSearchContainerView;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.logging.AppPredict;
import com.android.launcher3.views.ScrimView;
import com.pritebex.fastlauncher.applibrary.AppLibraryContainerView;
import com.pritebex.fastlauncher.applibrary.AppsStore;
import com.pritebex.fastlauncher.applibrary.NeverDuplicateApps;
import com.pritebex.fastlauncher.zeropage.ZeroPageContainerView;
import com.pritebex.fastlauncher.pageindicators.PageIndicatorContent;
import com.pritebex.fastlauncher.R;

import app.install.PackageChangeReceiver;
import app.appsearch.AppSearchTouchController;
import app.appsearch.AppSearchTransition;
import app.wallpaper.WallpaperHelper;
import discovery.DiscoveryDataRepository;
import launcher.animation.LauncherAnimations;

import java.util.ArrayList;
import java.util.Map;

/** The home screen: holds the device grid and the screen state, and hosts the launcher's pages. */
public class Launcher extends AppCompatActivity {

    private static final String TAG = "Launcher";
    public static final int REQUEST_CALENDAR_PERMISSION = 100;
    public static final int REQUEST_LOCATION_PERMISSION = 101;
    public static final int REQUEST_PHOTO_PERMISSION = 102;

    private DeviceProfile mDeviceProfile;
    private StateManager mStateManager;
    private InsettableFrameLayout mDragLayer;
    private final ArrayList<DeviceProfile.OnDeviceProfileChangeListener> mDeviceProfileChangeListeners =
            new ArrayList<>();
    private boolean mIsForeground;
    /** The wallpaper layer; it also keeps the blurred wallpaper that the pages draw behind them. */
    public ScrimView mScrimView;
    private AppsStore mAppsStore;
    private Workspace mWorkspace;
    /** The App Library page, shown in the LIBRARY state. */
    private AppLibraryContainerView mAppLibrary;
    /** The widget page, shown in the ZERO_PAGE state. */
    private ZeroPageContainerView mZeroPage;
    /** The bar over the home pages that edit mode shows, and its Done button. */
    public View headerView;
    public View headerText;
    private boolean mEditMode;
    private final ArrayList<Dialog> mOpenDialogs = new ArrayList<>();
    /** Reads the wallpaper and keeps its blurred copy for the pages that draw blur behind them. */
    public WallpaperHelper wallpaperHelper;
    /** The page dots over the blurred wallpaper at the bottom of the home pages. */
    public PageIndicatorContent pageIndicator;
    /** Shows the installed-app and uninstalled-app dialogs while the launcher lives. */
    private PackageChangeReceiver mPackageReceiver;
    private AppSearchContainerView mSearchContainer;
    private AppSearchTransition mAppSearchTransition;
    /** The search page's Discovery cards, cached per country and refreshed from the discovery server. */
    public DiscoveryDataRepository mDiscoveryData;
    /** The app predictor, whose apps fill the App Library's suggested row. */
    private final AppPredict mAppPredict = new AppPredict();
    /** Cancels the App Library's rows load that is still running. */
    private Runnable mCancelSuggestionsLoad;

    public static Launcher getLauncher(Context context) {
        while (!(context instanceof Launcher) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceProfile = LauncherAppState.getInstance(this).getInvariantDeviceProfile().getDeviceProfile(this);
        mStateManager = new StateManager(this);
        mAppsStore = new AppsStore(this);
        mDiscoveryData = new DiscoveryDataRepository(this);
        mDiscoveryData.startAutoRefresh();
        LauncherAppState.getInstance(this).getModel().initialize(this);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mScrimView = findViewById(R.id.scrim_view);
        mScrimView.refresh();
        mWorkspace = findViewById(R.id.workspace);
        // The App Library page lies over the home pages; it is added once the layers it reads are found.
        mAppLibrary = (AppLibraryContainerView) getLayoutInflater().inflate(R.layout.app_library, mDragLayer, false);
        mDragLayer.addView(mAppLibrary, mDragLayer.indexOfChild(mWorkspace) + 1);
        mStateManager.addStateListener(new StateManager.StateListener() {
            @Override
            public void onStateTransitionStart(LauncherState toState) {
                if (toState == LauncherState.LIBRARY) {
                    mAppLibrary.onTransitionStart(true);
                    mAppLibrary.onPrepareShow();
                } else if (mAppLibrary.getVisibility() == View.VISIBLE) {
                    mAppLibrary.onTransitionStart(false);
                }
            }

            @Override
            public void onStateTransitionComplete(LauncherState state) {
                mAppLibrary.onTransitionEnd(state == LauncherState.LIBRARY ? 1f : 0f);
                if (state == LauncherState.LIBRARY) {
                    mAppLibrary.showLibrary();
                } else {
                    mAppLibrary.setVisibility(View.GONE);
                }
            }
        });
        // The widget (zero) page lies over the home pages too, shown in the ZERO_PAGE state.
        mZeroPage = (ZeroPageContainerView) getLayoutInflater().inflate(R.layout.zero_page_w, mDragLayer, false);
        mDragLayer.addView(mZeroPage, mDragLayer.indexOfChild(mWorkspace) + 1);
        mStateManager.addStateListener(new StateManager.StateListener() {
            @Override
            public void onStateTransitionComplete(LauncherState state) {
                if (state == LauncherState.ZERO_PAGE) {
                    mZeroPage.setVisibility(View.VISIBLE);
                    mZeroPage.onScrollUpEnd();
                } else if (mZeroPage.getVisibility() == View.VISIBLE) {
                    mZeroPage.reset();
                    mZeroPage.setVisibility(View.GONE);
                }
            }
        });
        pageIndicator = findViewById(R.id.page_indicator_D1);
        headerView = findViewById(R.id.edit_header_D1);
        headerText = findViewById(R.id.edit_done_D1);
        headerText.setOnClickListener(v -> setEditMode(false));
        // The search page: moved by its state handler, opened by a swipe down on the home pages.
        mSearchContainer = findViewById(R.id.search_container_S2);
        mAppSearchTransition = new AppSearchTransition(this);
        mAppSearchTransition.setContainer(mSearchContainer);
        mAppSearchTransition.setState(mStateManager.getState());
        mStateManager.addStateHandler(mAppSearchTransition);
        mAppsStore.addUpdateListener(mSearchContainer);
        ((LauncherRootView) mDragLayer).addTouchController(new AppSearchTouchController(this));
        mSearchContainer.attachToRoot((LauncherRootView) mDragLayer);
        loadApps();
        wallpaperHelper = new WallpaperHelper(this);
        wallpaperHelper.start(LauncherFlags.getPrefs(this).getBoolean("IS_OUR_WALLPAPER", true));
        mPackageReceiver = new PackageChangeReceiver(this);
        mPackageReceiver.register();
        ViewCompat.setOnApplyWindowInsetsListener(mDragLayer, (v, windowInsets) -> {
            Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            Rect insets = new Rect(bars.left, bars.top, bars.right, bars.bottom);
            mDeviceProfile.updateInsets(insets);
            mDragLayer.setInsets(insets);
            Insets ime = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
            ((LauncherRootView) mDragLayer).dispatchImeInsets(new Rect(ime.left, ime.top, ime.right, ime.bottom));
            headerView.setPadding(0, insets.top, 0, 0);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsForeground = true;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_APP_RESUMED"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsForeground = false;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_APP_PAUSED"));
    }

    /** The home-screen widgets ask for their permission with these codes and wait for the grant's broadcast. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String action = requestCode == REQUEST_CALENDAR_PERMISSION ? "ACTION_CALENDAR_PERMISSION_GRANTED"
                : requestCode == REQUEST_PHOTO_PERMISSION ? "ACTION_PHOTO_PERMISSION_GRANTED" : null;
        if (action != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
        }
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // The weather widgets redraw on the fetch's WEATHER_UPDATE_ACTION.
            com.lanrivio.weather.WeatherRepository.Companion.getWeatherRepository(this).loadWeather();
        }
    }

    /** Closes the dialogs shown over the home screen, before another one shows. */
    public void closeOpenViews() {
        for (Dialog dialog : new ArrayList<>(mOpenDialogs)) {
            dialog.dismiss();
        }
    }

    public void addOpenDialog(Dialog dialog) {
        mOpenDialogs.add(dialog);
    }

    public void removeOpenDialog(Dialog dialog) {
        mOpenDialogs.remove(dialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCancelSuggestionsLoad != null) {
            mCancelSuggestionsLoad.run();
        }
        wallpaperHelper.stop();
        unregisterReceiver(mPackageReceiver);
        mDiscoveryData.cleanup();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Home pressed while the launcher is shown: back to the home pages.
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            mStateManager.goToState(LauncherState.HOME);
        }
    }

    @Override
    public void onBackPressed() {
        if (mEditMode) {
            setEditMode(false);
        } else if (!isInState(LauncherState.HOME)) {
            mStateManager.getState().onBackPressed(this);
        }
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }

    public void addOnDeviceProfileChangeListener(DeviceProfile.OnDeviceProfileChangeListener listener) {
        mDeviceProfileChangeListeners.add(listener);
    }

    public void removeOnDeviceProfileChangeListener(DeviceProfile.OnDeviceProfileChangeListener listener) {
        mDeviceProfileChangeListeners.remove(listener);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Rect insets = mDeviceProfile.getInsets();
        mDeviceProfile = LauncherAppState.getInstance(this).getInvariantDeviceProfile().getDeviceProfile(this);
        mDeviceProfile.updateInsets(insets);
        for (DeviceProfile.OnDeviceProfileChangeListener l : new ArrayList<>(mDeviceProfileChangeListeners)) {
            l.onDeviceProfileChanged(mDeviceProfile);
        }
    }

    public StateManager getStateManager() {
        return mStateManager;
    }

    public boolean isInState(LauncherState state) {
        return mStateManager.getState() == state;
    }

    public AppSearchContainerView getSearchContainer() {
        return mSearchContainer;
    }

    public AppSearchTransition getAppSearchTransition() {
        return mAppSearchTransition;
    }

    public InsettableFrameLayout getDragLayer() {
        return mDragLayer;
    }

    /**
     * Reads the launchable apps of every user profile off the main thread, then hands them to the store, and to the
     * App Library's loader, which publishes them to the search and fills the suggested, recent and hidden rows.
     */
    void loadApps() {
        Context context = getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<AppInfo> apps = new ArrayList<>();
            UserManagerCompat users = UserManagerCompat.getInstance(context);
            for (UserHandle user : users.getUserProfiles()) {
                boolean quiet = users.isQuietModeEnabled(user);
                for (LauncherActivityInfo info : LauncherAppsCompat.getInstance(context).getActivityList(null, user)) {
                    apps.add(new AppInfo(info, user, quiet));
                }
            }
            main.post(() -> {
                if (isDestroyed()) {
                    return;
                }
                mAppsStore.setApps(apps);
                if (mCancelSuggestionsLoad != null) {
                    mCancelSuggestionsLoad.run();
                }
                mCancelSuggestionsLoad = NeverDuplicateApps.Companion.loadExcludedAppsAsync(this, apps,
                        result -> mAppsStore.setSuggestions((Map) result));
            });
        }, "launcher-loader").start();
    }

    public Workspace getWorkspace() {
        return mWorkspace;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    /** Edit mode: the icons wobble and show their badges, and the header with Done shows. */
    public void setEditMode(boolean editMode) {
        if (editMode == mEditMode) {
            return;
        }
        mEditMode = editMode;
        new LauncherAnimations(this).getAdjacentPagesAnimator(editMode).start();
    }

    /** Runs op over the items of every page until it returns true. */
    public void mapOverItems(Workspace.ItemOperator op) {
        mapOverAllPages(op, true);
    }

    public void mapOverAllPages(Workspace.ItemOperator op, boolean recurse) {
        for (int i = 0; i < mWorkspace.getPageCount(); i++) {
            if (mWorkspace.getPageAt(i).iterateOverItems(op)) {
                return;
            }
        }
    }

    public void mapOverPages(Workspace.ItemOperator op, boolean recurse, int... pages) {
        for (int page : pages) {
            if (page < mWorkspace.getPageCount() && mWorkspace.getPageAt(page).iterateOverItems(op)) {
                return;
            }
        }
    }

    public AppsStore getAppsStore() {
        return mAppsStore;
    }

    public AppPredict getFuzzyMatcher() {
        return mAppPredict;
    }

    public ZeroPageContainerView getZeroPage() {
        return mZeroPage;
    }

    /** The widget page's edit mode hides the page dots, and shows them again when it ends. */
    public void onZeroPageEditStarted() {
        pageIndicator.setVisibility(View.INVISIBLE);
    }

    public void onZeroPageEditFinished() {
        pageIndicator.setVisibility(View.VISIBLE);
    }

    /** The home screen's search pill: the page indicator, whose content reads Search while the pages rest. */
    public PageIndicatorContent getSearchBar() {
        return findViewById(R.id.page_indicator_D1);
    }

    public AppLibraryContainerView getAppLibrary() {
        return mAppLibrary;
    }

    public ScrimView getBlurController() {
        return mScrimView;
    }

    public boolean isForeground() {
        return mIsForeground;
    }

    public boolean isAlive() {
        return !isDestroyed() && !isFinishing();
    }

    /** State changes run without animation while the launcher is not on screen. */
    public boolean shouldSkipAnimation() {
        return !mIsForeground;
    }

    /** A widget's pick (photo, designed widget) comes back to the widget that asked for it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            // A zero-page row's crop, kept under the row's id, where the page's rows read it back.
            String id = data.getStringExtra("item_id");
            LauncherFlags.getPrefs(this).edit().putString("zero_page_item_config_" + id, data.getDataString())
                    .putString("original_zero_page_item_config_" + id, data.getStringExtra("extra_original_uri")).apply();
            mZeroPage.adapter.notifyDataSetChanged();
            return;
        }
        if (requestCode == 1642) {
            // The App Library's hidden row, after the user's check: its apps open as a folder's do.
            if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("extra_authenticate_success", false)) {
                String key = "never_duplicate_hidden_apps_key";
                mAppLibrary.openFolder(mAppsStore.getSuggestionMap().get(key), key);
            }
            return;
        }
        if (resultCode == RESULT_OK && data != null) {
            com.pritebex.fastlauncher.widget.custom.CustomWidgetView.deliverResult(mDragLayer, data);
        }
    }

    /** Sends an action event of the home screen (what was done, and to what). */
    public void logEvent(String action, String name) {
        app.analytics4.EventFactory.actionEvent().setActionScreen("launcher").setActionType(action).setActionName(name).send(this);
    }

    public boolean startActivitySafely(View v, Intent intent, ItemInfo item) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Unable to launch. tag=" + item + " intent=" + intent, e);
            return false;
        }
    }

    /** Leaves the search page for the home pages, scrolled to the page that holds the app's icon. */
    public void showAppLocation(ComponentName cn) {
        mStateManager.goToState(LauncherState.HOME);
        for (int i = 0; i < mWorkspace.getPageCount(); i++) {
            if (mWorkspace.getPageAt(i).iterateOverItems((info, v) -> info instanceof AppInfo && ((AppInfo) info).componentName.equals(cn))) {
                mWorkspace.scrollTo(i * mWorkspace.getWidth(), 0);
                return;
            }
        }
    }

    /** Shows or hides the status bar over the launcher. */
    public void setTopBarVisible(boolean visible) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (visible) {
            controller.show(WindowInsetsCompat.Type.statusBars());
        } else {
            controller.hide(WindowInsetsCompat.Type.statusBars());
        }
    }

    /** The grid's rows and columns. */
    public InvariantDeviceProfile getGridConfig() {
        return mDeviceProfile.inv;
    }
}
