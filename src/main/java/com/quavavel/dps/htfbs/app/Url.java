/*
 * Server base address, and the relative path of the unread-message endpoint.
 */
package com.quavavel.dps.htfbs.app;

public class Url {
	public static final String HOST = "https://app.example:8082";

	// 未读消息数量接口
	public static final String UNREAD_MSG_URL = "/me_unReadMessage.do";
}
