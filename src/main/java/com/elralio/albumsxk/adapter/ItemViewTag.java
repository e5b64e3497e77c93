/*
 * Holds the name, subtitle, checkbox and outer container of one category grid row, so
 * SelectCategoryAdapter finds them once at inflation and reuses them through the row's tag instead
 * of looking them up again.
 */
package com.elralio.albumsxk.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.albumsxk.view.MCheckBox;

class ItemViewTag {
    /**
     * 父容器
     */
    protected RelativeLayout rl_out;
    /**
     * 分类名称
     */
    protected TextView mName;
    /**
     * 分类副标题
     */
    protected TextView mSubtitle;
    /**
     * checked状态 选中 or 未选中
     */
    protected MCheckBox mCheckBox;

    public ItemViewTag(TextView mName, MCheckBox mCheckBox,
                       TextView mSubtitle, RelativeLayout rl_out) {
        this.mName = mName;
        this.mCheckBox = mCheckBox;
        this.mSubtitle = mSubtitle;
        this.rl_out = rl_out;
    }
}
