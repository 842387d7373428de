// Stand-in for ShareSDK: a platform that is valid once an account has signed in on the authorize page.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.authorize.AuthorizeActivity;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private Context context;
	private String name;
	private PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.context = context;
		this.name = name;
		db = new PlatformDb(context, name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.getUserId().length() > 0;
	}

	public void removeAccount() {
		db.putUserId(null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	// The stand-in has no client app to sign in through: the authorize page is always used.
	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		act(ACTION_USER_INFOR, null);
	}

	public void share(HashMap<String, Object> fields) {
		act(ACTION_SHARE, fields);
	}

	private void act(int action, HashMap<String, Object> fields) {
		if (!isValid()) {
			AuthorizeActivity.open(context, this, action, fields);
		} else {
			complete(action, fields);
		}
	}

	// reports the action done for the signed-in account: the shared fields, or the account
	private void complete(int action, HashMap<String, Object> fields) {
		HashMap<String, Object> result = fields;
		if (result == null) {
			result = new HashMap<String, Object>();
			result.put("account", db.getUserId());
		}
		listener.onComplete(this, action, result);
	}

	public void signIn(String account, int action, HashMap<String, Object> fields) {
		if (account.length() == 0) {
			listener.onError(this, action, new IllegalArgumentException("no account"));
		} else {
			db.putUserId(account);
			complete(action, fields);
		}
	}

	public void cancel(int action) {
		listener.onCancel(this, action);
	}
}
