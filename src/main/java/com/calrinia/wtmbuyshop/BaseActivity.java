/*
 * Hosts a WebView page and adds a bottom navigation bar, an error page, sharing and picture
 * picking around it. The public view fields are never assigned here, yet the click, menu and page
 * callbacks read them. A page load clears the share data at progress 0, mCallback fills it in
 * again, and onPageFinished shows the share icon only when a share URL exists. Share clicks build
 * a ShareContent and hand it to the WeChat, Weibo or QQ helpers, and success is reported back to
 * the page through UIViewUtil. A picked or photographed picture either answers the pending WebView
 * file callback or is uploaded, with its URL passed to page JavaScript.
 */
package com.calrinia.wtmbuyshop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.calrinia.mizhe.R;
import com.calrinia.wtmbuyshop.http.HttpClient;
import com.calrinia.wtmbuyshop.http.HttpConst;
import com.calrinia.wtmbuyshop.json.AppHeadUpload;
import com.calrinia.wtmbuyshop.json.AppUpdate;
import com.calrinia.wtmbuyshop.listener.ClickListener;
import com.calrinia.wtmbuyshop.listener.JSShareCallback;
import com.calrinia.wtmbuyshop.listener.ShareCallback;
import com.calrinia.wtmbuyshop.manager.MenuController;
import com.calrinia.wtmbuyshop.model.ShareContent;
import com.calrinia.wtmbuyshop.receiver.MyReceiver;
import com.calrinia.wtmbuyshop.utils.ImageUtil;
import com.calrinia.wtmbuyshop.utils.LoadingUtil;
import com.calrinia.wtmbuyshop.utils.QQShareUtil;
import com.calrinia.wtmbuyshop.utils.ToasUtil;
import com.calrinia.wtmbuyshop.utils.UIViewUtil;
import com.calrinia.wtmbuyshop.utils.Util;
import com.calrinia.wtmbuyshop.utils.WXApiUtil;
import com.calrinia.wtmbuyshop.utils.WeiboShareApi;
import com.calrinia.wtmbuyshop.widget.CallDialog;
import com.calrinia.wtmbuyshop.widget.ChooseHeadIconDialog;
import com.calrinia.wtmbuyshop.widget.ShareDialog;
import com.calrinia.wtmbuyshop.widget.UpdateDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;

public class BaseActivity extends Activity implements OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell camera results from album results.
	 */
	public static final int RESULT_PHOTOCAMERA = 21;
	public static final int RESULT_PHOTOALBUM = 22;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Pending WebView file-chooser callback, static and so shared by every instance.
	 * setValueCallback answers it and clears it, so each callback is answered at most once.
	 */
	public static ValueCallback<Uri> mUploadMessage;
	/**
	 * Static, so iwxapiEventHandler reaches whichever callback initShareCallback set for the
	 * latest share.
	 */
	public static ShareCallback mShareCallback = null;
	/**
	 * Set by openFileChooser(String) and sent by uploadHeadFile. It stays empty until that method
	 * runs.
	 */
	private String mMemberId = "";
	/**
	 * Absolute path of the camera output file, kept in the saved instance state so the result can
	 * still be found after the activity is recreated.
	 */
	private String headPath = "";
	/**
	 * True while the photo or camera button closes the chooser dialog, so the dismiss listener
	 * does not answer the pending callback with null.
	 */
	private boolean isClickToDialogDismiss = false;
	private boolean isUpdateDialogShowed;

	public ImageView mIvBack, mIvForWord, mIvRefresh, mIvGone, mIvShare;
	public View mLayoutBottomBar;
	public boolean isNeedShowBottomBar = false;
	public WebView mWebView;
	public View mErrorView = null;
	public AppUpdate mAppUpdate;
	private TextView mTvErrorMsg;
	/**
	 * Latest WebView progress. It is reset to 0 before each reload so mAction waits for the new
	 * load and not the old 100.
	 */
	private int mCurrentProgress = 0;

	private ShareDialog mShareDialog;
	public String mShareUrl, mImageUrl, mTitle, mContent, mLoadUrl;

	/**
	 * Stores share data for the current page whenever onGetData is called. onProgressChanged
	 * clears it when the next load starts.
	 */
	public JSShareCallback mCallback = new JSShareCallback() {
		@Override
		public void onGetData(String imageUrl, String title, String content, String shareUrl) {
			mImageUrl = imageUrl;
			mTitle = title;
			mContent = content;
			mShareUrl = shareUrl;
		}
	};
	private ChooseHeadIconDialog mDialogChoose;
	private IWXAPIEventHandler iwxapiEventHandler = new IWXAPIEventHandler() {
		@Override
		public void onResp(BaseResp resp) {
			// Fail is the default, so any error code without a case, such as a sent failure, still
			// shows the failure toast.
			int result = R.string.s_sharefail;

			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					result = R.string.s_sharesuccess;
					if (mShareCallback != null) {
						mShareCallback.onSuccess();
					}
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					result = R.string.s_sharecancel;
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					result = R.string.s_sharefail;
					break;
			}
			ToasUtil.showLong(result);
		}

		@Override
		public void onReq(BaseReq req) {
			switch (req.getType()) {
				default:
					break;
			}
		}
	};
	private MenuController mMenuController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeiboShareApi.getInstance(this).registerApp();
		if (savedInstanceState != null) {
			headPath = savedInstanceState.getString("headPath");
			mLoadUrl = savedInstanceState.getString("loadurl");
		}
		register();
		initMenuController();
	}

	private void initMenuController() {
		// Each menu click flips the bottom bar. On showing, the back and forward icons take their
		// active look only if the WebView has history that way. mLayoutBottomBar and mIvBack are
		// used without a null check, so they must be assigned before the first click.
		mMenuController = new MenuController(BaseActivity.this, new ClickListener() {
			@Override
			public void onClick() {
				isNeedShowBottomBar = !isNeedShowBottomBar;
				if (isNeedShowBottomBar) {
					mLayoutBottomBar.setVisibility(View.VISIBLE);
					if (mWebView != null && mWebView.canGoBack()) {
						mIvBack.setImageResource(R.drawable.selector_back_press);
					} else {
						mIvBack.setImageResource(R.mipmap.icon_back);
					}
					if (mWebView != null && mWebView.canGoForward()) {
						mIvForWord.setImageResource(R.drawable.selector_forward_press);
					} else {
						mIvForWord.setImageResource(R.mipmap.icon_forward);
					}
				} else {
					mLayoutBottomBar.setVisibility(View.GONE);
				}
			}
		});
		mMenuController.showMenu();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent first, so getIntent() below returns the new intent and not the one that
		// started the activity.
		setIntent(intent);
		WXApiUtil.getIntance(this).setWXEventHandler(getIntent(), iwxapiEventHandler);
	}

	private MyReceiver receiver;

	private void register() {
		// Unregistering first means a repeated call never leaves two receivers registered for
		// ACTION_FINISH_PART.
		unregistReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ACTION_FINISH_PART);
		receiver = new MyReceiver(this);
		registerReceiver(receiver, filter);
	}

	private void unregistReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		unregistReceiver();
		if (mMenuController != null) {
			mMenuController.hideWarning();
			mMenuController = null;
		}
		// Stops the progress poll so mAction cannot touch views after the activity is gone.
		mHandler.removeCallbacks(mAction);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				hideErrorPage();
				if (mWebView != null && mWebView.canGoBack()) {
					mWebView.goBack();
					// After stepping back, the icon drops to its inactive look once no history is
					// left behind.
					if (!mWebView.canGoBack()) {
						mIvBack.setImageResource(R.mipmap.icon_back);
					}
				}
				break;

			case R.id.iv_refresh:
				if (!Util.isNetworkAvailable(this)) {
					ToasUtil.showLong(R.string.s_net_unavalible);
					return;
				}
				mCurrentProgress = 0;
				if (mWebView != null) {
					mWebView.reload();
					// Polling starts only when the error page is visible: mAction hides the page
					// once the reload reaches 65 percent.
					if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE) {
						mHandler.removeCallbacks(mAction);
						mHandler.postDelayed(mAction, 1000);
					}
				}
				break;

			case R.id.iv_forward:
				hideErrorPage();
				if (mWebView != null && mWebView.canGoForward()) {
					mWebView.goForward();
					if (!mWebView.canGoForward()) {
						mIvForWord.setImageResource(R.mipmap.icon_forward);
					}
				}
				break;

			default:
				// Every other id, including the share dialog buttons that use this activity as
				// listener, goes to shareEventClick.
				shareEventClick(v);
				break;
		}
	}

	private void shareEventClick(View v) {
		// Checked before the switch, so the share icon and every dialog button do nothing but
		// toast while the page has given no non-blank share URL.
		if (mShareUrl == null || TextUtils.isEmpty(mShareUrl.trim())) {
			ToasUtil.showLong(R.string.s_not_share);
			return;
		}

		switch (v.getId()) {
			case R.id.iv_share:
				// Built once and reused. The dialog case labels below rely on it existing, which
				// holds because the dialog only appears through this branch.
				if (mShareDialog == null) {
					mShareDialog = new ShareDialog(this);
					mShareDialog.setOnWeixinClickListener(this);
					mShareDialog.setOnWeixinFriendClickListener(this);
					mShareDialog.setOnQQClickListener(this);
					mShareDialog.setOnQzoneClickListener(this);
					mShareDialog.setOnSinaClickListener(this);
					mShareDialog.setOnCancelClickListener(this);
				}
				mShareDialog.show();
				break;

			case R.id.layout_weixin:
				mShareDialog.dismiss();
				if (!WXApiUtil.getIntance(BaseActivity.this).getWxApi().isWXAppInstalled()) {
					ToasUtil.showShort(R.string.s_uninstall_weixin_cannot_share);
					return;
				}
				loadImageToShare(R.id.layout_weixin);
				break;

			case R.id.layout_weixinfriend:
				mShareDialog.dismiss();
				if (!WXApiUtil.getIntance(BaseActivity.this).getWxApi().isWXAppInstalled()) {
					ToasUtil.showShort(R.string.s_uninstall_weixin_cannot_share);
					return;
				}
				// minimum WeChat API level that supports sharing to moments
				if (WXApiUtil.getIntance(this).getWxApi().getWXAppSupportAPI() < 553779201) {
					ToasUtil.showLong(R.string.s_weixin_version_not_support_friendsshare);
					return;
				}
				loadImageToShare(R.id.layout_weixinfriend);
				break;

			case R.id.layout_QQ:
				mShareDialog.dismiss();
				// QQ and Qzone skip the thumbnail step and share at once. MyIUiListener reports
				// the result.
				QQShareUtil.getInstance(this).shareToQQ(getShareContent(), new MyIUiListener(R.id.layout_QQ));
				break;

			case R.id.layout_qzone:
				mShareDialog.dismiss();
				QQShareUtil.getInstance(this).shareToQzone(getShareContent(), new MyIUiListener(R.id.layout_qzone));
				break;

			case R.id.layout_sina:
				mShareDialog.dismiss();
				WeiboShareApi.getInstance(BaseActivity.this).registerApp();
				loadImageToShare(R.id.layout_sina);
				break;

			case R.id.btn_share_cancel:
				mShareDialog.dismiss();
				break;
		}
	}

	private void loadImageToShare(int id) {
		// This loading dialog stays up until onResume hides it, which happens when the user comes
		// back from the share target.
		LoadingUtil.showWeiXinLoadingDialog(this, true);
		final ShareContent content = getShareContent();
		// mIvGone, if set, is the image loader's target; otherwise a throwaway ImageView is used.
		ImageView imageView = (mIvGone == null ? new ImageView(this) : mIvGone);
		if (mImageUrl == null || TextUtils.isEmpty(mImageUrl.trim())) {
			// No image URL means the share goes ahead at once with the launcher icon as thumbnail.
			shareWithBitmap(content, null, id);
			return;
		}
		ImageUtil.getInstance().displayImageWithListener(imageView, mImageUrl, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				shareWithBitmap(content, null, id);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (bitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int quality = 100;
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
					// shrink the thumbnail to at most 32 KB
					while (baos.toByteArray().length / 1024 > 32) {
						baos.reset();
						if (quality <= 0) {
							break;
						}
						bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
						quality -= 5;
					}
					// The recompressed bytes are decoded again so the shared thumbnail is the
					// smaller JPEG and not the original bitmap.
					ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
					Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);
					shareWithBitmap(content, newBitmap, id);
				} else {
					shareWithBitmap(content, null, id);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				shareWithBitmap(content, null, id);
			}
		});
	}

	private void shareWithBitmap(ShareContent content, Bitmap bitmap, int id) {
		// A null bitmap, from a failed, cancelled or empty load, is replaced by the launcher icon,
		// so the share always has a thumbnail.
		content.setBitmap(bitmap == null ? BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher) : bitmap);
		if (id == R.id.layout_weixin) {
			// The callback is replaced before each share call so the result handler reports to
			// this activity's WebView and current URL.
			initShareCallback();
			WXApiUtil.getIntance(this).shareToWX(content);
		} else if (id == R.id.layout_weixinfriend) {
			initShareCallback();
			WXApiUtil.getIntance(this).shareToWXS(content);
		} else if (id == R.id.layout_sina) {
			initShareCallback();
			WeiboShareApi.getInstance(this).shareToWeibo(content);
		}
	}

	private void initShareCallback() {
		// The callback is static. It is made again for each share, so it tells the WebView of the
		// activity that shares now.
		mShareCallback = new ShareCallback() {
			@Override
			public void onSuccess() {
				UIViewUtil.forwardGetSharingFrequency(mWebView, mLoadUrl);
			}
		};
	}

	private ShareContent getShareContent() {
		ShareContent content = new ShareContent();
		// The title is always the app name. Subtitle and content fall back to the app name when
		// the page gave blank values.
		content.setTitle(getResources().getString(R.string.app_name));
		if (mTitle == null || TextUtils.isEmpty(mTitle.trim())) {
			content.setSubTitle(getResources().getString(R.string.app_name));
		} else {
			content.setSubTitle(mTitle);
		}

		if (mContent == null || TextUtils.isEmpty(mContent.trim())) {
			content.setContent(getResources().getString(R.string.app_name));
		} else {
			content.setContent(mContent);
		}

		content.setImg(R.mipmap.ic_launcher);

		if (mImageUrl != null && !TextUtils.isEmpty(mImageUrl.trim())) {
			content.setImageUrl(mImageUrl);
		}
		// Passed on unchecked; shareEventClick already rejects a blank share URL.
		content.setShareUrl(mShareUrl);
		return content;
	}

	/**
	 * Remembers which target, QQ or Qzone, started the share so onComplete can send the matching
	 * statistic. Each callback runs on the UI thread because it shows toasts and touches the
	 * WebView.
	 */
	class MyIUiListener implements IUiListener {
		private int mId;

		public MyIUiListener(int id) {
			this.mId = id;
		}

		@Override
		public void onCancel() {
			runOnUiThread(new Runnable() {
				public void run() {
					ToasUtil.showLong(R.string.s_sharecancel);
				}
			});
		}

		@Override
		public void onComplete(Object response) {
			runOnUiThread(new Runnable() {
				public void run() {
					ToasUtil.showLong(R.string.s_sharesuccess);
					// 衍生功能QQ转发+1
					UIViewUtil.forwardGetSharingFrequency(mWebView, mLoadUrl);
					if (mId == R.id.layout_QQ) {
						Util.sendStatisticInfo(BaseActivity.this, R.id.layout_QQ);
					} else if (mId == R.id.layout_qzone) {
						Util.sendStatisticInfo(BaseActivity.this, R.id.layout_qzone);
					}

				}
			});
		}

		@Override
		public void onError(UiError error) {
			runOnUiThread(new Runnable() {
				public void run() {
					ToasUtil.showLong(R.string.s_sharefail);
				}
			});
		}

	}

	public void fromPhoto() {
		// The picked image returns to onActivityResult with RESULT_PHOTOALBUM, where afterChosePic
		// turns its content URI into a file.
		Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
		albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		startActivityForResult(albumIntent, RESULT_PHOTOALBUM);
	}

	public void fromCamera() {
		if (!Util.isSdcardAvailable()) {
			Toast.makeText(this, getString(R.string.s_sdcard_unavalible), Toast.LENGTH_LONG).show();
			return;
		}

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The directory and an empty file named by the current time in milliseconds are created
		// first. EXTRA_OUTPUT then points the camera at that file, so onActivityResult can read
		// the photo from headPath.
		String cameraPath = Util.getCachePath(this) + "/image/";
		File file = new File(cameraPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		headPath = cameraPath + System.currentTimeMillis() + ".jpg";
		file = new File(headPath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

		startActivityForResult(intent, RESULT_PHOTOCAMERA);
	}

	class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress 0 marks a new load, so the previous page's share data is dropped before the
			// new page supplies its own.
			mCurrentProgress = newProgress;
			if (newProgress == 0) {
				mShareUrl = null;
				mTitle = null;
				mContent = null;
				mImageUrl = null;
			}
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			if (Util.isAndroid4_4_2()) {
				return;
			}
			// A callback still pending from an earlier chooser is answered with null first, so
			// none is left unanswered when it is replaced.
			if (mUploadMessage != null) {
				setValueCallback(null);
			}
			// Reset for each opening, so closing the dialog without choosing answers the callback
			// with null through the dismiss listener.
			isClickToDialogDismiss = false;
			mUploadMessage = uploadMsg;
			// Built once and reused, and shared with openFileChooser(String): whichever method
			// builds it first sets the listeners it keeps.
			if (mDialogChoose == null) {
				mDialogChoose = new ChooseHeadIconDialog(BaseActivity.this);
				mDialogChoose.setTitle("选择图片");
				mDialogChoose.setOnPhotoClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						isClickToDialogDismiss = true;
						mDialogChoose.dismiss();
						fromPhoto();
					}
				});
				mDialogChoose.setOnCameraClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						isClickToDialogDismiss = true;
						mDialogChoose.dismiss();
						fromCamera();
					}
				});
				mDialogChoose.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (!isClickToDialogDismiss && mUploadMessage != null) {
							isClickToDialogDismiss = false;
							setValueCallback(null);
						}
					}
				});
			}
			mDialogChoose.show();
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			if (Util.isAndroid4_4_2()) {
				return;
			}
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			if (Util.isAndroid4_4_2()) {
				return;
			}
			openFileChooser(uploadMsg, acceptType);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On this branch the picture is uploaded to the server. On the other branch it only
		// answers the WebView callback, and only if one is pending.
		if (Util.isAndroid4_4_2()) {
			if (requestCode == RESULT_PHOTOALBUM) {
				// A cancelled album pick delivers null data, so nothing is uploaded.
				if (data != null) {
					File file = afterChosePic(data);
					if (file != null) {
						uploadHeadFile(file);
					}
				}
			} else if (requestCode == RESULT_PHOTOCAMERA && resultCode == Activity.RESULT_OK) {
				uploadHeadFile(new File(headPath));
			}
		} else {
			if (mUploadMessage != null) {
				Uri uri = null;
				// Every path answers the callback: a cancelled pick, a camera result other than
				// RESULT_OK, an unsupported file or any other request code leaves uri null. For
				// example, backing out of the camera gives setValueCallback(null).
				if (requestCode == RESULT_PHOTOALBUM) {
					if (data == null) {
						setValueCallback(null);
						return;
					}
					File file = afterChosePic(data);
					if (file != null) {
						uri = Uri.fromFile(file);
					}
				} else if (requestCode == RESULT_PHOTOCAMERA && resultCode == Activity.RESULT_OK) {
					uri = Uri.fromFile(new File(headPath));
				}
				setValueCallback(uri);
			}
		}
	}

	private void uploadHeadFile(File file) {
		// The loading dialog is hidden on every outcome below, including a missing file.
		LoadingUtil.showLoadingDialog(this, true);
		try {
			RequestParams params = new RequestParams();
			params.put("memberId", mMemberId);
			params.put("imgFile", file);
			params.put("fileDis", "head");// 文件类别
			params.put("fileSize", 10);
			HttpClient.POST(HttpConst.kFileUpload, params, new HttpClient.WtmHttpResponseHandler<AppHeadUpload>() {
				@Override
				public void onSuccessTrue(int statusCode, Header[] headers, final AppHeadUpload headUpload) {
					LoadingUtil.hideLoadingDialog();
					if (headUpload.getUrl() == null || TextUtils.isEmpty(headUpload.getUrl().trim())) {
						ToasUtil.showLong("头像上传失败");
						return;
					}
					// Backslashes are escaped before quotes, so the backslash added for a quote is
					// not doubled. For example a'b becomes a\'b inside the single-quoted argument
					// of getHeadImgUrl.
					String safeUrl = headUpload.getUrl().replace("\\", "\\\\").replace("'", "\\'");
					mWebView.loadUrl("javascript:getHeadImgUrl('" + safeUrl + "')");
				}

				@Override
				public void onSuccessFalse(int statusCode, Header[] headers, String errorType,
						AppHeadUpload appHeadUpload) {
					LoadingUtil.hideLoadingDialog();
					ToasUtil.showLong("头像上传失败");
				}

				@Override
				public void onFailed(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
					LoadingUtil.hideLoadingDialog();
					ToasUtil.showLong("头像上传失败");
				}
			});
		} catch (FileNotFoundException e) {
			LoadingUtil.hideLoadingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Callers check that mUploadMessage is non-null before calling.
	 */
	private void setValueCallback(Uri uri) {
		mUploadMessage.onReceiveValue(uri);
		mUploadMessage = null;
	}

	private File afterChosePic(Intent data) {
		File file = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the file-system path from the DATA column of the first row of the returned URI.
		Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
		if (cursor == null) {
			ToasUtil.showLong("图片文件未找到");
		} else {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String imgPath = cursor.getString(column_index);
			// Only these four exact endings pass. For example, photo.jpeg or photo.Jpg gets the
			// toast and a null result, as does a null path.
			if (imgPath != null && (imgPath.endsWith(".png") || imgPath.endsWith(".PNG") || imgPath.endsWith(".jpg")
					|| imgPath.endsWith(".JPG"))) {
				file = new File(imgPath);
			} else {
				ToasUtil.showLong("上传的图片仅支持png或jpg格式");
				return null;
			}
		}
		return file;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("headPath", headPath);
		outState.putString("loadurl", mLoadUrl);
		super.onSaveInstanceState(outState);
	}

	private void showErrorPage() {
		// The views are looked up and their buttons wired on the first call only, and reused
		// afterwards.
		if (mErrorView == null) {
			mErrorView = findViewById(R.id.errorpage);
			mTvErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
			findViewById(R.id.tv_set_net).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						startActivity(new Intent(Settings.ACTION_SETTINGS));
					} catch (Exception e) {
						// Ignoring the exception means a missing settings screen does nothing
						// instead of crashing.
						; // ignore
					}
				}
			});
			findViewById(R.id.btn_network_error_reload).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Util.isNetworkAvailable(BaseActivity.this)) {
						ToasUtil.showLong(R.string.s_net_unavalible);
						return;
					}
					// Reset before reloading so mAction waits for this load's progress. mAction
					// then hides the error page once the load passes 65 percent.
					mCurrentProgress = 0;
					mWebView.reload();
					mHandler.postDelayed(mAction, 1000);
				}
			});
		}

		if (mTvErrorMsg != null) {
			if (!Util.isNetworkAvailable(this)) {
				mTvErrorMsg.setText("网络连接失败");
			} else {
				mTvErrorMsg.setText("数据加载失败");
			}
		}
		UIViewUtil.setViewVisible(mWebView, View.GONE);
		UIViewUtil.setViewVisible(mErrorView, View.VISIBLE);
	}

	private void hideErrorPage() {
		UIViewUtil.setViewVisible(mWebView, View.VISIBLE);
		if (mErrorView != null && mErrorView.getVisibility() != View.GONE) {
			mErrorView.setVisibility(View.GONE);
		}
	}

	private Handler mHandler = new Handler();
	private Runnable mAction = new Runnable() {
		@Override
		public void run() {
			// Polls once a second. For example, progress 30 at one tick schedules another check;
			// 70 at the next hides the error page and stops.
			if (mCurrentProgress >= 65) {
				mHandler.removeCallbacks(mAction);
				hideErrorPage();
			} else {
				mHandler.postDelayed(mAction, 1000);
			}
		}
	};

	@Override
	protected void onResume() {
		LoadingUtil.hideWeiXinLoadingDialog(); // 分享中断，取消对话框显示
		super.onResume();
	}

	/**
	 * Stores the member id for uploadHeadFile and shows the shared chooser dialog. The chosen
	 * picture is uploaded by onActivityResult only when Util.isAndroid4_4_2() is true.
	 */
	public void openFileChooser(String memberId) {
		mMemberId = memberId;
		if (mDialogChoose == null) {
			mDialogChoose = new ChooseHeadIconDialog(this);
			mDialogChoose.setTitle("选择图片");
			mDialogChoose.setOnPhotoClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialogChoose.dismiss();
					fromPhoto();
				}
			});
			mDialogChoose.setOnCameraClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialogChoose.dismiss();
					fromCamera();
				}
			});
		}
		mDialogChoose.show();
	}

	class MyWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			boolean result = false;
			// Every link the WebView offers here is recorded, so mLoadUrl is non-null once any
			// link has been followed.
			mLoadUrl = url;
			if (url.startsWith("tel:")) {
				CallDialog dialog = new CallDialog(BaseActivity.this);
				dialog.setOnConfirmClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
						startActivity(intent);
					}
				});
				dialog.setOnCancelClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// substring(4) drops the "tel:" prefix, so tel:123456 shows 123456.
				dialog.setMessage("当前号码：\r\n" + url.substring(4));
				dialog.show();
				result = true;
			} else if (url.startsWith("mqqwpa:") || url.contains("upload/system/download/d.html?") || url.endsWith(".MP3") || url.endsWith(".MP4")) {
				result = true;
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					if (url.startsWith("mqqwpa:")) {
						ToasUtil.showLong("未安装QQ");
					}
				}
			}
			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (mIvShare != null) {
				mIvShare.setVisibility(View.GONE);
			}
			LoadingUtil.showLoadingDialog(BaseActivity.this, true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LoadingUtil.hideLoadingDialog();
			// The update dialog appears at most once per activity, and only while no link has been
			// followed or restored.
			if (!isUpdateDialogShowed && mAppUpdate != null && mLoadUrl == null) {
				showUpdateDialog(mAppUpdate); // 首页更新弹窗
			}
			updateShareStatus();
			updateBottomBarStatus();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Stops any running poll so it cannot hide the error page that is about to be shown.
			mHandler.removeCallbacks(mAction);
			showErrorPage();
		}
	}

	private void updateShareStatus() {
		if (mShareUrl == null || TextUtils.isEmpty(mShareUrl.trim())) {
			if (mIvShare != null && mIvShare.getVisibility() != View.GONE) {
				mIvShare.setVisibility(View.GONE);
			}
		} else {
			if (mIvShare != null) {
				mIvShare.setVisibility(View.VISIBLE);
			}
		}
	}

	private void updateBottomBarStatus() {
		if (mWebView == null) {
			return;
		}
		// The icons are refreshed only while the bar is visible; the menu click refreshes them
		// again when the bar is shown.
		if (mLayoutBottomBar.getVisibility() == View.VISIBLE) {
			if (mWebView.canGoBack()) {
				mIvBack.setImageResource(R.drawable.selector_back_press);
			} else {
				mIvBack.setImageResource(R.mipmap.icon_back);
			}

			if (mWebView.canGoForward()) {
				mIvForWord.setImageResource(R.drawable.selector_forward_press);
			} else {
				mIvForWord.setImageResource(R.mipmap.icon_forward);
			}
		}
	}

	private void showUpdateDialog(AppUpdate appUpdate) {
		// Set before the dialog is built, so later page loads never show it again even if the user
		// cancels.
		isUpdateDialogShowed = true;
		final UpdateDialog dialog = new UpdateDialog(BaseActivity.this);
		dialog.setMessage("升级信息：\r\n" + appUpdate.getVersionDescription());
		dialog.setVersionName("升级版本：" + appUpdate.getVersion());
		dialog.setApkSize("大小：" + appUpdate.getSize());
		dialog.setOnCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnConfirmClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdate.getUrl())));
			}
		});
		dialog.show();
	}
}
