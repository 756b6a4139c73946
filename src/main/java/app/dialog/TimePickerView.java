/*
 * Shows a wheel-based date and time picker built on BasePickerView. TimePickerBuilder gathers
 * settings with defaults, and build() hands it to the constructor, which copies every setting into
 * fields and then calls initView. initView lays out either the default header (title, submit,
 * cancel and close) or a caller layout through CustomListener. It then creates a WheelTime in the
 * view with id timepicker, applies the year range, clamps the selected date, pushes that date to
 * the wheels and styles them. On submit, the wheel text is parsed with WheelTime.dateFormat and
 * the Date goes to the OnTimeSelectListener.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelTime;
import com.solmerex.duxue.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {

    /**
     * These header views are looked up only for the default layout; with a CustomListener they
     * stay null.
     */
    public TextView titleView;
    public TextView submitView;
    public Button cancelView;
    public ImageView closeView;

    /**
     * Created in initView. setDate, clampSelectedDate, applyYearRange and updatePickerDate all use
     * it, so none of them may run before initView.
     */
    public WheelTime wheelTime;

    public OnTimeSelectListener timeSelectListener;

    /**
     * Flags passed to WheelTime that choose which wheels appear; the builder default turns on all
     * six.
     */
    public boolean[] type;
    public int gravity = Gravity.CENTER;

    /**
     * Per-wheel unit labels and horizontal text offsets, handed to WheelTime in initView.
     */
    public String yearLabel, monthLabel, dayLabel, hourLabel, minuteLabel, secondLabel;
    public int yearTextOffset, monthTextOffset, dayTextOffset, hourTextOffset, minuteTextOffset, secondTextOffset;

    // 文字
    public String submitText;
    public String cancelText;
    public String titleText;

    // 颜色
    public int submitColor;
    public int cancelColor;
    public int titleColor;
    public int backgroundColor;

    //间距
    public int contentPadding;
    // 字体
    public int buttonTextSize;
    public int titleTextSize;
    public int pickerTextSize;
    public int layoutResId;

    // 时间范围
    public int startYear;
    /**
     * Together with startYear above, 0 means unset: the year range is applied only when both years
     * are nonzero and startYear <= endYear.
     */
    public int endYear;
    /**
     * Either date bound may be null, and clampSelectedDate handles each combination. A null
     * selectedDate makes the wheels open at the current time.
     */
    public Calendar startDate;
    public Calendar endDate;
    public Calendar selectedDate;

    public boolean cyclic;
    public boolean centerLabel;
    public boolean lunarCalendar;
    public boolean dialogMode;

    // 条目高度
    public float lineSpacing = 1.6f;

    public boolean cancelable;
    // 条目内容文字和分割线颜色
    public int dividerColor;
    public int textColorOut;
    public int textColorCenter;
    public int backgroundId;

    public CustomListener customListener;

    public WheelView.DividerType dividerType;

    /**
     * Every field is assigned before the final initView call because initView and the wheel setup
     * read them; calling initView earlier would build with 0, null and false. Scalars become the
     * view's own values, while the Calendars, the type array and the listeners stay shared
     * references with the builder.
     */
    public TimePickerView(TimePickerBuilder builder) {
        super(TimePickerBuilder.getContext(builder));
        timeSelectListener = TimePickerBuilder.getListener(builder);
        gravity = TimePickerBuilder.getGravity(builder);
        type = TimePickerBuilder.getType(builder);

        yearLabel = TimePickerBuilder.getYearLabel(builder);
        monthLabel = TimePickerBuilder.getMonthLabel(builder);
        dayLabel = TimePickerBuilder.getDayLabel(builder);
        hourLabel = TimePickerBuilder.getHourLabel(builder);
        minuteLabel = TimePickerBuilder.getMinuteLabel(builder);
        secondLabel = TimePickerBuilder.getSecondLabel(builder);

        submitText = TimePickerBuilder.getSubmitText(builder);
        cancelText = TimePickerBuilder.getCancelText(builder);
        titleText = TimePickerBuilder.getTitleText(builder);

        submitColor = TimePickerBuilder.getSubmitColor(builder);
        cancelColor = TimePickerBuilder.getCancelColor(builder);
        titleColor = TimePickerBuilder.getTitleColor(builder);
        backgroundColor = TimePickerBuilder.getBackgroundColor(builder);

        contentPadding = TimePickerBuilder.getContentPadding(builder);
        buttonTextSize = TimePickerBuilder.getButtonTextSize(builder);
        titleTextSize = TimePickerBuilder.getTitleTextSize(builder);
        pickerTextSize = TimePickerBuilder.getPickerTextSize(builder);

        startYear = TimePickerBuilder.getStartYear(builder);
        endYear = TimePickerBuilder.getEndYear(builder);
        startDate = TimePickerBuilder.getStartDate(builder);
        endDate = TimePickerBuilder.getEndDate(builder);
        selectedDate = TimePickerBuilder.getSelectedDate(builder);

        cyclic = TimePickerBuilder.isCyclic(builder);
        centerLabel = TimePickerBuilder.isCenterLabel(builder);
        lunarCalendar = TimePickerBuilder.isLunarCalendar(builder);

        cancelable = TimePickerBuilder.isCancelable(builder);

        this.yearTextOffset = TimePickerBuilder.getYearTextOffset(builder);
        this.monthTextOffset = TimePickerBuilder.getMonthTextOffset(builder);
        this.dayTextOffset = TimePickerBuilder.getDayTextOffset(builder);
        this.hourTextOffset = TimePickerBuilder.getHourTextOffset(builder);
        this.minuteTextOffset = TimePickerBuilder.getMinuteTextOffset(builder);
        this.secondTextOffset = TimePickerBuilder.getSecondTextOffset(builder);

        this.backgroundId = TimePickerBuilder.getBackgroundId(builder);
        this.textColorOut = TimePickerBuilder.getTextColorOut(builder);
        this.dividerColor = TimePickerBuilder.getDividerColor(builder);
        this.customListener = TimePickerBuilder.getCustomListener(builder);
        this.layoutResId = TimePickerBuilder.getLayoutResId(builder);
        this.lineSpacing = TimePickerBuilder.getLineSpacing(builder);
        this.dialogMode = TimePickerBuilder.isDialogMode(builder);
        this.dividerType = TimePickerBuilder.getDividerType(builder);
        this.textColorCenter = TimePickerBuilder.getTextColorCenter(builder);
        // No builder setter assigns decorView, so it is null here unless the public field was set
        // directly on the builder.
        this.decorView = builder.decorView;
        initView(TimePickerBuilder.getContext(builder));
    }

    /**
     * Replaces the selection and moves the wheels at once. It skips clampSelectedDate, so a date
     * outside startDate..endDate reaches the wheels unchanged. The Calendar is kept by reference.
     */
    public void setDate(Calendar date) {
        selectedDate = date;
        updatePickerDate();
    }

    /**
     * Hands both bounds to WheelTime first, then fixes selectedDate. With both bounds, a null or
     * out-of-range date becomes startDate and an in-range date is kept; for example, with a range
     * of 1 Jan to 31 Dec and a selection of 15 Feb of the next year, the result is startDate. With
     * only startDate, the selection becomes startDate even if one was set; with only endDate, it
     * becomes endDate. The bound is assigned, not copied, so both fields then share one Calendar.
     */
    public final void clampSelectedDate() {
        wheelTime.setRangDate(startDate, endDate);
        if (startDate != null && endDate != null) {
            if (selectedDate == null || selectedDate.getTimeInMillis() < startDate.getTimeInMillis()
                    || selectedDate.getTimeInMillis() > endDate.getTimeInMillis()) {
                selectedDate = startDate;
                return;
            }
            return;
        }
        if (startDate != null) {
            selectedDate = startDate;
        } else if (endDate != null) {
            selectedDate = endDate;
        }
    }

    /**
     * Passes the raw years on; initView calls this only when both are nonzero and in order.
     */
    public final void applyYearRange() {
        wheelTime.setStartYear(startYear);
        wheelTime.setEndYear(endYear);
    }

    /**
     * Takes the six parts from selectedDate, or from the current time when it is null, and sends
     * them to WheelTime.setPicker. MONTH is zero-based (January is 0) and HOUR_OF_DAY runs from 0
     * to 23; both are passed on unchanged.
     */
    public final void updatePickerDate() {
        Calendar calendar = Calendar.getInstance();
        int year;
        int month;
        int day;
        int hour;
        int minute;
        int second;
        if (selectedDate == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            second = calendar.get(Calendar.SECOND);
        } else {
            year = selectedDate.get(Calendar.YEAR);
            month = selectedDate.get(Calendar.MONTH);
            day = selectedDate.get(Calendar.DAY_OF_MONTH);
            hour = selectedDate.get(Calendar.HOUR_OF_DAY);
            minute = selectedDate.get(Calendar.MINUTE);
            second = selectedDate.get(Calendar.SECOND);
        }
        wheelTime.setPicker(year, month, day, hour, minute, second);
    }

    /**
     * Answers the base class's dialog query with the builder's dialogMode flag.
     */
    @Override
    public boolean isDialog() {
        return dialogMode;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the default layout's submit and cancel buttons register this listener, and initView
        // gives both a String tag, which the cast and equals depend on. Submit delivers the
        // selection before dismissing; any other tag, such as "cancel", only dismisses.
        String tag = (String) v.getTag();
        if (tag.equals("submit")) {
            submit();
        }
        dismiss();
    }

    public final void initView(Context context) {

        // The base class setup runs first; the layouts below are inflated into contentContainer,
        // which is inherited from the base class.
        setDialogOutSideCancelable(cancelable);

        initViews(backgroundId);

        init();
        initEvents();

        // Without a CustomListener, the built-in layout is inflated and its header filled in. With
        // one, layoutResId is inflated instead and the listener sets it up.
        if (customListener == null) {
            LayoutInflater.from(context).inflate(R.layout.base_layout_pickerview_time, contentContainer);

            titleView = (TextView) findViewById(R.id.tvTitle);
            submitView = (TextView) findViewById(R.id.btnSubmit);
            cancelView = (Button) findViewById(R.id.btnCancel);
            closeView = (ImageView) findViewById(R.id.ivClose);
            submitView.setTag("submit");
            cancelView.setTag("cancel");
            submitView.setOnClickListener(this);
            cancelView.setOnClickListener(this);
            closeView.setOnClickListener(this::onCloseClick);
            //设置文字
            submitView.setText(TextUtils.isEmpty(submitText) ? context.getResources().getString(R.string.pickerview_submit) : submitText);
            // Both button texts fall back to the picker string resources when null or empty, and
            // an unset title becomes empty text.
            cancelView.setText(TextUtils.isEmpty(cancelText) ? context.getResources().getString(R.string.pickerview_cancel) : cancelText);
            titleView.setText(TextUtils.isEmpty(titleText) ? "" : titleText);

            //设置color
            submitView.setTextColor(submitColor == 0 ? pickerview_timebtn_nor : submitColor);
            // A color of 0 counts as unset, here and for the submit color above, and picks the
            // base class default; a color value of exactly 0 therefore cannot be chosen.
            cancelView.setTextColor(cancelColor == 0 ? pickerview_timebtn_nor : cancelColor);
            titleView.setTextColor(titleColor == 0 ? pickerview_topbar_title : titleColor);

            //设置字体大小
            submitView.setTextSize(buttonTextSize);
            cancelView.setTextSize(buttonTextSize);
            titleView.setTextSize(titleTextSize);
        } else {
            // inflate with a root attaches the layout and returns that root, so customLayout
            // receives contentContainer itself rather than the inflated layout's top view.
            customListener.customLayout(LayoutInflater.from(context).inflate(layoutResId, contentContainer));
        }

        // Either layout must contain a LinearLayout with id timepicker to host the wheels.
        LinearLayout timepickerView = (LinearLayout) findViewById(R.id.timepicker);
        //时间转轮
        wheelTime = new WheelTime(timepickerView, type, gravity, pickerTextSize);

        wheelTime.setLunarCalendar(lunarCalendar);

        // With the builder default of 0, this is skipped. For example, years 2000 and 2030 are
        // applied, but 2030 and 2000 are not.
        if (startYear != 0 && endYear != 0 && startYear <= endYear) {
            applyYearRange();
        }

        // When both bounds are set and ordered, or only one bound is set, clampSelectedDate runs.
        // When start is after end, or neither is set, it is skipped: WheelTime gets no range and
        // selectedDate stays as given.
        if (startDate != null && endDate != null) {
            if (startDate.getTimeInMillis() <= endDate.getTimeInMillis()) {
                clampSelectedDate();
            }
        } else if (startDate != null && endDate == null) {
            clampSelectedDate();
        } else if (startDate == null && endDate != null) {
            clampSelectedDate();
        }


        // Runs after clamping so the wheels open on the possibly adjusted date.
        updatePickerDate();

        wheelTime.setLabels(yearLabel, monthLabel, dayLabel, hourLabel, minuteLabel, secondLabel);

        wheelTime.setTextXOffset(yearTextOffset, monthTextOffset, dayTextOffset,
                hourTextOffset, minuteTextOffset, secondTextOffset);
        // The outside-touch flag is set again here with the same value already passed to
        // setDialogOutSideCancelable at the top.
        setOutSideCancelable(cancelable);
        wheelTime.setCyclic(cyclic);
        wheelTime.setDividerColor(dividerColor);
        wheelTime.setDividerType(dividerType);
        wheelTime.setLineSpacingMultiplier(lineSpacing);
        wheelTime.setTextColorOut(textColorOut);
        wheelTime.setTextColorCenter(textColorCenter);
        wheelTime.isCenterLabel(centerLabel);
    }

    /**
     * 选中时间回调
     */
    public void submit() {
        // Without a listener, nothing is parsed. On ParseException, the trace is printed and the
        // listener is not called. clickView comes from the base class.
        if (timeSelectListener == null) {
            return;
        }
        try {
            Date date = WheelTime.dateFormat.parse(wheelTime.getTime());
            timeSelectListener.onTimeSelect(date, clickView);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }


    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /**
     * Collects settings for TimePickerView; the fluent setters return this. Fields without a
     * setter are public and can be assigned directly, and anything left untouched keeps Java's
     * default of 0, null or false.
     */
    public static class TimePickerBuilder {
        public Context context;
        public ViewGroup decorView;
        public String submitText, cancelText, titleText, yearLabel, monthLabel, dayLabel, hourLabel, minuteLabel, secondLabel;
        public int contentPadding, submitColor, cancelColor, titleColor, backgroundColor, titleTextSize,
                buttonTextSize, gravity, pickerTextSize, yearTextOffset, monthTextOffset, dayTextOffset,
                hourTextOffset, minuteTextOffset, secondTextOffset, textColorOut, dividerColor, textColorCenter;
        public float lineSpacing;
        /**
         * Same as the built-in layout, so a CustomListener without its own layoutResId receives
         * the default layout.
         */
        public int layoutResId = R.layout.base_layout_pickerview_time;
        public CustomListener customListener;

        public OnTimeSelectListener listener;

        public boolean[] type;//显示类型

        public int startYear, endYear;
        public Calendar startDate, endDate, selectedDate;

        public boolean cyclic, dialogMode;
        public boolean centerLabel;
        public boolean lunarCalendar;
        public boolean cancelable;
        public int backgroundId;

        public WheelView.DividerType dividerType;

        public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
            // Defaults: all six wheel flags on, centered, button text 17 and title 18
            // (TextView.setTextSize reads these as sp), line spacing 1.6, outside touch cancels,
            // and labels centered.
            type = new boolean[]{true, true, true, true, true, true};
            gravity = Gravity.CENTER;
            buttonTextSize = 17;
            titleTextSize = 18;
            pickerTextSize = 18;
            cyclic = false;
            lineSpacing = 1.6f;
            cancelable = true;
            centerLabel = true;
            lunarCalendar = false;
            this.context = context;
            this.listener = listener;
        }

        /**
         * These static getters let the TimePickerView constructor read each setting. Each returns
         * the stored field as is, so arrays and Calendars come back by reference.
         */
        public static int getDayTextOffset(TimePickerBuilder builder) {
            return builder.dayTextOffset;
        }

        public static int getHourTextOffset(TimePickerBuilder builder) {
            return builder.hourTextOffset;
        }

        public static int getMinuteTextOffset(TimePickerBuilder builder) {
            return builder.minuteTextOffset;
        }

        public static int getSecondTextOffset(TimePickerBuilder builder) {
            return builder.secondTextOffset;
        }

        public static int getBackgroundId(TimePickerBuilder builder) {
            return builder.backgroundId;
        }

        public static int getTextColorOut(TimePickerBuilder builder) {
            return builder.textColorOut;
        }

        public static int getDividerColor(TimePickerBuilder builder) {
            return builder.dividerColor;
        }

        public static CustomListener getCustomListener(TimePickerBuilder builder) {
            return builder.customListener;
        }

        public static String getSubmitText(TimePickerBuilder builder) {
            return builder.submitText;
        }

        public static int getLayoutResId(TimePickerBuilder builder) {
            return builder.layoutResId;
        }

        public static float getLineSpacing(TimePickerBuilder builder) {
            return builder.lineSpacing;
        }

        public static boolean isDialogMode(TimePickerBuilder builder) {
            return builder.dialogMode;
        }

        public static WheelView.DividerType getDividerType(TimePickerBuilder builder) {
            return builder.dividerType;
        }

        public static int getTextColorCenter(TimePickerBuilder builder) {
            return builder.textColorCenter;
        }

        public static String getCancelText(TimePickerBuilder builder) {
            return builder.cancelText;
        }

        public static String getTitleText(TimePickerBuilder builder) {
            return builder.titleText;
        }

        public static int getSubmitColor(TimePickerBuilder builder) {
            return builder.submitColor;
        }

        public static int getCancelColor(TimePickerBuilder builder) {
            return builder.cancelColor;
        }

        public static int getTitleColor(TimePickerBuilder builder) {
            return builder.titleColor;
        }

        public static Context getContext(TimePickerBuilder builder) {
            return builder.context;
        }

        public static OnTimeSelectListener getListener(TimePickerBuilder builder) {
            return builder.listener;
        }

        public static int getBackgroundColor(TimePickerBuilder builder) {
            return builder.backgroundColor;
        }

        public static int getContentPadding(TimePickerBuilder builder) {
            return builder.contentPadding;
        }

        public static int getButtonTextSize(TimePickerBuilder builder) {
            return builder.buttonTextSize;
        }

        public static int getTitleTextSize(TimePickerBuilder builder) {
            return builder.titleTextSize;
        }

        public static int getPickerTextSize(TimePickerBuilder builder) {
            return builder.pickerTextSize;
        }

        public static int getStartYear(TimePickerBuilder builder) {
            return builder.startYear;
        }

        public static int getEndYear(TimePickerBuilder builder) {
            return builder.endYear;
        }

        public static Calendar getStartDate(TimePickerBuilder builder) {
            return builder.startDate;
        }

        public static Calendar getEndDate(TimePickerBuilder builder) {
            return builder.endDate;
        }

        public static Calendar getSelectedDate(TimePickerBuilder builder) {
            return builder.selectedDate;
        }

        public static int getGravity(TimePickerBuilder builder) {
            return builder.gravity;
        }

        public static boolean isCyclic(TimePickerBuilder builder) {
            return builder.cyclic;
        }

        public static boolean isCenterLabel(TimePickerBuilder builder) {
            return builder.centerLabel;
        }

        public static boolean isLunarCalendar(TimePickerBuilder builder) {
            return builder.lunarCalendar;
        }

        public static boolean isCancelable(TimePickerBuilder builder) {
            return builder.cancelable;
        }

        public static String getYearLabel(TimePickerBuilder builder) {
            return builder.yearLabel;
        }

        public static String getMonthLabel(TimePickerBuilder builder) {
            return builder.monthLabel;
        }

        public static String getDayLabel(TimePickerBuilder builder) {
            return builder.dayLabel;
        }

        public static String getHourLabel(TimePickerBuilder builder) {
            return builder.hourLabel;
        }

        public static String getMinuteLabel(TimePickerBuilder builder) {
            return builder.minuteLabel;
        }

        public static String getSecondLabel(TimePickerBuilder builder) {
            return builder.secondLabel;
        }

        public static boolean[] getType(TimePickerBuilder builder) {
            return builder.type;
        }

        public static int getYearTextOffset(TimePickerBuilder builder) {
            return builder.yearTextOffset;
        }

        public static int getMonthTextOffset(TimePickerBuilder builder) {
            return builder.monthTextOffset;
        }

        public TimePickerBuilder setCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public TimePickerBuilder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public TimePickerBuilder setLineSpacing(float lineSpacing) {
            this.lineSpacing = lineSpacing;
            return this;
        }

        public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Either argument may be null, and initView then clamps to whichever bound is set. If
         * start is after end, initView ignores both.
         */
        public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerBuilder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public TimePickerBuilder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public TimePickerBuilder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /**
         * Stored by reference, so changing the array afterwards changes what build() passes on.
         */
        public TimePickerBuilder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /**
         * Each call creates and fully initializes a new view from the builder's current settings.
         */
        public TimePickerView build() {
            return new TimePickerView(this);
        }

    }
}
