/*
 * Static helpers for version and storage checks, cache and log directories, date conversion, task
 * inspection, connectivity and daily share reporting. sendStatisticInfo ties several of them
 * together. It reads the last share day from AppUserData and compares it with today's date as
 * formatted by formatTime2String2. Only then does it post the shop id from ShopPropertiesUtils
 * through HttpClient, storing today's date once the server answers with success.
 */
package com.calrinia.wtmbuyshop.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.calrinia.wtmbuyshop.MainActivity;
import com.calrinia.wtmbuyshop.http.HttpClient;
import com.calrinia.wtmbuyshop.http.HttpConst;
import com.calrinia.wtmbuyshop.json.BaseJSONObject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class Util {
	public static String getVerName(Context context) {
		String verName = "";
		try {
			// Any failure, such as the package not being found, is ignored and leaves the empty
			// string.
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return verName;
	}

	public static String getLogPath(Context c) {
		return getAbslutePath(getCachePath(c) + "/logs");
	}

	private static String getAbslutePath(String path) {
		File file = new File(path);
		// mkdir creates only the last level, which is enough for the logs folder because
		// getCachePath has already created its parent.
		if (!file.exists())
			file.mkdir();
		return file.getAbsolutePath();
	}

	public static String getCachePath(Context c) {
		String dirPath = c.getFilesDir().getAbsolutePath();
		String storageState = Environment.getExternalStorageState();
		boolean canWrite = Environment.getExternalStorageDirectory().canWrite();
		// When external storage is mounted and writable, the app's internal files path is
		// reproduced under the external storage root. In either case /cache is then appended, and
		// the directory is created with all missing parents.
		if (Environment.MEDIA_MOUNTED.equals(storageState) && canWrite == true)
			dirPath = Environment.getExternalStorageDirectory().getPath() + dirPath;
		dirPath += "/cache";
		File file = new File(dirPath);
		if (!file.exists())
			file.mkdirs();
		return file.getAbsolutePath();
	}

	/**
	 * 将天数转换为毫秒
	 * 
	 * @param value
	 * @return
	 */
	public static long convertDayToLong(int value) {
		// Example: 1 gives 24*60*60*1000 = 86,400,000 ms, and 7 gives 604,800,000 ms.
		return value * 24 * 60 * 60 * 1000L;
	}

	/**
	 * 将日期格式为yyyy-MM-dd的日期格式转换为long
	 * 
	 * @param time
	 * @return
	 */
	public static long formatStringToLong(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		long value = 0;
		try {
			// Parsed in the default time zone, so the result is local midnight of that day; an
			// unparsable string returns 0.
			Date date = formatter.parse(time);
			value = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 格式化时间
	 * 
	 * @param time
	 * @return
	 */
	public static String formatTime2String(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = new Date(time);
		return sdf.format(dt);
	}

	/**
	 * 格式化时间
	 * 
	 * @param time
	 * @return
	 */
	public static String formatTime2String2(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = new Date(time);
		return sdf.format(dt);
	}

	/**
	 * 检测指定的Activity是否为某个运行中任务的根Activity
	 * 
	 * @param context
	 * @param className
	 * @return
	 */
	public static boolean isHasSpecificActivity(Context context, String className) {

		boolean isHas = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Looks at no more than 100 running tasks and matches each task's base activity class name
		// exactly.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(100);

		ELog.d(runningTaskInfos.size() + "--个Activities");

		for (int i = 0; i < runningTaskInfos.size(); i++) {

			ELog.e(runningTaskInfos.get(i).baseActivity.getClassName() + "---" + MainActivity.class.getName());

			if (runningTaskInfos.get(i).baseActivity.getClassName().equals(className)) {
				isHas = true;
				break;
			}
		}

		return isHas;

	}

	/**
	 * SDcard是否可用
	 * 
	 * @return
	 */
	public static boolean isSdcardAvailable() {
		String storageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断当前系统是否为4.4.2
	 * 
	 * @return
	 */
	public static boolean isAndroid4_4_2() {
		String version = android.os.Build.VERSION.RELEASE;
		// Exact string match on the release name, so other 4.4.x releases return false.
		return version.equals("4.4.2");
	}

	/**
	 * 判断当前设备是否为高版本(4.0及以上)
	 * 
	 * @return
	 */
	public static boolean isHighVersion() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? true : false;
	}

	/**
	 * 验证网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			ELog.w("Util", "couldn't get connectivity manager");
		} else {
			NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
			// A null active network and one that is not available both count as offline, and a
			// missing connectivity manager also returns false.
			if (netWorkInfo != null && netWorkInfo.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据点击的类别信息将相关统计数据传递到后台服务器,并记录下用户当前的分享时间
	 *
	 * @param context
	 * @param id
	 */
	public static void sendStatisticInfo(Context context, int id) {

		String shareTime = AppUserData.getShareTime(id);
		final String currentTime = Util.formatTime2String2(System.currentTimeMillis());

		// Reports when no share day is stored for this target or when the stored day differs from
		// today. So once a target's share has been recorded for today, further shares of it that
		// day send nothing.
		if (shareTime == null || TextUtils.isEmpty(shareTime.trim())) {

			sendRequest(context, currentTime, id);

		} else if (!TextUtils.equals(shareTime, currentTime)) {

			sendRequest(context, currentTime, id);
		}

	}

	private static void sendRequest(Context context, final String currentTime, final int id) {
		RequestParams params = new RequestParams();
		params.add("shopId", ShopPropertiesUtils.getInstance(context).getShopId());
		HttpClient.POST(HttpConst.kShareRecord, params, new HttpClient.WtmHttpResponseHandler<BaseJSONObject>() {
			@Override
			public void onSuccessTrue(int statusCode, Header[] headers, BaseJSONObject o) {
				// The day is stored only on a successful response, so a failed request keeps the
				// old value and the next share tries again.
				AppUserData.setShareTime(currentTime, id);
			}
		});
	}

}
