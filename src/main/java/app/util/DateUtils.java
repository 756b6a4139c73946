/*
 * Formats and parses dates with SimpleDateFormat, creating a new formatter inside each method
 * call, always in the default locale and time zone. Most methods turn failures into a fallback
 * value instead of throwing: an empty string, "-", 0, null, the current time or the input itself,
 * depending on the method. daysFromToday builds on parseDate, and the two convert methods build on
 * formatDate, so changing those fallbacks changes their callers too.
 */
package app.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {


    public static ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<>();
    public static SimpleDateFormat defaultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());


    /**
     * 根据规则格式化日期，捕获少量异常，获取使用
     *
     * @param date    日期
     * @param pattern 日期格式规则
     * @return 格式化后的日期，默认为""
     */
    public static String formatDate(Date date, String pattern) {
        // A null date returns "" at once, and an invalid pattern throws from the constructor into
        // the catch, which also leaves "".
        String str = "";
        if (null == date) {
            return "";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            str = format.format(date);
        } catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }


    /**
     * 根据生日显示年龄
     *
     * @param birthday 这样的格式：1989-08-01 年月日
     * @return 默认为-，存在多种左右都0，多种格式，所以暂不保证准确性
     */
    public static String getAge(String birthday) {
        String age = "-";
        int ageTemp = -1;
        try {
            // Only the first four characters are read as the year; month and day are ignored.
            // Blank or shorter input leaves ageTemp at -1 and returns "-".
            if (StringUtils.isNotBlank(birthday) && birthday.length() > 3) {
                String birthDay = birthday.substring(0, 4);
                // A non-numeric year makes parseInt throw, which the catch turns into "-"; a year
                // later than the current one gives a negative value and also "-".
                ageTemp = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthDay);
            }
            if (ageTemp < 0) {
                return age;
            } else {
                age = String.valueOf(ageTemp);
            }
        } catch (Exception e) {
            return age;
        }
        return age;
    }

    public static String formatDateDash(Date date) {
        // formatDateDot differs only in its separator.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static String formatDateDot(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(date);
    }

    public static int daysFromToday(String dateString) {
        int result = 0;
        Date today = now();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar target = Calendar.getInstance();
        // An unparseable string falls back to the current time, giving 0.
        target.setTime(parseDate(dateString));
        target.set(Calendar.HOUR_OF_DAY, 0);
        target.set(Calendar.MINUTE, 0);
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);

        long timeTarget = target.getTime().getTime();
        long timeToday = calendar.getTime().getTime();
        // Both values are truncated to local midnight before dividing by 86,400,000 ms, so
        // tomorrow gives 1 and yesterday gives -1. Rounding keeps a 23 or 25 hour day across a
        // daylight-saving change a whole day.
        result = (int) Math.round((timeTarget - timeToday) / (24 * 60 * 60 * 1000.0));

        return result;
    }

    public static Date now() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * 时间戳格式 2018-08-03 15:09:12
     *
     * @param timeStamp 时间戳
     */
    public static String formatTimestamp(long timeStamp) {
        // The timestamp is in milliseconds since the epoch and is shown in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(timeStamp));
    }

    /**
     * 日期转毫秒
     *
     * @param date   日期
     * @param format 日期格式
     * @return 毫秒数，解析失败为0
     */
    public static long parseTimeMillis(String date, String format) {
        // Only ParseException is caught; an invalid pattern throws IllegalArgumentException from
        // this constructor to the caller.
        SimpleDateFormat df = new SimpleDateFormat(format);
        long time = 0;
        try {
            time = df.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static Date parseDate(String date) {
        try {
            // Only the leading yyyy-MM-dd part is read and trailing text such as a time is
            // ignored; any failure, including null input, returns the current time.
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (Exception e) {
            e.getStackTrace();
            return new Date(System.currentTimeMillis());
        }
    }

    /**
     * @param date   日期字符串
     * @param format 转换的日期格式
     */
    public static Date parseDateWithFormat(String date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        ParsePosition pos = new ParsePosition(0);
        // The ParsePosition overload returns null instead of throwing when the text does not
        // match, and stops at the first character the pattern does not consume.
        return formatter.parse(date, pos);
    }

    public static String convertDateFormat(String date, String format) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // An unmatched string makes parse return null, which formatDate turns into "", so the
            // catch returning the input runs only when an exception is thrown.
            return formatDate(simpleDateFormat.parse(date, new ParsePosition(0)), format);
        } catch (Exception e) {
            e.getStackTrace();
            return date;

        }
    }

    public static String convertDateTimeFormat(String date, String format) {
        String result;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Same flow as convertDateFormat: a string not matching "yyyy-MM-dd HH:mm:ss" yields
            // "" via formatDate, and the "-" or input fallback applies only to thrown exceptions.
            result = formatDate(simpleDateFormat.parse(date, new ParsePosition(0)), format);
        } catch (Exception e) {
            e.getStackTrace();
            if (StringUtils.isBlank(date)) {
                result = "-";
            } else {
                result = date;
            }
        }

        return result;
    }

    public static Date parseYearMonth(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        ParsePosition pos = new ParsePosition(0);
        // Returns null when the text does not start with a yyyy-MM year and month.
        return formatter.parse(date, pos);
    }
}
