package com.beltero.tools;

/**
 * The singleton that RenderActivityForManager registers with Hermes for the other process.
 */
public class HermesMessageTool {
	private static HermesMessageTool _instance = null;

	private HermesMessageTool(){
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized HermesMessageTool getInstance()
	{
		if(_instance == null){
			_instance = new HermesMessageTool();
		}
		return _instance;
	}
}
