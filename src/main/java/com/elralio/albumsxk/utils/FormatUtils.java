/*
 * Static helpers that turn timestamps, durations, byte counts and percentages into display
 * strings, some of them with Chinese unit labels.
 */
package com.elralio.albumsxk.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FormatUtils
{	
	/**
	 * The DecimalFormat instances are shared static objects. DecimalFormat rounds with HALF_EVEN
	 * by default.
	 */
	private static DecimalFormat fileSizeFormat = new DecimalFormat("#0.#");//取整十分位
	private static DecimalFormat fileIntegerFormat = new DecimalFormat("#0");//取整
	private static DecimalFormat fileDecimalFormat = new DecimalFormat("#0.0#");//取整百分位

	public static String formatDate(long time,String formatStr)
	{
		// Uses the default locale and time zone.
		SimpleDateFormat format =  new SimpleDateFormat(formatStr);
		Date date = new Date(time);
		return format.format(date);
	}
	public static String formatDateSecond(long time)
	{
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
		Date date = new Date(time);
		return format.format(date);
	}

	public static String getStringDate() {
	       Calendar c = Calendar.getInstance();
	       String mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
	       String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
	       String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
	       // Calendar numbers the days 1 (Sunday) through 7 (Saturday), and the chain maps each
	       // number to its Chinese weekday character.
	       String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
	       if("1".equals(mWay)){
	          mWay ="日";
	       }else if("2".equals(mWay)){
	          mWay ="一";
	       }else if("3".equals(mWay)){
	          mWay ="二";
	       }else if("4".equals(mWay)){
	          mWay ="三";
	       }else if("5".equals(mWay)){
	          mWay ="四";
	       }else if("6".equals(mWay)){
	          mWay ="五";
	       }else if("7".equals(mWay)){
	          mWay ="六";
	       }
	       // Example: the result reads like 2024年3月5日 星期二, with no zero padding.
	       return mYear + "年" + mMonth + "月" + mDay+"日"+" 星期"+mWay;
	   }
	public static String formatTimeSpan(long time)
	{
		int h=0 , m=0 ;
		// The comparisons are strict, so exactly 3600000 ms gives h=0 and m=60, and output of the
		// form "0小时60分". Seconds are dropped.
		if(time>60*60*1000)
		{
			h=(int) (time/(1000*60*60));
			time-= (h*1000*60*60);
		}
		if(time>60*1000)
		{
			m=(int) (time/(1000*60));
		}
		return h+"小时"+m+"分";
	}
	
	public static Map<String,Integer> formatTime(long time)
	{
		// Uses the same hour/minute split as formatTimeSpan, returned under the keys "h" and "m".
		Map<String,Integer> map =new HashMap<String,Integer>();
		int h=0 , m=0 ;
		if(time>60*60*1000)
		{
			h=(int) (time/(1000*60*60));
			time-= (h*1000*60*60);
		}
		if(time>60*1000)
		{
			m=(int) (time/(1000*60));
		}
		map.put("h",h);
		map.put("m", m);
		return map;
	}

	public static String formatFileSize(long size)//字节
	{
		String fileSizeString = "";
		if (size <= 0)
		{
			// Zero or negative sizes give "0M", not "0B".
			fileSizeString = "0M";
		}
		else if (size < 1024L)
		{
			// At most one decimal place. Example: 1500000 bytes is 1.43 MiB, shown as "1.4M".
			fileSizeString = fileSizeFormat.format((double) size) + "B";
		}
		else if (size < 1024L * 1024L)
		{// size/1024
			double fileSizeKB = (double) size / 1024.0;
			fileSizeString = fileSizeFormat.format(fileSizeKB) + "K";
		} else if (size < 1024L * 1024L * 1000L)
		{// size/(1024*1024)
			double fileSizeMB = (double) size / (1024.0 * 1024.0);
			fileSizeString = fileSizeFormat.format(fileSizeMB) + "M";
		} else if (size < 1024L * 1024L * 1024L)
		{
			// Sizes from 1000 MiB up to just under 1 GiB always show as "1G".
			fileSizeString = "1G";
		}
		else {// size/(1024*1024*1024)
			double fileSizeGB = (double) size / (1024.0 * 1024.0 * 1024.0);
			fileSizeString = fileSizeFormat.format(fileSizeGB) + "G";
		}
		return fileSizeString;
	}

	public static String formatFileSize(long size,boolean isInteger) //字节
	{
		DecimalFormat df;
		if(isInteger)
		{
			df = fileIntegerFormat;
		}
		else
		{
			// Up to two decimal places. Example: 1536 bytes gives "1.5KB", while the integer
			// format gives "2KB" (1.5 rounds half-even to 2).
			df = fileDecimalFormat;
		}
		
		String fileSizeString;
		// No lower guard here, so a negative size takes the bytes branch.
		if (size < 1024L)
		{
			//小于1K字节
			fileSizeString = df.format((double) size) + "B";
		}
		else if (size < 1024L * 1024L)
		{
			//小于1M字节
			double fileSizeKB = (double) size / 1024.0;
			fileSizeString = df.format(fileSizeKB) + "KB";
		} 
		else if (size < 1024L * 1024L * 1024L)
		{
			//小于1G字节
			double fileSizeMB = (double) size / (1024.0 * 1024.0);
			fileSizeString = df.format(fileSizeMB) + "MB";
		} 		
		else 
		{
			double fileSizeGB = (double) size / (1024.0 * 1024.0 * 1024.0);
			fileSizeString = df.format(fileSizeGB) + "GB";
		}
		return fileSizeString;
	}
	
	public static String formatDouble(double d)
	{
		String s;
		if(d < 0.1)
		{
			// Anything under 0.1, including negatives, shows as "<0.1%".
			s = "<0.1%";
		}
		else
		{
			// One decimal place plus a percent sign: 12.345 gives "12.3%". The decimal separator
			// follows the default locale.
			s= String.format("%1$.1f%%", d);
		}
		
		return s;
	}

}
