// Stand-in for Baidu's location SDK: how often to locate and whether to look up the city.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan = 1000;
	boolean needAddress;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
