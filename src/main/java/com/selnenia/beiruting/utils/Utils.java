/*
 * Checks whether a package is installed by asking PackageManager for its info.
 */
package com.selnenia.beiruting.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {
	 public static boolean isAppInstalled(Context context, String uri) {
         PackageManager packageManager = context.getPackageManager();
         boolean app_installed = false;
         try{
                 packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                 app_installed = true;
         }catch (PackageManager.NameNotFoundException e) {
                 // getPackageInfo throws NameNotFoundException for an unknown name, and that case
                 // returns false.
                 app_installed = false;
         }
         return app_installed ;
	 }
	 
}
