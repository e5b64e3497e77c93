/*
 * Static helpers that convert dp to whole pixels and add up a view's offsets through its parents
 * to the content view.
 */
package com.elralio.albumsxk.view;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class MButtonUtils {
	
	public static int dpToPx(float dp,Resources resources){
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
		// The cast truncates, so 1 dp at density 1.5 gives 1.5 px and returns 1.
		return (int) px;
	}
	
	
	/**
	 * Adds each ancestor's top until the view with id android.R.id.content, whose own top is
	 * included.
	 */
	public static int getRelativeTop(View myView) {
	    if (myView.getId() == android.R.id.content)
	        return myView.getTop();
	    else
	        return myView.getTop() + getRelativeTop((View)myView.getParent());
	}

	public static int getRelativeLeft(View myView) {
	    if (myView.getId() == android.R.id.content)
	        return myView.getLeft();
	    else
	        return myView.getLeft() + getRelativeLeft((View)myView.getParent());
}

}
