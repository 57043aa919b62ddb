package com.beltero.core;

import android.graphics.Bitmap;

/**
 * One video of the media store, as LocalMediaTool lists it.
 */
public class LocalVideoItem {
	/**
	 * Plain public fields with no checks. Any field left unset keeps Java's default of 0 or null.
	 */
	public long id;
	public String path;
	public String name;
	public long size;
	public Bitmap pic;
}
