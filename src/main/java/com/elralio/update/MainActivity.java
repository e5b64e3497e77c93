/*
 * Sample activity that starts a non-silent update with Language.Language_CN on creation, passing
 * an empty onView callback.
 */
package com.elralio.update;

import android.app.Activity;
import android.os.Bundle;

import com.elralio.update.utils.Language;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//启动更新
		ElralioUpdateAgent update = new ElralioUpdateAgent( this , false , Language.Language_CN);
		update.update( new UpdateListener(){
			@Override
			public void onView(){
			}
		});
	}
}
