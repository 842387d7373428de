package com.quavavel.dps.htfbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.quavavel.dps.htfbs.app.HangApplication;
import com.quavavel.dps.htfbs.app.Url;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Start, page navigation, close and back, plain queries. */
public class MainScreenTest extends AppTest {
	private static final String WELCOME = "file:///android_asset/welcome.html?v=1.0";

	@Test
	public void start() {
		assertTrue(main.getApplication() instanceof HangApplication);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(htems != null);
		assertTrue(main.htemsBrowser.getSettings().getUserAgentString().endsWith(" " + main.getString(R.string.ems_browser_version)));
		assertEquals(WELCOME, lastUrl());
		System.out.println("application: " + main.getApplication().getClass().getName() + "\nloaded: " + lastUrl()
				+ "\nbridge: htems -> " + htems.getClass().getName());

		View progress = ((ViewGroup) main.findViewById(R.id.progress_layout)).getChildAt(1);
		shadowOf(main.htemsBrowser).getWebViewClient().onPageStarted(main.htemsBrowser, WELCOME, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		htems.hideLoading();
		idle();
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void pageNavigation() {
		WebViewClient client = shadowOf(main.htemsBrowser).getWebViewClient();
		client.shouldOverrideUrlLoading(main.htemsBrowser, "tel:10086");
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		client.shouldOverrideUrlLoading(main.htemsBrowser, Url.HOST + "/index.do");
		assertEquals(Url.HOST + "/index.do", lastUrl());
		client.shouldOverrideUrlLoading(main.htemsBrowser, "http://other.example/");
		assertEquals(WELCOME + "&description=打开页面出错", lastUrl());
		client.shouldOverrideUrlLoading(main.htemsBrowser, Url.HOST + "@other.example/");
		assertEquals(WELCOME + "&description=打开页面出错", lastUrl());
		client.onReceivedError(main.htemsBrowser, -2, "net::ERR_NAME_NOT_RESOLVED", Url.HOST);
		assertEquals(WELCOME + "&description=net%3A%3AERR_NAME_NOT_RESOLVED", lastUrl());
	}

	@Test
	public void closeAndBack() {
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("javascript:goBack();", lastUrl());
		// a second goBack within 2 s calls System.exit: only once here
		htems.goBack();
		assertEquals("再次点击，退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		htems.close();
		idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void plainQueries() {
		assertTrue(htems.hasNet());
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(htems.hasNet());
		assertEquals(Url.HOST, htems.getRoot());
		assertEquals("1.0.1", htems.getVersionCode());
		for (int duration : new int[] { 0, 1, 7 }) {
			htems.toast("msg" + duration, duration);
			idle();
			assertEquals("msg" + duration, ShadowToast.getTextOfLatestToast());
		}
		htems.addAccessKey("k1");
		assertEquals("k1", main.accessKey);
		assertFalse(htems.getUpdateState());
		htems.cancelUpdate();
		assertTrue(htems.getUpdateState());

		assertFalse(htems.getToMsgFlag());
		htems = bridge(start(new Intent().putExtra("action", "toMsgList")));
		assertTrue(htems.getToMsgFlag());
		htems.resetToMsgFlag();
		assertFalse(htems.getToMsgFlag());
	}
}
