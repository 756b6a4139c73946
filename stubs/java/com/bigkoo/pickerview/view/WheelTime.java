// Stand-in for Android-PickerView 3.x's WheelTime (not served): six wheels (year, month, day, hour,
// minute, second) in the given row, kept within the start and end dates, read back as
// "yyyy-MM-dd HH:mm:ss".
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.lib.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class WheelTime {

    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private static final String[] DEFAULT_LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final WheelView[] wheels = new WheelView[6];
    /** year, month (1-12), day, hour, minute, second */
    private final int[] value = new int[6];
    /** the first value each wheel offers now */
    private final int[] low = new int[6];
    private int startYear = 1900;
    private int endYear = 2100;
    private int[] start;
    private int[] end;

    /** view: the row of the wheels, which are made here unless it holds six; type: which of them show. */
    public WheelTime(View view, boolean[] type, int gravity, int textSize) {
        LinearLayout row = (LinearLayout) view;
        boolean given = row.getChildCount() == 6;
        row.setGravity(gravity);
        for (int i = 0; i < 6; i++) {
            int level = i;
            wheels[i] = given ? (WheelView) row.getChildAt(i) : new WheelView(view.getContext(), null);
            wheels[i].setTextSize(textSize);
            wheels[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
            wheels[i].setLabel(DEFAULT_LABELS[i]);
            wheels[i].setListener(index -> {
                value[level] = low[level] + index;
                refresh(level + 1);
            });
            if (!given) {
                row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    private static int[] fields(Calendar date) {
        return date == null ? null : new int[]{date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND)};
    }

    /** Either bound may be null. */
    public void setRangDate(Calendar startDate, Calendar endDate) {
        start = fields(startDate);
        end = fields(endDate);
        if (start != null) {
            startYear = start[0];
        }
        if (end != null) {
            endYear = end[0];
        }
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    /** month is 0-based, as in Calendar. */
    public void setPicker(int year, int month, int day, int hour, int minute, int second) {
        int[] picked = {year, month + 1, day, hour, minute, second};
        System.arraycopy(picked, 0, value, 0, 6);
        refresh(0);
    }

    /** Whether all levels above this one equal the bound's. */
    private boolean onBound(int[] bound, int level) {
        for (int i = 0; bound != null && i < level; i++) {
            if (value[i] != bound[i]) {
                return false;
            }
        }
        return bound != null;
    }

    /** Recomputes the choices of this wheel and the ones below it, keeping each value in range. */
    private void refresh(int from) {
        for (int i = from; i < 6; i++) {
            int days = new GregorianCalendar(value[0], value[1] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
            int min = i == 0 ? startYear : i == 1 || i == 2 ? 1 : 0;
            int max = new int[]{endYear, 12, days, 23, 59, 59}[i];
            if (onBound(start, i)) {
                min = Math.max(min, start[i]);
            }
            if (onBound(end, i)) {
                max = Math.min(max, end[i]);
            }
            max = Math.max(min, max);
            value[i] = Math.max(min, Math.min(value[i], max));
            low[i] = min;
            List<String> items = new ArrayList<>();
            for (int v = min; v <= max; v++) {
                items.add(i == 0 ? String.valueOf(v) : String.format(Locale.US, "%02d", v));
            }
            wheels[i].setItems(items);
            wheels[i].setCurrentPosition(value[i] - min);
        }
    }

    /** Solar dates only. */
    public void setLunarCalendar(boolean lunar) {
        if (lunar) {
            throw new UnsupportedOperationException("lunar calendar");
        }
    }

    /** Null labels keep 年 月 日 时 分 秒. */
    public void setLabels(String year, String month, String day, String hour, String minute, String second) {
        String[] labels = {year, month, day, hour, minute, second};
        for (int i = 0; i < 6; i++) {
            if (labels[i] != null) {
                wheels[i].setLabel(labels[i]);
            }
        }
    }

    public void setTextXOffset(int year, int month, int day, int hour, int minute, int second) {
        int[] offsets = {year, month, day, hour, minute, second};
        for (int i = 0; i < 6; i++) {
            wheels[i].setTextXOffset(offsets[i]);
        }
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels) {
            wheel.setCyclic(cyclic);
        }
    }

    /** 0 keeps the default colour; so do the text colours below. */
    public void setDividerColor(int color) {
        for (WheelView wheel : wheels) {
            if (color != 0) {
                wheel.setDividerColor(color);
            }
        }
    }

    /** null keeps full-width dividers. */
    public void setDividerType(WheelView.DividerType type) {
        for (WheelView wheel : wheels) {
            wheel.setDividerType(type);
        }
    }

    public void setLineSpacingMultiplier(float multiplier) {
        for (WheelView wheel : wheels) {
            wheel.setLineSpacingMultiplier(multiplier);
        }
    }

    public void setTextColorOut(int color) {
        for (WheelView wheel : wheels) {
            if (color != 0) {
                wheel.setOuterTextColor(color);
            }
        }
    }

    public void setTextColorCenter(int color) {
        for (WheelView wheel : wheels) {
            if (color != 0) {
                wheel.setCenterTextColor(color);
            }
        }
    }

    /** true: the unit shows on the centre row only; false: on every row. */
    public void isCenterLabel(boolean centerLabel) {
        for (WheelView wheel : wheels) {
            wheel.setCenterLabel(centerLabel);
        }
    }

    public String getTime() {
        return String.format(Locale.US, "%d-%02d-%02d %02d:%02d:%02d", value[0], value[1], value[2], value[3], value[4], value[5]);
    }
}
