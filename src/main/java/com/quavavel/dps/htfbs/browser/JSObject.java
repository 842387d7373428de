/*
 * JavaScript bridge exposed to the in-app browser; page script can call each @JavascriptInterface
 * method. Calls that touch the UI or report results go through the shared Handler. toast, close
 * and hideLoading post work to it, while login outcomes and chosen dates arrive there as messages
 * carrying the Constant codes. Other methods start activities or services through the Activity
 * with request codes, or read and write fields on it; for those methods the Activity must be a
 * MainActivity. Both login methods report through one PlatformActionListener built in the
 * constructor.
 */
package com.quavavel.dps.htfbs.browser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.widget.DatePicker;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.quavavel.dps.htfbs.R;
import com.quavavel.dps.htfbs.app.Constant;
import com.quavavel.dps.htfbs.app.Url;
import com.quavavel.dps.htfbs.control.MainActivity;
import com.quavavel.dps.htfbs.control.MipcaActivityCapture;
import com.quavavel.dps.htfbs.control.WebFragment;
import com.quavavel.dps.htfbs.control.base.MainFragmentActivity;
import com.quavavel.dps.htfbs.ex.ExDatePickerDialog;
import com.quavavel.dps.htfbs.onekeyshare.OnekeyShare;
import com.quavavel.dps.htfbs.service.DownloadService;
import com.quavavel.dps.htfbs.utils.DataCleanManager;
import com.quavavel.dps.htfbs.utils.NetUtils;

import java.util.HashMap;

public class JSObject {

	/**
	 * MIME type for the gallery pick in getHeadImage, matching images of any format.
	 */
	private static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * 二维码扫描返回结果码
	 */
	private static final int SCANNING_REQUEST_CODE = 1;

	/**
	 * Request code for the gallery pick; the chosen image comes back to the Activity's
	 * onActivityResult with this code.
	 */
	private final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

	private final int PHOTO_REQUEST_CUT = 3;// 结果

	/**
	 * Request code for the permission request in startLocationService.
	 */
	private final int MAP_REQUEST = 4;

	/**
	 * Built once in the constructor and attached to each platform before showUser, so every login
	 * outcome takes the same path.
	 */
	private PlatformActionListener platformListener;

	private Activity activity;

	private Handler handler;

	/**
	 * Time in milliseconds of the last back tap that showed the exit hint; it is 0 until the first
	 * tap.
	 */
	private long tipTime = 0;

	/**
	 * handler is final so the anonymous listener can capture it. Each listener callback posts a
	 * Runnable, and that Runnable then sends the actual message. The message is therefore created
	 * on the Handler's thread and queued a second time.
	 */
	public JSObject(final Handler handler, Activity context) {
		this.handler = handler;
		this.activity = context;

		// 三方登录监听事件
		platformListener = new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = Constant.LOGIN_ERROR_CALLBACK;
						handler.sendMessage(msg);
					}
				});
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				// 授权成功执行回调函数
				try {
					// A platform that is not valid after onComplete is reported with the same
					// LOGIN_ERROR_CALLBACK code as onError.
					if (!platform.isValid()) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Message msg = new Message();
								msg.what = Constant.LOGIN_ERROR_CALLBACK;
								handler.sendMessage(msg);
							}
						});
					} else {
						// The user id is read from the platform's stored data, while code
						// serializes the whole result map to JSON.
						String userId = platform.getDb().getUserId();
						String code = JSON.toJSONString(result);

						// 单引号将导致参数丢失
						code = code.replaceAll("'", "#quote#");

						// Builds a javascript: URL that calls MOBILE.loginCallback with the user
						// id, the platform name and the JSON, each in single quotes. The Handler
						// receives it under the "js" key of a LOGIN_CALLBACK message.
						final String js = "javascript:MOBILE.loginCallback('" + userId + "', '" + platform.getName()
								+ "', '" + code + "');";
						// 在handle中调用js
						handler.post(new Runnable() {

							@Override
							public void run() {
								Message msg = new Message();
								msg.what = Constant.LOGIN_CALLBACK;

								Bundle bd = new Bundle();
								bd.putString("js", js);

								msg.setData(bd);
								handler.sendMessage(msg);
							}
						});
					}
				} catch (Exception e) {
					// If building the callback throws, the exception is only printed and no
					// message is sent, so the page gets no login callback.
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = Constant.LOGIN_CANCEL_CALLBACK;
						handler.sendMessage(msg);
					}
				});
			}
		};
	}

	/**
	 * 打开扫描二维码
	 */
	@JavascriptInterface
	public void scanQRCode() {
		// The scanner's result returns to the Activity's onActivityResult with
		// SCANNING_REQUEST_CODE (1).
		Intent intent = new Intent();
		intent.setClass(activity, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivityForResult(intent, SCANNING_REQUEST_CODE);
	}

	/**
	 * 打开页面
	 * 
	 * @param url
	 *            打开的url
	 * @param landscape
	 *            是否是横屏
	 */
	@JavascriptInterface
	public void open(String url, boolean landscape) {
		boolean valid = url.startsWith("http://") || url.startsWith("https://");

		if (!valid) {
			toast("无效的访问地址", 0);
		} else {
			Intent intent = new Intent(activity, MainFragmentActivity.class);
			// Passes WebFragment's class name, and the page address under "url", to
			// MainFragmentActivity.
			intent.putExtra(Constant.FRAGMENT_CLASSNAME, WebFragment.class.getName());

			// The orientation extra is put only when it is true, so for portrait the extra is
			// absent rather than false.
			if (landscape) {
				intent.putExtra(Constant.FRAGMENT_SCREEN_ORIENTATION, landscape);
			}

			intent.putExtra("url", url);

			activity.startActivity(intent);
		}
	}

	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void close() {
		// Finishing is posted to the Handler because bridge methods run on a WebView background
		// thread, not on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}

	/**
	 * 网络是否畅通
	 */
	@JavascriptInterface
	public boolean hasNet() {
		return NetUtils.isNetworkAvailable(activity);
	}

	/**
	 * 获取应用根目录
	 */
	@JavascriptInterface
	public String getRoot() {
		return Url.HOST;
	}

	/**
	 * 输出对话框
	 * 
	 * @param msg
	 *            消息
	 * @param duration
	 *            0：短 1：长
	 */
	@JavascriptInterface
	public void toast(final String msg, final int duration) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Any duration other than 0 or 1, for example 5, falls back to 0 and shows a short
				// toast.
				int d = duration;

				// 不是长短期显示Toast
				if (!(0 == d || 1 == d)) {
					d = 0;
				}

				if (0 == d) {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}

				if (1 == d) {
					Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@JavascriptInterface
	public void goBack() {
		// Double-tap to exit. A call within 2000 ms of the last hint finishes the Activity and
		// ends the process. Taps at t=0 and t=1500 exit. Taps at t=0 and t=2500 show the hint
		// twice, because each tap that does not exit resets tipTime.
		if (System.currentTimeMillis() - tipTime < 2000) {
			activity.finish();
			System.exit(0);
		}

		Toast.makeText(activity, "再次点击，退出程序", Toast.LENGTH_SHORT).show();
		tipTime = System.currentTimeMillis();
	}

	@JavascriptInterface
	public void openDatePicker(int year, int month, int day, String dateFormat) {
		// 打开datepicker
		ExDatePickerDialog datePicker = new ExDatePickerDialog(activity, null, year, month, day, dateFormat);

		// The back key and touches outside the dialog cannot close it, so only the two buttons do.
		// The negative button does nothing besides the dialog's own dismissal.
		datePicker.setCancelable(false);
		datePicker.setCanceledOnTouchOutside(false);
		datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DateOnOkClickListener(datePicker));
		datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		datePicker.show();
	}

	// 选择时间截获
	class DateOnOkClickListener implements DialogInterface.OnClickListener {

		private ExDatePickerDialog picker = null;

		private Activity context = activity;

		public DateOnOkClickListener(ExDatePickerDialog picker) {
			this.picker = picker;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The picker is fetched now, but its year, month and day are read only when the posted
			// Runnable runs.
			final DatePicker date = picker.getDatePicker();

			handler.post(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = Constant.MSG_CHOOSE_DATE_FINISHED;
					Bundle bd = new Bundle();
					bd.putInt("year", date.getYear());
					// DatePicker months are 0-based, so adding 1 makes the message carry 1 to 12.
					// March is 2 in the picker and 3 in the Bundle.
					bd.putInt("month", date.getMonth() + 1);
					bd.putInt("day", date.getDayOfMonth());
					// 将选择的日期传递到调用者
					msg.setData(bd);
					handler.sendMessage(msg);
				}
			});
		}
	}

	@JavascriptInterface
	public void getHeadImage(String cbk) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		MainActivity m = (MainActivity) activity;
		m.setGetHeadImgCbk(cbk);

		activity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

	}

	@JavascriptInterface
	public void startLocationService() {
		MainActivity m = (MainActivity) activity;
		// Runtime permissions are requested only on API 23 and above. The request is asynchronous,
		// so startLocationService runs right after it without waiting for the user's answer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			m.requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE }, MAP_REQUEST);
		}
		m.startLocationService();
	}

	@JavascriptInterface
	public void stopLocationService() {
		MainActivity m = (MainActivity) activity;
		m.stopLocationService();
	}

	@JavascriptInterface
	public void showShare(String titleUrl, String title, String text, String imgUrl) {
		// The SDK is initialized on every call, before the share dialog is built.
		ShareSDK.initSDK(activity);
		// titleUrl is used both as the title link and as the shared url. The comment is empty, and
		// the site name is the app's name.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(title);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(titleUrl);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(text);
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl(imgUrl);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(titleUrl);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(activity.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.company.example/");

		oks.show(activity);
	}

	/**
	 * Attaches the shared login listener, turns SSO on and requests user info; the login methods
	 * below do the same steps inline.
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(platformListener);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	@JavascriptInterface
	public void openWXLogin() {
		// 微信授权成功后获取openId
		ShareSDK.initSDK(activity);
		Platform plat_wx = new Wechat(activity);
		// 重置授权信息
		if (plat_wx.isValid()) {
			plat_wx.removeAccount();
		}
		plat_wx.setPlatformActionListener(platformListener);
		// 关闭SSO授权
		plat_wx.SSOSetting(true);
		// The outcome of this request reaches platformListener, which turns it into a login
		// message on the Handler.
		plat_wx.showUser(null);
	}

	@JavascriptInterface
	public void openQQLogin() {
		ShareSDK.initSDK(activity);
		// This platform is obtained by name through ShareSDK.getPlatform, while openWXLogin
		// constructs its platform directly.
		Platform plat_qq = ShareSDK.getPlatform(activity, QZone.NAME);

		// 重置授权信息
		if (plat_qq.isValid()) {
			plat_qq.removeAccount();
		}
		plat_qq.setPlatformActionListener(platformListener);
		// 关闭SSO授权
		plat_qq.SSOSetting(true);
		plat_qq.showUser(null);
	}

	@JavascriptInterface
	public void addAccessKey(String accessKey) {
		MainActivity m = (MainActivity) activity;
		// Stored on the Activity as a plain field; the bridge itself never reads it back.
		m.accessKey = accessKey;
	}

	@JavascriptInterface
	public void resetToMsgFlag() {
		MainActivity m = (MainActivity) activity;
		// toMsgList is a field of MainActivity; page script reads it with getToMsgFlag and clears
		// it here.
		m.toMsgList = false;
	}

	@JavascriptInterface
	public boolean getToMsgFlag() {
		MainActivity m = (MainActivity) activity;
		return m.toMsgList;
	}

	@JavascriptInterface
	public String getVersionCode() {
		String currentVersionCode = "";
		// 通过包管理器获得包信息
		PackageManager manager = activity.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			// 版本名.版本号
			currentVersionCode = info.versionName + "." + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersionCode;
	}

	@JavascriptInterface
	public void updateApk(String url) {
		// The download runs in DownloadService, which gets the address under the "url" extra.
		Intent intent = new Intent(activity, DownloadService.class);
		intent.putExtra("url", url);
		activity.startService(intent);
	}

	@JavascriptInterface
	public String getTotalCacheSize() {
		// Stays an empty string if computing the size throws.
		String totalCacheSize = "";
		try {
			totalCacheSize = DataCleanManager.getTotalCacheSize(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalCacheSize;
	}

	@JavascriptInterface
	public void clearAllCache() {
		DataCleanManager.clearAllCache(activity);
	}

	@JavascriptInterface
	public void cancelUpdate() {
		MainActivity m = (MainActivity) activity;
		// Sets the Activity's cancelUpdate flag, which getUpdateState reads back; nothing in the
		// bridge resets it to false.
		m.cancelUpdate = true;
	}

	@JavascriptInterface
	public boolean getUpdateState() {
		MainActivity m = (MainActivity) activity;
		return m.cancelUpdate;
	}

	/**
	 * 加载完成后调用 关闭加载提示
	 */
	@JavascriptInterface
	public void hideLoading() {
		// Hiding goes through MSG_HIDE_LOADING on the Handler. It is the counterpart of the
		// showLoading call made when a page starts loading.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = Constant.MSG_HIDE_LOADING;
				handler.sendMessage(msg);
			}
		});

	}
}
