/*
 * Scales sizes designed for a 1080-pixel-high screen to the current display, using cached static
 * display metrics that are read lazily on first use.
 */
package com.elralio.albumsxk.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DensityUtil {
	
	public static int Width = 0;
	public static int Height = 0;
	public static int dpi = 0;
	
    /**
     * 根据分辨率更改字体 - 4.1:1080p 中字体35，大字体45, 小字体25
     */
	public static float px2dip41080p(Context context, float pxValue) {
		// Height 0 means the metrics have not been read yet. Any later call reuses the cached
		// values.
		if(Height == 0)
		{			
			initWindowInfo(context);
		}
		
		float dip = 0f;
		if(Height == 1080)
		{
			// Example: dpi 320 and pxValue 45 give 160 × 45 / 320 = 22.5.
			dip = 160f * pxValue / dpi;
		}
		else
		{
			// Example: Height 720, dpi 240 and pxValue 45 give 45 × 160 × 720 / (240 × 1080) = 20.
			dip = (pxValue * 160f * Height) / (dpi * 1080);
		}
		
		return dip;
    }
	
	/**
     * 根据分辨率更改px
     */
	public static int px41080p(Context context, float pxValue) {
		if(Height == 0)
		{
			initWindowInfo(context);
		}

		int px = 0;
		if(Height == 1080)
		{
			px = (int)pxValue;
		}
		else
		{
			// Example: Height 720 and pxValue 45 give 30. The cast truncates toward zero.
			px = (int)(Height * pxValue / 1080);
		}

		return px;
    }
	
	/**
	 * 初始化窗口信息
	 * @param context
	 */
	public static void initWindowInfo(Context context)
	{
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = wm.getDefaultDisplay();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		// getRealMetrics reports the full display size, including system bars.
		mDisplay.getRealMetrics(mDisplayMetrics);
		
		dpi = mDisplayMetrics.densityDpi;
		Width = mDisplayMetrics.widthPixels;
		Height = mDisplayMetrics.heightPixels;
		
	}
}
