// Stand-in for Baidu's location SDK: real fixes from Android's LocationManager (GPS and network)
// between start and stop, the city from Android's Geocoder, handed to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
	private LocationManager manager;
	private Geocoder geocoder;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (manager.getAllProviders().contains(provider)) {
				// scanSpan is always used as the update interval here. Baidu's SDK defaults it to
				// 0 and locates just once for any span under 1000 ms.
				manager.requestLocationUpdates(provider, option.scanSpan, 0, this, Looper.getMainLooper());
			}
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		BDLocation fix = new BDLocation(location, option.needAddress ? city(location) : null);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}

	private String city(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
		} catch (Exception e) {
			return null;
		}
	}
}
