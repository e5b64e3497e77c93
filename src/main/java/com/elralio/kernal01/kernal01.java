/*
 * Shows the update dialog as an activity and runs the user's choice. The static actionStart stores
 * the update info, file path, language, silent flag and manager in static fields, then starts the
 * activity; onCreate reads those fields back. OK either installs the file at filePath at once
 * (silent) or asks the UpdateManager to download into this dialog's progress bar. Cancel records
 * the current time, deletes any saved APK and clears its preference. actionFinish lets the manager
 * close the open instance through the static mActivity reference once a download ends.
 */
package com.elralio.kernal01;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.update.R;
import com.elralio.update.UpdateManager;
import com.elralio.update.form.Constant;
import com.elralio.update.utils.DataProvider;
import com.elralio.update.utils.DensityUtil;
import com.elralio.update.utils.InstallUtil;
import com.elralio.update.utils.Language;
import com.elralio.update.utils.MyProgress;
import com.elralio.update.utils.SharedPrefreUtils;
import com.elralio.update.utils.UpdateInfo;

import java.io.File;

public class kernal01 extends Activity implements View.OnClickListener{
	
	
	
	
	/**
	 * Static state is shared between actionStart, which fills it before the activity exists, and
	 * the instance that onCreate later builds from it.
	 */
	private static UpdateManager updateManager;
	private static boolean isSilent = false;
	
	private ImageView iv_icon;
	private TextView tv_title,tv_upgradingDetail,tv_divideLineUp;
	private Button btn_ok,btn_cancel;
	private MyProgress progress;
	private static UpdateInfo updateInfo;
	private RelativeLayout rl_dialog;
	private Context mContext;
	/**
	 * Points at the most recently created instance so static actionFinish can close it; onDestroy
	 * clears it.
	 */
	private static Activity mActivity;
	private DataProvider dp;
	private static String filePath;
	private static Language lan;
	
	
	
	/**
	 * 函数：kernal01界面创建函数
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elralio_update);//加载布局文件
		dp = DataProvider.getInstance(this);//原始数据提供者
		mContext = this;
		// Set before the null check, so actionFinish and onDestroy handle an instance that
		// finishes early just as they handle any other.
		mActivity = this;
		
		//进程被回收后重建时，静态的升级信息已经不在
		if (updateInfo == null || lan == null) {
			// If the static fields were never filled, or were lost, the dialog closes without
			// building its UI, because initUI dereferences both updateInfo and lan.
			finish();
			return;
		}
		initUI(this,updateInfo);


}
		
	/**
	 * 函数：kernal01类的开始函数
	 * @param context 上下文
	 * @param updateManager_ 下载管理
	 * @param isSilentUpdate 是否静默
	 * @param updateInfo_ 升级信息
	 * @param filePath_ 文件路径
	 * @param language_ 语言
	 */       
	public static void actionStart(Context context, UpdateManager updateManager_ , boolean isSilentUpdate 
			, UpdateInfo updateInfo_ , String filePath_ , int language_ ){

		//判断，如果没什么东西，就直接返回，什么都不干
		if( updateInfo_ != null ){
			//面对下方ui填充内容准备数据
			updateInfo = updateInfo_;
			filePath = filePath_;
			lan = new Language( language_ );
			
			isSilent = isSilentUpdate;
			updateManager = updateManager_;
			// The static fields are assigned before startActivity because onCreate reads them. A
			// null updateInfo_ starts nothing and leaves the earlier values in place.
			Intent intent = new Intent(context, kernal01.class);
			context.startActivity(intent);
		}
		
	}

	/**
	 * 函数：kernal01类的ui初始化函数
	 * @param context 上下文
	 * @param updateInfo 升级信息
	 * 
	 * @UI_1 对话框layout
	 * @UI_2 显示下载应用名称以及版本号
	 * @UI_3 取消按键layout
	 * @ui_4 确认按键layout
	 * @ui_5 进度条控件
	 *
	 *
	 */   
	private void initUI(Context context,UpdateInfo updateInfo){
		//ui
		rl_dialog = (RelativeLayout) findViewById(R.id.elralio_rl_dialog);//(UI_1)
		iv_icon = (ImageView) findViewById(R.id.elralio_iv_icon);
		tv_title = (TextView) findViewById(R.id.elralio_tv_mainTitle);//(UI_2)
		tv_upgradingDetail = (TextView) findViewById(R.id.elralio_tv_upgradatingDetail);
		tv_divideLineUp = (TextView) findViewById(R.id.elralio_tv_divideLineUp);
		btn_ok = (Button) findViewById(R.id.elralio_btn_ok);//(UI_4)
		btn_cancel = (Button) findViewById(R.id.elralio_btn_cancel);//(UI_3)
		
		//数据
		Drawable icon = getAppIcon(context);
		if( icon != null ){
			iv_icon.setImageDrawable(icon);
		    }
		String version = updateInfo.versionName;
		String appName = getAPPName(context);
		// App name, versionName and lan.dialogTitle are joined with no separator. The name is ""
		// if the package lookup failed.
		tv_title.setText( appName + version + lan.dialogTitle);
		btn_ok.setText(lan.btnOK);
		btn_cancel.setText( lan.btnCancel );
		
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		
		
		
		
/**	setLayoutParams()设置控件在布局中的位置
 *  LayoutParams()
 *  第一个参数宽度
 *  第二个参数高度
 *  addrules()方法的参数参照相对布局
 *  
 */
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( DensityUtil.px41080p(this, 800),
				DensityUtil.px41080p(this, 500));
		// The dialog box is sized 800 by 500 through DensityUtil.px41080p and centered both ways.
		// Every later size and margin goes through the same helper.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		rl_dialog.setLayoutParams(params);//确定对话框位置和大小
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.px41080p(this, 50));
		params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params1.topMargin = DensityUtil.px41080p(this, 40);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv_title.setLayoutParams(params1);
		tv_title.setTextSize(DensityUtil.px2dip41080p(this, 35));
		
		// The progress bar is built in code and pinned 130 units above the dialog's bottom. It is
		// the view that startDownload hands to UpdateManager, which feeds it download percentages.
		progress = new MyProgress(this, DensityUtil.px41080p(this, 6), DensityUtil.px41080p(this, 20));
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.px41080p(this, 20));
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.bottomMargin = DensityUtil.px41080p(this, 130);
		rl_dialog.addView(progress, params2);
		
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams( DensityUtil.px41080p(getApplicationContext(), 50), DensityUtil.px41080p(getApplicationContext(), 50) );
		// The icon sits to the left of the title, with the same 40-unit top margin, so the two
		// line up on one row.
		params3.addRule( RelativeLayout.LEFT_OF,R.id.elralio_tv_mainTitle  );
		params3.rightMargin = DensityUtil.px41080p(getApplicationContext(), 5);
		params3.topMargin = DensityUtil.px41080p(getApplicationContext(), 40);
		iv_icon.setLayoutParams(params3);
		
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.px41080p(this, 2));
		params4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params4.topMargin = DensityUtil.px41080p(this, 110);
		tv_divideLineUp.setLayoutParams(params4);
		
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				DensityUtil.px41080p(context, 570), DensityUtil.px41080p(context, 200));
		params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params5.topMargin = DensityUtil.px41080p(this, 130);
		tv_upgradingDetail.setLayoutParams(params5);
		tv_upgradingDetail.setLineSpacing(10, 1);
		tv_upgradingDetail.setTextSize(DensityUtil.px2dip41080p(this, 26));
		// The release notes are capped at five lines inside a 570 by 200 box.
		tv_upgradingDetail.setMaxLines(5);
		tv_upgradingDetail.setText(updateInfo.upgrading);
		
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
				DensityUtil.px41080p(this, 170), DensityUtil.px41080p(this, 60));
		params6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params6.leftMargin = DensityUtil.px41080p(this, 120);
		params6.bottomMargin = DensityUtil.px41080p(this, 30);
		btn_ok.setLayoutParams(params6);
		btn_ok.setTextSize(DensityUtil.px2dip41080p(this, 30));
		// OK gets the initial focus, so a key press without moving focus confirms the update.
		btn_ok.requestFocus();
		
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
				DensityUtil.px41080p(this, 170), DensityUtil.px41080p(this, 60));
		params7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params7.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params7.rightMargin = DensityUtil.px41080p(this, 120);
		params7.bottomMargin = DensityUtil.px41080p(this, 30);
		btn_cancel.setLayoutParams(params7);
		btn_cancel.setTextSize(DensityUtil.px2dip41080p(this, 30));
	}
	
	
	// 点击事件
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.elralio_btn_ok){
			
			// Both buttons are disabled first so that a second press cannot start another install
			// or download. The OK label becomes a fixed string, not one taken from lan.
			btn_cancel.setEnabled(false);
			btn_cancel.setFocusable(false);
			btn_ok.setEnabled(false);
			btn_ok.setText("更新中");
			
			// UpdateManager passes silent true only together with the path of a saved APK it
			// judged usable, so OK installs that file and closes at once.
			if (isSilent) {
				
				if (dp != null && updateInfo != null) {
					InstallUtil.installApp(mContext, filePath);
					finish();
				}
			}else{
				// Without silent mode the dialog stays open. The download's onDone closes it
				// through actionFinish.
				startDownload();
			}
			
			
		}
		else if(v.getId() == R.id.elralio_btn_cancel){
			
			btn_cancel.setEnabled(false);
			btn_ok.setEnabled(false);
			btn_ok.setFocusable(false);
			
			// Cancel stores the current time in milliseconds under SP_IGNORED_DATE.
			SharedPrefreUtils.putLong( mContext , Constant.SP_IGNORED_DATE , System.currentTimeMillis() );
			
			//取消
			String path = SharedPrefreUtils.getString( mContext , Constant.SP_UPDATE_APK_PATH , null  );
			// The saved APK is deleted and its preference cleared, so the next startUpdate does
			// not offer to reuse it.
			if (path != null) {
				File f = new File(path);
				if( f.exists() ){
					f.delete();
				}
				SharedPrefreUtils.putString(  mContext , Constant.SP_UPDATE_APK_PATH , null  );
			}
			
			finish();
		}
	}
	
	
	
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key handling is left entirely to Activity.
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	// 获取应用图标
	private Drawable getAppIcon(Context context) {
		PackageManager pm = context.getPackageManager();
		Drawable icon = null;
		try {
			// When the package lookup fails, the icon stays null and initUI keeps whatever the
			// layout supplies.
			icon = pm.getApplicationIcon( context.getPackageName() );
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return icon;
	}

	
	// 获取应用名称
	private String getAPPName(Context context) {
		// "" is returned when the lookup fails. The label is cast straight to String.
		String appName = "";
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo( context.getPackageName() , 0 );
			appName = (String) pm.getApplicationLabel(ai);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	//判断开始下载
	private void startDownload() {
		//如果下载管理者存在
		if (updateManager != null ) {
			// updateManager is static and set only by actionStart, so this call does nothing if
			// that never happened.
			updateManager.doUpdateDownload( updateInfo,progress,lan );
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// It is cleared only while it still points at this instance, so a newer instance created
		// before this one is destroyed stays reachable by actionFinish.
		if (mActivity == this) {
			mActivity = null;
		}
	}

	//关闭页面
	public static void actionFinish() {
		if (mActivity != null) {
			// This does nothing when no instance is recorded. It is called from the download's
			// onDone.
			mActivity.finish();
		}
	}

}
