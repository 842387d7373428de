package com.quavavel.dps.htfbs.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quavavel.dps.htfbs.R;
import com.quavavel.dps.htfbs.app.Constant;
import com.quavavel.dps.htfbs.app.HangApplication;
import com.quavavel.dps.htfbs.app.Url;
import com.quavavel.dps.htfbs.control.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * 定时查询未读消息数量，有未读消息时发出通知
 */
public class AlarmReceiver extends BroadcastReceiver {
	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		final MainActivity main = HangApplication.getInstance().main;
		if (!"repeating".equals(intent.getAction()) || main == null || TextUtils.isEmpty(main.accessKey)) {
			return;
		}
		final String accessKey = main.accessKey;
		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				try {
					URL url = new URL(Url.HOST + Url.UNREAD_MSG_URL + "?accessKey=" + URLEncoder.encode(accessKey, Constant.UTF8));
					InputStream in = url.openStream();
					final int count = JSON.parseObject(new Scanner(in, Constant.UTF8).useDelimiter("\\A").next()).getIntValue("count");
					in.close();
					if (count > 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								main.showNotification(NOTIFICATION_ID, main.getString(R.string.app_name), "您有" + count + "条未读消息", accessKey);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
