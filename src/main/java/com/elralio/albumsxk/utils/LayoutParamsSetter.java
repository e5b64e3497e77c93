package com.elralio.albumsxk.utils;

import android.view.ViewGroup;

/**
 * 针对设置布局参数写的接口
 */
public interface LayoutParamsSetter {
	/**
	 * 在使用者使用布局参数前，将当前使用的布局参数作为参数传递给该方法，以给使用者提供适配和修改布局参数的机会
	 * 
	 * @param params
	 *            要设置给使用者的布局参数
	 */
	void setLayoutParams(ViewGroup.LayoutParams params);
}
