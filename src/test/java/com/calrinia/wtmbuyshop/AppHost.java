/*
 * Base class for the Robolectric tests. Before each test it starts the shop server and clears
 * static state that the app keeps across activities, so no test sees another test's activity or
 * callbacks. Its helpers let subclasses stand where the system, the page and the user would. They
 * call bridge methods by name, fire page events and clicks, fake installed packages, storage and
 * gallery results, and read started intents. Background work is waited on by sleeping real time
 * while also advancing the paused main looper's clock in 25 ms steps.
 */
package com.calrinia.wtmbuyshop;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calrinia.wtmbuyshop.utils.LoadingUtil;
import com.calrinia.wtmbuyshop.utils.QQShareUtil;
import com.calrinia.wtmbuyshop.utils.WXApiUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** What the tests share: the app as its host runs it, and the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    /**
     * Replaced by a fresh server before every test; subclasses read it from here.
     */
    protected ShopServer server;

    @Before
    public void freshProcess() throws Exception {
        // Started before anything else, so it is up before the test launches any activity.
        server = ShopServer.start();
        // Each test is a new process: singletons that hold an earlier test's activity go.
        ReflectionHelpers.setStaticField(WXApiUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(QQShareUtil.class, "instance", null);
        // These statics are reset by field name through reflection, so renaming a field in the app
        // breaks this setup at run time.
        ReflectionHelpers.setStaticField(LoadingUtil.class, "mDialogLoading", null);
        // The pending share and upload callbacks are static on BaseActivity and would otherwise
        // carry over into the next test.
        BaseActivity.mShareCallback = null;
        BaseActivity.mUploadMessage = null;
    }

    protected static ActivityController<MainActivity> launchMain() {
        // setup() runs create, start, post-create, resume and visible, so the controller holds an
        // activity already on screen.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked once up front, so one that already holds costs no waiting.
        boolean held = condition.getAsBoolean();
        // At most 400 steps of 25 ms, about 10 seconds. Sleeping lets background threads run,
        // while idleFor moves the paused looper's clock and runs the tasks that fall due.
        for (int i = 0; i < 400 && !held; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
            held = condition.getAsBoolean();
        }
        // Fails the test with "timed out" when the condition never held.
        assertTrue("timed out", held);
    }

    /** Gives background work time to do what it would do, for checks that nothing happened. */
    protected static void settle() throws InterruptedException {
        // A fixed 20 steps of 25 ms, about half a second of real and looper time, with nothing to
        // wait for.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    protected static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // Registers the package in Robolectric's package manager, so app code that looks it up
        // finds it at that versionCode.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Calls the bridge as the page does: the WebView reaches only methods marked @JavascriptInterface. */
    protected static void page(BaseActivity activity, String method, String... args) {
        // user_interface is the name the bridge object is registered under on the WebView.
        Object bridge = shadowOf(activity.mWebView).getJavascriptInterface("user_interface");
        for (Method candidate : bridge.getClass().getMethods()) {
            // A same-named method without the annotation is skipped, as the page could not reach
            // it. Matching is by name and argument count only, so only String arguments can be
            // passed.
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length
                    && candidate.isAnnotationPresent(JavascriptInterface.class)) {
                try {
                    candidate.invoke(bridge, (Object[]) args);
                } catch (ReflectiveOperationException e) {
                    // An exception thrown inside the bridge method arrives wrapped as
                    // InvocationTargetException and fails the test here.
                    throw new AssertionError(e);
                }
                return;
            }
        }
        // Reached when no annotated method with that name and argument count exists.
        fail("the page can't call " + method);
    }

    protected static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    protected static void pageFinished(BaseActivity activity) {
        // Calls the WebView's own client with the last loaded URL, as if that page had just
        // finished loading.
        shadowOf(activity.mWebView).getWebViewClient().onPageFinished(activity.mWebView, loaded(activity.mWebView));
    }

    protected static void click(View view) {
        // performClick returns false when the view has no click listener, which fails the test;
        // idle then runs whatever the click posted.
        assertTrue(view.performClick());
        shadowOf(getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity) {
        // Takes the next intent started from this activity that has not yet been taken, or null
        // when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The phone's card mounted and its media scanner there, as the camera needs them. */
    protected static void mountCard() {
        // External storage reads as mounted, and MediaScanner answers for authority "media", so
        // the camera flow can get a content Uri for its photo file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, "media");
    }

    /** The gallery's answer to a pick: the picked file's path under MediaStore's DATA column. */
    protected static Intent picked(String path) {
        // Any content Uri serves; the only thing read back through it is the path.
        Uri uri = Uri.parse("content://gallery/images/7");
        // The cursor answers only a single-column lookup: every column is index 0, moveToFirst
        // succeeds and every string read returns the given path.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return path;
            }
        });
        return new Intent().setData(uri);
    }
}
