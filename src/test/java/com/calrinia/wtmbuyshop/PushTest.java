/*
 * Checks the push path end to end. The page hands a JSON batch to the bridge's push_message, and
 * by these tests each message becomes a PushModel row. The row is flagged 1 once its notification
 * is posted, or 0 while its time is still ahead. Tapping a notice, or broadcasting its click,
 * opens WebActivity on the notice link, and back from there returns to MainActivity. The remaining
 * tests cover login data saved and cleared through the bridge, and the broadcast that finishes
 * every open screen. Helpers build batch JSON and read each stored id's flag back from the
 * database.
 */
package com.calrinia.wtmbuyshop;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.calrinia.mizhe.R;
import com.calrinia.wtmbuyshop.model.PushModel;
import com.calrinia.wtmbuyshop.utils.AppUserData;
import com.calrinia.wtmbuyshop.utils.Util;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

public class PushTest extends AppHost {
    /**
     * Every message built here links to this page, which the opened WebActivity must load.
     */
    private static final String NOTICE = "http://wap.shop.example/notice/1.html";

    @Test
    public void pushMessagePostsEachDueNoticeOnceAndItsTapOpensIt() throws Exception {
        MainActivity main = launchMain().get();
        long now = System.currentTimeMillis();
        // m1 is a minute old, so it is due; m2 is 86400000 ms, one day, ahead, so it is not yet
        // due.
        String json = notices(message("m1", "新品上架", now - 60000) + "," + message("m2", "明日特惠", now + 86400000L));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notices = shadowOf(manager);
        // A batch that can't be read is dropped, and the next one is still served.
        page(main, "push_message", "{");
        page(main, "push_message", json);
        // Waits for the background storing: one notification, m1 at flag 1 and m2 still at 0.
        await(() -> notices.size() == 1 && flags().equals(Map.of("m1", 1, "m2", 0)));
        Notification notice = notices.getAllNotifications().get(0);
        // The custom content view is inflated so the shown message text can be read.
        TextView content = notice.contentView.apply(main, null).findViewById(R.id.tv_notifi_content);
        assertEquals("新品上架", content.getText().toString());
        // is_ring_notice yes and is_shake_notice no leave only the sound in the defaults.
        assertEquals(Notification.DEFAULT_SOUND, notice.defaults);
        manager.cancelAll();
        // The same batch again posts nothing and adds no rows, so ids already stored are not
        // notified twice.
        page(main, "push_message", json);
        settle();
        assertEquals(0, notices.size());
        assertEquals(2, DataSupport.findAll(PushModel.class).size());
        // The intent saved in the notification's PendingIntent opens WebActivity directly on the
        // notice.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, tap).setup().get();
        assertEquals(NOTICE, loaded(web.mWebView));
    }

    @Test
    public void aBatchFromANewDayDropsTheNoticesOfEarlierDays() throws Exception {
        MainActivity main = launchMain().get();
        long now = System.currentTimeMillis();
        // The message is dated three days back, as measured by Util.convertDayToLong.
        page(main, "push_message", notices(message("old", "上周活动", now - Util.convertDayToLong(3))));
        await(() -> flags().equals(Map.of("old", 1)));
        page(main, "push_message", notices(message("new", "今日活动", now - 1000)));
        // After a batch from today only today's row is left; the old row is deleted, not merely
        // re-flagged.
        await(() -> flags().equals(Map.of("new", 1)));
    }

    private static String notices(String messages) {
        // Flags are sent as yes/no strings, and messages is spliced in as raw JSON, so texts must
        // not contain quotes or backslashes.
        return "{\"is_notice\":\"yes\",\"is_ring_notice\":\"yes\",\"is_shake_notice\":\"no\",\"messages\":["
                + messages + "]}";
    }

    private static String message(String id, String text, long pushTime) {
        // push_time goes as a quoted string of epoch milliseconds.
        return "{\"id\":\"" + id + "\",\"url\":\"" + NOTICE + "\",\"message\":\"" + text
                + "\",\"push_time\":\"" + pushTime + "\"}";
    }

    private static Map<String, Integer> flags() {
        Map<String, Integer> flags = new HashMap<String, Integer>();
        // Maps each push id to its flag; if an id appeared twice, the last row read would win.
        for (PushModel model : DataSupport.findAll(PushModel.class)) {
            flags.put(model.getPushId(), model.getFlag());
        }
        return flags;
    }

    @Test
    public void pushClickBroadcastOpensWebActivityWhoseBackOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        PushModel model = new PushModel();
        model.setUrl(NOTICE);
        // The notice crosses processes: it goes through a Parcel as a Serializable.
        Parcel parcel = Parcel.obtain();
        // Writing into a Parcel and reading back gives the receiver a copy, as across processes,
        // so PushModel must survive serialization.
        new Intent(Constant.PUSH_RECEIVER_CLICK).putExtra("PushModel", model).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        app.sendBroadcast(Intent.CREATOR.createFromParcel(parcel));
        shadowOf(getMainLooper()).idle();
        // The receiver starts WebActivity outside any activity, so the intent is read from the
        // application.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        assertEquals(NOTICE, loaded(web.mWebView));
        // Back in a screen opened from a notice starts MainActivity and finishes this screen, so
        // the user lands in the shop.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), nextStarted(web).getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void saveLoginDataThenLogoutLeavesOnlyTheShopCookies() {
        MainActivity main = launchMain().get();
        // The name and password are stored and set as cookies URL-encoded: & becomes %26, and a
        // two-character Chinese name becomes six UTF-8 percent escapes.
        page(main, "save_login_data", "张三", "p&ss");
        assertArrayEquals(new String[] {"%E5%BC%A0%E4%B8%89", "p%26ss"}, AppUserData.getLoginData());
        String cookies = CookieManager.getInstance().getCookie(Constant.kBase_url);
        assertTrue(cookies, cookies.contains("userName=%E5%BC%A0%E4%B8%89") && cookies.contains("password=p%26ss"));
        // logout sets both stored values to null and removes the login cookies, leaving only the
        // three shop cookies from launch.
        page(main, "logout");
        assertArrayEquals(new String[] {null, null}, AppUserData.getLoginData());
        assertEquals("type=app; shopId=1001; deviceType=androidApp",
                CookieManager.getInstance().getCookie(Constant.kBase_url));
    }

    @Test
    public void finishBroadcastClosesEveryOpenScreen() {
        MainActivity main = launchMain().get();
        PushModel model = new PushModel();
        model.setUrl(NOTICE);
        // Built with a PushModel extra, as a notice tap would start it.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("PushModel", model))
                .setup().get();
        // One ACTION_FINISH_PART broadcast is expected to finish both open activities.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Constant.ACTION_FINISH_PART));
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(web.isFinishing());
    }
}
