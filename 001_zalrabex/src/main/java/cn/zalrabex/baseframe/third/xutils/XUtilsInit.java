/*
 * Initializes xUtils with the application and turns on its debug mode only when LogUtils logging
 * is enabled.
 */
package cn.zalrabex.baseframe.third.xutils;

import android.app.Application;

import cn.zalrabex.baseframe.util.LogUtils;

import org.xutils.x;

public class XUtilsInit {
	public static void init(Application app){
		x.Ext.init(app);
		if(LogUtils.enabled)
			setDebug(LogUtils.enabled);
	}
	public static void setDebug(boolean enable){
		x. Ext.setDebug(enable);
	}
}
