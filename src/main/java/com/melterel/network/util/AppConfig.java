/*
 * Chooses a DBOperationCategory by checking whether a particular package is installed on the
 * device.
 */
package com.melterel.network.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.melterel.network.DBOperationCategory;

public class AppConfig {

	private static final String UC_URI ="com.oneed.dvr.uc";

	/**
	 * A successful package lookup means the package is installed, and NameNotFoundException means
	 * it is not.
	 */
	private static boolean isAppInstalled(Context context, String uri){
		PackageManager pm = context.getPackageManager();
		boolean installed =false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		    installed =true;
		} catch(PackageManager.NameNotFoundException e){
		    installed =false;
		}
		return installed;
	}
	
	public static boolean isInstallUC(Context context){
		return isAppInstalled(context, UC_URI);
	}
	/**
	 * This always returns false, so getDbOperationCategory never returns UC and chooses HAS_UC or
	 * NO_UC from the install check alone.
	 */
	public static boolean isUCOperation(Context context){
		return false;
	}
	public static DBOperationCategory getDbOperationCategory(Context context){
		if(AppConfig.isUCOperation(context)){
            return DBOperationCategory.UC;
        }else if(AppConfig.isInstallUC(context)){
            return DBOperationCategory.HAS_UC;
        }else{
            return DBOperationCategory.NO_UC;
        }
	}

}
