// Stand-in for Google Play services' availability check (not served by the registries): the
// stand-ins in stubs/ are always there, so it answers available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

}
