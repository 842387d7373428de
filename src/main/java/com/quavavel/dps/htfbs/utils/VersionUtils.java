package com.quavavel.dps.htfbs.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {
	/**
	 * 清单中的版本名
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
