/*
 * Hosts the HTEMSBrowser web view and carries native events into page JavaScript through
 * loadUrl("javascript:..."). A Handler built in onCreate turns page-error, date, QR-scan, loading
 * and login messages into script calls, and the location listener sends each fix to Location.info
 * as JSON. Gallery and crop results are passed back to the page function stored by
 * setGetHeadImgCbk. onCreate puts this activity on the shared HangApplication and schedules a
 * repeating alarm; onStart registers the location listener and onStop unregisters it. Text placed
 * inside a single-quoted JS literal goes through escapeJs, and the head-image callback name must
 * pass isJsIdentifierPath before it is run.
 */
package com.quavavel.dps.htfbs.control;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.quavavel.dps.htfbs.R;
import com.quavavel.dps.htfbs.app.Constant;
import com.quavavel.dps.htfbs.app.HangApplication;
import com.quavavel.dps.htfbs.browser.HTEMSBrowser;
import com.quavavel.dps.htfbs.ex.ProgressLayout;
import com.quavavel.dps.htfbs.service.AlarmReceiver;
import com.quavavel.dps.htfbs.service.LocationService;
import com.quavavel.dps.htfbs.service.NotifyReceiver;
import com.quavavel.dps.htfbs.utils.ImageUtil;
import com.quavavel.dps.htfbs.utils.VersionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MainActivity extends Activity{
	/**
	 * Request codes: the first three are matched in onActivityResult, and MAP_REQUEST in
	 * onRequestPermissionsResult.
	 */
	static final int SCANNING_REQUEST_CODE = 1;
	private final int PHOTO_REQUEST_GALLERY = 2;
    private final int PHOTO_REQUEST_CUT = 3;
    private final int MAP_REQUEST = 4;
    /**
     * Page function that receives the cropped image. It stays empty until setGetHeadImgCbk is
     * called, and an empty name fails isJsIdentifierPath, so no script is run.
     */
    private String headImgCbk = "";

	private HangApplication app;
	private ProgressLayout progressLayout;
	public HTEMSBrowser htemsBrowser;

	private Handler handler;
	private Context context;
	/**消息通知 */
	public NotificationManager nm;	
	public String accessKey = "";
	private LocationService locationService;	
	/**
	 * Set in onCreate when the launch intent's "action" extra equals "toMsgList".
	 */
	public boolean toMsgList = false;	
	public boolean cancelUpdate = false;
	public ValueCallback<Uri> mUploadMessage;	
	/**
	 * Fixes that are null or of type TypeServerError are dropped. Other fixes become {latitude,
	 * longitude, city} JSON, which is escaped because it sits inside single quotes.
	 */
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location && location.getLocType() != BDLocation.TypeServerError) {
				JSONObject json = new JSONObject();
	            json.put("latitude", location.getLatitude());
	            json.put("longitude", location.getLongitude());
	            json.put("city", location.getCity());
	            MainActivity.this.htemsBrowser.loadUrl("javascript:Location.info('" + escapeJs(json.toJSONString()) + "');");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		context = MainActivity.this;
		cancelUpdate = false;
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		app = HangApplication.getInstance();
		
		// Stores this instance on the application object so that other code can reach it.
		app.main = this;
		setupAlarmService();


		progressLayout = findViewById(R.id.progress_layout);
		try{									
			htemsBrowser = findViewById(R.id.ems_webview);
			// Created on the main thread in onCreate, so handleMessage runs on the UI thread,
			// where the web view's loadUrl has to be called.
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {			
					if (msg.what == Constant.MSG_PAGE_ERROR) {
						// Loads the local welcome page with the app version and a URI-encoded
						// description; for example, "timeout 5s" is sent as "timeout%205s".
						String url = "file:///android_asset/welcome.html?v=";
						String v = VersionUtils.getVersionName(MainActivity.this);
						String description = msg.getData().getString("description");
						url += v + "&description=" + Uri.encode(description);												
						htemsBrowser.loadUrl(url);
					}
					
					if (msg.what == Constant.MSG_CHOOSE_DATE_FINISHED) {
						Bundle b = msg.getData();
						int year = b.getInt("year");
						int month = b.getInt("month");
						int day = b.getInt("day");
						// The values are ints, so they cannot break the quoted literals and need
						// no escaping.
						String url = "javascript:ACTION.dateChange('" + year + "', '" + month + "', '" + day + "');";
						htemsBrowser.loadUrl(url);
					}
					
					if (msg.what == Constant.MSG_SCAN_QRCODE_SUCCESS) {
						// Scan text can hold quotes or line breaks, so it is escaped before it is
						// put in quotes.
						String result = escapeJs(msg.getData().getString("result"));
						String url = "javascript:MOBILE.scanQRCodeCallback('" + result + "');";
						htemsBrowser.loadUrl(url);
					}
					
					if (msg.what == Constant.MSG_HIDE_LOADING) {
						MainActivity.this.hideLoading();
					}
					
					if (msg.what == Constant.LOGIN_CALLBACK) {						
						// The "js" string from the message is loaded as it is, with no escaping.
						String js = msg.getData().getString("js");
						htemsBrowser.loadUrl(js);
					}
					
					// Error and cancel show different toasts but call the same page function.
					if (msg.what == Constant.LOGIN_ERROR_CALLBACK) {						
						Toast.makeText(context, "很遗憾，登录出错了，请重试~", Toast.LENGTH_SHORT).show();
						MainActivity.this.htemsBrowser.loadUrl("javascript:MOBILE.loginCancelOrErrorCBK();");
					}
					
					if (msg.what == Constant.LOGIN_CANCEL_CALLBACK) {						
						Toast.makeText(context, "登录取消了~", Toast.LENGTH_SHORT).show();
						MainActivity.this.htemsBrowser.loadUrl("javascript:MOBILE.loginCancelOrErrorCBK();");
					}
				}
			};
			// Passes the handler to the browser so it can post the messages handled above.
			htemsBrowser.initBrowser(handler, this);
			
			Intent it = getIntent();
			if (it != null) {
				Bundle b = it.getExtras();
				if (b != null && "toMsgList".equals(b.getString("action"))) {
					toMsgList = true;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.page_init_error, Toast.LENGTH_SHORT).show();
		}				
	}

	/**
	 * 转义字符串，使其可安全放入单引号的JS字符串中
	 */
	private static String escapeJs(String s) {
		// A null input returns null, which string concatenation then writes as the text null.
		if (s == null) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added by the later replacements are not
		// doubled again; for example, a\b'c becomes a\\b\'c.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 判断是否为形如 a.b.c 的JS函数名
	 */
	private static boolean isJsIdentifierPath(String name) {
		// Accepts dotted names such as MOBILE.setHead and rejects values like "x');alert(" that
		// could break out of the generated script.
		if (name == null || name.length() == 0) {
			return false;
		}
		// The limit of -1 keeps trailing empty parts, so "a." and "a..b" fail the empty-part
		// check.
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				char c = part.charAt(i);
				// Also rejects ignorable characters such as control codes, even though Java lets
				// them appear inside identifiers.
				if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
					return false;
				}
			}
		}
		return true;
	}
	
	public void showLoading() {		
		progressLayout.showProgress();		
	}
	
	public void hideLoading() {
		progressLayout.showContent();		
	}
	
	/**
	 * A notification that reuses an id replaces the one already shown. Every notification shares
	 * one PendingIntent (request code 0), so a tap broadcasts the same plain intent to
	 * NotifyReceiver.
	 */
	public void showNotification(int id, String title, String info, String accessKey) {		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		int smallIconId = R.drawable.small_icon;
		
		// The cast assumes large_icon is a bitmap drawable.
		Bitmap largeIcon = ((BitmapDrawable)getResources().getDrawable(
                R.drawable.large_icon)).getBitmap();		
		
		Intent intent = new Intent(this, NotifyReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
        builder.setLargeIcon(largeIcon)
        	.setSmallIcon(smallIconId)
        	.setContentTitle(title)
        	.setContentText(info)
        	.setTicker(info)
        	.setContentIntent(sender);
        Notification n = builder.getNotification();
        // Removes the notification once it is tapped.
        n.flags |= Notification.FLAG_AUTO_CANCEL;  
        nm.notify(id, n);
	}
	
	/**
	 * Schedules AlarmReceiver every 10,000 ms, starting now, and wakes the device. The intent and
	 * request code are the same on every call, so running onCreate again replaces the alarm
	 * instead of adding another one.
	 */
	private void setupAlarmService() {		
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.setAction("repeating");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		long firstime = SystemClock.elapsedRealtime();
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 10 * 1000, sender);
	}	

	@Override
	protected void onStart() {
		super.onStart();

		// A missing "from" extra reads as 0 and selects the default options, 1 selects
		// getOption(), and any other value keeps the current options.
		locationService = app.locationService;
		locationService.registerListener(mListener);
		int type = getIntent().getIntExtra("from", 0);
		if (type == 0) {
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		} else if (type == 1) {
			locationService.setLocationOption(locationService.getOption());
		}
	}	
			
	/**
	 * Also called from onRequestPermissionsResult when the location permission is granted.
	 */
	public void startLocationService() {		
		locationService.start();
	}	
	
	public void stopLocationService() {		
		locationService.stop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is passed to the page's goBack() and reported as handled, so the activity is not
		// finished. Other keys return false.
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			htemsBrowser.loadUrl("javascript:goBack();");
			b = true;			
		}
		return b;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == PHOTO_REQUEST_GALLERY){
            // data is null when the user backs out of the picker.
            if (data != null) {

            	Uri uri = data.getData();
            	// The crop uses PHOTO_REQUEST_CUT, so its result comes back to the branch below.
            	ImageUtil.crop(this, uri, PHOTO_REQUEST_CUT);
            }
        } else if(requestCode == PHOTO_REQUEST_CUT){
            if (data != null) {
                // The cropped image comes back as a Bitmap in the "data" extra.
                Bitmap bitmap = data.getParcelableExtra("data");
                
                                
                Log.e("M", bitmap.getHeight() + "..." + bitmap.getWidth());
                
                String headImage = ImageUtil.bitmapToBase64(bitmap);
                String js = "";
                try {
					URLEncoder.encode(headImage, "UTF-8");
					js = "javascript:" + headImgCbk + "('" + headImage + "');";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					js = "javascript:" + headImgCbk + "('error');";
				}
                // Runs only if the stored callback name is a dotted identifier path; otherwise the
                // image is dropped without a call.
                if (isJsIdentifierPath(headImgCbk)) {
                	htemsBrowser.loadUrl(js);
                }
            }
        }
		else if (requestCode == SCANNING_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {				
				// Posts a MSG_SCAN_QRCODE_SUCCESS message, so the result takes the same escaping
				// path in handleMessage.
				final String result = data.getExtras().getString("result");
				handler.post(new Runnable(){
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = Constant.MSG_SCAN_QRCODE_SUCCESS;
						Bundle bd = new Bundle();
						bd.putString("result", result);
						msg.setData(bd);
						handler.sendMessage(msg);
					}
				});				
			}
		}
	}
	
	/**
	 * Must be called before the crop result arrives, because onActivityResult reads the name at
	 * that time.
	 */
	public void setGetHeadImgCbk(String jsCbk) {
		headImgCbk = jsCbk;
	}
	
	/**
	 * 定位权限回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {		
		// Only MAP_REQUEST is handled; any other request code is ignored.
		switch (requestCode) {
	        // An empty grantResults array, which happens when the request is
	        // cancelled, is treated as a denial.
	        case MAP_REQUEST: {	            
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	startLocationService();	            	
	            } else {
	            	// When the permission is denied, the page receives the literal 'no grant' in
	            	// place of location JSON.
	            	htemsBrowser.loadUrl("javascript:Location.info('no grant');");
	            }
	            return;
	        }
		}		
	}	
	
	@Override
	protected void onStop() {	
		// Undoes the registration made in onStart, so fixes stop reaching the page while the
		// activity is not visible.
		locationService.unregisterListener(mListener); // 注销掉监听
		locationService.stop(); // 停止定位服务
		super.onStop();
	}
}
