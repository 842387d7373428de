package com.quavavel.dps.htfbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavavel.dps.htfbs.app.HangApplication;
import com.quavavel.dps.htfbs.app.Url;
import com.quavavel.dps.htfbs.control.MipcaActivityCapture;
import com.quavavel.dps.htfbs.control.WebFragment;
import com.quavavel.dps.htfbs.control.base.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

/** Scan a QR code, a page in a new screen, pick a date, head image. */
public class PagesTest extends AppTest {
	private static final String PAGE = Url.HOST + "/a.html";

	/** Starts the scanner from the page, with its preview surface up. */
	private MipcaActivityCapture openScanner(IntentForResult started) {
		assertEquals(1, started.requestCode);
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, started.intent).setup().get();
		SurfaceView preview = capture.findViewById(R.id.preview_view);
		capture.surfaceCreated(preview.getHolder());
		return capture;
	}

	/** A preview frame (NV21) at the camera's preview size, holding the text as a QR code when given. */
	private static void feed(MipcaActivityCapture capture, String text) throws Exception {
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 128);
		BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (code != null && code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void scanQRCode() throws Exception {
		htems.scanQRCode();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		MipcaActivityCapture capture = openScanner(started);
		feed(capture, "it's 42");
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		assertEquals("it's 42", result.getStringExtra("result"));

		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertEquals("javascript:MOBILE.scanQRCodeCallback('it\\'s 42');", lastUrl());
	}

	@Test
	public void blankFrameKeepsScanning() throws Exception {
		htems.scanQRCode();
		MipcaActivityCapture capture = openScanner(shadowOf(main).getNextStartedActivityForResult());
		feed(capture, null);
		assertFalse(capture.isFinishing());
		capture.findViewById(R.id.button_back).performClick();
		assertTrue(capture.isFinishing());
	}

	private static WebView shownPage(Intent started) {
		MainFragmentActivity screen = Robolectric.buildActivity(MainFragmentActivity.class, started).setup().get();
		assertEquals(screen, HangApplication.getInstance().currentFragment);
		WebFragment fragment = (WebFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		return (WebView) fragment.f(R.id.web_view);
	}

	@Test
	public void openPage() {
		htems.open(PAGE, true);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), started.getComponent().getClassName());
		WebView page = shownPage(started);
		assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ((Activity) page.getContext()).getRequestedOrientation());

		htems.open(PAGE, false);
		page = shownPage(shadowOf(main).getNextStartedActivity());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ((Activity) page.getContext()).getRequestedOrientation());

		Bundle bundle = new Bundle();
		bundle.putString("url", PAGE + "?b=1");
		HangApplication.getInstance().openFragment(main, WebFragment.class.getName(), bundle);
		assertEquals(PAGE + "?b=1", shadowOf(shownPage(shadowOf(main).getNextStartedActivity())).getLastLoadedUrl());
		HangApplication.getInstance().openFragment(main, WebFragment.class.getName(), 7);
		assertEquals(7, shadowOf(main).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void invalidPageAddress() {
		htems.open("ftp://app.example/a", false);
		idle();
		assertEquals("无效的访问地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void pickDate() {
		htems.openDatePicker(2026, 11, 17, "yyyy-MM-dd");
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals("2026-12-17", shadowOf(dialog).getTitle());
		dialog.getDatePicker().updateDate(2027, 0, 5);
		assertEquals("2027-01-05", shadowOf(dialog).getTitle());
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		assertEquals("javascript:ACTION.dateChange('2027', '1', '5');", lastUrl());

		htems.openDatePicker(2026, 11, 17, "yyyy-MM-dd");
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("javascript:ACTION.dateChange('2027', '1', '5');", lastUrl());
	}

	@Test
	public void headImage() {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff2080c0);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri picked = Uri.parse("content://media/external/images/media/5");

		for (String cbk : new String[] { "User.setHead", "alert(1)//" }) {
			htems.getHeadImage(cbk);
			IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			assertEquals(2, pick.requestCode);
			shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
			IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
			assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
			assertEquals(picked, crop.intent.getData());
			assertEquals(3, crop.requestCode);
			shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		}
		// the second name is no identifier: nothing more is loaded
		String js = lastUrl();
		assertTrue(js.startsWith("javascript:User.setHead('"));
		assertArrayEquals(jpeg.toByteArray(), Base64.decode(js.substring(25, js.length() - 3), Base64.DEFAULT));
	}
}
