/*
 * Shows three settings rows backed by preferences: two on/off switches and one cache-cleaning
 * strategy shown as one of two labels. onCreate injects the views, lays them out and fills the
 * list from stored values, with defaults of on, on and auto cleaning. Clicks toggle a switch row
 * or swap the strategy label, and D-pad left/right force the highlighted row off or on. Nothing is
 * written until onDestroy, which reads rows 0, 1 and 2 by position, saves them and logs one
 * analytics event per setting, so the row order built in initListView must stay fixed.
 */
package com.elralio.albumsxk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.albumsxk.adapter.SettingAdapter;
import com.elralio.albumsxk.bean.SettingBean;
import com.elralio.albumsxk.utils.DensityUtil;
import com.elralio.albumsxk.utils.FontUtils;
import com.elralio.albumsxk.utils.LayoutParamsSetter;
import com.elralio.albumsxk.utils.LayoutUtils;
import com.elralio.albumsxk.utils.SharedPrefreUtils;
import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivitySetting extends Activity{
	@ViewInject(R.id.setting_lv)
	private ListView lv;
	@ViewInject(R.id.setting_rl_parent)
	private RelativeLayout rl_parent;
	@ViewInject(R.id.setting_tv_title)
	private TextView tv_title;
	
	private Context mContext;
	
	
	private SettingAdapter mAdapter;
	private ArrayList<SettingBean> adapterDataList;
	
	/**
	 * The strategy row's text holds one of these two labels, and onDestroy turns it back into a
	 * boolean by comparing against TEXT_EXIT_CLEAN.
	 */
	private final String TEXT_AUTO_CLEAN= "自动清理";
	private final String TEXT_EXIT_CLEAN = "本次退出清理";
	
	/**
	 * Starts at 0, so before any selection event the D-pad keys act on the first row; -1 disables
	 * them.
	 */
	private int selectedItemPosition = 0;//在listview中单选按钮选中的
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_setting);
		
		mContext = this;
		ViewUtils.inject(this);
		
		adapterDataList = new ArrayList<SettingBean>();
		
		initView();
		initListView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ElralioAnalysisAgent.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ElralioAnalysisAgent.onPause();
	}
	
	private void initListView(){
		
		SettingBean sb = new SettingBean();
		sb = new SettingBean();
		sb.setTitle("收藏同时另存到本地相册");
		sb.setSubtitle("");
		sb.setType(0);// 开关类型
		sb.setCheck(SharedPrefreUtils.getBoolean(mContext, "image_save_switch", true));//默认开启
		adapterDataList.add(sb);
		
		mAdapter = new SettingAdapter(mContext, adapterDataList);
		lv.setAdapter(mAdapter);
		sb = new SettingBean();
		sb.setTitle("设置画报为屏保");
		sb.setSubtitle("开启此项，闲暇时播放给你惊喜");
		sb.setType(0);
		sb.setCheck(SharedPrefreUtils.getBoolean(mContext, "screensaver_switch", true));//默认开启
		adapterDataList.add(sb);
		sb = new SettingBean();
		sb.setTitle("缓存清理策略");
		sb.setSubtitle("");
		sb.setType(1);// 文字类型
		// A stored true maps to the exit-clean label; the default false gives the auto-clean
		// label.
		sb.setText(SharedPrefreUtils.getBoolean(mContext, "cache_clean_switch", false)? TEXT_EXIT_CLEAN:TEXT_AUTO_CLEAN);//默认自动清理
		adapterDataList.add(sb);
	}
	
	
	
	private void initView(){
		LayoutUtils.setViewGetParams(mContext, rl_parent, false, 1500, false, 850, new LayoutParamsSetter() {
			
			@Override
			public void setLayoutParams(android.view.ViewGroup.LayoutParams layoutParams) {

			}
		});
		LayoutUtils.setViewGetParams(mContext, tv_title, true, ViewGroup.LayoutParams.WRAP_CONTENT, true, ViewGroup.LayoutParams.WRAP_CONTENT, new LayoutParamsSetter() {
			
			@Override
			public void setLayoutParams(android.view.ViewGroup.LayoutParams layoutParams) {
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) layoutParams;
				p.topMargin = DensityUtil.px41080p(mContext, 20);
				p.leftMargin = DensityUtil.px41080p(mContext, 140);
				tv_title.setTextSize(FontUtils.getLargeFont(mContext));
				
			}
		});
		LayoutUtils.setViewNewParams(mContext, lv, false, 1200, true, ViewGroup.LayoutParams.WRAP_CONTENT, new LayoutParamsSetter() {
			
			@Override
			public void setLayoutParams(android.view.ViewGroup.LayoutParams layoutParams) {
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) layoutParams;
				p.addRule(RelativeLayout.CENTER_HORIZONTAL);
				p.addRule(RelativeLayout.CENTER_VERTICAL);
				lv.setDividerHeight(DensityUtil.px41080p(mContext, 20));
			}
		});
		
		lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedItemPosition = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				selectedItemPosition = -1;
			}
			
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SettingBean sb = adapterDataList.get(position);
				if(sb.getType()==0){
					sb.setCheck(!sb.isCheck());
				}else if(sb.getType()==1){
					// Each click swaps the label to the other of the two values; the row's check
					// state is left untouched.
					if(sb.getText().endsWith(TEXT_AUTO_CLEAN)){
						sb.setText(TEXT_EXIT_CLEAN);
					}else{
						sb.setText(TEXT_AUTO_CLEAN);
					}
				}
				
				adapterDataList.set(position, sb);
				mAdapter.notifyDataSetChanged();
			}
		});
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyResult = true;
		// Left and right are consumed whenever a row is selected, even when the check is already
		// in the requested state; other keys fall through to the default handling.
		if(keyCode== KeyEvent.KEYCODE_DPAD_LEFT&&selectedItemPosition>=0){
			SettingBean sb = adapterDataList.get(selectedItemPosition);
			if(sb.isCheck()){
				sb.setCheck(false);
				mAdapter.notifyDataSetChanged();
			}
			
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT&&selectedItemPosition>=0){
			SettingBean sb = adapterDataList.get(selectedItemPosition);
			if(!sb.isCheck()){
				sb.setCheck(true);
				mAdapter.notifyDataSetChanged();
			}
		}else{
			onKeyResult =super.onKeyDown(keyCode, event);
		}
		return onKeyResult;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		HashMap<String, String> map = new HashMap<String, String>();
		// Position 0 is the image-save switch, matching the order rows were added in initListView.
		boolean state = adapterDataList.get(0).isCheck();
		SharedPrefreUtils.putBoolean(mContext, "image_save_switch", state);
		map.put("state", state+"");
		MobclickAgent.onEvent(mContext, "key_image_save_switch",map);
		map = new HashMap<String, String>();
		state = adapterDataList.get(1).isCheck();
		SharedPrefreUtils.putBoolean(mContext, "screensaver_switch", state);
		map.put("state", state+"");
		MobclickAgent.onEvent(mContext, "key_screensaver_switch", map);
		// Stores true only when the label equals the exit-clean text, so the auto-clean label
		// saves false.
		SharedPrefreUtils.putBoolean(mContext, "cache_clean_switch", adapterDataList.get(2).getText().equals(TEXT_EXIT_CLEAN));
		map = new HashMap<String, String>();
		map.put("state", adapterDataList.get(2).getText());
		MobclickAgent.onEvent(mContext, "key_image_clean_switch",map);
	}
	
	
	
}
