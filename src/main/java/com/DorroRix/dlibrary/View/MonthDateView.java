/*
 * Draws one month as a grid of 7 columns: row 0 holds the week-day heads and each later row holds
 * one week, with the first day placed in the column of its week day. The selected year, month and
 * day drive the drawing, the three attached TextViews filled by refresh, and the getters. A swipe
 * moves the selection by a month and a tap moves it to a day. setTextView must be called before
 * any call that refreshes, because refresh writes to those TextViews.
 */
package com.dorrorix.dlibrary.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.PickerBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历: a week-day header and the days of one month. Days in the list set by setDaysHasThingList
 * are marked (admission, stay, discharge). A tap on a day selects it and calls onClickOnDate; a
 * swipe left or right shows the next or previous month. The selected month is 0-based.
 */
public class MonthDateView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final String[] WEEK_NAME = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_HEAD = 0xFF999999;
    private static final int COLOR_TODAY = 0xFFE53935;
    private static final int COLOR_SELECT = 0xFF2FA8E1;
    /** Colours of flag 0 (admission), 1 (day of stay) and 2 (discharge). */
    private static final int[] COLOR_FLAG = {0xFF43A047, 0xFFBBDEFB, 0xFFFB8C00};

    /**
     * Shown and selected date, with a 0-based month.
     */
    private int mSelYear, mSelMonth, mSelDay;
    /**
     * Today's date, read once when the view is built.
     */
    private int mCurrYear, mCurrMonth, mCurrDay;
    /**
     * Marked days, matched against the shown month by flagOf; setDaysHasThingList replaces this
     * reference with the caller's list.
     */
    private List<PickerBean> daysHasThingList = new ArrayList<PickerBean>();
    private DateClick dateClick;
    private TextView tv_date, tv_week, tv_mon;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Touch-down point, compared at the lift to tell a swipe from a tap.
     */
    private float downX, downY;
    private int touchSlop;

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH);
        mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
        mSelYear = mCurrYear;
        mSelMonth = mCurrMonth;
        mSelDay = mCurrDay;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Each of the seven rows (the head plus up to six weeks) asks for 40 dp.
        int row = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        setMeasuredDimension(width, resolveSize(row * 7, heightMeasureSpec));
    }

    private float colWidth() {
        return getWidth() / 7f;
    }

    private float rowHeight() {
        return getHeight() / 7f;
    }

    /** Column offset of the first day of the shown month (0 = Sunday). */
    private int firstDayOffset() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives a column 0..6 in the same
        // order as WEEK.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = colWidth();
        float rh = rowHeight();
        // Each mark's diameter is 80% of the smaller side of a cell.
        float radius = Math.min(cw, rh) * 0.4f;
        // Half the sum of ascent (negative) and descent; subtracting it from a centre y centres
        // the text vertically.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_HEAD);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cw * i + cw / 2, rh / 2 - textOffset, paint);
        }
        int offset = firstDayOffset();
        int days = DateUtils.getMonthDays(mSelYear, mSelMonth);
        for (int day = 1; day <= days; day++) {
            // Example: a month starting on Wednesday has offset 3, so day 1 is cell 3 (row 1,
            // column 3) and day 5 is cell 7 (row 2, column 0); row 0 is the head.
            int cell = offset + day - 1;
            float cx = cw * (cell % 7) + cw / 2;
            float cy = rh * (cell / 7 + 1) + rh / 2;
            int textColor = COLOR_TEXT;
            int flag = flagOf(day);
            if (flag >= 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(COLOR_FLAG[flag]);
                canvas.drawCircle(cx, cy, radius, paint);
                // Flag 1 keeps the normal text colour, while flags 0 and 2 draw white text on
                // their fill.
                textColor = flag == 1 ? COLOR_TEXT : Color.WHITE;
            } else if (day == mCurrDay && mSelMonth == mCurrMonth && mSelYear == mCurrYear) {
                textColor = COLOR_TODAY;
            }
            // The selection ring is drawn as a stroke on top of any flag fill.
            if (day == mSelDay) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius / 6);
                paint.setColor(COLOR_SELECT);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            // The style is reset to fill because the ring may have left STROKE set.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, paint);
        }
    }

    /** Flag of the day in the shown month, or -1 when it is not in the list. */
    private int flagOf(int day) {
        for (PickerBean bean : daysHasThingList) {
            // Beans carry 1-based months, hence the +1 on the 0-based shown month; when several
            // beans match a day, the first one wins.
            if (bean.getYear() == mSelYear && bean.getMonth() == mSelMonth + 1 && bean.getDay() == day) {
                return bean.getFlag();
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // A horizontal move longer than a fifth of the width is a swipe. Moving right
                // (positive dx) shows the previous month and moving left shows the next; on a 1000
                // px view the threshold is 200 px.
                if (Math.abs(dx) > getWidth() / 5f) {
                    changeMonth(dx > 0 ? -1 : 1);
                } else if (Math.abs(dx) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    clickAt(event.getX(), event.getY());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void changeMonth(int step) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Stepping from day 1 keeps add() from spilling over short months, and the day is clamped
        // afterwards; for example, 31 January plus one month selects the last day of February.
        calendar.set(mSelYear, mSelMonth, 1);
        calendar.add(Calendar.MONTH, step);
        mSelYear = calendar.get(Calendar.YEAR);
        mSelMonth = calendar.get(Calendar.MONTH);
        mSelDay = Math.min(mSelDay, DateUtils.getMonthDays(mSelYear, mSelMonth));
        refresh();
    }

    private void clickAt(float x, float y) {
        int row = (int) (y / rowHeight());
        int col = (int) (x / colWidth());
        // Row 0 is the week-day head; col 7 occurs only for a touch at the very right edge.
        if (row < 1 || col > 6) {
            return;
        }
        // This reverses the cell formula in onDraw: with offset 3, row 1 and col 3 give day 1;
        // cells before day 1 or after the last day are rejected below.
        int day = (row - 1) * 7 + col - firstDayOffset() + 1;
        if (day < 1 || day > DateUtils.getMonthDays(mSelYear, mSelMonth)) {
            return;
        }
        mSelDay = day;
        refresh();
        // The listener runs after the selection and text views are updated, so it can read the new
        // date through the getters.
        dateClick.onClickOnDate();
    }

    private void refresh() {
        tv_date.setText(mSelYear + "年" + (mSelMonth + 1) + "月" + mSelDay + "日");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, mSelDay);
        // Name of the selected day's week day, indexed with 0 = Sunday as in WEEK.
        tv_week.setText(WEEK_NAME[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        tv_mon.setText((mSelMonth + 1) + "月");
        invalidate();
    }

    /** Shows and selects today. */
    public void setTodayToView() {
        mSelYear = mCurrYear;
        mSelMonth = mCurrMonth;
        mSelDay = mCurrDay;
        refresh();
    }

    /** Shows and selects the given day; month is 1-based, as in the dates of the stay. */
    public void setDayToView(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month - 1;
        mSelDay = day;
        refresh();
    }

    public void setTextView(TextView tv_date, TextView tv_week, TextView tv_mon) {
        this.tv_date = tv_date;
        this.tv_week = tv_week;
        this.tv_mon = tv_mon;
        refresh();
    }

    public void setDaysHasThingList(List<PickerBean> daysHasThingList) {
        // Only a redraw is needed, because the attached TextViews do not depend on the flags.
        this.daysHasThingList = daysHasThingList;
        invalidate();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    /** 0-based month. */
    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    public interface DateClick {
        void onClickOnDate();
    }
}
