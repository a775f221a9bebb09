/*
 * Drives the app's launch, crash and server-driven jobs through Robolectric: launch bookkeeping
 * and login cookies on the splash screen, handing crashes to the handler the app found, clearing
 * the login once the server's time limit is past, the update dialog after the first page, and the
 * head-image upload on Android 4.4.2. launchSplash seeds AppUserData and the CookieManager, builds
 * SplashActivity, then waits until the stored launch time changes, which marks the server's answer
 * as applied. AppUserData, the cookie store, the default crash handler and Build.VERSION.RELEASE
 * are process-wide, so the tests that change the last two put them back in finally.
 */
package com.calrinia.wtmbuyshop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.calrinia.mizhe.R;
import com.calrinia.wtmbuyshop.utils.AppUserData;
import com.calrinia.wtmbuyshop.utils.Util;
import com.calrinia.wtmbuyshop.widget.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ServerJobsTest extends AppHost {
    private static final String SHOP_COOKIES = "type=app; shopId=1001; deviceType=androidApp";

    /** Launches the splash screen after a launch at the given time; waits for the server's answer to apply. */
    private static SplashActivity launchSplash(long lastLaunch) throws Exception {
        AppUserData.setLaunchTime(lastLaunch);
        CookieManager.getInstance().setCookie(Constant.kBase_url, "userName=u1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Callers pass a time already in the past (one second or more back), so a fresh launch
        // time written by the splash differs from it; a rewrite of the same value would not be
        // seen by this wait.
        await(() -> AppUserData.getLaunchTime() != lastLaunch);
        return splash;
    }

    private static String cookies() {
        return CookieManager.getInstance().getCookie(Constant.kBase_url);
    }

    @Test
    public void firstLaunchKeepsTheLoginAndHandsOverToMain() throws Exception {
        SplashActivity splash = launchSplash(System.currentTimeMillis() - 1000);
        assertTrue(AppUserData.getFirstLaunchTime() > 0);
        // The login cookie set by launchSplash comes first and the shop cookies follow, so a kept
        // login reads "userName=u1; type=app; ...".
        assertEquals("userName=u1; " + SHOP_COOKIES, cookies());
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda both poll nextStarted and keep the intent it found,
        // since a lambda cannot assign a local variable.
        await(() -> (next[0] = nextStarted(splash)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aCrashGoesOnToTheHandlerTheAppFound() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<Throwable>();
        // Installed before onCreate so the application finds this recorder as the existing
        // handler; the test then expects the app's handler to pass each crash on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen.add(e));
        try {
            RuntimeEnvironment.getApplication().onCreate();
            Thread failing = new Thread(() -> {
                throw new IllegalStateException("坏了");
            });
            failing.start();
            // join returns only after the thread has died, and the uncaught handler runs on that
            // thread before it dies, so seen is filled before the assert.
            failing.join();
            assertEquals("坏了", seen.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void launchPastTheServersLoginDaysClearsTheLogin() throws Exception {
        long now = System.currentTimeMillis();
        // Two cases that both end with only SHOP_COOKIES, that is with userName=u1 dropped: first
        // launch 31 days ago with the last launch a second ago, then first launch one day ago with
        // the last launch 8 days ago.
        AppUserData.setFirstLaunchTime(now - Util.convertDayToLong(31));
        launchSplash(now - 1000);
        assertEquals(SHOP_COOKIES, cookies());
        // Within the days since the first launch, but untouched for longer than the server allows.
        AppUserData.setFirstLaunchTime(now - Util.convertDayToLong(1));
        launchSplash(now - Util.convertDayToLong(8));
        assertEquals(SHOP_COOKIES, cookies());
    }

    @Test
    public void olderVersionGetsTheUpdateDialogAfterTheFirstPage() throws Exception {
        MainActivity main = launchMain().get();
        // mAppUpdate is filled from the server's answer; only once it is set does the test finish
        // the first page and look for the dialog.
        await(() -> main.mAppUpdate != null);
        pageFinished(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog);
        assertEquals("升级版本：1.1", text(dialog, R.id.tv_versionName));
        assertEquals("大小：8.6M", text(dialog, R.id.tv_apksize));
        assertEquals("升级信息：\r\n修复已知问题，优化分享体验", text(dialog, R.id.tv_message_content));
        click(dialog.findViewById(R.id.tv_message_sure));
        assertFalse(dialog.isShowing());
        Intent download = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://wap.mallapp.example/apk/shop-1.1.apk", download.getDataString());
    }

    @Test
    public void latestVersionGetsNoUpdateDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the installed versionName equal to the offered 1.1, so the check finds nothing
        // newer; settle is used because no state change is there to await.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        MainActivity main = launchMain().get();
        settle();
        pageFinished(main);
        assertNull(main.mAppUpdate);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void android442UploadsThePickedHeadImageForThePage() throws Exception {
        String release = Build.VERSION.RELEASE;
        // RELEASE is a static field of Build.VERSION, so it is set by reflection and restored in
        // finally for the rest of the suite.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "4.4.2");
        try {
            MainActivity main = launchMain().get();
            File image = new File(main.getCacheDir(), "head.jpg");
            byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, '\r', '\n', '-', '-', (byte) 0xff, (byte) 0xd9};
            Files.write(image.toPath(), bytes);
            page(main, "openFileChooser", "m1001");
            Dialog chooser = ShadowDialog.getLatestDialog();
            click(chooser.findViewById(R.id.photo));
            // The last loaded URL is taken before the result is delivered, so servedHeadImage can
            // tell the new upload's URL from an older one.
            String before = loaded(main.mWebView);
            shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK, picked(image.getPath()));
            assertArrayEquals(bytes, servedHeadImage(main, before));
            // 拍照: the camera's photo is uploaded the same way.
            mountCard();
            page(main, "openFileChooser", "m1001");
            click(chooser.findViewById(R.id.camera));
            Intent capture = nextStarted(main);
            byte[] photo = {(byte) 0xff, (byte) 0xd8, 9, 8, 7, (byte) 0xff, (byte) 0xd9};
            // Writes the photo at the EXTRA_OUTPUT path the capture intent named, before the
            // result arrives; the camera result then carries no data, hence null.
            Files.write(new File(capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()).toPath(), photo);
            before = loaded(main.mWebView);
            shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
            assertArrayEquals(photo, servedHeadImage(main, before));
            // Without a member id the server refuses the upload.
            page(main, "openFileChooser", "");
            click(chooser.findViewById(R.id.photo));
            shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK, picked(image.getPath()));
            await(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", release);
        }
    }

    /** Waits for the page to get a new head image URL, and fetches what that URL serves. */
    private static byte[] servedHeadImage(MainActivity main, String before) throws Exception {
        // Both checks are needed: the prefix alone would accept the previous upload's URL still in
        // the WebView.
        await(() -> !loaded(main.mWebView).equals(before) && loaded(main.mWebView).startsWith("javascript:getHeadImgUrl('"));
        String url = loaded(main.mWebView).replaceAll("^javascript:getHeadImgUrl\\('(.*)'\\)$", "$1");
        try (InputStream stored = new URL(url).openStream()) {
            return stored.readAllBytes();
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
