/*
 * Caches three fixed text sizes (45, 35 and 25 design pixels) converted with
 * DensityUtil.px2dip41080p, and converts custom sizes without caching.
 */
package com.elralio.albumsxk.utils;

import android.content.Context;

public class FontUtils {

	//字体大小均根据分辨率获取，并在应用的生命周期内保持定值

	private static float fl = 0f;
	private static float fm = 0f;
	private static float fs = 0f;

	public static float getLargeFont(Context context)
	{
		// The value 0f marks "not computed yet", so a zero result would be recomputed on every
		// call.
		if(fl == 0f)
		{
			fl = DensityUtil.px2dip41080p(context, 45);
		}

		return fl;
	}

	public static float getMiddleFont(Context context)
	{
		if(fm == 0f)
		{
			fm = DensityUtil.px2dip41080p(context, 35);
		}

		return fm;
	}

	public static float getSmallFont(Context context)
	{
		if(fs == 0f)
		{
			fs =  DensityUtil.px2dip41080p(context, 25);
		}

		return fs;
	}

	public static float getCustomFont(Context context, float px)
	{
		return  DensityUtil.px2dip41080p(context, px);
	}

}
