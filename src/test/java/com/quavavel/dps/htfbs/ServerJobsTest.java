package com.quavavel.dps.htfbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.quavavel.dps.htfbs.app.Url;
import com.quavavel.dps.htfbs.service.AlarmReceiver;
import com.quavavel.dps.htfbs.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import appserver.AppServer;

/** Unread-message notifications and app update, against the server stand-in. */
public class ServerJobsTest extends AppTest {
	@Rule
	public TemporaryFolder served = new TemporaryFolder();
	private HttpServer server;
	private ScheduledAlarm alarm;
	private List<Notification> posted;

	@Before
	public void startServer() throws Exception {
		server = AppServer.start(served.getRoot());
		alarm = shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		posted = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String postedText() {
		posted = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications();
		return posted.isEmpty() ? null : posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void unreadMessageNotification() throws Exception {
		assertEquals(10 * 1000, alarm.interval);
		htems.addAccessKey("k1");
		File messages = served.newFolder("messages", "k1");
		new File(messages, "1").createNewFile();
		new File(messages, "2").createNewFile();
		alarm.operation.send();
		await(() -> "您有2条未读消息".equals(postedText()));
		new File(messages, "3").createNewFile();
		alarm.operation.send();
		await(() -> "您有3条未读消息".equals(postedText()));
		assertEquals(1, posted.size());

		posted.get(0).contentIntent.send();
		idle();
		htems = bridge(start(shadowOf(main.getApplication()).getNextStartedActivity()));
		assertTrue(htems.getToMsgFlag());
		htems.resetToMsgFlag();
		assertFalse(htems.getToMsgFlag());
	}

	@Test
	public void noUnreadMessages() throws Exception {
		alarm.operation.send();
		idle();
		htems.addAccessKey("k2");
		alarm.operation.send();
		idle();
		// until the receiver's request has been answered
		await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(AlarmReceiver.class.getName())));
		idle();
		assertNull(postedText());
	}

	private DownloadService download(String url) throws Exception {
		htems.updateApk(url);
		Intent intent = shadowOf(main).getNextStartedService();
		assertEquals(url, intent.getStringExtra("url"));
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
		ShadowService shadow = shadowOf(service);
		await(shadow::isStoppedBySelf);
		return service;
	}

	@Test
	public void updateApk() throws Exception {
		byte[] apk = new byte[3000];
		new Random(2).nextBytes(apk);
		Files.write(served.newFile("app-2.apk").toPath(), apk);
		download(Url.HOST + "/app-2.apk");
		Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void failedDownload() throws Exception {
		DownloadService service = download(Url.HOST + "/app-3.apk");
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());
		assertFalse(new File(service.getExternalFilesDir(null), "app-3.apk").exists());
	}
}
