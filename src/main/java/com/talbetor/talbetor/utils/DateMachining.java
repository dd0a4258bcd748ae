/*
 * Formats, parses and shifts dates with SimpleDateFormat and Calendar, using the patterns
 * yyyy-MM-dd, yyyy-MM-dd HH:mm:ss, yyyy-MM, MM-dd and HH:mm. The instance Calendar c starts at
 * construction time and feeds the no-argument getters. getHHmm and getWeek replace c with the
 * parsed time, so getters called afterwards on the same instance report that time.
 * datatimeMachining combines the parsers and the day difference into a relative label for a
 * timestamp.
 */
package com.talbetor.talbetor.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class DateMachining {
	Calendar c=Calendar.getInstance();
	static public String str="";
	
	public int getmonth(){
		// Calendar.MONTH counts from 0, so one is added to give 1 to 12.
		return c.get(Calendar.MONTH)+1;
	}
	public int getyear(){
		return c.get(Calendar.YEAR);
	}
	
	public int getday(){
		return c.get(Calendar.DAY_OF_MONTH);
	}
	/**
	 * 获取值
	 * @return
	 */
	public String getValue(){
		return str;
	}
	/**
	 * 获取日期标签 以年月格式返回
	 * @return
	 */
	public String getym(){
		SimpleDateFormat sdf   =   new   SimpleDateFormat("yyyy-MM");
		return sdf.format(c.getTime());
	}
	/**
	 * 获取时间戳
	 * @return
	 */
	public long gettimess(){
		// Whole seconds since the epoch; integer division drops the milliseconds.
		return c.getTimeInMillis()/1000;
	}
	/**
	 * 获取返回时间
	 * @param days
	 * @return
	 */
	public Calendar gettimeyes(int days){
		// A fresh calendar for now, shifted by days (a negative value goes back); field c is left
		// unchanged.
		Calendar c= Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}
	//获取下一个月的同一天
		public String getnextmonth(String date){
			Calendar da= changedate(date);
			// Calendar.add clamps to the end of the month, so the 31st followed by a 30-day month
			// becomes the 30th.
			da.add(Calendar.MONTH,+1);
			return changeString(da);
		}
		public String getAddhours(String date,int hours_count){
			Calendar da= changeDate(date);
			// Hours that pass midnight roll into the following day.
			da.add(Calendar.HOUR_OF_DAY, hours_count);
			return changesString(da);
		}
	//获取两个时间相差的天数
		public int getday(String startdate,String enddate){
			
			// The yyyy-MM-dd parser reads only the leading date of a longer string, so both ends
			// sit at midnight and the time of day is ignored.
			long startT=fromDateStringToLong(startdate);
			long endT=fromDateStringToLong(enddate);
			// Integer division by a day in milliseconds truncates, and an end before the start
			// gives a negative count.
			long ss=(endT-startT)/(24 * 60 * 60 * 1000);
			return  (int) ss;
		}
	/**
	 * 时间字符串转长整型
	 * @param inVal
	 * @return
	 */
	public long fromDateStringToLong(String inVal) { //此方法计算时间毫秒
	    Date date = null;   //定义时间类型   
	    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");   
	    try {   
	    date = inputFormat.parse(inVal); //将字符型转换成日期型  
	    } catch (Exception e) {   
	    e.printStackTrace();   
	    }   
	    return date.getTime();    //返回毫秒数   
	}
	public String fromLongToDateString(Long time){
		SimpleDateFormat sdf   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date date = new Date();
	    date.setTime(time);
		return sdf.format(date);
	}
	
	// time 以秒为单位
	public String fromLongssToDayString(long time){
		String datstr="";
		int dd=60*60*24;
		int hh=60*60;
		int mm=60;
		
		// Example with 90061 seconds: 1 day leaves 3661, 1 hour leaves 61, 1 minute leaves 1,
		// giving 1天1时1分1秒.
		if(time>=dd){
			long d=time/dd;
			datstr+=d+"天";
			time=time%dd;
			
		}else{
			datstr+="0天";
		}
		if(time>=hh){
			long h=time/hh;
			datstr+=h+"时";
			time=time%hh;
		}else{
			datstr+="0时";
		}
		if(time>=mm){
			long m=time/mm;
			datstr+=m+"分";
			time=time%mm;
		}else{
			datstr+="0分";
		}
		datstr+=time+"秒";
		return datstr;
	}
	
	public String getmd(){
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
		return sdf2.format(c.getTime());
	}
	
	/**
	 * *获取时分
	 * @param times
	 * @return
	 */
	public String getHHmm(String times){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		
		// Replaces field c, which changes what later getters on this instance return.
		c=changeDate(times);
		return sdf.format(c.getTime());
	}
	/**
	 * 获取日期星期 printvalue(renew.getWeek("2013-04-23 12:12:12"));
	 * @param datestr  日期字符
	 * @return
	 */
	public int getWeek(String datestr){
		c=changeDate(datestr);
		return c.get(Calendar.DAY_OF_WEEK);
	}
	/**
	 * 将字符串按指定格式转换成时间类
	 * @param datestr
	 * @return
	 */
	public Calendar changeDate(String datestr){
		Calendar dayc1= new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date=null;
		try {
			date = sdf.parse(datestr);
			} catch (ParseException e) {
			e.printStackTrace();
			}
		dayc1.setTime(date);
		return dayc1;
	}
	/**
	 * 将字符串按指定格式转换成时间类
	 * @param datestr
	 * @return
	 */
	public Calendar changedate(String datestr){
		Calendar dayc1= Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date=null;
		try {
			date = sdf.parse(datestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		dayc1.setTime(date);
		return dayc1;
	}
	/**
	 * 将时间类按指定格式返回字符串
	 * @param calendat
	 * @return
	 */
	 public String changesString(Calendar calendat){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(calendat.getTime());
	 }
	 /**
		 * 将时间类按指定格式返回字符串
		 * @param calendat
		 * @return
		 */
		 public String changeString(Calendar calendat){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(calendat.getTime());
		 }
	public String getdate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(c.getTime());
	}
	public String getDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		return sdf.format(c.getTime());
	}
	
	public static String datatimeMachining(String time) {
		String datetime = new DateMachining().getHHmm(time);
		// Days from the timestamp's date to today, with both at midnight; separate instances keep
		// getHHmm's replacement of c out of this count.
		int n=new DateMachining().getday(time,new DateMachining().getDate());
		String date = "";
		int week=new DateMachining().getWeek(time);
		String []wee={"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
		// n is 0 for today and 1 for yesterday. Values 2 to 6, and any future date with a negative
		// n, take the weekday branch; older dates return the raw string.
		if (n == 0)
			date = "今天" + " " + datetime;
		else if(n==1){
            date = "昨天" + " " + datetime;
		}
		else if(n<7) {
           // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which matches wee after
           // subtracting one.
           date=wee[week-1]+" "+datetime;
		}else{
           date=time;
		}
		return date;
	}

}
