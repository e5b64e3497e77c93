/*
 * Binds a list of SettingBean to list rows with a title and subtitle on the left and one control
 * on the right, chosen by the bean's type: a switch, a plain text or a rectangular button. On
 * first inflation getView collects the row's views into a ViewTag, sizes and positions each
 * through LayoutUtils.setViewNewParams callbacks, and stores the tag on the row; recycled rows
 * reuse it. Every bind then sets the texts and, for types 0, 1 and 2, shows only the matching
 * control. The button of a bound type-2 row is exposed through the public mButtonRectangle field.
 */
package com.elralio.albumsxk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.albumsxk.R;
import com.elralio.albumsxk.bean.SettingBean;
import com.elralio.albumsxk.utils.DensityUtil;
import com.elralio.albumsxk.utils.FontUtils;
import com.elralio.albumsxk.utils.LayoutParamsSetter;
import com.elralio.albumsxk.utils.LayoutUtils;
import com.elralio.albumsxk.view.MButtonRectangle;
import com.elralio.albumsxk.view.SwitchView;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 布局填充器
     */
    private LayoutInflater mInflater;

    /**
     * 数据源
     */
    private ArrayList<SettingBean> mDataList;

    /**
     * Keeps the caller's list by reference. getCount and getView read it directly, so a null list
     * throws on first use.
     */
    public SettingAdapter(Context mContext,
                          ArrayList<SettingBean> mDataList) {
        super();
        this.mContext = mContext;
        this.mDataList = mDataList;
        mInflater = LayoutInflater.from(mContext);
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
     * Scratch reference that every layout callback overwrites before use. It holds nothing from
     * one callback to the next.
     */
    RelativeLayout.LayoutParams p;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag viewTag;
        // The bean is read before the inflation branch, but its fields are only used after the tag
        // is ready.
        final SettingBean bean = mDataList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.activity_setting_listview_item, null);

            /**
             * 创建ViewTag，保存item中的各个控件
             */
            viewTag = new ViewTag(
                    (RelativeLayout) convertView
                            .findViewById(R.id.setting_listview_item_parent),
                    (TextView) convertView
                            .findViewById(R.id.setting_listview_item_tv_title),
                    (TextView) convertView
                            .findViewById(R.id.setting_listview_item_tv_subtitle),
                    (SwitchView) convertView
                            .findViewById(R.id.setting_listview_item_switch),
                    (TextView) convertView.findViewById(R.id.setting_listview_item_tv),
                    (MButtonRectangle) convertView.findViewById(R.id.setting_listview_item_mbr));

            /**
             * 为开关控件按比例设置宽高
             */
            LayoutUtils.setViewNewParams(mContext, viewTag.mSwitch, false,
                    110, false, 50, new LayoutParamsSetter() {

                        @Override
                        public void setLayoutParams(
                                ViewGroup.LayoutParams viewParams) {
                            // The switch, the plain text and the button all get CENTER_VERTICAL
                            // and ALIGN_PARENT_RIGHT, so they occupy the same spot. The type
                            // switch below keeps only one of them visible.
                            p = (RelativeLayout.LayoutParams) viewParams;
                            //相对定位
                            p.addRule(RelativeLayout.CENTER_VERTICAL);
                            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            p.rightMargin = DensityUtil.px41080p(mContext, 50);
                        }
                    });

            /**
             * 为了获取控件
             */
            final ViewTag tag = viewTag;
            // Captures tag instead of viewTag, which is assigned in both branches and cannot be
            // captured by the anonymous classes. The casts to RelativeLayout.LayoutParams throw
            // ClassCastException if a callback receives params of another type.
            LayoutUtils.setViewNewParams(mContext, viewTag.mText, true,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true,
                    ViewGroup.LayoutParams.WRAP_CONTENT, new LayoutParamsSetter() {

                        @Override
                        public void setLayoutParams(
                                ViewGroup.LayoutParams viewParams) {
                            p = (RelativeLayout.LayoutParams) viewParams;
                            p.addRule(RelativeLayout.CENTER_VERTICAL);
                            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            p.rightMargin = DensityUtil.px41080p(mContext, 50);
                            tag.mText.setTextSize(FontUtils.getMiddleFont(mContext));
                        }
                    });

            /**
             * 为了获取button对象；并且执行设置宽高
             */
            LayoutUtils.setViewNewParams(mContext, viewTag.mButton, false,
                    150, false, 100, new LayoutParamsSetter() {

                        @Override
                        public void setLayoutParams(
                                ViewGroup.LayoutParams viewParams) {
                            p = (RelativeLayout.LayoutParams) viewParams;
                            p.addRule(RelativeLayout.CENTER_VERTICAL);
                            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            // The button sits at a right margin of 30, while the switch and the
                            // text sit at 50; all three values go through DensityUtil.px41080p.
                            p.rightMargin = DensityUtil.px41080p(mContext, 30);
                            tag.mButton.setTextSize(FontUtils.getSmallFont(mContext));
                        }
                    });

            /**
             * 为了获取父容器对象；并且执行设置宽高
             */
            LayoutUtils.setViewNewParams(mContext, viewTag.mParent, true,
                    ViewGroup.LayoutParams.MATCH_PARENT, false, 140,
                    new LayoutParamsSetter() {

                        // The callback is empty, so the row container is shaped only by the
                        // MATCH_PARENT width and the height of 140 given to the call.
                        @Override
                        public void setLayoutParams(
                                ViewGroup.LayoutParams viewParams) {

                        }
                    });

            LayoutUtils.setViewNewParams(mContext, viewTag.mTitle, true,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true,
                    ViewGroup.LayoutParams.WRAP_CONTENT, new LayoutParamsSetter() {

                        @Override
                        public void setLayoutParams(
                                ViewGroup.LayoutParams viewParams) {
                            p = (RelativeLayout.LayoutParams) viewParams;
                            p.addRule(RelativeLayout.CENTER_VERTICAL);
                            p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            p.leftMargin = DensityUtil.px41080p(mContext, 40);
                            tag.mTitle.setTextSize(FontUtils.getMiddleFont(mContext));
                        }
                    });

            LayoutUtils.setViewNewParams(mContext, viewTag.mSubtitle, true,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true,
                    ViewGroup.LayoutParams.WRAP_CONTENT, new LayoutParamsSetter() {

                        @Override
                        public void setLayoutParams(
                                ViewGroup.LayoutParams viewParams) {
                            // RIGHT_OF places the subtitle directly after the title with a gap of
                            // 20, so its position follows the length of the title text.
                            p = (RelativeLayout.LayoutParams) viewParams;
                            p.addRule(RelativeLayout.CENTER_VERTICAL);
                            p.addRule(RelativeLayout.RIGHT_OF,
                                    R.id.setting_listview_item_tv_title);
                            p.leftMargin = DensityUtil.px41080p(mContext, 20);
                            tag.mSubtitle.setTextSize(FontUtils.getSmallFont(mContext));
                        }
                    });

            /**
             * Tag实际上是一个Object可以设置任何东西
             */
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }
        viewTag.mTitle.setText(bean.getTitle());
        viewTag.mSubtitle.setText(bean.getSubtitle());

        //根据显示    item的类型来设置显示的控件
        switch (bean.getType()) {
            // Each case sets the visibility of all three controls, because a recycled row may
            // arrive with another type's control showing. A type outside 0 to 2 changes none of
            // them, so the row keeps whatever it showed before.
            case 0:
                viewTag.mSwitch.setVisibility(View.VISIBLE);
                viewTag.mButton.setVisibility(View.GONE);
                viewTag.mText.setVisibility(View.GONE);
                viewTag.mSwitch.setChecked(bean.isCheck());
                // The switch is disabled after being set, so here its state only mirrors the
                // bean's flag.
                viewTag.mSwitch.setEnabled(false);
                break;

            case 1:
                viewTag.mText.setVisibility(View.VISIBLE);
                viewTag.mSwitch.setVisibility(View.GONE);
                viewTag.mButton.setVisibility(View.GONE);
                viewTag.mText.setText(bean.getText());
                break;
            case 2:
                // Overwritten each time a type-2 row binds, so with several such rows it refers to
                // the one bound last.
                mButtonRectangle = viewTag.mButton;
                viewTag.mButton.setVisibility(View.VISIBLE);
                viewTag.mSwitch.setVisibility(View.GONE);
                viewTag.mText.setVisibility(View.GONE);
                viewTag.mButton.setText(bean.getText());
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Stays null until a type-2 row is bound. After that it refers to the button of the most
     * recently bound type-2 row, and that row may since have been recycled for another position.
     */
    public MButtonRectangle mButtonRectangle;
}
