/*
 * WebView subclass that needs initBrowser called after inflation. That call enables JavaScript,
 * DOM storage, caching and file access, binds a JSObject bridge under the name "htems", appends a
 * version suffix to the user agent and loads the bundled welcome page. Its WebViewClient decides
 * every navigation: tel: links go to the system through ACTION_VIEW, addresses under Url.HOST load
 * in place, and anything else loads the welcome page with an error description. Page start shows
 * MainActivity's loading indicator, and load errors become MSG_PAGE_ERROR messages on the shared
 * Handler.
 */
package com.quavavel.dps.htfbs.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quavavel.dps.htfbs.R;
import com.quavavel.dps.htfbs.app.Constant;
import com.quavavel.dps.htfbs.app.Url;
import com.quavavel.dps.htfbs.control.MainActivity;
import com.quavavel.dps.htfbs.utils.VersionUtils;

/**
 * 应用内浏览器
 */
public class HTEMSBrowser extends WebView {
	private Handler handler;
	private ProgressBar bar;
	private Activity activity;

	public HTEMSBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The Handler and Activity given here are shared with the JSObject bridge. The Activity must
	 * be a MainActivity, because onPageStarted casts it.
	 */
	public void initBrowser(Handler h, Activity act) {
		handler = h;
		activity = act;

		WebSettings webSettings = this.getSettings();
		// 使用js
		webSettings.setJavaScriptEnabled(true);
		// 用于读取图片资源等信息
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setAllowFileAccess(true);
		// 设置支持大屏
		webSettings.setUseWideViewPort(true);
		// 启用DOM存储
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 构建概览模式
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName(Constant.UTF8);
		webSettings.setUseWideViewPort(true);
		// 启用缓存
		webSettings.setAppCacheEnabled(true);
		// 不显示缩放控件
		webSettings.setBuiltInZoomControls(false);

		// 实现在浏览器和Activity之间的通信
		JSObject jObj = new JSObject(handler, activity);
		// 绑定
		this.addJavascriptInterface(jObj, "htems");

		// 浏览器添加ems-browser后缀
		String ua = webSettings.getUserAgentString();
		// The suffix is added after a single space at the end of the WebView's default user agent
		// string.
		ua += " " + activity.getResources().getString(R.string.ems_browser_version);
		webSettings.setUserAgentString(ua);

		this.setWebViewClient(new ExWebViewClient());
		this.setWebChromeClient(new ExWebChromeClient());

		// The app's version name goes into the v query parameter of the bundled welcome page.
		this.loadUrl("file:///android_asset/welcome.html?v=" + VersionUtils.getVersionName(activity));
	}

	/**
	 * 重写加载客户端类
	 * 
	 **/
	class ExWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("tel:")) {
				// android使用手机直接拨号
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);
			} else if ((url + "/").indexOf(Url.HOST + "/") == 0 || url.startsWith("tel:")) {
				view.loadUrl(url);
			} else {
				// 非本应用地址 显示错误页
				String errorurl = "file:///android_asset/welcome.html?v=";
				String v = VersionUtils.getVersionName(activity);
				// The error text is put in the description query parameter, after the version.
				errorurl += v + "&description=打开页面出错";
				view.loadUrl(errorurl);
			}
			// Returning true stops the WebView from navigating on its own, so each branch above
			// must load or hand off the URL itself.
			return true;
		}

		/**
		 * 页面开始加载时显示加载提示
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The cast fails with a ClassCastException if the Activity passed to initBrowser is
			// not a MainActivity.
			MainActivity m = (MainActivity) activity;
			m.showLoading();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only the description reaches the Handler, in the Bundle under "description".
			// errorCode and failingUrl are only logged or not forwarded.
			Message msg = new Message();
			msg.what = Constant.MSG_PAGE_ERROR;
			Bundle b = new Bundle();
			b.putString("description", description);
			msg.setData(b);
			Log.e("MAIN", description);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 处理加载进度变化
	 * 
	 * */
	class ExWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}
}
