/*
 * Opens NaviActivity through its link against a local server and checks the forced update dialog,
 * the download and install that follow, the 我的 tab, and the way from empty favourites back to the
 * 淘车 tab. The update tests share openWithAForcedUpdate, which queues a version answer pointing at
 * APK. shownUpdate then picks, from all shown dialogs, the one holding a version view. The install
 * test writes the downloaded file itself, fires the completion broadcast under a strict VM policy,
 * and queries the install intent's URI. The favourites test hands the back intent to the running
 * shell by hand.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import com.brasalor.fragment.HomeFragment3;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.NaviLink;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** NaviActivity opened through its link: its forced update, the 我的 tab, the way back to its 淘车 tab. */
@RunWith(RobolectricTestRunner.class)
public class NaviActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    /**
     * The host comes from the app.server system property, so the update url points at the local
     * server; the download request must carry exactly this string.
     */
    private static final String APK = System.getProperty("app.server") + "/dl/app.apk";

    /** Opens NaviActivity on a forced update of APK, with the phone's download provider, which the app asks about before it enqueues the download. */
    private NaviActivity openWithAForcedUpdate() {
        server.answer("/api/app/version", "{\"code\":2000,\"data\":{\"update_status\":\"2\",\"version\":\"3.0.1\","
                + "\"title\":\"新版本\",\"desc\":\"修复问题\",\"update_url\":\"" + APK + "\"}}");
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        provider.applicationInfo = new ApplicationInfo();
        provider.applicationInfo.packageName = provider.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(provider);
        return NaviLink.open();
    }

    private static Dialog shownUpdate() {
        // The one-element array lets the lambda keep the dialog it found, since a captured local
        // must be effectively final. The dialog is chosen by having a version view, not by being
        // the latest one shown.
        Dialog[] update = new Dialog[1];
        LocalServer.settle(() -> (update[0] = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.version) != null)
                .findFirst().orElse(null)) != null);
        return update[0];
    }

    @Test
    public void aForcedUpdateShowsItsDialogWhoseButtonDownloadsTheApp() throws Exception {
        openWithAForcedUpdate();
        String body = server.request("/api/app/version").getBody().readUtf8();
        // The version check names the app through app_type in the POST body.
        assertTrue(body, body.contains("app_type=android_newcar"));
        Dialog dialog = shownUpdate();
        assertTrue(dialog.isShowing());
        assertEquals("3.0.1", ((TextView) dialog.findViewById(R.id.version)).getText().toString());
        assertEquals("新版本", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.desc)).getText().toString());
        assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.type)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.type).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // One tap enqueues exactly one request with the download manager, for the APK url, and
        // also dismisses the dialog.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(APK, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertFalse(dialog.isShowing());
    }

    /** Android 7 and later stop a file: URI that leaves an app aimed at them (the policy below is theirs). */
    @Test
    public void aFinishedUpdateDownloadOpensTheInstallerOnTheApk() throws Exception {
        NaviActivity navi = openWithAForcedUpdate();
        FingerTap.touch(shownUpdate().findViewById(R.id.type));
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // The file is written at the destination the request named, since no real download takes
        // place.
        File saved = new File(shadowOf(shadowOf(downloads).getRequest(0)).getDestination().getPath());
        Files.write(saved.toPath(), "apk".getBytes(StandardCharsets.UTF_8));   // what the download manager saves

        StrictMode.VmPolicy before = StrictMode.getVmPolicy();
        // With file URI exposure made fatal, a file: URI leaving the app while the broadcast is
        // handled would be a fatal violation.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));   // the first download's id
            // Runs the main looper so the download-complete receiver handles the broadcast before
            // the started activity is read.
            ShadowLooper.idleMainLooper();
        } finally {
            // The earlier policy is restored in finally, so later tests run under their own policy
            // even if the broadcast throws.
            StrictMode.setVmPolicy(before);
        }
        Intent install = shadowOf(navi).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read-grant flag lets the installer open the URI it is handed.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor apkFile = navi.getContentResolver().query(install.getData(), null, null, null, null)) {   // as the installer asks
            assertTrue(apkFile.moveToFirst());
            // The three bytes written as "apk" come back as a size of 3, and the display name
            // matches the file name at the end of APK.
            assertEquals("app.apk", apkFile.getString(apkFile.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, apkFile.getLong(apkFile.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void theMineTabShowsTheUnreadCountAndOpensTheOrders() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // Unread counts of 3 and 9 add up to the badge's 12, and new_coupon true turns on the
        // coupon dot.
        server.answer("/api/push/get_new_msg_record", "{\"code\":\"2000\",\"data\":{\"SYSTEM_MSG\":{\"unread_num\":\"3\"},\"PRICE_MSG\":{\"unread_num\":\"9\"}}}")
                .answer("/api/v284/util/user_authorized/user_info", "{\"user_mobile\":\"" + LoggedInUser.TEL + "\",\"new_coupon\":true,\"subscribe_has_new\":false}");
        NaviActivity navi = NaviLink.open();
        navi.findViewById(R.id.mine_tab).performClick();
        // the count arrives and the screen is laid out again with the badge
        LocalServer.settle(() -> ((TextView) navi.findViewById(R.id.view_badge)).getText().toString().equals("12")
                && navi.findViewById(R.id.coupon_dot).getVisibility() == View.VISIBLE && !navi.getWindow().getDecorView().isLayoutRequested());
        assertEquals(View.VISIBLE, navi.findViewById(R.id.view_badge).getVisibility());
        assertEquals("12", ((TextView) navi.findViewById(R.id.view_badge)).getText().toString());
        assertEquals(View.VISIBLE, navi.findViewById(R.id.coupon_dot).getVisibility());

        // The first order entry opens the accurate pricing history.
        navi.findViewById(R.id.tv_order_click_1).performClick();
        assertEquals(com.brasalor.activity.accuratedingjia.AccurateHistoryActivity.class.getName(),
                shadowOf(navi).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyFavouritesListLeadsBackToTheCarTab() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // An empty data array is what makes the favourites screen show its empty hint and action.
        server.answer("/api/v284/favorite_authorized/list", "{\"status\":true,\"data\":[]}");
        NaviActivity navi = NaviLink.open();
        navi.findViewById(R.id.mine_tab).performClick();
        LocalServer.settle(() -> navi.findViewById(R.id.tv_favorite_click) != null);
        navi.findViewById(R.id.tv_favorite_click).performClick();
        // The favourites screen is built from the intent the tab started, so it runs with the
        // extras NaviActivity gave it.
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, shadowOf(navi).getNextStartedActivity()).setup().get();
        TextView hint = favorites.findViewById(R.id.editTipHolder).findViewById(R.id.text);
        LocalServer.settle(() -> hint.getText().toString().equals(favorites.getString(R.string.favorite_empty_collection_hint)));
        favorites.findViewById(R.id.emptyActionText).performClick();

        Intent back = shadowOf(favorites).getNextStartedActivity();
        assertEquals(NaviActivity.class.getName(), back.getComponent().getClassName());
        // Robolectric starts no activity by launch mode: as the system does for the manifest's singleTask, the intent
        // goes to the shell already running, which NaviActivity reads in onNewIntent
        ActivityInfo shell = navi.getPackageManager().getActivityInfo(back.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, shell.launchMode);
        navi.onNewIntent(back);
        // The back intent must bring the CarFragment, a HomeFragment3, into view while the
        // MineFragment stays hidden rather than removed.
        LocalServer.settle(() -> navi.getSupportFragmentManager().findFragmentByTag("CarFragment").isVisible());
        assertTrue(navi.getSupportFragmentManager().findFragmentByTag("CarFragment") instanceof HomeFragment3);
        assertTrue(navi.getSupportFragmentManager().findFragmentByTag("CarFragment").isVisible());
        assertTrue(navi.getSupportFragmentManager().findFragmentByTag("MineFragment").isHidden());
    }
}
