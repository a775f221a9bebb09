package com.calrinia.wtmbuyshop;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import shopserver.ShopServer;

/**
 * The start: does the host's part for the app in Robolectric. It starts the stand-in shop server,
 * launches the launcher (SplashActivity), lets its animation hand over, launches what it started
 * (MainActivity), prints what came up and saves each screen as a PNG under target/.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShopServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash, "target/splash.png");
        Intent next = null;
        // Polls at most 200 × 50 ms = 10 s, idling the main looper each round so the splash can
        // hand over and start the next screen.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // next is still null if the splash started nothing in time, and this line then throws.
        System.out.println("SplashActivity started: " + next.getComponent().getClassName());
        // Built from the splash's own intent, so MainActivity sees whatever extras the splash
        // passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("MainActivity loads: " + shadowOf(main.mWebView).getLastLoadedUrl());
        System.out.println("Shop cookies: " + CookieManager.getInstance().getCookie(Constant.kBase_url));
        save(main, "target/main.png");
    }

    private static void save(Activity activity, String path) throws Exception {
        // Runs pending layout first, so the decor view has a real width and height to size the
        // bitmap.
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // The floating menu is a window of its own over the page.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name);
            // Only this activity's other windows. params.x and params.y place each one over the
            // page before it is drawn.
            if (view != root && view.getContext() == activity) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                canvas.translate(params.x, params.y);
                view.draw(canvas);
                canvas.translate(-params.x, -params.y);
            }
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
