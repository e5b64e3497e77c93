/*
 * Draws an animated check box: a 12-frame sprite strip is painted over a background drawable
 * chosen by the checked state. Toggling sets a frame counter that onDraw moves one frame per
 * redraw, up to the last frame when checked, or down to -1 when unchecked, at which point the
 * background is swapped again.
 */
package com.elralio.albumsxk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.elralio.albumsxk.R;

public class MCheckBox extends MCustomView{
	
	private int backgroundColor = Color.parseColor("#4CAF50");
	
	private int h;
	private int w;
	private Bitmap sprite;
	
	/**
	 * Current sprite frame; onDraw keeps it between -1 and 11.
	 */
	private int step = 0;
	
	//Boolean
	private boolean isChecked = false;
	
	public MCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttributes(attrs);
		
		if (this.sprite == null) {
			this.sprite = BitmapFactory.decodeResource(context.getResources(), R.drawable.mview_sprite_check);
		}
		
		this.h = this.sprite.getHeight();
		this.w = this.sprite.getWidth();
	}
	
	protected void setAttributes(AttributeSet attrs) {
		setBackgroundResource(R.drawable.mview_checkbox);
		if(isChecked){
			setBackgroundResource(R.drawable.mview_checkbox_check);
			GradientDrawable mGrad  = (GradientDrawable) ((LayerDrawable)getBackground()).findDrawableByLayerId(R.id.shape_bacground);
			mGrad.setColor(backgroundColor);
		}else{
			setBackgroundResource(R.drawable.mview_checkbox_uncheck);
		}
	}
	
	public void changeBackground(){
		setBackgroundResource(R.drawable.mview_checkbox);
		if(isChecked){
			setBackgroundResource(R.drawable.mview_checkbox_check);
			GradientDrawable mGrad  = (GradientDrawable) ((LayerDrawable)getBackground()).findDrawableByLayerId(R.id.shape_bacground);
			mGrad.setColor(backgroundColor);
		}else{
			setBackgroundResource(R.drawable.mview_checkbox_uncheck);
		}
	}
	
	/**
	 * Turning on restarts the animation at frame 0; turning off keeps the current frame so onDraw
	 * runs it backwards.
	 */
	public void onCheck(){
		isChecked = !isChecked;
		if (isChecked){
			step = 0;
		}
		changeBackground();
	}
	
	public boolean isCheck(){
		return isChecked;
	}
	
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (isChecked){
			// Each pass advances one frame and invalidates, so the animation plays over successive
			// redraws until step reaches 11.
			if (step<11) {
				step+=1;
				invalidate();
			}
		}else{
			if (step>=0) {
				step-=1;
				invalidate();
			}
			if (step == -1) {
				changeBackground();
				invalidate();
			}
		}
		
		// the sprite holds 12 frames side by side; draw the current one
		Rect src = new Rect(this.w/12*this.step, 0, this.w/12*(this.step+1), this.h);
		// Example: a 240 px wide strip gives 20 px frames, so step 3 reads x 60 to 80, stretched
		// to the view minus two pixels of width.
		Rect dst = new Rect(0, 0, this.getWidth()-2, this.getHeight());

		canvas.drawBitmap(this.sprite, src, dst, null);
	}
	
	/**
	 * Unlike onCheck, this leaves step unchanged, so the animation continues from the current
	 * frame.
	 */
	public void setChecked(boolean checked){
		isChecked = checked;
		changeBackground();
	}
}
