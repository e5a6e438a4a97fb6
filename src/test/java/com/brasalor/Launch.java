package com.brasalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: boots Robolectric, launches the launcher Activity of the manifest (or
 * -Dlaunch.activity=.activity.NewHomeActivity, extras with -Dlaunch.extras=key=value,key2=value2), prints the visible text and writes a screenshot
 * (-Dlaunch.screenshot=target/launch.png). Not a test (its name matches no Surefire include):
 * run it with Launcher (mvn exec:exec@launch) or with mvn test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launchWithScreenshot() throws Exception {
        Activity activity = start();
        File png = new File(System.getProperty("launch.screenshot", "target/launch.png"));
        capture(activity.getWindow().getDecorView(), png);
        System.out.println("screenshot: " + new File("").getAbsoluteFile().toPath().relativize(png.getAbsoluteFile().toPath()));   // relative to the repository
    }

    /** For machines without the native runtime (Linux on Arm with nativeruntime-dist-compat 1.0.19). */
    @Test
    public void launchTextOnly() throws Exception {
        start();
    }

    private Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (System.getProperty("launch.done") == null) System.out.println("=== the app ended the process (System.exit)");
        }));
        // this build is signed with a key of its own (not the product's): the app's signature check sees that
        android.content.pm.PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        own.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature(System.getProperty("launch.signature", "30820122"))};
        // the person using it grants the permissions the manifest asks for (-Dlaunch.grant=false: none)
        if (!"false".equals(System.getProperty("launch.grant"))) {
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) shadowOf(app).grantPermissions(asked);
        }
        String name = System.getProperty("launch.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        } else {
            intent = new Intent(Intent.ACTION_MAIN).setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        }
        for (String kv : System.getProperty("launch.extras", "").split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
        }
        // follows the screens the app starts by itself (-Dlaunch.hops, default 3), waiting -Dlaunch.wait seconds
        // (default 6: the splash screen's own timer is 5 s) on each for its timers and background work, then
        // printing its visible text
        Activity activity = null;
        int hops = Integer.getInteger("launch.hops", 3);
        for (int hop = 0; intent != null && hop < hops; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            for (int s = 0; s < Integer.getInteger("launch.wait", 6) * 10; s++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            // the screen as it stands once its answers have come in
            View decor = activity.getWindow().getDecorView();
            System.out.println("=== " + cls.getName() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
            dump(decor, 0);
            if (activity.isFinishing()) System.out.println("  (finishes itself)");
            intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {   // an intent for another app (settings, dialer...)
                System.out.println("=== asks the system for " + intent);
                intent = shadowOf(app).getNextStartedActivity();
            }
            System.out.println(intent == null ? "=== starts no other screen" : "=== starts " + intent.getComponent().getClassName());
        }
        return activity;
    }

    /** Draws a view (normally the decor view) into a bitmap and writes it as PNG. */
    static void capture(View root, File png) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && v.getGlobalVisibleRect(new android.graphics.Rect())) {   // on screen
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                System.out.println("  \"" + t + "\"  [" + v.getClass().getSimpleName() + idName(v) + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return " @id/" + v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return " #" + Integer.toHexString(v.getId());
        }
    }
}
