/*
 * Process-wide Application that publishes itself and its context through static fields when it is
 * created. It also builds the location service, fetches the vibrator system service and
 * initializes the map SDK. The openFragment overloads each launch MainFragmentActivity with the
 * Fragment class name under Constant.FRAGMENT_CLASSNAME. They differ only in whether a request
 * code for a result or an extra Bundle is passed.
 */
package com.quavavel.dps.htfbs.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;

import com.baidu.mapapi.SDKInitializer;
import com.quavavel.dps.htfbs.control.MainActivity;
import com.quavavel.dps.htfbs.control.base.MainFragmentActivity;
import com.quavavel.dps.htfbs.service.LocationService;

/**
 * 应用全局对象 初始化定位、振动和百度地图 并提供打开Fragment页面的方法
 */
public class HangApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null if it is called before the Application has been
	 * created.
	 */
	private static HangApplication instance;

	private Handler handler = new Handler();

	// 当前的FragmentActivity
	public FragmentActivity currentFragment;

	public static Context applicationContext;

	public LocationService locationService;
	public Vibrator mVibrator;

	public MainActivity main;

	@Override
	public void onCreate() {
		super.onCreate();

		// 保存运行时Context
		applicationContext = this;

		// Stored only after applicationContext, and before the services are built, so getInstance
		// already works while those services are being created.
		instance = this;

		// 初始化定位Service
		locationService = new LocationService(getApplicationContext());
		mVibrator =(Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		// 百度地图初始化
		SDKInitializer.initialize(getApplicationContext());
	}

	public static HangApplication getInstance() {
		return instance;
	}

	/**
	 * Ignores ctx and returns the same static instance as the no-argument form.
	 */
	public static HangApplication getInstance(Context ctx) {
		return instance;
	}

	/**
	 * 打开主页面
	 * 
	 * @param fragClassName
	 *            加载Fragment的类名
	 */
	public void openFragment(Activity activity, String fragClassName, int code) {
		Intent intent = new Intent(activity, MainFragmentActivity.class);
		intent.putExtra(Constant.FRAGMENT_CLASSNAME, fragClassName);
		// The launched page's result comes back to the calling activity's onActivityResult with
		// this same code.
		activity.startActivityForResult(intent, code);
	}

	/**
	 * 打开主页面
	 * 
	 * @param fragClassName
	 *            加载Fragment的类名
	 */
	public void openFragment(Activity activity, String fragClassName) {
		Intent intent = new Intent(activity, MainFragmentActivity.class);
		intent.putExtra(Constant.FRAGMENT_CLASSNAME, fragClassName);
		activity.startActivity(intent);
	}

	/**
	 * 打开主页面
	 *
	 * @param fragClassName
	 *            加载Fragment的类名
	 */
	public void openFragment(Activity activity, String fragClassName, Bundle bundle) {
		Intent intent = new Intent(activity, MainFragmentActivity.class);
		intent.putExtra(Constant.FRAGMENT_CLASSNAME, fragClassName);
		// The Bundle is merged after the class name is set, so a Bundle entry under the same key
		// replaces the class name.
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
