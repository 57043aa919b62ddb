/*
 * Checks the MB sizes reported for internal and external storage from registered file-system
 * stats, and that an unmounted card reports 0.
 */
package com.beltero.tools;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class StorageManagerTest extends RenderTestBase {
	/**
	 * The number of blocks in one MiB, so the registered counts read directly as MB.
	 */
	private static final int MB_OF_BLOCKS = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;

	@Test
	public void localAndSdCardSizesInMb() {
		start();
		// The arguments are total, free and available blocks. The expected 3, rather than 4, shows
		// that available blocks give the available size.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10 * MB_OF_BLOCKS, 4 * MB_OF_BLOCKS, 3 * MB_OF_BLOCKS);
		ShadowStatFs.registerStats(activity.getExternalFilesDir(null), 64 * MB_OF_BLOCKS, 32 * MB_OF_BLOCKS, 16 * MB_OF_BLOCKS);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(10f, StorageManager.getLocalStorageTotalMBSize(), 0);
		assertEquals(3f, StorageManager.getLocalStorageAvailableMBSize(), 0);
		assertEquals(64f, StorageManager.getSDCardTotalMBSize(), 0);
		assertEquals(16f, StorageManager.getSDCardAvailableMBSize(), 0);

		// Once the card is unmounted, both card sizes drop to 0 whatever stats are registered.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(0f, StorageManager.getSDCardTotalMBSize(), 0);
		assertEquals(0f, StorageManager.getSDCardAvailableMBSize(), 0);
	}
}
