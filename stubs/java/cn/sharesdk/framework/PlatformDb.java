// Stand-in for ShareSDK: a platform's signed-in account, kept in the app's preferences.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
	private SharedPreferences preferences;

	PlatformDb(Context context, String platformName) {
		preferences = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return preferences.getString("userId", "");
	}

	void putUserId(String userId) {
		preferences.edit().putString("userId", userId).commit();
	}
}
