/*
 * Launches MainActivity through AppHost and checks its behaviour from outside. The tests cover the
 * shop page and cookies it loads, the share button, the floating menu's bottom bar, the error
 * page, special links, the page's file chooser, back-to-exit and sharing from LeftFragment. Each
 * test drives the app as the page, the user or the system would: through the WebView's clients and
 * bridge, clicks, raw touches, a removed network or mounted storage. It then reads toasts,
 * dialogs, started intents, history icons and view visibility. Private members are reached with
 * ReflectionHelpers, so their names are part of what these tests depend on.
 */
package com.calrinia.wtmbuyshop;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calrinia.mizhe.R;
import com.calrinia.wtmbuyshop.utils.Util;
import com.calrinia.wtmbuyshop.widget.CallDialog;
import com.calrinia.wtmbuyshop.widget.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Every test starts with AppHost's fresh server and cleared statics.
 */
public class MainScreenTest extends AppHost {

    @Test
    public void loadsTheShopPageWithItsCookiesAndBridge() {
        MainActivity main = launchMain().get();
        // The expected URL carries the shop id twice, under two parameter names; the three cookies
        // on the base URL mark the app, the shop and the device type.
        assertEquals("http://wap.shop.example/shop/index.html?shopId=1001&wtmsid=1001", loaded(main.mWebView));
        assertEquals("type=app; shopId=1001; deviceType=androidApp",
                CookieManager.getInstance().getCookie(Constant.kBase_url));
        // The bridge must be registered under user_interface, the name that AppHost.page looks up.
        assertTrue(shadowOf(main.mWebView).getJavascriptInterface("user_interface") instanceof UserLoginInterface);
        assertTrue(main.mWebView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void shareButtonShowsOnceThePageGaveShareData() {
        MainActivity main = launchMain().get();
        // Before any share data has arrived, the click shows only a toast and opens no dialog.
        click(main.mIvShare);
        assertEquals("暂无法分享", ShadowToast.getTextOfLatestToast());
        // share_data takes four strings, here with the first left empty; the button is expected
        // visible only after the page reports finished.
        page(main, "share_data", "", "春季新品", "全场八折", "http://wap.shop.example/goods/1.html");
        pageFinished(main);
        assertEquals(View.VISIBLE, main.mIvShare.getVisibility());
        click(main.mIvShare);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void menuTapTogglesTheBottomBarWithHistoryIcons() {
        MainActivity main = launchMain().get();
        // The menu view is private and is read through the field names mMenuController and
        // warningView, so renaming either breaks this test.
        View menu = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "mMenuController"), "warningView");
        shadowOf(main.mWebView).pushEntryToHistory("http://wap.shop.example/a.html");
        // Two history entries leave a page to go back to and none to go forward, which the test
        // expects as a state-list back icon and a plain forward icon.
        shadowOf(main.mWebView).pushEntryToHistory("http://wap.shop.example/b.html");
        tap(menu);
        assertEquals(View.VISIBLE, main.mLayoutBottomBar.getVisibility());
        assertTrue(main.mIvBack.getDrawable() instanceof StateListDrawable);
        assertFalse(main.mIvForWord.getDrawable() instanceof StateListDrawable);
        // After one step back nothing is behind, so back turns plain, while forward is expected to
        // switch once the bar is shown again.
        click(main.mIvBack);
        assertFalse(main.mIvBack.getDrawable() instanceof StateListDrawable);
        // Taps toggle the bar: the second tap hides it and the third shows it again with updated
        // icons.
        tap(menu);
        assertEquals(View.GONE, main.mLayoutBottomBar.getVisibility());
        tap(menu);
        assertTrue(main.mIvForWord.getDrawable() instanceof StateListDrawable);
        click(main.mIvRefresh);
        // Refresh reloads once while online; offline, it only shows the no-network toast, so the
        // count stays at 1.
        assertEquals(1, shadowOf(main.mWebView).getReloadInvocations());
        offline();
        click(main.mIvRefresh);
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(main.mWebView).getReloadInvocations());
    }

    @Test
    public void loadErrorShowsTheErrorPageUntilReloadPasses65() {
        MainActivity main = launchMain().get();
        WebViewClient client = shadowOf(main.mWebView).getWebViewClient();
        // The earlier network is kept so it can be restored later in this test.
        NetworkInfo online = offline();
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; with no network, the error page replaces the
        // WebView and shows the connection-failed text.
        client.onReceivedError(main.mWebView, -2, "offline", loaded(main.mWebView));
        assertEquals(View.VISIBLE, main.mErrorView.getVisibility());
        assertEquals(View.GONE, main.mWebView.getVisibility());
        assertEquals("网络连接失败", text(main, R.id.tv_error_msg));
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        // The same error with the network back shows the data-load-failed text, so the message
        // depends on connectivity when the error arrives.
        client.onReceivedError(main.mWebView, -2, "failed", loaded(main.mWebView));
        assertEquals("数据加载失败", text(main, R.id.tv_error_msg));
        // The set-network link opens the system settings screen.
        click(main.findViewById(R.id.tv_set_net));
        assertEquals(Settings.ACTION_SETTINGS, nextStarted(main).getAction());
        click(main.findViewById(R.id.btn_network_error_reload));
        assertEquals(1, shadowOf(main.mWebView).getReloadInvocations());
        // The hiding point lies between 50 and 70 by these two checks. Each check first runs a
        // second of looper time, so a delayed hide would already have run.
        shadowOf(main.mWebView).getWebChromeClient().onProgressChanged(main.mWebView, 50);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.mErrorView.getVisibility());
        shadowOf(main.mWebView).getWebChromeClient().onProgressChanged(main.mWebView, 70);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, main.mErrorView.getVisibility());
        assertEquals(View.VISIBLE, main.mWebView.getVisibility());
    }

    @Test
    public void telLinkAsksThenCallsAndQqChatWithoutQqToasts() {
        MainActivity main = launchMain().get();
        WebViewClient client = shadowOf(main.mWebView).getWebViewClient();
        // A tel: link is taken over (true) and opens a confirmation dialog showing the number
        // instead of dialing at once.
        assertTrue(client.shouldOverrideUrlLoading(main.mWebView, "tel:4008001234"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CallDialog);
        assertEquals("当前号码：\r\n4008001234", text(dialog.findViewById(R.id.tv_message_content)));
        // Confirming starts ACTION_CALL with the same tel: URI.
        click(dialog.findViewById(R.id.tv_message_sure));
        Intent call = nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
        // An upper-case .MP3 link is still handed to a viewer app, so the extension check here
        // does not depend on case.
        assertTrue(client.shouldOverrideUrlLoading(main.mWebView, "http://wap.shop.example/music/a.MP3"));
        assertEquals(Intent.ACTION_VIEW, nextStarted(main).getAction());
        // An ordinary page returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(main.mWebView, "http://wap.shop.example/goods/2.html"));
        // checkActivities(true) makes starting an activity that nothing can handle throw, so the
        // chat link with no app installed for it must end in a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(main.mWebView, "mqqwpa://im/chat?uin=10001"));
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageFileInputGetsThePickedOrTakenImageOrNull() {
        MainActivity main = launchMain().get();
        // Cast to the app's client so the test can call openFileChooser with a plain callback;
        // answers records every value passed back, null included.
        BaseActivity.MyWebChromeClient chrome = (BaseActivity.MyWebChromeClient) shadowOf(main.mWebView)
                .getWebChromeClient();
        List<Uri> answers = new ArrayList<Uri>();
        chrome.openFileChooser(answers::add, "image/*", "");
        // This one dialog is reused for every later openFileChooser call, so the activity must
        // show the same instance each time.
        Dialog chooser = ShadowDialog.getLatestDialog();
        click(chooser.findViewById(R.id.photo));
        // The pick result's cursor gives the path, and the callback receives a file Uri built from
        // it.
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK, picked("/sdcard/DCIM/a.png"));
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/a.png")), answers.get(0));
        chrome.openFileChooser(answers::add, "image/*", "");
        // Dismissing without a choice answers null, which becomes the second entry.
        chooser.dismiss();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
        chrome.openFileChooser(answers::add, "image/*", "");
        click(chooser.findViewById(R.id.photo));
        // A .gif is refused with a toast allowing only png or jpg, and the callback gets null.
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK, picked("/sdcard/DCIM/a.gif"));
        assertEquals("上传的图片仅支持png或jpg格式", ShadowToast.getTextOfLatestToast());
        assertEquals(3, answers.size());
        assertNull(answers.get(2));
        // 拍照: no camera without a card; the next chooser answers the waiting callback with null.
        chrome.openFileChooser(answers::add, "image/*", "");
        click(chooser.findViewById(R.id.camera));
        assertEquals("SD卡不可用", ShadowToast.getTextOfLatestToast());
        // With no card mounted, no capture intent is started and the callback is still waiting.
        assertNull(nextStarted(main));
        mountCard();
        chrome.openFileChooser(answers::add, "image/*", "");
        click(chooser.findViewById(R.id.camera));
        Intent capture = nextStarted(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        // Index 4 is the fifth answer; the fourth was the null given to the waiting callback when
        // this chooser opened.
        String photo = answers.get(4).getPath();
        assertEquals(Uri.fromFile(new File(photo)), answers.get(4));
        // The photo goes to a .jpg under the cache's image folder, and the capture's output is the
        // content Uri that MediaScanner built from that path.
        assertTrue(photo.startsWith(Util.getCachePath(main) + "/image/") && photo.endsWith(".jpg"));
        assertEquals(Uri.parse("content://media" + photo), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        chrome.openFileChooser(answers::add, "image/*", "");
        click(chooser.findViewById(R.id.camera));
        // A cancelled capture answers null, making six answers.
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_CANCELED, null);
        assertEquals(6, answers.size());
        assertNull(answers.get(5));
        // Cancelled once, the page's chooser waits for nothing; the 4.4.2 chooser then shows its dialog.
        chrome.openFileChooser(answers::add, "image/*", "");
        chooser.dismiss();
        shadowOf(getMainLooper()).idle();
        // ShadowBuild changes Build.VERSION.RELEASE, and under that release the page opens a
        // chooser through the bridge.
        ShadowBuild.setVersionRelease("4.4.2");
        page(main, "openFileChooser", "m1001");
        chooser.dismiss();
        shadowOf(getMainLooper()).idle();
        // Seven openFileChooser calls gave one answer each, and the chooser opened through the
        // bridge adds none to this list.
        assertEquals(7, answers.size());
    }

    @Test
    public void backOnceToastsAndTwiceWithin3SecondsExits() {
        // A fixed pid lets wasKilled be checked for this process.
        ShadowProcess.setPid(4242);
        MainActivity main = launchMain().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed (true) and shows a toast, and the process stays alive.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // No looper time passes between the two presses, so the second one falls inside the exit
        // window and kills the process.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void leftFragmentSharesToWeChatOnceItHasShareData() {
        // The target package is installed at this versionCode so that the share has an app to go
        // to.
        install("com.tencent.mm", 0x21020001);
        // A bare FragmentActivity hosts LeftFragment, so the fragment is tested apart from
        // MainActivity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LeftFragment fragment = new LeftFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Running the transaction now makes the fragment's view exist before it is searched.
        host.getSupportFragmentManager().executePendingTransactions();
        click(fragment.getView().findViewById(R.id.layout_weixin));
        assertEquals("暂无法分享", ShadowToast.getTextOfLatestToast());
        // Same four-string shape as the page's share_data, with the first argument null.
        fragment.setShareData(null, "春季新品", "全场八折", "http://wap.shop.example/goods/1.html");
        click(fragment.getView().findViewById(R.id.layout_weixin));
        // The share leaves as an intent aimed at that package, carrying the link under the SDK's
        // webpage-URL extra.
        Intent sent = nextStarted(host);
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("http://wap.shop.example/goods/1.html",
                sent.getStringExtra(com.tencent.mm.sdk.openapi.WXAPIFactory.EXTRA_WEBPAGE_URL));
    }

    private static void tap(View view) {
        // DOWN then UP at (5, 5), 10 ms apart, with no movement in between.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Takes the network away; returns the one there was. */
    private static NetworkInfo offline() {
        // The network in place before is returned so the caller can restore it with
        // setActiveNetworkInfo.
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        return online;
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
