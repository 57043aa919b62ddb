/*
 * Reports free and total space in megabytes, either for the internal data partition or for the
 * app's external files directory. Each getter first refreshes three shared static counters with a
 * StatFs on its path. It then multiplies the block size by a block count and divides by 1024
 * twice. The external-storage getters use _instance.context, so Init must run before them.
 */
package com.beltero.tools;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

public class StorageManager extends ToolBase
{
	private static StorageManager _instance = null;
	/**
	 * Shared by every getter and overwritten on each refresh, so they hold the figures for
	 * whichever path was read last.
	 */
	private static long blockSize = 0;
	private static long totalBlockCount = 0;
	private static long availableCount = 0;
	
	public StorageManager(){
		_instance = this;
	}
	public void Init(Context ApplicationContext, Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
		this.ApplicationContext = ApplicationContext;
	}
	public static float getLocalStorageAvailableMBSize(){
		_instance._updateStorageInfo(_instance._getLocalStoragePath());		
		// The product is computed as a long before the double division; e.g. 4096-byte blocks ×
		// 262144 available blocks gives 1024.0 MB.
		return (float)(_instance.blockSize * _instance.availableCount/1024.0/1024.0);
	}
	//单位为MB
	public static float getLocalStorageTotalMBSize(){
		_instance._updateStorageInfo(_instance._getLocalStoragePath());		
		return (float)(_instance.blockSize * _instance.totalBlockCount/1024.0/1024.0);
	}
	public static float getSDCardAvailableMBSize(){
		String sdCardState=Environment.getExternalStorageState();	
		// The external getters return 0 without calling StatFs unless the storage state is
		// MEDIA_MOUNTED.
		if (sdCardState.equals(Environment.MEDIA_MOUNTED)){
			_instance._updateStorageInfo(_instance._getSDCardPath());
			return (float)(_instance.blockSize * _instance.availableCount/1024.0/1024.0);
		}else{
			return 0;
		}
	}
	public static float getSDCardTotalMBSize(){
		String sdCardState=Environment.getExternalStorageState();	
		if (sdCardState.equals(Environment.MEDIA_MOUNTED)){
			_instance._updateStorageInfo(_instance._getSDCardPath());
			return (float)(_instance.blockSize * _instance.totalBlockCount/1024.0/1024.0);
		}else{
			return 0;
		}
	}
	private static String _getLocalStoragePath(){
		return Environment.getDataDirectory().getPath();
	}	
	private static String _getSDCardPath(){
		return _instance.context.getExternalFilesDir(null).getAbsolutePath();
	}	
	private static void _updateStorageInfo(String path){
		StatFs stat = new StatFs(path);
		// The Long getters exist only from API 18; older releases use the int versions, which are
		// widened here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			//update device info storage property
	        _instance.blockSize = stat.getBlockSizeLong();
	        _instance.totalBlockCount = stat.getBlockCountLong();
	        _instance.availableCount = stat.getAvailableBlocksLong();
		}
		else
		{
	        _instance.blockSize = stat.getBlockSize();
	        _instance.totalBlockCount = stat.getBlockCount();
	        _instance.availableCount = stat.getAvailableBlocks();
		}
	}
}
