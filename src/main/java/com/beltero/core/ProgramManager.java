package com.beltero.core;

import android.util.Log;

/**
 * Creates the program (tool) classes by name; the constructor sets the singleton, as ToolLoader's
 * does.
 */
public class ProgramManager {

	private static ProgramManager _instance = null;

	/**
	 * The newest instance replaces the singleton, as in CoreManager.
	 */
	public ProgramManager(){
		_instance = this;
	}

	public static ProgramManager getSingleton()
	{
		return _instance;
	}

	/**
	 * Returns a new instance of the named class, or null when it can't be created, so the caller
	 * leaves that program out.
	 */
	public Object LoadProgram(String className)
	{
		try {
			// The class needs a public no-argument constructor. Any Exception, including a missing
			// class, is logged and gives null.
			return Class.forName(className).newInstance();
		}
		catch(Exception ex){
			Log.d("Unity", "LoadProgram " + className + " failed: " + ex);
			return null;
		}
	}
}
