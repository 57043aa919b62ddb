/*
 * Lists the device's videos from MediaStore, gives a caller their details as caret-joined strings,
 * and writes a PNG thumbnail for each one on a background task. The constructor stores itself in
 * _instance, and every static method reaches its state through that field, so Init and then
 * InitConfigure must run before the rest. GetLocalMediaItemNum fills localVideoArrayList, which
 * GetLocalMediaItemInfo and GetLocalMediaThumbnailAsyc then read. The thumbnail task sends a
 * "LoadThumbNail" message for each finished item and clears its own singleton when it ends.
 */
package com.beltero.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.beltero.core.LocalVideoItem;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

public class LocalMediaTool extends ToolBase {
	private static LocalMediaTool _instance = null;
	/**
	 * Folder for the thumbnail PNGs, set by InitConfigure to "CoverFolder" under the app's
	 * external files directory.
	 */
	public String COVER_PATH = null;
	/**
	 * Video items keyed by MediaStore id cast to int; each GetLocalMediaItemNum call replaces the
	 * whole map.
	 */
	public HashMap<Integer, LocalVideoItem> localVideoArrayList = null;
	public MediaScannerConnection mediaScannerConnection = null;


	public LocalMediaTool() 
	{
		super();
		_instance = this;
	}

	public void Init(Context ApplicationContext, Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;
		this.ApplicationContext = ApplicationContext;
	}

	public  static void InitConfigure()
	{
		_instance.COVER_PATH = _instance.context.getExternalFilesDir(null).getAbsolutePath() + "/" +"CoverFolder";
	}

	public static int GetLocalMediaItemNum()
	{
		// The query runs again on every call, so an index handed out earlier for
		// GetLocalMediaItemInfo may point at a different item afterwards.
		_instance.localVideoArrayList = getLocalVideo();
		return _instance.localVideoArrayList.size();
	}

	public static BitmapFactory.Options GetLocalVideoThumbOptions()
	{
		BitmapFactory.Options op = new BitmapFactory.Options();
		int scal;
		// Takes the smaller of outHeight/93 and outWidth/167 as the sample size; on a tie the
		// height quotient is used.
		scal = op.outHeight / 93 > op.outWidth / 167 ? (op.outWidth / 167) : (op.outHeight / 93);
		op.inSampleSize = scal;
		op.inPreferredConfig = Bitmap.Config.ARGB_8888;

		return op;
	}


	public static Bitmap GetLocaoVideoThumb(LocalVideoItem info)
	{
		Bitmap bitVideo = MediaStore.Video.Thumbnails.getThumbnail(_instance.context.getContentResolver(), info.id, MediaStore.Video.Thumbnails.MINI_KIND, GetLocalVideoThumbOptions());
		// When MediaStore gives no thumbnail, a 16x12 opaque black bitmap is returned instead, so
		// a caller gets a non-null bitmap unless the query throws.
		if (bitVideo == null) {
			bitVideo = Bitmap.createBitmap(16,12, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitVideo);
			canvas.drawColor(0xff000000);
			canvas.save();
		}
		return bitVideo;
	}

	public static String GetLocalMediaItemInfo(int index)
	{
		// Indexes follow the key set's iteration order, which HashMap leaves unsorted, and are
		// valid from 0 to size minus one. For id 42, path v/a.mp4, name a and size 1024 the result
		// is "42^v/a.mp4^a^1024".
		Set<Integer> valset = _instance.localVideoArrayList.keySet();
		Integer[] valarray = new Integer[valset.size()];
		valset.toArray(valarray);
		LocalVideoItem resmatch = _instance.localVideoArrayList.get(valarray[index]);
		return String.valueOf(resmatch.id) + "^" + resmatch.path + "^" + resmatch.name + "^" + resmatch.size;


	}

	public static int GetLocalMediaThumbnailAsyc()
	{	
		
		Log.d("Local_media","Invoke ThumbnailAsyc");
		
		// Needs GetLocalMediaItemNum to have run first. Returns 0 for an empty list or when a task
		// is still alive, and 1 when a new task starts.
		if(_instance.localVideoArrayList.isEmpty())
		{
			return 0;
		}
		
		LocalVideoItem[] locals = new LocalVideoItem[_instance.localVideoArrayList.values().size()];
		_instance.localVideoArrayList.values().toArray(locals);
		
		 Log.d("Local_media",String.valueOf(locals.length));
		
		
		// The singleton stays non-null until EndTask flushes it, which keeps a second thumbnail
		// pass from overlapping the first.
		if(RetrieveThumbnailTask.NullInstance())
		{
			RetrieveThumbnailTask.getInstance().execute(locals);
			return 1;
		}

		return 0;
	}


	/**
	 * Handles the items one at a time. A success sends "LoadThumbNail" with the item's id and
	 * name; a failure only logs.
	 */
	private static class RetrieveThumbnailTask extends AsyncTask<LocalVideoItem, Integer, Integer> {
		static RetrieveThumbnailTask loader = null;

		static public boolean NullInstance()
		{
			return loader == null;
		}


		public static RetrieveThumbnailTask getInstance() {
			if (loader == null) {
				loader = new RetrieveThumbnailTask();
			}
			return loader;
		}

		/**
		 * Dropping the reference lets the next getInstance build a fresh task, since an AsyncTask
		 * can execute only once.
		 */
		public static void flushRetrieveThumbnailTask() {
			if (loader != null) {
				loader = null;
			}
		}



		@Override
		protected void onProgressUpdate(Integer... values) { 
			Log.d("Local_media", "going task " + values[0].toString());

		}

		@Override
		protected Integer doInBackground(LocalVideoItem... args) {
			for(int i =0 ; i < args.length ; i++)
			{
				Log.d("Local_media", "Making Thumbnail ID" + args[i].id + "  " + args[i].path);

				if(_GetVideoThumbnail(args[i]))
				{
					Log.d("Local_media", "Finish" + args[i].id + "  " + args[i].path);
					Log.d("Local_media", "sending event of item " + String.valueOf(args[i].id));
					SendMessageToUnity("LoadThumbNail", String.valueOf(args[i].id), args[i].name);
				}
				else
				{
					Log.e("Local_media", "Can't Making Thumbnail ID" + args[i].id + "  " + args[i].path);	
				}
			}
			return 1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			 EndTask();
		}
		@Override
		protected void onPreExecute() {
			Log.d("Local_media", "Start task");
		}
	}

	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer, LocalVideoItem> getLocalVideo() {
		HashMap<Integer, LocalVideoItem> mLocalVideoList = new HashMap<Integer, LocalVideoItem>();

		String[] mediaColumns = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED };

		Cursor cursor = null;
		try {
			cursor = _instance.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns,
					null, null, null);
			// A null cursor or an empty result returns an empty map instead of failing.
			if (cursor != null && cursor.moveToFirst()) {
				synchronized (mLocalVideoList) {
					mLocalVideoList.clear();
					do {

						LocalVideoItem info = new LocalVideoItem();
						info.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
						String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						// rows without a file path are skipped
						if (path == null || path.isEmpty())
							continue;
						info.path = path;
						String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
						if (name == null || name.isEmpty()) {
							int position = path.lastIndexOf("/");
							if (position < 0) {
								name = "Unknown";
							} else {
								name = path.substring(position + 1);
							}
						}
						// Only the last extension is cut: "clip.v1.mp4" becomes "clip.v1", while
						// ".hidden" keeps its leading dot because p is 0.
						int p = name.lastIndexOf(".");
						if (p > 0) {
							name = name.substring(0, p);
						}
						info.name = name;
						info.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
						// The key is the id truncated to int, so a later row with the same key
						// replaces the earlier one.
						mLocalVideoList.put((int)info.id, info);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			// If the scan fails partway, the error is logged and the rows read so far are still
			// returned.
			e.printStackTrace();
			Log.d("Local_media", e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		Log.d("Local_media", "mLocalVideoList length = " + String.valueOf(mLocalVideoList.size()));

		return mLocalVideoList;
	}

	private static String getLocalVideoThumbFullname(LocalVideoItem info) {
		return _instance.COVER_PATH + "/" +  "LocalMedia" + info.id + ".png" ;
	}
	
	private static String getLocalVideoThumbFileName(LocalVideoItem info) {
		return "LocalMedia" + info.id;
	}

	/**
	 * Static synchronized, so only one thread at a time runs it for any item. Returns true when
	 * the bitmap is already cached, when the PNG already exists (pic then stays null), or when a
	 * new bitmap was made.
	 */
	private static synchronized boolean _GetVideoThumbnail(LocalVideoItem info){
		if (info.pic != null)
			return true;

		Bitmap bitVideo = null;
		File img = new File(getLocalVideoThumbFullname(info));
		if (img.isFile() && img.exists()) {
			// The item's path is replaced by the PNG path, and GetLocalMediaItemInfo reads these
			// same objects, so it reports the PNG path from then on.
			info.path = img.getPath();
			return true;
		}

		try {
			bitVideo = GetLocaoVideoThumb(info);

			_instance.saveBitmap(_instance.COVER_PATH, bitVideo, getLocalVideoThumbFileName(info));
		}
		catch (Exception e) {
			Log.d("Local_media", e.toString());
		}


		if (bitVideo != null) {
			_instance.saveBitmap(_instance.COVER_PATH, bitVideo, getLocalVideoThumbFileName(info));
			info.path = img.getPath();
		}

		// GetLocaoVideoThumb returns a black bitmap rather than null, so false follows only when
		// that call threw.
		if (bitVideo != null) {
			info.pic = bitVideo;
			return true;
		}
		return false;
	}




	static void EndTask()
	{

		// Cancelling a task that has already finished leaves its result alone. The flush after it
		// is what lets a later GetLocalMediaThumbnailAsyc start a new task.
		RetrieveThumbnailTask.getInstance().cancel(true);
		RetrieveThumbnailTask.flushRetrieveThumbnailTask();

		
	}
	
	public static void scanSdCard() {

		_instance.ScanSdCard();
      	
   }
}
