/*
 * Shared constants: the site base URL and shop page path, the name=value cookie fragments the
 * activities set on that URL, and the action, directory and file names used elsewhere.
 */
package com.calrinia.wtmbuyshop;

public class Constant {

    public final static String kBase_url = "http://wap.shop.example/";
    public static final boolean DEBUG_FLAG = false;

    public final static String kServiceAddress = "shop/index.html?shopId=";

    public final static String kCookie_shopId = "shopId=";
    public final static String kCookie_type = "type=app";
    public final static String kCookie_deviceType = "deviceType=androidApp";
    /**
     * Query fragment placed after the shop id in MainActivity's start URL; the shop id is then
     * appended again.
     */
    public final static String kSId = "&wtmsid=";

    // 保存头像的目录名
    public static final String HEAD_SAVE_DIRECTORY = "avator_data";
    // 保存头像的文件名
    public static final String HEAD_SAVE_FILENAME = "avator";

    // 广播接收的Action
    // 完成
    public static final String ACTION_FINISH_PART = "com.calrinia.action.finish";
    // 推送机制相关
    // 广播接受
    public static final String PUSH_RECEIVER_CLICK = "com.calrinia.push.click.notify";

    // web缓存目录
    public static final String APP_CACHE_DIRNAME = "/webcache";

}
