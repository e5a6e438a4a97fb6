/*
 * Drives the HTML bundle update through the car configuration screen. The saved bundle version is
 * set below the one the server's html answer names, and that answer points at a one-page zip
 * served by the same local server. After the screen is built the test takes the version request
 * and the zip download, waits for the WebView to load, then checks the unpacked page, the saved
 * version and the loaded file URL. FreshAppManager is reset before each test and the main looper
 * idled after it.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brasalor.data.BaseAssessInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;
import com.brasalor.util.AppManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The local HTML bundle's update (DataLoader.getHTMLs): the car configuration page finds model_configure.html
 * missing, asks [M/v284]html for the bundle's version and url, downloads the newer zip, unpacks it and shows the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CarConfigureActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void fresh() {
        FreshAppManager.reset();
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** A zip of one page whose bytes are all ASCII (the test server sends text): its content is varied until its CRC is. */
    private static String zipOfOnePage(String name) throws Exception {
        // The loop has no bound; it ends at the first counter value whose zip has no byte above
        // 127.
        for (int i = 0; ; i++) {
            byte[] page = ("<html>config " + i + "</html>").getBytes(StandardCharsets.US_ASCII);
            CRC32 crc = new CRC32();
            crc.update(page);
            ZipEntry entry = new ZipEntry(name);
            // A STORED entry needs its size, compressed size and CRC set before putNextEntry, or
            // ZipOutputStream rejects it.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(page.length);
            entry.setCompressedSize(page.length);
            entry.setCrc(crc.getValue());
            // A fixed entry time keeps the zip's bytes the same from run to run, so the loop
            // settles on the same counter each time.
            entry.setTime(new GregorianCalendar(2020, 0, 1).getTimeInMillis());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(entry);
                zip.write(page);
                zip.closeEntry();
            }
            boolean ascii = true;
            // Java bytes are signed, so any byte of 128 or more reads as negative and clears the
            // flag.
            for (byte b : bytes.toByteArray()) ascii &= b >= 0;
            // Decoding as US-ASCII loses nothing here because every byte was just checked to be
            // below 128.
            if (ascii) return new String(bytes.toByteArray(), StandardCharsets.US_ASCII);
        }
    }

    @Test
    public void aMissingPageIsDownloadedInANewerBundleAndShown() throws Exception {
        // the bundled pages were unpacked once, as HtmlCacheManager.unpackHtmlInBackground records it
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).save(RuntimeEnvironment.getApplication(), "version", 26500);
        // The zip URL points back at the same server, whose base address is read from the
        // app.server property.
        String base = System.getProperty("app.server");
        // The answered version 26600 is above the saved 26500, which is what leads to the zip
        // download.
        server.answer("/api/v284/html", "{\"version\":\"26600\",\"url\":\"" + base + "/bundle/html.zip\"}");
        // The entry sits under a folder in the zip, yet the page is read below straight from the
        // HTML directory.
        server.answer("/bundle/html.zip", zipOfOnePage("zq9pages/model_configure.html"));

        BaseAssessInfo info = new BaseAssessInfo();
        info.setModel("7001");
        info.setCity("11");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarConfigureActivity.class).putExtra("info", info);
        CarConfigureActivity activity = Robolectric.buildActivity(CarConfigureActivity.class, intent).setup().get();

        // Both requests must reach the server, and the version request must be a GET.
        assertEquals("GET", server.request("/api/v284/html").getMethod());
        server.request("/bundle/html.zip");
        // The WebView's last loaded URL stays null until it loads something, so the wait ends once
        // a page is loaded.
        LocalServer.settle(() -> shadowOf((WebView) activity.findViewById(R.id.car_configure)).getLastLoadedUrl() != null);
        File page = new File(AppManager.getHtmlDir(), "model_configure.html");
        String text = new String(Files.readAllBytes(page.toPath()), StandardCharsets.US_ASCII);
        assertEquals(true, text.startsWith("<html>config "));
        // After the update the saved version is the answered 26600, read back as text.
        assertEquals("26600", DataLoader.getInstance(activity).load(activity, "version", ""));
        WebView webView = activity.findViewById(R.id.car_configure);
        // The page is loaded by a file URL built from its absolute path.
        assertEquals("file:///" + page.getAbsolutePath(), shadowOf(webView).getLastLoadedUrl());
    }
}
