package com.quavavel.dps.htfbs.service;

/**
 * 按id读取资源的简写
 */
public interface ResourceService {
	String String(int rid);

	String[] getStringArray(int rid);
}
