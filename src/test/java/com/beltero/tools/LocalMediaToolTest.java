/*
 * Tests the local-video tool against a fake media store. It lists videos, asks for thumbnails, and
 * expects a cover PNG and a Unity message for each listed video, closed cursors, and a media scan
 * of the app's external files folder. The fake provider must be registered before start so that
 * the tool's queries reach it. AsyncTask runs inline, so the thumbnails are finished after one
 * idle.
 */
package com.beltero.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class LocalMediaToolTest extends RenderTestBase {
	/**
	 * Every cursor the fake provider hands out is kept here, so the test can assert that the tool
	 * closed all of them.
	 */
	private static final List<Cursor> queried = new ArrayList<>();

	/** A media store holding the given video rows: id, display name, path, size. */
	private static void mediaStore(Object[]... videos) {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(columns);
				queried.add(cursor);
				for (Object[] video : videos) {
					// MatrixCursor.addRow needs exactly one value per column. This assumes the
					// tool asks for five columns, with id, name, path and size first; the fifth
					// column is filled with 0.
					cursor.addRow(new Object[] {video[0], video[1], video[2], video[3], 0});
				}
				return cursor;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}

	@Test
	public void listsVideosMakesCoversAndScans() {
		// The third row has no path and is expected to be dropped. The second row has no display
		// name, so its name is expected to come from the file: trip.mkv gives trip.
		mediaStore(new Object[] {7L, "clip.mp4", "/sdcard/Movies/clip.mp4", 1000L},
				new Object[] {9L, null, "/sdcard/Movies/trip.mkv", 2000L},
				new Object[] {11L, "lost.mp4", null, 3000L});
		start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LocalMediaTool.InitConfigure();

		assertEquals(2, LocalMediaTool.GetLocalMediaItemNum());
		// Compared as sets because the listing order is not asserted; each entry is
		// id^path^name^size.
		assertEquals(new HashSet<>(Arrays.asList("7^/sdcard/Movies/clip.mp4^clip^1000", "9^/sdcard/Movies/trip.mkv^trip^2000")),
				new HashSet<>(Arrays.asList(LocalMediaTool.GetLocalMediaItemInfo(0), LocalMediaTool.GetLocalMediaItemInfo(1))));

		// 1 means a thumbnail task started; the test below gets 0 when nothing is listed.
		assertEquals(1, LocalMediaTool.GetLocalMediaThumbnailAsyc());
		idle();
		assertTrue(unity().containsAll(Arrays.asList("LoadThumbNail^7^clip", "LoadThumbNail^9^trip")));
		File covers = new File(activity.getExternalFilesDir(null), "CoverFolder");
		assertTrue(new File(covers, "LocalMedia7.png").isFile());
		assertTrue(new File(covers, "LocalMedia9.png").isFile());

		assertTrue("media store cursors are closed", queried.stream().allMatch(Cursor::isClosed));
		LocalMediaTool.scanSdCard();
		// The scan is expected to cover the app's external files folder, where the covers were
		// written.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(activity.getExternalFilesDir(null).getAbsolutePath()));
	}

	@Test
	public void thumbnailRequestWithNoVideosStartsNothing() {
		mediaStore();
		start();
		LocalMediaTool.InitConfigure();
		assertEquals(0, LocalMediaTool.GetLocalMediaItemNum());
		assertEquals(0, LocalMediaTool.GetLocalMediaThumbnailAsyc());
	}
}
