/*
 * Wraps system screen controls for a screensaver: reading and writing the screen-off timeout
 * setting, toggling the keyguard, and briefly waking the screen. The keyguard lock and wake lock
 * are created on first use and kept in static fields, so later calls, from any context, act on the
 * same lock objects.
 */
package com.elralio.albumsxk.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

public class ScreenUtils {
    /**
     * 键盘锁
     */
    private static KeyguardManager.KeyguardLock mKeyguardLock = null;

    /**
     * WakeLock电源锁
     */
    private static PowerManager.WakeLock mWakeLock = null;

    /**
     * 获得当期设置的息屏时长
     * 
     * @param context
     * @return
     */
    public static int getScreenOffTime(Context context) {
        int screenOffTime = 0;
        try {
            screenOffTime = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        }
        catch (Exception localException) {
        }
        // Returns 0 when the setting cannot be read, since any exception is swallowed.
        return screenOffTime;
    }

    /**
     * 设置息屏时长 单位 毫秒
     * 
     * @param context
     *            上下文
     * @param paramInt
     *            单位 毫秒
     */
    public static void setScreenOffTime(Context context, int paramInt) {
        try {
            // A write the system refuses is printed and otherwise ignored, so callers cannot tell
            // whether the timeout changed.
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, paramInt);
        } catch (Exception localException) {
            localException.printStackTrace();
        }

    }

    /**
     * 关闭系统默认的屏保
     */
    public static void offSystemScreenSaver(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // One shared lock is kept because reenableKeyguard only undoes a disable made through the
        // same lock object; onSystemScreenSaver relies on getting this instance.
        if (mKeyguardLock == null) {
            mKeyguardLock = mKeyguardManager.newKeyguardLock("");
        }
        mKeyguardLock.disableKeyguard();
    }

    /**
     * 开启系统默认的屏保
     */
    public static void onSystemScreenSaver(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyguardLock == null) {
            mKeyguardLock = mKeyguardManager.newKeyguardLock("");
        }
        mKeyguardLock.reenableKeyguard();
    }

    /**
     * 设置开启屏幕常量亮
     * 
     * @param context
     * @return
     */
    public static PowerManager.WakeLock getSystemWakeLock(Context context) {
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        if (mWakeLock == null) {
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "SimpleTimer");
        }
        // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on, and releasing at once with
        // ON_AFTER_RELEASE leaves it on for the normal timeout instead of holding it; the returned
        // lock is therefore already released.
        mWakeLock.acquire();// 设置保持唤醒
        mWakeLock.release();// 设置释放常亮
        return mWakeLock;
    }

}
