/*
 * Shared keys and codes: two Intent extra keys name the Fragment class to load and the screen
 * orientation, one charset name, and the message "what" codes that the browser, bridge and login
 * callbacks send to one Handler.
 */
package com.quavavel.dps.htfbs.app;

public class Constant {
	// 里面用来传递要加载的fragment的完整名的key
	public static final String FRAGMENT_CLASSNAME = "fragment_classname";

	// 屏幕模式的key
	public static final String FRAGMENT_SCREEN_ORIENTATION = "fragment_screen_orientation";

	// 编码格式
	public static final String UTF8 = "UTF-8";
	// 页面加载失败
	public static final int MSG_PAGE_ERROR = -1;
	// 页面加载成功
	public static final int MSG_PAGE_FINISHED = 0;
	// 选择日期结束
	public static final int MSG_CHOOSE_DATE_FINISHED = 1;
	// 扫描二维码完成
	public static final int MSG_SCAN_QRCODE_SUCCESS = 2;
	// 隐藏加载提示
	public static final int MSG_HIDE_LOADING = 3;
	// 第三方登录成功接口回调
	public static final int LOGIN_CALLBACK = 4;
	// 第三方登录失败接口回调
	public static final int LOGIN_ERROR_CALLBACK = 5;
	// 第三方登录取消接口回调
	public static final int LOGIN_CANCEL_CALLBACK = 6;
}
