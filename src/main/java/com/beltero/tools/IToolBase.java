package com.beltero.tools;

import android.content.Context;

/**
 * A tool that CoreManager starts and closes itself, outside the ToolLoader.
 */
public interface IToolBase {
	void OnInit(Context context);
	/**
	 * CoreManager calls this after destroying the ToolLoader tools, then drops the tool.
	 */
	void OnDestory();
}
