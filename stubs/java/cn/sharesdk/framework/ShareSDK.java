// Stand-in for ShareSDK (a sign-in and share service that can't be had here): hands out its platforms.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		}
		return QZone.NAME.equals(name) ? new QZone(context) : null;
	}
}
