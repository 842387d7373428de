// Stand-in for Baidu's location SDK: one fix of the stand-in LocationClient.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private Location location;
	private String city;

	BDLocation(Location location, String city) {
		this.location = location;
		this.city = city;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public String getCity() {
		return city;
	}

	public int getLocType() {
		// Gives only 61 or 161 here, while Baidu's SDK also reports failure types such as 167.
		return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
	}
}
