/*
 * A tool whose constructor and Init do nothing; appContext is never assigned here.
 */
package com.beltero.tools;

import android.content.Context;
import android.os.Handler;

public class SystemInfoTool extends ToolBase{
	public static Context appContext = null;
	public SystemInfoTool(){
	}
	public void Init(Context ApplicationContext, Context context, Handler handler){
	}


}
