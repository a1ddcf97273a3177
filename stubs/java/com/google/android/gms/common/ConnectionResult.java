// Stand-in for Google Play services' ConnectionResult (not served by the registries): only the
// code that GooglePlayServicesUtil answers.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;

}
