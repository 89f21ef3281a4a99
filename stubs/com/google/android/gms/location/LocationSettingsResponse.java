/*
 * Stand-in for Google Play services location (served, but its client only talks to the Play
 * services app, which these machines lack), built on Android's LocationManager. Only the
 * members that the app calls exist.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
