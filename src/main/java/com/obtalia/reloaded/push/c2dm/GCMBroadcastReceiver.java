package com.obtalia.reloaded.push.c2dm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Receives GCM's message broadcasts and hands each to the app's push service (the GCMIntentService
 * declared in its manifest), holding a wake lock until the service calls completeWakefulIntent.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	private static final String EXTRA_WAKE_LOCK_ID = "com.obtalia.reloaded.push.c2dm.wakelockid";

	private static final SparseArray<PowerManager.WakeLock> wakeLocks = new SparseArray<PowerManager.WakeLock>();
	private static int nextId = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setComponent(new ComponentName(context, findPushService(context)));
		synchronized (wakeLocks) {
			int id = nextId++;
			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			if (context.startService(intent) == null)
				return;
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GCMBroadcastReceiver");
			wakeLock.acquire();
			wakeLocks.put(id, wakeLock);
		}
	}

	/**
	 * Releases the wake lock taken for the intent, if it still holds one.
	 */
	public static void completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		synchronized (wakeLocks) {
			PowerManager.WakeLock wakeLock = wakeLocks.get(id);
			if (wakeLock != null) {
				wakeLock.release();
				wakeLocks.remove(id);
			}
		}
	}

	/**
	 * The class name of the service in this package that extends GCMIntentService.
	 */
	private static String findPushService(Context context) {
		try {
			ServiceInfo[] services = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SERVICES).services;
			for (ServiceInfo service : services) {
				if (GCMIntentService.class.isAssignableFrom(Class.forName(service.name)))
					return service.name;
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No GCMIntentService declared in the manifest");
	}

}
