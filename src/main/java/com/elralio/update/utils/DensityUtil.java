/*
 * Scales pixel sizes designed for a 1080-pixel-high screen to the current device. The real display
 * height, width and density are cached in static fields on first use.
 */
package com.elralio.update.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DensityUtil {
	public DensityUtil(){}
	
	
	public static int Height=0;
	public static int Width=0;
	public static int dpi=0;
	/**
	 * Returns dp relative to 1080p. For example, 540 px on a 720-high, 320 dpi screen gives
	 * 540*160*720/(320*1080) = 180.
	 */
	public static float px2dip41080p(Context ct,float pxValue) {
		// A height of 0 means the display is not measured yet.
		if(Height==0)
			initWindowInfo(ct);
		// 转换为屏幕像素密度
		if(Height==1080)
			return pxValue*160/dpi;
		else
			return pxValue*160*Height/(dpi*1080);
	}
	public static int px41080p(Context ct,float pxValue) {
		if(Height==0)
			initWindowInfo(ct);
		// For example, 1080 px on a 720-high screen becomes 720; the cast truncates fractions.
		if(Height!=1080){
			pxValue=pxValue*Height;
			pxValue=pxValue/1080;
		}
		return (int)pxValue;
	}
	
	public static void initWindowInfo(Context ct){
		WindowManager wm = (WindowManager) ct
			    .getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = wm.getDefaultDisplay();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mDisplay.getRealMetrics(mDisplayMetrics);
		dpi=mDisplayMetrics.densityDpi;
		Width=mDisplayMetrics.widthPixels;
		Height=mDisplayMetrics.heightPixels;
	}
}
