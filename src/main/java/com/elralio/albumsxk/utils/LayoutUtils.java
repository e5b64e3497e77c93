/*
 * Applies sizes set in code to views. Each method first turns width and height into pixels: it
 * takes a value as it is when its isSystem flag is true and passes it through DensityUtil.px41080p
 * when the flag is false. It then builds or fetches layout params, hands them to the
 * LayoutParamsSetter so it can add margins or rules, and applies them. addView attaches a view to
 * a parent, setViewGetParams resizes the params a view already has, and setViewNewParams swaps in
 * new params of its parent's type. With a null setter none of the methods changes anything.
 */
package com.elralio.albumsxk.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 针对直接在代码中设置布局参数的工具类
 */
public class LayoutUtils {
	/**
	 * Each static field keeps the last params built for its layout type and is overwritten by the
	 * next call of that type, so the setter cannot count on it keeping a value between calls.
	 */
	private static FrameLayout.LayoutParams fl_params;
	private static RelativeLayout.LayoutParams rl_params;
	private static LinearLayout.LayoutParams ll_params;

	/**
	 * 根据LayoutParamsSetter的setLayoutParams方法传递的LayoutParams设置View的布局参数,
	 * 该方法在每次将view添加到parent中前被调用(是在主方法的执行过程中)，
	 * 该接口的实例可以在setLayoutParams(LayoutParams)方法中获得parent表示的RelativeLayout或LinearLayout对象,
	 * 从而判断是否需要对LayoutParams执行适配或其它修改
	 * 
	 * @param parent
	 *            在其中添加view的ViewGroup
	 * @param view
	 *            需要设置布局参数的view
	 * @param isSystemWidth
	 *            布局参数中的宽是否需要根据当前屏幕的分辨率进行转换，如果写入的是dp或px且匹配的是像素宽的分辨率（工具类源码中为1080P），则该值为false,否则为true
	 * @param layoutWidth
	 *            view的宽，可以是像素值也可以是dp转换后的像素值
	 * @param isSystemHeight
	 *            布局参数中的高是否需要根据当前屏幕的分辨率进行转换，如果写入的是dp或px且匹配的是像素高的分辨率（工具类源码中为1080P），则该值为false,否则为true
	 * @param layoutHeight
	 *            view的高，可以是像素值也可以是dp转换后的像素值
	 * @param extraSetter
	 *            设置参数的接口的实例，通常为一个匿名内部类的实例，具体的设置过程需要写在该类的setLayoutParams(LayoutParams)方法中，
	 *            有此方法将LayoutParams传递回来，可以设置布局参数的padding和margin等内容，
	 * @see LayoutParamsSetter
	 */
	public static void addView(Context context, View parent, View view,
			boolean isSystemWidth, int layoutWidth, boolean isSystemHeight,
			int layoutHeight, LayoutParamsSetter extraSetter) {

		// Example: isSystemWidth true with 300 keeps 300; false passes 300 to DensityUtil.px41080p
		// and uses the result. MATCH_PARENT or WRAP_CONTENT reach the params unchanged only when
		// the flag is true.
		int w;
		if (isSystemWidth) {
			w = layoutWidth;
		} else {
			w = DensityUtil.px41080p(context, layoutWidth);
		}
		int h;
		if (isSystemHeight) {
			h = layoutHeight;
		} else {
			h = DensityUtil.px41080p(context, layoutHeight);
		}
		// The type checks are separate ifs, not else-ifs. If the parent matches none of them, or
		// extraSetter is null, the view is never added.
		if (parent instanceof RelativeLayout) {
			// The setter runs before addView, so the margins or rules it sets are already in place
			// when the parent first measures the view.
			if (extraSetter != null) {
				rl_params = new RelativeLayout.LayoutParams(w, h);
				extraSetter.setLayoutParams(rl_params);
				((RelativeLayout) parent).addView(view, rl_params);
			}
		}
		// A Java class has one superclass, and none of these three layouts extends another, so at
		// most one branch runs per call.
		if (parent instanceof LinearLayout) {
			if (extraSetter != null) {
				ll_params = new LinearLayout.LayoutParams(w, h);
				extraSetter.setLayoutParams(ll_params);
				((LinearLayout) parent).addView(view, ll_params);
			}
		}
		if (parent instanceof FrameLayout) {
			if (extraSetter != null) {
				fl_params = new FrameLayout.LayoutParams(w, h);
				extraSetter.setLayoutParams(fl_params);
				((FrameLayout) parent).addView(view, fl_params);
			}
		}
	}

	/**
	 * 根据LayoutParamsSetter的setLayoutParams方法传递的LayoutParams设置View的布局参数
	 * 该方法可以保持view原有的布局参数，而只是修改其宽高属性。该接口的实例可以在setLayoutParams(LayoutParams)方法中获得view的布局参数，
	 * ，从而判断是否需要对LayoutParams执行适配或其它修改
	 * 
	 * @param view
	 *            需要设置布局参数的view
	 * @param isSystemWidth
	 *            布局参数中的宽是否需要根据当前屏幕的分辨率进行转换，如果写入的是dp或px且匹配的是像素宽的分辨率（工具类源码中为1080P），
	 *            则该值为false,否则为true
	 * @param layoutWidth
	 *            view的宽，可以是像素值也可以是dp转换后的像素值
	 * @param isSystemHeight
	 *            布局参数中的高是否需要根据当前屏幕的分辨率进行转换，如果写入的是dp或px且匹配的是像素高的分辨率（工具类源码中为1080P）
	 *            ，则该值为false,否则为true
	 * @param layoutHeight
	 *            view的高，可以是像素值也可以是dp转换后的像素值
	 * @param extraSetter
	 *            设置参数的接口的实例，通常为一个匿名内部类的实例，具体的设置过程需要写在该类的setLayoutParams(LayoutParams)
	 *            方法中，有此方法将LayoutParams传递回来，可以设置布局参数的padding和margin等内容，
	 * @see LayoutParamsSetter
	 */
	public static void setViewGetParams(Context context, View view,
			boolean isSystemWidth, int layoutWidth, boolean isSystemHeight,
			int layoutHeight, LayoutParamsSetter extraSetter) {
		int w;
		if (isSystemWidth) {
			w = layoutWidth;
		} else {
			w = DensityUtil.px41080p(context, layoutWidth);
		}
		int h;
		if (isSystemHeight) {
			h = layoutHeight;
		} else {
			h = DensityUtil.px41080p(context, layoutHeight);
		}

		if (extraSetter != null) {
			// Precondition: the view must already have layout params, e.g. from its parent or from
			// an earlier call.
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Width and height are set before the setter runs, so the setter sees them and can
			// still override them; margins and other values already on the params are kept.
			params.width = w;
			params.height = h;
			// 此处若不重新赋值，即使params的值改变了，view的布局参数也不会改变，
			// 所以在setLayoutParams(LayoutParams)中需要对LayoutParams执行其他方法时不要改变该参数本身
			extraSetter.setLayoutParams(params);
			view.setLayoutParams(params);
		}
	}

	/**
	 * 根据LayoutParamsSetter的setLayoutParams方法传递的LayoutParams设置View的布局参数
	 * 该方法在每次将view添加到parent中前被调用(是在主方法的执行过程中)，
	 * 该接口的实例可以在setLayoutParams(LayoutParams)方法中获得parent表示的RelativeLayout或LinearLayout对象,
	 * 从而判断是否需要对LayoutParams执行适配或其它修改
	 * 
	 * @param view
	 *            需要设置布局参数的view
	 * @param isSystemWidth
	 *            布局参数中的宽是否需要根据当前屏幕的分辨率进行转换，如果写入的是dp或px且匹配的是像素宽的分辨率（工具类源码中为1080P），
	 *            则该值为false,否则为true
	 * @param layoutWidth
	 *            view的宽，可以是像素值也可以是dp转换后的像素值
	 * @param isSystemHeight
	 *            布局参数中的高是否需要根据当前屏幕的分辨率进行转换，如果写入的是dp或px且匹配的是像素高的分辨率（工具类源码中为1080P）
	 *            ，则该值为false,否则为true
	 * @param layoutHeight
	 *            view的高，可以是像素值也可以是dp转换后的像素值
	 * @param extraSetter
	 *            设置参数的接口的实例，通常为一个匿名内部类的实例，具体的设置过程需要写在该类的setLayoutParams(LayoutParams)
	 *            方法中，有此方法将LayoutParams传递回来，可以设置布局参数的padding和margin等内容，只在params中改变数值，params引用本身，
	 *            该方法也不会再对View执行相应设置
	 * @see LayoutParamsSetter
	 */
	public static void setViewNewParams(Context context, View view,
			boolean isSystemWidth, int layoutWidth, boolean isSystemHeight,
			int layoutHeight, LayoutParamsSetter extraSetter) {
		int w;
		if (isSystemWidth) {
			w = layoutWidth;
		} else {
			w = DensityUtil.px41080p(context, layoutWidth);
		}
		int h;
		if (isSystemHeight) {
			h = layoutHeight;
		} else {
			h = DensityUtil.px41080p(context, layoutHeight);
		}
		// The parent's type picks the params class, so a view with no parent, or inside another
		// kind of ViewGroup, is left as it is.
		if (view.getParent() instanceof RelativeLayout) {
			if (extraSetter != null) {
				// New params drop the margins and rules the view had, so the setter has to set
				// again any it needs.
				rl_params = new RelativeLayout.LayoutParams(w, h);
				extraSetter.setLayoutParams(rl_params);
				view.setLayoutParams(rl_params);
			}
		}
		if (view.getParent() instanceof LinearLayout) {
			if (extraSetter != null) {
				ll_params = new LinearLayout.LayoutParams(w, h);
				extraSetter.setLayoutParams(ll_params);
				view.setLayoutParams(ll_params);
			}
		}
		if (view.getParent() instanceof FrameLayout) {
			if (extraSetter != null) {
				fl_params = new FrameLayout.LayoutParams(w, h);
				extraSetter.setLayoutParams(fl_params);
				view.setLayoutParams(fl_params);
			}
		}
	}
}
