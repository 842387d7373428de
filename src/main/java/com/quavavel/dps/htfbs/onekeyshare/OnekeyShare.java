package com.quavavel.dps.htfbs.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 一键分享：选择平台后分享设置的内容
 */
public class OnekeyShare {
	private HashMap<String, Object> fields = new HashMap<String, Object>();
	private boolean disableSSO = false;

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setTitle(String title) {
		fields.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		fields.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		fields.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		fields.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		fields.put("url", url);
	}

	public void setComment(String comment) {
		fields.put("comment", comment);
	}

	public void setSite(String site) {
		fields.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		fields.put("siteUrl", siteUrl);
	}

	public void show(final Context context) {
		final String[] names = { Wechat.NAME, QZone.NAME };
		new AlertDialog.Builder(context).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Platform platform = ShareSDK.getPlatform(context, names[which]);
				platform.SSOSetting(disableSSO);
				platform.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(Platform platform, int action, Throwable throwable) {
						Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel(Platform platform, int action) {
						Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
					}
				});
				platform.share(fields);
			}
		}).show();
	}
}
