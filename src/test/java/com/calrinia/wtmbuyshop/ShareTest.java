/*
 * Checks sharing a shop page to WeChat friends, WeChat moments, QQ and Weibo, reading what each
 * share sent from the intents the SDK stubs start. sharingPage has the page hand over its share
 * data, finishes the page load and taps the share button; shareTo then taps the share button again
 * and one entry of the newest dialog. Replies arrive as new intents to MainActivity or by building
 * the Weibo callback activity, and a successful share is told to the page as TOLD_PAGE. QQ and
 * Weibo shares also store today's date per entry, and the QQ test expects the server's count to
 * rise only on the first share of the day.
 */
package com.calrinia.wtmbuyshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calrinia.mizhe.R;
import com.calrinia.wtmbuyshop.utils.AppUserData;
import com.calrinia.wtmbuyshop.utils.Util;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppHost {
    private static final String GOODS = "http://wap.shop.example/goods/1.html";
    // The page is told with its own address: the shop page, as no link was followed.
    private static final String TOLD_PAGE =
            "javascript:getSharingFrequency('http://wap.shop.example/shop/index.html?shopId=1001&wtmsid=1001')";

    /** The page has given its share data and followed no link yet; the share dialog is open. */
    private static MainActivity sharingPage(MainActivity main) {
        // The page passes an empty first value, then the title, description and link that the
        // share intents are checked for.
        page(main, "share_data", "", "春季新品", "全场八折", GOODS);
        pageFinished(main);
        click(main.mIvShare);
        return main;
    }

    private static void shareTo(MainActivity main, int entry) {
        click(main.mIvShare);
        click(ShadowDialog.getLatestDialog().findViewById(entry));
    }

    @Test
    public void weChatFriendShareSendsThePageOrToastsWithoutWeChat() {
        MainActivity main = sharingPage(launchMain().get());
        shareTo(main, R.id.layout_weixin);
        assertEquals("未安装微信，无法分享", ShadowToast.getTextOfLatestToast());
        // The stub reads the installed versionCode as WeChat's API level and takes any value above
        // 0 as installed.
        install(WXAPIFactory.WECHAT_PACKAGE, 0x21020001);
        shareTo(main, R.id.layout_weixin);
        Intent sent = nextStarted(main);
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, sent.getPackage());
        assertEquals("春季新品", sent.getStringExtra(WXAPIFactory.EXTRA_TITLE));
        assertEquals("全场八折", sent.getStringExtra(WXAPIFactory.EXTRA_DESCRIPTION));
        assertEquals(GOODS, sent.getStringExtra(WXAPIFactory.EXTRA_WEBPAGE_URL));
        // Scene 0 is a chat with a friend; the moments test expects 1.
        assertEquals(0, sent.getIntExtra(WXAPIFactory.EXTRA_SCENE, -1));
        byte[] thumb = sent.getByteArrayExtra(WXAPIFactory.EXTRA_THUMB);
        Bitmap shown = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        // The thumbnail sent decodes to 150 by 150 pixels.
        assertEquals(150, shown.getWidth());
        assertEquals(150, shown.getHeight());
    }

    @Test
    public void momentsNeedAWeChatThatSupportsThem() {
        // 553779200 is refused and 553779201 accepted, so moments need an API level above
        // 553779200; the refusal starts no activity.
        install(WXAPIFactory.WECHAT_PACKAGE, 553779200);
        MainActivity main = sharingPage(launchMain().get());
        shareTo(main, R.id.layout_weixinfriend);
        assertEquals("当前微信版本不支持朋友圈分享", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));
        install(WXAPIFactory.WECHAT_PACKAGE, 553779201);
        shareTo(main, R.id.layout_weixinfriend);
        assertEquals(1, nextStarted(main).getIntExtra(WXAPIFactory.EXTRA_SCENE, -1));
    }

    @Test
    public void weChatRepliesReachMainThroughItsEntryAlias() {
        install(WXAPIFactory.WECHAT_PACKAGE, 0x21020001);
        ActivityController<MainActivity> controller = launchMain();
        MainActivity main = sharingPage(controller.get());
        shareTo(main, R.id.layout_weixin);
        // WeChat replies to the app's wxapi.WXEntryActivity, an alias whose target is
        // MainActivity, so the reply reaches MainActivity as a new intent.
        Intent reply = new Intent().setClassName(main, "com.calrinia.mizhe.wxapi.WXEntryActivity");
        assertEquals(MainActivity.class.getName(),
                main.getPackageManager().resolveActivity(reply, 0).activityInfo.targetActivity);
        // Without an error code handleIntent returns false and no toast is shown.
        controller.newIntent(new Intent(reply));
        assertNull(ShadowToast.getLatestToast());
        // Code -2 gives the cancel toast and 0 the success toast, and the success tells the page.
        controller.newIntent(new Intent(reply).putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2));
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        controller.newIntent(new Intent(reply).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TOLD_PAGE, loaded(main.mWebView));
        // A later screen's share is told to that screen's page.
        ActivityController<MainActivity> later = launchMain();
        MainActivity second = sharingPage(later.get());
        shareTo(second, R.id.layout_weixin);
        // The reply goes to the second screen's controller, and that screen's own WebView gets the
        // call.
        later.newIntent(new Intent(reply).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0));
        assertEquals(TOLD_PAGE, loaded(second.mWebView));
    }

    @Test
    public void qqShareIsToldToThePageAndCountedOnceADay() throws Exception {
        MainActivity main = sharingPage(launchMain().get());
        shareTo(main, R.id.layout_QQ);
        // With QQ not installed the share fails at once with a toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        install(Tencent.QQ_PACKAGE, 1);
        // The server's count is read first so the later checks are relative to it.
        int counted = server.shareCount("1001");
        shareTo(main, R.id.layout_QQ);
        Intent sent = nextStarted(main);
        assertEquals(Tencent.QQ_PACKAGE, sent.getPackage());
        assertEquals("春季新品", sent.getStringExtra("title"));
        assertEquals(GOODS, sent.getStringExtra("targetUrl"));
        assertEquals("购物商城", sent.getStringExtra("appName"));
        // The toast and the page call follow the share intent with no reply from QQ delivered.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(TOLD_PAGE, loaded(main.mWebView));
        String today = Util.formatTime2String2(System.currentTimeMillis());
        // Waits until the QQ entry's stored share date equals today in Util's format, then expects
        // the server count one higher.
        await(() -> today.equals(AppUserData.getShareTime(R.id.layout_QQ)));
        assertEquals(counted + 1, server.shareCount("1001"));
        shareTo(main, R.id.layout_QQ);
        // A second share on the same day: settle lets pending work finish, and the count stays the
        // same.
        settle();
        assertEquals(counted + 1, server.shareCount("1001"));
    }

    @Test
    public void weiboShareSendsThePageAndTheCallbackTellsItsReply() throws Exception {
        install(WeiboShareSDK.WEIBO_PACKAGE, 1);
        MainActivity main = sharingPage(launchMain().get());
        shareTo(main, R.id.layout_sina);
        Intent sent = nextStarted(main);
        assertEquals(WeiboShareSDK.WEIBO_PACKAGE, sent.getPackage());
        assertEquals("春季新品", sent.getStringExtra(WeiboShareSDK.EXTRA_TITLE));
        assertEquals(GOODS, sent.getStringExtra(WeiboShareSDK.EXTRA_ACTION_URL));
        assertNotNull(sent.getByteArrayExtra(WeiboShareSDK.EXTRA_THUMB));
        // Codes 0, 1 and 2 give success, cancel and failure; only the failure toast carries the
        // error message.
        String[] toasts = {"分享成功", "分享取消", "分享失败Error Message: 网络超时"};
        for (int code = 0; code < 3; code++) {
            // Each reply is matched to WeiboShareCallbackActivity by its action and this app's
            // package.
            Intent reply = new Intent(WeiboShareSDK.ACTION_RESPONSE).setPackage(main.getPackageName())
                    .putExtra(WeiboShareSDK.EXTRA_ERR_CODE, code).putExtra(WeiboShareSDK.EXTRA_ERR_MSG, "网络超时");
            assertEquals(WeiboShareCallbackActivity.class.getName(),
                    main.getPackageManager().resolveActivity(reply, 0).activityInfo.name);
            WeiboShareCallbackActivity callback = Robolectric.buildActivity(WeiboShareCallbackActivity.class, reply)
                    .setup().get();
            assertEquals(toasts[code], ShadowToast.getTextOfLatestToast());
            // The callback activity finishes itself after each reply.
            assertTrue(callback.isFinishing());
        }
        assertEquals(TOLD_PAGE, loaded(main.mWebView));
        String today = Util.formatTime2String2(System.currentTimeMillis());
        await(() -> today.equals(AppUserData.getShareTime(R.id.layout_sina)));
    }
}
