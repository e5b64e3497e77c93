package com.elralio.analysis.agent;

import android.content.Context;

import com.elralio.analysis.form.Constant;

/**
 * <P>说明：此方法可以在Application 或者Activity使用
 * <br>使用教程：<br>
 * <br><br/>1.在Application的onCreate()或者Activity的onCreate()<br>
 *    调用{@link #init(Context)}方法需要传入context 对象<br>
 * <br/><br>
 * <br>2.在Activity的页面中使用  onResume() {@link #onResume()}
 *   和 onPause() {@link #onPause()} 这两个方法。
 * <br/><br>
 * <br>3.在Activity中需要自定义事件的使用{@link #onEvent(String, String)}
 * 和 {@link #onEvent(String)} 方法。
 * <p>
 */
public class ElralioAnalysisAgent {
    /**
     * main controller
     */
    private static MainController controller;
    /**
     * use for getting the running time
     */
    private static long resumeTime = 0;
    /**
     * Stamp of the latest onPause; onPause sends the span since the last onResume, so onResume
     * must be called first or the span is measured from zero.
     */
    private static long pauseTime = 0;

    /**
     * Creates the controller once and starts the install-start check.
     *
     * @param context activity or application
     */
    public static void init(Context context) {
        try {
            // Only the first init builds a controller; later calls, even with another context, are
            // ignored.
            if (controller == null) {
                controller = new MainController(context);
                controller.checkInstallStart();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 方法{@link #init(Context, int, int, int)},提供appID channelID versionID <br>
     * 使用者可以自定义appID channelID versionID <br>
     *
     * @param context
     * @param aID
     * @param cID
     * @param vID
     */
    public static void init(Context context, int aID, int cID, int vID) {
        // The IDs are stored even when a controller already exists, so a second call still changes
        // them.
        Constant.AID = aID;
        Constant.CID = cID;
        Constant.VID = vID;
        // Any exception from setup is swallowed, and controller then stays null, so every other
        // call becomes a no-op.
        try {
            if (controller == null) {
                controller = new MainController(context);
                controller.checkInstallStart();
            }
        } catch (Exception e) {
        }
    }

    /**
     * <p>
     * use for user self-defined event
     *
     * @param keyword String
     * @param value   String
     */
    public static void onEvent(String keyword, String value) {
        try {
            if (controller != null) {
                controller.onEvent(keyword, value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * <p>
     * use for user self-defined event
     *
     * @param keyword String
     */

    public static void onEvent(String keyword) {
        try {
            if (controller != null) {
                controller.onEvent(keyword);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Call from the Activity's onResume.
     */

    public static void onResume() {
        try {
            // The timestamp is set before the null check, so timing works even if init has not run
            // yet.
            resumeTime = System.currentTimeMillis();
            if (controller != null) {
                controller.onResume();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Call from the Activity's onPause.
     */

    public static void onPause() {
        try {
            pauseTime = System.currentTimeMillis();
            if (controller != null) {
                // Passes the pause time and the foreground span in milliseconds, e.g. resume at
                // 1000 and pause at 4500 gives a span of 3500.
                controller.onPause(pauseTime, (pauseTime - resumeTime));
            }
        } catch (Exception e) {
        }
    }
}
