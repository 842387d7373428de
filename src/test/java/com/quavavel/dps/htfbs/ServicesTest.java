/*
 * Drives the app's location, share, third-party login and cache calls through htems and main, then
 * checks what reaches the page by comparing lastUrl() with the expected javascript: call, or by
 * reading the latest toast. Fixes go into Robolectric's shadow LocationManager, with the shadow
 * Geocoder answering the city, and reach the stub Baidu LocationClient held by the app's location
 * service. Share and login requests open the stub ShareSDK authorize page. authorizePage builds
 * that page from its intent, and confirm types an account into it and presses the confirm button.
 */
package com.quavavel.dps.htfbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavavel.dps.htfbs.app.HangApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeActivity;

/** Location, share, third-party login, cache size and clearing. */
public class ServicesTest extends AppTest {
	/**
	 * Elapsed time of the last simulated fix in milliseconds; it starts at 0 and each fix adds
	 * 60000.
	 */
	private long fixTime = 0;

	/** An Android fix, the geocoder answering the city for it. */
	private void fix(double latitude, double longitude, String city) {
		// Reaches the private client of the app's location service and that client's geocoder,
		// whose answer becomes the fix's city.
		Geocoder geocoder = ReflectionHelpers.getField(
				ReflectionHelpers.getField(HangApplication.getInstance().locationService, "client"), "geocoder");
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		// The shadow geocoder gives this one address for any coordinates, so the reported city is
		// exactly the one passed in.
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Gives each fix a later elapsed time than the one before: the first fix carries 60000 ms
		// (60000000000 ns), the second 120000 ms.
		location.setElapsedRealtimeNanos((fixTime += 60000) * 1000000);
		shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(location);
	}

	@Test
	public void location() {
		htems.startLocationService();
		// Starting asks for the location permission with request code 4, the code that
		// locationNotGranted answers.
		assertEquals(4, shadowOf(main).getLastRequestedPermission().requestCode);
		fix(31.2304, 121.4737, "上海");
		assertEquals("javascript:Location.info('{\"city\":\"上海\",\"latitude\":31.2304,\"longitude\":121.4737}');", lastUrl());
		fix(39.9042, 116.4074, "O'Hare");
		// The apostrophe in the city is escaped as \' so that it does not close the single-quoted
		// argument of the JavaScript call.
		assertEquals("javascript:Location.info('{\"city\":\"O\\'Hare\",\"latitude\":39.9042,\"longitude\":116.4074}');", lastUrl());
		String last = lastUrl();
		// Once the service is stopped, a new fix must leave the last call to the page unchanged.
		htems.stopLocationService();
		fix(22.5431, 114.0579, "深圳");
		assertEquals(last, lastUrl());

		main.startLocationService();
		// Pausing and stopping the activity must end the updates that main.startLocationService
		// began, so this fix is not reported either.
		controller.pause().stop();
		fix(22.5431, 114.0579, "深圳");
		assertEquals(last, lastUrl());
	}

	@Test
	public void locationNotGranted() {
		htems.startLocationService();
		main.onRequestPermissionsResult(4, shadowOf(main).getLastRequestedPermission().requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("javascript:Location.info('no grant');", lastUrl());
	}

	/** The ShareSDK stand-in's authorize page that the last request opened. */
	private Activity authorizePage() {
		// Takes the intent off Robolectric's list of started activities, so each request needs its
		// own call here.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(AuthorizeActivity.class.getName(), started.getComponent().getClassName());
		// setup runs the page through create, start and resume, so the form and the app's adapter
		// are in place.
		return Robolectric.buildActivity(AuthorizeActivity.class, started).setup().get();
	}

	private static ViewGroup form(Activity page) {
		// The page's own vertical layout under the content frame. Its children, in order, are the
		// title bar, logo, shared-fields text, account field and confirm button.
		return (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void confirm(Activity page, String account) {
		((EditText) form(page).getChildAt(3)).setText(account);
		form(page).getChildAt(4).performClick();
		idle();
	}

	@Test
	public void share() {
		htems.showShare("http://app.example:8082/n/1", "T", "Body", "http://app.example:8082/i.png");
		// No account is signed in yet, so choosing the first item sends the share to the authorize
		// page instead of completing it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity page = authorizePage();
		// The page shows the shared fields as a map's toString, so each key=value pair is checked
		// on its own, in whatever order it appears.
		String shared = ((TextView) form(page).getChildAt(2)).getText().toString();
		for (String field : new String[] { "titleUrl=http://app.example:8082/n/1", "title=T", "text=Body",
				"imageUrl=http://app.example:8082/i.png" }) {
			assertTrue(shared, shared.contains(field));
		}
		confirm(page, "bob");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thirdPartyLogin() {
		htems.openWXLogin();
		Activity page = authorizePage();
		TitleLayout title = (TitleLayout) form(page).getChildAt(0);
		// The app's authorize adapter must have set the title text and back icon, hidden the
		// divider and the logo, and made the title bar's background transparent (color 0).
		assertEquals(main.getString(R.string.login_app), title.getTvTitle().getText().toString());
		assertEquals(R.drawable.back, shadowOf(title.getBtnBack().getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, title.getChildAt(1).getVisibility());
		assertEquals(0, ((ColorDrawable) title.getBackground()).getColor());
		assertEquals(View.GONE, form(page).getChildAt(1).getVisibility());
		confirm(page, "alice");
		// A successful login hands the page the account, the platform name and the result map as
		// JSON; here that map holds only the account.
		assertEquals("javascript:MOBILE.loginCallback('alice', 'Wechat', '{\"account\":\"alice\"}');", lastUrl());
	}

	@Test
	public void loginCancelledOrFailed() {
		htems.openQQLogin();
		// Pressing Back on the authorize page cancels the login.
		authorizePage().onBackPressed();
		idle();
		assertEquals("登录取消了~", ShadowToast.getTextOfLatestToast());
		assertEquals("javascript:MOBILE.loginCancelOrErrorCBK();", lastUrl());

		htems.openQQLogin();
		// Confirming an empty account makes the stub platform report an error, which leads to the
		// same page callback as a cancel.
		confirm(authorizePage(), "");
		assertEquals("很遗憾，登录出错了，请重试~", ShadowToast.getTextOfLatestToast());
		assertEquals("javascript:MOBILE.loginCancelOrErrorCBK();", lastUrl());
	}

	@Test
	public void cacheSizeAndClear() throws Exception {
		// External storage must read as mounted for the external cache directory to be counted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Files.write(new File(main.getCacheDir(), "a").toPath(), new byte[1024]);
		Files.write(new File(main.getExternalCacheDir(), "b").toPath(), new byte[2048]);
		// 1024 + 2048 = 3072 bytes, shown as 3.00KB.
		assertEquals("3.00KB", htems.getTotalCacheSize());
		htems.clearAllCache();
		// An empty cache is shown as 0K, not 0.00KB.
		assertEquals("0K", htems.getTotalCacheSize());
		assertEquals(0, main.getCacheDir().list().length);
		assertEquals(0, main.getExternalCacheDir().list().length);
	}
}
