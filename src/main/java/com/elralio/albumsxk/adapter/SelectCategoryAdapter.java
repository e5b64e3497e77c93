/*
 * Binds a list of CategoryBean to grid rows showing a name, a subtitle and a checkbox. On first
 * inflation getView sizes the row and its children through LayoutUtils.setViewGetParams callbacks
 * and stores the found views in an ItemViewTag set as the row's tag; later calls reuse that tag.
 * Every call then writes the bean's name, subtitle and checked flag, so recycled rows show only
 * the current item.
 */
package com.elralio.albumsxk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.albumsxk.R;
import com.elralio.albumsxk.bean.CategoryBean;
import com.elralio.albumsxk.utils.DensityUtil;
import com.elralio.albumsxk.utils.FontUtils;
import com.elralio.albumsxk.utils.LayoutParamsSetter;
import com.elralio.albumsxk.utils.LayoutUtils;
import com.elralio.albumsxk.view.MCheckBox;

import java.util.ArrayList;

/**
 * 选择分类的适配器
 */
public class SelectCategoryAdapter extends BaseAdapter {
    /**
     * Row height, passed to LayoutUtils together with a width of 800 for the outer container.
     */
    private static final int ITEM_HEIGHT = 160;

    /**
     * GridView中的数据
     */
    private ArrayList<CategoryBean> mDataList = new ArrayList<CategoryBean>();

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 布局填充器
     */
    private LayoutInflater mInflater;

    /**
     * Replaces the empty default list with the caller's list by reference; a null list makes
     * getCount throw.
     */
    public SelectCategoryAdapter(Context context,
                                 ArrayList<CategoryBean> mDataList) {
        super();
        this.mDataList = mDataList;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Scratch reference that each layout callback overwrites before use. Nothing is kept in it
     * from one callback to the next.
     */
    private RelativeLayout.LayoutParams p;

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewTag viewTag;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_select_category_grid_item, null);
            viewTag = new ItemViewTag((TextView) convertView.findViewById(R.id.select_category_item_name),
                    (MCheckBox) convertView.findViewById(R.id.select_category_item_checkbox),
                    (TextView) convertView.findViewById(R.id.select_category_item_subtitle),
                    (RelativeLayout) convertView.findViewById(R.id.select_category_item_rl_out));

            /**
             * 设置item的宽高
             */
            LayoutUtils.setViewGetParams(mContext, viewTag.rl_out, false, 800,
                    false, ITEM_HEIGHT, new LayoutParamsSetter() {

                        // The callback is empty, so only the size arguments given to the call
                        // shape the outer container.
                        @Override
                        public void setLayoutParams(
                                ViewGroup.LayoutParams viewParams) {

                        }
                    });


            /**
             * 获取名称控件、设置字体大小，并且设置上边距和左边距
             */
            final ItemViewTag tag = viewTag;
            // The callbacks capture tag rather than viewTag because viewTag is assigned in both
            // branches and so cannot be captured by an anonymous class. Each cast to
            // RelativeLayout.LayoutParams throws ClassCastException if the params handed to the
            // callback are of another type.
            LayoutUtils.setViewGetParams(mContext, viewTag.mName, true, ViewGroup.LayoutParams.WRAP_CONTENT, true, ViewGroup.LayoutParams.WRAP_CONTENT, new LayoutParamsSetter() {
                @Override
                public void setLayoutParams(ViewGroup.LayoutParams viewParams) {
                    p = (RelativeLayout.LayoutParams) viewParams;
                    p.topMargin = DensityUtil.px41080p(mContext, 35);
                    p.leftMargin = DensityUtil.px41080p(mContext, 40);
                    tag.mName.setTextSize(FontUtils.getLargeFont(mContext));
                }
            });


            /**
             * 获取副标题控件、设置字体大小，并且设置上边距和左边距
             */
            LayoutUtils.setViewGetParams(mContext, viewTag.mSubtitle, true, ViewGroup.LayoutParams.WRAP_CONTENT, true, ViewGroup.LayoutParams.WRAP_CONTENT, new LayoutParamsSetter() {
                @Override
                public void setLayoutParams(ViewGroup.LayoutParams viewParams) {
                    p = (RelativeLayout.LayoutParams) viewParams;
                    p.topMargin = DensityUtil.px41080p(mContext, 5);
                    p.leftMargin = DensityUtil.px41080p(mContext, 40);
                    tag.mSubtitle.setTextSize(FontUtils.getSmallFont(mContext));
                }
            });

            //设置复选框
            LayoutUtils.setViewGetParams(mContext, viewTag.mCheckBox, false, 60,
                    false, 60, new LayoutParamsSetter() {
                        @Override
                        public void setLayoutParams(ViewGroup.LayoutParams viewParams) {
                            // The checkbox gets a fixed 60 by 60 size and only a right margin,
                            // with no font setting, unlike the two text views.
                            p = (RelativeLayout.LayoutParams) viewParams;
                            p.rightMargin = DensityUtil.px41080p(mContext, 40);
                        }
                    });

            convertView.setTag(viewTag);
        } else {
            viewTag = (ItemViewTag) convertView.getTag();
        }
        //开始赋值
        viewTag.mName.setText(mDataList.get(position).getCategoryName());
        viewTag.mSubtitle.setText(mDataList.get(position).getCategorySubTitle());
        // Set on every bind, whether checked or not, so a recycled checkbox never keeps the state
        // of a previous item.
        viewTag.mCheckBox.setChecked(mDataList.get(position).isCheck());
        return convertView;
    }
}
