/*
 * Finds the device's country name from the last known location: findLastLocation picks a cached
 * fix, geocodeLocation turns it into the first matching address, and getCountryName reads that
 * address's country.
 */
package com.elverix.aajachat.common.location;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.elverix.aajachat.base.AajaChatApplication;

import java.util.Locale;

public class LocationHelper {

  public static String getCountryName(Activity activity) {
    // Stays empty when no fix or address is found, so callers get "" rather than null in those
    // cases.
    String country = "";
    Address address = geocodeLocation(activity, findLastLocation());
    if (address != null) {
      country = address.getCountryName();
    }
    return country;
  }

  private static Location findLastLocation() {
    Context context = AajaChatApplication.getAppContext();
    LocationManager locationManager =
        (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    Location location = null;
    if (locationManager != null) {
      if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      }
      // Network is tried when GPS is disabled or has no cached fix.
      if (location == null) {
        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      }
    }
    return location;
  }

  private static Address geocodeLocation(Activity activity, Location location) {
    if (location == null) {
      return null;
    }
    try {
      Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
      // Asks for one result; an empty list makes get(0) throw, which the catch turns into null.
      return geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1).get(0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
