/*
 * Reads launch arguments from target/start-args.txt into an Intent, starts loopback servers for
 * weather, themes, ads and discovery, and commits their URLs to the app's preferences. It then
 * installs the manifest's content providers and runs the named class, or the package's launcher
 * activity when none is named, as an activity, service or receiver. For an activity the main
 * looper is idled until setup work and, with --location, the weather update have settled. The
 * visible view tree is then printed and a PNG screenshot written under target/screens.
 */
package robohost;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.lanrivio.weather.WeatherUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.themes.ThemeServer;
import stubs.weather.ForecastServer;

/** The ./start command: hosts the app in Robolectric. Run only by ./start (surefire leaves it out of `mvn test`). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Blank lines are dropped, since any line that is not a flag becomes the component name.
        List<String> args = Files.readAllLines(new File("target/start-args.txt").toPath());
        args.removeIf(String::isEmpty);
        // a device always has its primary external storage (the launcher's search page reads it)
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("external");
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        String component = null;
        String location = null;
        // A flag takes the next line as its value by advancing i. --extra, --int and --bool split
        // that value at the first = only, so --int count=3 puts the Integer 3 under count, and a
        // string value may itself contain =. Of several plain lines, the last becomes the
        // component.
        for (int i = 0; i < args.size(); i++) {
            String a = args.get(i);
            if (a.equals("--action")) intent.setAction(args.get(++i));
            else if (a.equals("--data")) intent.setData(Uri.parse(args.get(++i)));
            else if (a.equals("--extra")) { String[] kv = args.get(++i).split("=", 2); intent.putExtra(kv[0], kv[1]); }
            else if (a.equals("--int")) { String[] kv = args.get(++i).split("=", 2); intent.putExtra(kv[0], Integer.parseInt(kv[1])); }
            else if (a.equals("--bool")) { String[] kv = args.get(++i).split("=", 2); intent.putExtra(kv[0], Boolean.parseBoolean(kv[1])); }
            else if (a.equals("--location")) location = args.get(++i);
            else component = a;
        }
        // When no component is named, the first MAIN/LAUNCHER activity of the package is used.
        if (component == null) component = launcherActivity(context);
        // Granted before any component is created, so the first location query already finds the
        // fix.
        if (location != null) giveLocation((Application) context, location);
        // the stand-in servers of stubs/, on loopback, and the settings that point the app at them
        ForecastServer forecast = ForecastServer.start(Path.of("stubs/data/weather/forecast.json"));
        // Each URL is committed synchronously to the preference the app reads, before any provider
        // or component starts.
        WeatherUtils.getWeatherPrefs(context).edit().putString("weather_api_url", forecast.baseUrl()).commit();
        ThemeServer themes = ThemeServer.start(Path.of("stubs/data/themes"));
        context.getSharedPreferences("theme_pack.PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("theme_api_url", themes.baseUrl()).commit();
        tech.jalvalor.SdkStartKt.startAdServer(context); // the ad SDK's servers: its ad_server_url setting
        stubs.discovery.DiscoveryServer discovery = stubs.discovery.DiscoveryServer.start(Path.of("stubs/data/discovery/items.json"));
        com.android.launcher3.LauncherFlags.getPrefs(context).edit().putString("discovery_api_url", discovery.baseUrl()).commit();
        installProviders(context); // ThemeProvider.onCreate points the theme servers at theme_api_url
        // Class.forName throws for an unknown name, ending the run before any component is
        // launched.
        Class<?> cls = Class.forName(component);
        intent.setComponent(new ComponentName(context, cls));
        System.out.println("Application: " + context.getClass().getName());
        if (Activity.class.isAssignableFrom(cls)) {
            // with a location the weather screens fetch the forecast off the main thread and announce it, then fade their
            // background out and in again (1 s, the particles made on a worker thread between)
            AtomicBoolean weatherUpdated = new AtomicBoolean();
            // Registered before setup, so an update sent during startup is caught.
            if (location != null) {
                LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
                    @Override public void onReceive(Context c, Intent i) { weatherUpdated.set(true); }
                }, new IntentFilter("WEATHER_UPDATE_ACTION"));
            }
            // setup runs create, start, postCreate, resume and visible in turn.
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
            ShadowLooper.idleMainLooper();
            long end = System.currentTimeMillis() + 10_000;
            // Only with --location: for up to 10 s of wall time, sleeps for worker threads and
            // idles the main looper until the weather broadcast arrives.
            while (location != null && !weatherUpdated.get() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // After an update, 20 passes each add 100 ms of looper time, 2 s in all, which covers
            // the 1 s fade; the 50 ms sleeps let the particle worker run.
            for (int i = 0; weatherUpdated.get() && i < 20; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            Activity activity = controller.get();
            System.out.println("Activity: " + activity.getClass().getName() + " resumed; finishing=" + activity.isFinishing());
            // Reports an activity the launched one asked to start, if there is one.
            Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
            if (next != null) System.out.println("Started next: " + next);
            View root = activity.getWindow().getDecorView();
            dump(root, 0);
            // Named by the class's simple name, so a later run of the same class overwrites it.
            screenshot(root, cls.getSimpleName());
        } else if (Service.class.isAssignableFrom(cls)) {
            // startCommand(0, 1) passes flags 0 and start id 1.
            Service service = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1).get();
            ShadowLooper.idleMainLooper();
            System.out.println("Service: " + service.getClass().getName() + " started");
        } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            // Needs an accessible no-argument constructor; onReceive then runs directly on this
            // thread.
            BroadcastReceiver receiver = cls.asSubclass(BroadcastReceiver.class).getDeclaredConstructor().newInstance();
            receiver.onReceive(context, intent);
            ShadowLooper.idleMainLooper();
            System.out.println("Receiver: " + cls.getName() + " received " + intent);
        } else {
            // Content providers and other classes are refused here.
            throw new IllegalArgumentException(component + " is not an activity, service or receiver");
        }
    }

    /** As a user grants the location permissions and a device has a last known location (--location LAT,LNG). */
    private static void giveLocation(Application app, String latLng) {
        // Splits at the first comma and trims each part, so 10.5, 20.25 gives latitude 10.5 and
        // longitude 20.25.
        String[] parts = latLng.split(",", 2);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A fix is stored under both the fused and the GPS provider, so a query on either finds
        // it.
        for (String provider : new String[] {LocationManager.FUSED_PROVIDER, LocationManager.GPS_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(Double.parseDouble(parts[0].trim()));
            fix.setLongitude(Double.parseDouble(parts[1].trim()));
            fix.setTime(System.currentTimeMillis());
            Shadows.shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(provider, fix);
        }
    }

    /** As the platform does at process start (Robolectric creates a manifest provider only on its first query). */
    private static void installProviders(Context context) throws Exception {
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // providers is null when the package declares none.
        if (providers == null) return;
        for (ProviderInfo info : providers) {
            try {
                // create(info) attaches the provider with its manifest info, including its
                // authority.
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            } catch (ClassNotFoundException e) {
                System.out.println("Provider not in the build: " + info.name);
            }
        }
    }

    private static String launcherActivity(Context context) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL);
        if (found.isEmpty()) throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        // If several activities match, the first one returned is used.
        return found.get(0).activityInfo.name;
    }

    private static void dump(View view, int depth) {
        // Views that are not VISIBLE are skipped with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Each line starts with two spaces per depth level, then the simple class name.
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for an id with no resource entry, such as a generated
            // one, so that id is printed in hex instead.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #0x").append(Integer.toHexString(view.getId()));
            }
        }
        // Only non-empty text is printed, in quotes.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), depth + 1);
        }
    }

    private static void screenshot(View root, String name) throws Exception {
        // Each side is at least 1 px, since createBitmap rejects a zero size, which a root that
        // was never laid out would give.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Drawn with the native graphics mode set on the class, so the PNG holds rendered pixels.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getPath() + " (" + w + "x" + h + ")");
    }
}
