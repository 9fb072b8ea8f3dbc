/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text and a packed 32-bit time written as eight hex
 * digits. From the top, its fields are year minus 2000 (6 bits), month (4), day (5), hour (5),
 * minute (6) and second (6). stringToDate unpacks that form. fromDateTime packs it through
 * strToDateTime, dateToCalendar, intToBin and binToHex. contrast and getDate handle second
 * differences and millisecond timestamps.
 */
package com.unicom.open.service.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	
	static String TAG = TimeUtils.class.getSimpleName();

	public static String stringToDate(String sdata){
		String date = "";
		try {
			String str = sdata.replaceAll("\\s+", "");// 去掉空格
			StringBuffer month = new StringBuffer();
			String strBinary = Long.toBinaryString(Long.parseLong(str, 16));// 16进制转2进制
			// Restores the leading zeros that toBinaryString drops, so the fixed field offsets
			// below hold; e.g. "50443105" pads to 32 bits and decodes to 2020-01-02 03:04:05.
			int num = 32 - strBinary.length();
			for(int i=0;i<num;i++){
				month.append("0");
			}
			month.append(strBinary);
			int yy = Integer.valueOf(month.substring(0, 6), 2).intValue()+2000;
			String MM = checkTimeLnegth(Integer.valueOf(month.substring(6, 10),2));
			String dd = checkTimeLnegth(Integer.valueOf(month.substring(10, 15),2));
			String HH = checkTimeLnegth(Integer.valueOf(month.substring(15, 20),2));
			String mm = checkTimeLnegth(Integer.valueOf(month.substring(20, 26),2));
			String ss = checkTimeLnegth(Integer.valueOf(month.substring(26, 32),2));
			date = yy+"-"+MM+"-"+dd+" "+HH+":"+mm+":"+ss;
		} catch (Exception e) {
			// Null or non-hex input is caught here, and the method returns an empty string.
			e.printStackTrace();
		}
		return date;
	}


	/**
	 * 计算结束时间与开始时间相差的秒数，再加上1.5天
	 * @param begintime 为空时取当前时间
	 * @param endtime
	 * */
	@SuppressLint("SimpleDateFormat")
	public static long contrast(String begintime,String endtime) throws ParseException {
		long contrastResult = 0;
		DateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
		if(null == begintime){
			begintime = dfs.format(new Date());
		}
		long threeDay = 129600;//24*60*60*1.5
		MyLogUtil.d(TAG, "begintime:"+begintime);
		MyLogUtil.d(TAG, "endtime:"+endtime);
		// A ParseException from either string propagates to the caller. Example: begin 2020-01-01
		// 00:00:00 and end 2020-01-02 00:00:00 give 86400 + 129600 = 216000.
		Date begin = dfs.parse(begintime);
		Date end = dfs.parse(endtime);
		contrastResult = ((end.getTime() - begin.getTime())/1000) + threeDay;//开始时间在前面
		MyLogUtil.d(TAG, "contrastResult:"+contrastResult);
		return contrastResult;

	}
	private static String checkTimeLnegth(int date){
		String mDate = null;
		// Pads to two digits: 5 becomes "05", 12 stays "12".
		if (date < 10) {
			mDate = "0" + date;
		} else {
			mDate = date + "";
		}
		return mDate;
	}
	/**把long变为 yyyy-MM-dd HH:mm:ss格式的 */

	@SuppressLint("SimpleDateFormat")
	public static String getDate(long time){
		// Formats in the default time zone, which both Calendar.getInstance and SimpleDateFormat
		// use here.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar date = Calendar.getInstance();    
		date.setTimeInMillis(time); 
		return df.format(date.getTime());

	}
	//    把 yyyy-MM-dd HH:mm:ss格式的字符串转换成 Date

	@SuppressLint("SimpleDateFormat")
	public static Date strToDateTime(String dateStr){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return dateFormat.parse(dateStr);
		} catch (Exception e) {
			return new Date(); // 转换异常返回当前时间
		}
	}
	// 把Date类型改为 Calendar 类型
	public static Calendar dateToCalendar(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c;
	}
	//把 整形时间转化为二进制
	@SuppressLint("DefaultLocale")
	public static String intToBin(int val, int len){
		String bin = Integer.toBinaryString(val);
		StringBuffer bufZero = new StringBuffer("");
		int lenCurr = bin.length();
		// Pads only: a value wider than len is returned whole, so each field packed by
		// fromDateTime must fit its width. intToBin(5, 4) gives "0101".
		for (int i = lenCurr; i < len; i++){
			bufZero.append("0");
		}
		return bufZero.toString() + bin;
	}
	//二进制变16进制
	public static String binToHex(String val){
		String hex = Long.toHexString(Long.parseLong(val, 2));
		return hex;
	}

	public static String fromDateTime(String src){
		// Unparseable input falls back to the current time, which is then packed.
		Date dt = strToDateTime(src);
		Calendar cd = dateToCalendar(dt);
		int year = cd.get(Calendar.YEAR) - 2000;
		int month = cd.get(Calendar.MONTH) + 1;
		int day = cd.get(Calendar.DAY_OF_MONTH);
		int hour = cd.get(Calendar.HOUR_OF_DAY);
		int minute = cd.get(Calendar.MINUTE);
		int second = cd.get(Calendar.SECOND);

		StringBuffer buf = new StringBuffer("");
		buf.append(intToBin(year, 6));
		buf.append(intToBin(month, 4));
		buf.append(intToBin(day, 5));
		buf.append(intToBin(hour, 5));
		buf.append(intToBin(minute, 6));
		buf.append(intToBin(second, 6));

		String hex = binToHex(buf.toString());
		StringBuffer bufZero = new StringBuffer("");

		int len = hex.length();
		// toHexString drops leading zeros. For year 2001 the bits start with 000001, which yields
		// only seven hex digits, so this loop restores eight.
		for (int i = len; i < 8; i++){
			bufZero.append("0");
		}

		return bufZero.toString() + hex;
	}
}
