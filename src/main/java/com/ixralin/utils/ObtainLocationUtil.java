/*
 * Gets one device location. Construction registers for updates from the network provider if it is
 * enabled, otherwise from GPS, and seeds lastKnownLocation with that provider's cached fix. The
 * first update replaces the seed and unregisters the listener.
 */
package com.ixralin.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class ObtainLocationUtil implements LocationListener {

	private LocationManager locManager;
	private Context context;
	/**
	 * Read directly by callers. It stays null until a fix arrives if the provider has no cached
	 * location.
	 */
	public Location lastKnownLocation;
	
	public ObtainLocationUtil(Context context) {
		this.context = context;
		// Registration runs in the constructor, so location permission must already be granted and
		// the calling thread needs a Looper.
		getLocation();
	}

	private void getLocation() {
		locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Zero time and distance thresholds deliver the first available fix.
            locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0, 0, this);
            lastKnownLocation = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } else{
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0, 0, this);
            lastKnownLocation = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
	}

	@Override
	public void onLocationChanged(Location location) {
		lastKnownLocation = location;
		// Unregistering after the first fix means later movement is not tracked.
		locManager.removeUpdates(this);
	}

	/**
	 * Status and provider changes are ignored, so a provider that becomes disabled leaves the last
	 * value in place.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
}
