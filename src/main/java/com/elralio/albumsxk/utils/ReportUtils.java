/*
 * Sends accumulated album view counts to two analytics agents at most once per day, then clears
 * the counts. The last reporting day is kept in shared preferences as a day-of-year number, and
 * the stats rows are deleted after sending, so each report covers only views since the previous
 * one.
 */
package com.elralio.albumsxk.utils;

import android.content.Context;

import com.elralio.albumsxk.databases.AlbumStatsInfo;
import com.elralio.albumsxk.databases.utils.DBOperateUtils;
import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * @describe 播放次数统计上报
 */
public class ReportUtils {

    /**
     * 主界面相册观看次数统计上报
     */
    private static final String keyMain = "albumPlayCount_1d7d33";

    /**
     * 屏保界面相册观看次数统计上报
     */
    private static final String keyScreen = "scrAlbumPlayCount_9t5d68";

    /**
     * 相册观看统计上报,一天一次 最后一次上报的日期(一年中的第几天)
     */
    private static final String KEY_REPORT_ALBUM_TIMES_DAY = "key_report_album_times_day";

    public static void reportAlbumBrowseTimes(Context context)
    {
        Calendar cal = Calendar.getInstance();
        int result_day = cal.get(Calendar.DAY_OF_YEAR);
        int local_day = SharedPrefreUtils.getInt(context, KEY_REPORT_ALBUM_TIMES_DAY, -1);
        // The default -1 never matches a day-of-year (1 to 366), so the first call always reports.
        // Only the day number is compared, so day 100 of one year matches day 100 of the next.
        if (local_day != result_day)
        {
            List<AlbumStatsInfo> list = DBOperateUtils.findAllAlbumStatsInfo(context);
            if (list != null && list.size() > 0)
            {
                for (AlbumStatsInfo info : list)
                {
                    // Rows with type 1 are main-screen views and go under keyMain; any other type
                    // is reported as screensaver views. Album 7 read 3 times is sent as "7=3" to
                    // one agent and as album_id "7", read_times "3" to the other.
                    if (info.getTypeJson() == 1)
                    {
                        ElralioAnalysisAgent.onEvent(keyMain, info.getAlbum_id() + "=" + info.getReadCurrentTimes());
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("album_id", info.getAlbum_id() + "");
                        map.put("read_times", info.getReadCurrentTimes() + "");
                        MobclickAgent.onEvent(context, keyMain, map);
                    }
                    else
                    {
                        ElralioAnalysisAgent.onEvent(keyScreen, info.getAlbum_id() + "=" + info.getReadCurrentTimes());
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("album_id", info.getAlbum_id() + "");
                        map.put("read_times", info.getReadCurrentTimes() + "");
                        MobclickAgent.onEvent(context, keyScreen, map);
                    }
                }
                // The day is saved only when there were rows to send, so on a day with no stats
                // the database is queried again on every call.
                DBOperateUtils.removeAllAlbumStatsInfo(context);
                SharedPrefreUtils.putInt(context, KEY_REPORT_ALBUM_TIMES_DAY, cal.get(Calendar.DAY_OF_YEAR));
            }

        }

    }
}
