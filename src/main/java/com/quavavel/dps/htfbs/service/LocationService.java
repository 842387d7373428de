package com.quavavel.dps.htfbs.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：一个LocationClient，默认和自定义两种定位参数
 */
public class LocationService {
	private LocationClient client;
	private LocationClientOption diyOption;

	public LocationService(Context context) {
		client = new LocationClient(context);
		client.setLocOption(getDefaultLocationClientOption());
	}

	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	public void setLocationOption(LocationClientOption option) {
		// 已启动的定位先停止
		if (client.isStarted()) {
			client.stop();
		}
		client.setLocOption(option);
	}

	// 默认参数：每3秒定位一次，需要地址
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setScanSpan(3000);
		option.setIsNeedAddress(true);
		return option;
	}

	// 自定义参数：每秒定位一次，需要地址
	public LocationClientOption getOption() {
		if (diyOption == null) {
			diyOption = new LocationClientOption();
			diyOption.setScanSpan(1000);
			diyOption.setIsNeedAddress(true);
		}
		return diyOption;
	}

	public void start() {
		if (!client.isStarted()) {
			client.start();
		}
	}

	public void stop() {
		if (client.isStarted()) {
			client.stop();
		}
	}
}
