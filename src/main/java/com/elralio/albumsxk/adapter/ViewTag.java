/*
 * Holds the six views of one setting row so that SettingAdapter looks them up once at inflation
 * and reuses them through the row's tag. Its fields are public, so the adapter's layout callbacks
 * and binding code read them directly.
 */
package com.elralio.albumsxk.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.albumsxk.view.MButtonRectangle;
import com.elralio.albumsxk.view.SwitchView;

class ViewTag {
    public RelativeLayout mParent;
    public TextView mTitle;
    public TextView mSubtitle;
    public SwitchView mSwitch;
    public TextView mText;
    public MButtonRectangle mButton;

    /**
     * mParent is the row's outer container.
     */
    public ViewTag(RelativeLayout mParent, TextView mTitle,
                   TextView mSubtitle, SwitchView mSwitch, TextView mText, MButtonRectangle mButton) {
        this.mParent = mParent;
        this.mTitle = mTitle;
        this.mSubtitle = mSubtitle;
        this.mSwitch = mSwitch;
        this.mText = mText;
        this.mButton = mButton;
    }
}
