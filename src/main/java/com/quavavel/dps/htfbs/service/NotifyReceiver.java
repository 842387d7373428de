package com.quavavel.dps.htfbs.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavavel.dps.htfbs.control.MainActivity;

/**
 * 点击未读消息通知：打开主页面并转到消息列表
 */
public class NotifyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent main = new Intent(context, MainActivity.class);
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		main.putExtra("action", "toMsgList");
		context.startActivity(main);
	}
}
