/*
 * Launches the screensaver activity a few seconds after the screen goes off, provided the
 * "screensaver_switch" preference is on (it defaults to true) and the activity is not already
 * running.
 */
package com.elralio.albumsxk.screensaver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elralio.albumsxk.ActivityScreenSaver;
import com.elralio.albumsxk.utils.SharedPrefreUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenOffReceiver extends BroadcastReceiver
{
	private final static int DEFAULT_DELAY_SEC = 5; // 熄屏后延时启动屏保的秒数

	@Override
	public void onReceive(final Context context, Intent intent) {
		
		boolean isEnableScreensaver = SharedPrefreUtils.getBoolean(context, "screensaver_switch", true);
    	if (!isEnableScreensaver) { return; }
		
    	try
		{
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClass(context, ActivityScreenSaver.class);

			// Each broadcast creates its own Timer, so the delay runs off the main thread. A
			// screen-off at t=0 fires at t=5000 ms.
			Timer timer = new Timer();
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// The running flag is checked when the timer fires, not when the broadcast
					// arrives.
					if (!ActivityScreenSaver.isRunning)
					{
						context.startActivity(i);
					}
					// Cancelling ends the Timer's thread after this single run.
					timer.cancel();
				}
			}, DEFAULT_DELAY_SEC * 1000);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
