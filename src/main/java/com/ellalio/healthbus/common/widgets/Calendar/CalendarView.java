/*
 * Draws a month calendar as an Android View: a header with the month title and arrow icons, a
 * weekday label row, and a 6×7 grid of 42 day cells that also shows the tail of the previous month
 * and the start of the next. onMeasure derives the header and row heights from the width, onLayout
 * has the inner CalendarPainter build its paints, hit rectangles and grid path, and onDraw refills
 * the cells through updateDays, paints selection backgrounds and then day texts on top. A
 * touch-down is mapped to a zone (title, an arrow or a cell), and the matching touch-up acts on
 * that zone by changing the month or the selection and notifying an OnCalendarClickListener. Many
 * methods move the single shared workCalendar, so each one first resets it with setTime before
 * reading it. Protected hooks let subclasses choose icons, colours and the selection style.
 */
package com.ellalio.healthbus.common.widgets.Calendar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.common.util.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Handles its own touches as its own OnTouchListener, set in initState, so the zone found on
 * ACTION_DOWN can be acted on at ACTION_UP.
 */
public class CalendarView extends View implements View.OnTouchListener {
    private static final String TAG = CalendarView.class.getSimpleName();

    /**
     * Only SUNDAY or MONDAY keeps the cell index in updateDays inside the grid. Writing the field
     * directly skips the check and the label reload that setFirstDayOfWeek performs.
     */
    public int firstDayOfWeek = Calendar.SUNDAY;
    private CalendarPainter painter;
    private Context context;

    /**
     * Ends of the highlighted range, compared by exact millisecond in findSelectionRange. A tap
     * sets both ends to the same date.
     */
    private Date selectedStartDate, selectedEndDate;
    /**
     * Dates of cell 0 and cell 41, written by updateDays. drawSelection uses them to skip a range
     * that lies wholly outside the visible grid.
     */
    private Date firstCellDate, lastCellDate;
    /**
     * Scratch calendar shared by most methods. Its time is overwritten by each user, so nothing
     * may rely on what it held before a call.
     */
    private Calendar workCalendar;
    /**
     * Cell index of day 1 of the shown month. Cells below it belong to the previous month.
     */
    private int firstDayIndex;
    /**
     * First cell index after the last day of the shown month. Cells from here to 41 belong to the
     * next month.
     */
    private int monthEndIndex;
    /**
     * Captured once in initState and never advanced, so it stays on the day the view was built.
     */
    private Date today;
    /**
     * Any date inside the month being shown. Month navigation moves it, and its time of day
     * carries into the dates built from it.
     */
    private Date currentDay;


    /**
     * Six rows of seven columns. The CalendarDay objects are created once in the constructor and
     * refilled in place by updateDays.
     */
    private CalendarDay[] cells = new CalendarDay[42];
    /**
     * onDraw sets this back to true after every draw, so a false value skips the refill for one
     * draw only.
     */
    private boolean recalculate = true;

    /**
     * Date under the finger between down and up. While non-null, drawSelection paints the pressed
     * background at selectedIndex.
     */
    private Date pressedDate;

    /**
     * Starts at the int default 0 and is reset to -1 by month navigation. onDraw inverts the text
     * colour of the cell at this index.
     */
    private int selectedIndex;//选中的位置索引

    /**
     * Zone code from the last ACTION_DOWN. -1 means the press hit nothing actionable.
     */
    private int touchZone = -1;

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.listener = listener;
    }

    /**
     * The constructor fills this from the Context when the Context implements the interface. A
     * later setOnCalendarClickListener call replaces it.
     */
    private OnCalendarClickListener listener = null;

    public Date getToday() {
        return today;
    }

    /**
     * Other values are ignored, because updateDays' index formula holds only for these two. The
     * weekday labels follow at once; the cells take the new value on the next updateDays.
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        if (firstDayOfWeek == Calendar.SUNDAY || firstDayOfWeek == Calendar.MONDAY) {
            this.firstDayOfWeek = firstDayOfWeek;
            // painter is created in the constructor, so its labels can be swapped here at any time
            // afterwards.
            painter.weekdays = getResources().getStringArray(firstDayOfWeek == Calendar.SUNDAY
                    ? R.array.calendar_weekdays : R.array.calendar_weekdays_2);
        }
    }


    /**
     * 是否显示今天的标签
     *
     * @return
     */
    protected boolean showTodayLabel() {
        // When true, onDraw writes the R.string.today text in place of the day number in today's
        // cell.
        return true;
    }


    /**
     * 获取该日期所对应的单元格图标的资源ID。
     *
     * @param flags
     * @return
     */
    protected int getCellIcon(int flags) {
        // -1 means no icon; drawCellIcon draws nothing for a cell whose flags map to -1.
        return -1;
    }


    /**
     * true:如果想在单元格上显示图标
     *
     * @return
     */
    protected boolean showCellIcon() {
        // With the default false, drawCellIcon is never called from onDraw.
        return false;
    }


    /**
     * true, 如果在单元格的背景上显示圆圈颜色。
     *
     * @return
     */
    protected boolean showCellCircle() {
        // With the default false, onDraw never calls drawTodayCircle.
        return false;
    }


    /**
     * 获取单元格背景的圆圈颜色
     *
     * @param flags
     * @return
     */
    protected int getStatusCircleColor(int flags) {
        // The default ignores the flags and gives every cell the selected colour.
        return painter.selectedColor;
    }

    /**
     * true, 如果你要显示选中的单元格
     *
     * @return
     */
    protected boolean showSelectedHighlight() {
        // When false, the selected cell keeps its normal text colour instead of the inverse
        // colour.
        return true;
    }

    /**
     * 获取单元格背景颜色
     *
     * @param flags
     * @return
     */
    protected int getStatusBgColor(int flags) {
        // drawSelection asks this for every cell in the selected range. The default gives all of
        // them the same selected colour.
        return painter.selectedColor;
    }


    /**
     * Runs from CalendarPainter's field initializers, so those colours are read as soon as the
     * painter is built.
     */
    private int getColorRes(int colorId) {
        return getResources().getColor(colorId);
    }


    public Date getFirstDate() {
        // A fresh calendar is used so the shared workCalendar is left untouched. The time of day
        // is kept from currentDay.
        Calendar firstDayCalendar = new GregorianCalendar();
        firstDayCalendar.setTime(currentDay);
        firstDayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        return firstDayCalendar.getTime();
    }

    public CalendarDay[] getCalendarDays() {
        // Returns the live array, not a copy. Its contents change at the next updateDays.
        return cells;
    }

    public Date getCurrentDay() {
        return currentDay;
    }

    //1: 圆形选中背景; 2: 带网格的方形选中背景
    protected int getCalendarStyle() {
        // drawCellBackground draws a circle for 1 and a filled square for any other value. onDraw
        // strokes the grid only for 2.
        return 1;
    }

    private boolean isStyleOne() {
        return getCalendarStyle() == 1;
    }

    private boolean isStyleTwo() {
        return getCalendarStyle() == 2;
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The painter must exist before initState, which reads its bgColor and sets its density. The
     * cells must be allocated before any draw indexes them.
     */
    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.i(TAG, "CalendarView");
        if (context instanceof OnCalendarClickListener) {
            listener = ((OnCalendarClickListener) context);
        }
        this.context = context;
        this.painter = new CalendarPainter(context);
        this.painter.applyAttributes(context, attrs, defStyleAttr);
        for (int i = 0; i < 42; i++) {
            cells[i] = new CalendarDay();

        }
        initState();

    }

    public Date getFirstShowDate() {
        // Reflects the last updateDays run, which happens inside onDraw.
        return cells[0].getDate();

    }

    public Date getLastShowDate() {
        return cells[41].getDate();
    }

    private void initState() {
        // All four fields start on the same Date instance. The selection therefore begins on
        // today, and its time of day matches currentDay.
        this.today = currentDay = selectedEndDate = selectedStartDate = new Date();
        workCalendar = new GregorianCalendar();
        workCalendar.setTime(currentDay);
        // density must be set before prepareLayout uses it to size the grid lines.
        painter.density = getResources().getDisplayMetrics().density;
        setBackgroundColor(painter.bgColor);
        setOnTouchListener(this);
    }


    //测量控件的高宽
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The requested height is ignored, and the height is derived from the width. For example,
        // a width of 700 gives cellWidth 100, week row 60 and header 100. The height is then
        // 100×0.7×6 + 60 + 100 = 580.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The integer division runs before the conversion to float, so a width of 703 also gives a
        // cellWidth of 100.
        float cellWidth = width / 7;
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // These two defaults are filled only while still -1, so they are fixed by the first
        // measure and do not follow later width changes.
        if (painter.weekRowHeight == -1)
            painter.weekRowHeight = (int) (cellWidth * 6 / 10.0f);
        if (painter.headerHeight == -1)
            painter.headerHeight = (int) cellWidth;
        height = (int) (cellWidth * 0.7f * 6 + painter.weekRowHeight + painter.headerHeight);

        painter.setViewWidth(width);
        painter.setViewHeight(height);
        // Both sizes are forced with EXACTLY whatever mode the parent gave, so the view always
        // takes the size computed above.
        width = MeasureSpec.makeMeasureSpec(painter.viewWidth, MeasureSpec.EXACTLY);
        height = MeasureSpec.makeMeasureSpec(painter.viewHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(width, height);
        super.onMeasure(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Paints, rects and the grid path are built only here, so onDraw depends on a layout
        // having run with changed bounds.
        if (changed)
            painter.prepareLayout();

        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The order sets the layering: grid, header, weekday row, then cell backgrounds, and
        // finally day texts drawn over the backgrounds.
        Log.d(TAG, "onDraw");
        if (isStyleTwo()) {
            drawGrid(canvas);
        }
        //绘制头部
        drawHeader(canvas);
        //绘制星期标题
        drawWeekHeader(canvas);
        //更新天数数据
        if (needsRecalculate())
            updateDays();
        // Rearms the refill, so only a caller that sets false right before a redraw can skip
        // updateDays.
        setRecalculateFlag(true);
        //画出选中区域
        drawSelection(canvas);

        // The year and month are concatenated into strings to test whether the shown month is the
        // current month. Calendar counts months from 0.
        workCalendar.setTime(currentDay);
        String yearAndMonth = workCalendar.get(Calendar.YEAR) + "" + workCalendar.get(Calendar.MONTH);
        // Leaves workCalendar on today, which the DAY_OF_MONTH read below depends on.
        workCalendar.setTime(today);
        String nowYearAndMonth = workCalendar.get(Calendar.YEAR) + "" + workCalendar.get(Calendar.MONTH);
        int today;
        if (yearAndMonth.equals(nowYearAndMonth))
            today = workCalendar.get(Calendar.DAY_OF_MONTH) + firstDayIndex - 1;
        else
            today = -1;
        for (int i = 0; i < 42; i++) {
            int textColor = painter.cellTextColor;
            // Days of the neighbouring months get the border colour so they read as outside the
            // shown month.
            if (isPrevMonthCell(i)) {
                textColor = painter.borderColor;
            } else if (isNextMonthCell(i)) {
                textColor = painter.borderColor;
            }
            // Today's cell overrides every other colour choice. After that come the cell's
            // selected flag and then its today flag.
            if (today != -1 && i == today) {
                textColor = painter.todayTextColor;
            } else if (cells[i].isSelected()) {
                textColor = painter.weekCellTextColor;
            } else if (cells[i].isToday()) {
                textColor = painter.disabledTextColor;
            } else
                painter.dayPaint.setTypeface(Typeface.DEFAULT);
            // The touched cell gets the inverse colour unless it already carries the today or
            // holiday colour.
            if (showSelectedHighlight() && selectedIndex == i && textColor != painter.todayTextColor && textColor != painter.holidayTextColor) {
                textColor = painter.inverseTextColor;
            }

            // The position is the day-of-month number that updateDays stored.
            String dayString = String.valueOf(cells[i].getPosition());
            if (showTodayLabel() && today != -1 && i == today) {
                dayString = context.getString(R.string.today);
            }
            drawDayText(canvas, i, dayString, textColor);
            if (showCellCircle()) {
                int status = cells[i].getFlags();
                drawTodayCircle(canvas, i, getStatusCircleColor(status));
            }
            if (showCellIcon()) {
                int status = cells[i].getFlags();
                drawCellIcon(canvas, i, status);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Centres the decoded bitmap inside the cell, offset by the grid line width.
     */
    private void drawCellIcon(Canvas canvas, int index, int status) {
        int res = getCellIcon(status);
        if (res != -1) {
            int col = getColumn(index);
            int row = getRow(index);
            float left, top;
            left = (col - 1) * painter.cellWidth + painter.lineWidth;
            top = painter.headerHeight + painter.weekRowHeight + (row - 1) * painter.cellHeight + painter.lineWidth;
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), getCellIcon(status));
            // Centring example: with a 100×70 cell and a 40×40 bitmap, the bitmap sits 30 px from
            // the cell's left and 15 px from its top.
            canvas.drawBitmap(bitmap, left + (painter.cellWidth - bitmap.getWidth()) / 2f, top + (painter.cellHeight - bitmap.getHeight()) / 2f, painter.titlePaint);
        }


    }

    /**
     * 兰格的绘制
     *
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {

        // gridPath is built once in prepareLayout from the laid-out sizes.
        canvas.drawPath(painter.gridPath, painter.linePaint);
    }

    /**
     * 头部的绘制
     *
     * @param canvas
     */
    private void drawHeader(Canvas canvas) {
        // A header height of 0 hides the title and the arrows entirely.
        if (painter.headerHeight != 0) {
            String date = getYearAndMonth();
            float width = painter.titlePaint.measureText(date);
            Rect bounds = new Rect();
            String someText = "S";
            painter.titlePaint.getTextBounds(someText, 0, someText.length(), bounds);
            // The height of a capital letter is used to centre the baseline. For example, a header
            // of 100 and a text height of 30 put the baseline at 65, so the text spans 35 to 65.
            float height = bounds.height();
            //绘制标题
            painter.titleRect.left = (int) (((painter.viewWidth - width)) / 2);
            painter.titleRect.right = (int) (painter.titleRect.left + width);
            canvas.drawText(date, ((painter.viewWidth - width)) / 2, (height + painter.headerHeight) / 2, painter.titlePaint);
            //绘制左右键头
            if (painter.prevIconRes != 0) {
                Bitmap left = BitmapFactory.decodeResource(context.getResources(), painter.prevIconRes);
                int x = (int) ((painter.viewWidth) * 0.03f);
                int y = (int) ((painter.headerHeight - left.getHeight()) / 2.0f);
                // The left edge of the hit rect comes from prepareLayout. Its right edge is set
                // here from the bitmap width.
                painter.prevArrowRect.right = x + left.getWidth();
                canvas.drawBitmap(left, x, y, painter.titlePaint);
            }
            if (painter.nextIconRes != 0) {
                Bitmap right = BitmapFactory.decodeResource(context.getResources(), painter.nextIconRes);
                // This x matches nextArrowRect.right from prepareLayout less the bitmap width, so
                // the drawn arrow and its hit rect line up.
                int x = (int) (painter.viewWidth - right.getWidth() - painter.viewWidth * 0.03f - 1);
                int y = (int) ((painter.headerHeight - right.getHeight()) / 2.0f);
                painter.nextArrowRect.left = painter.nextArrowRect.right - right.getWidth();
                canvas.drawBitmap(right, x, y, painter.titlePaint);
            }
        }
    }


    /**
     * 绘制星期的标题
     *
     * @param canvas
     */
    private void drawWeekHeader(Canvas canvas) {
        Rect bounds = new Rect();
        String someText = "S";
        painter.weekPaint.getTextBounds(someText, 0, someText.length(), bounds);
        float height = bounds.height();
        // Centres the baseline in the weekday row, the same way drawHeader centres the title.
        float textY = height + painter.weekRowHeight;
        textY = textY / 2.0f + painter.headerHeight;
        float cellX;
        // selectPaint is shared with drawCellBackground, which sets its own colour before each
        // use.
        painter.selectPaint.setColor(painter.weekBgColor);
        canvas.drawRect(0, painter.headerHeight, painter.viewWidth, painter.headerHeight + painter.weekRowHeight, painter.selectPaint);
        for (int i = 0; i < painter.weekdays.length; i++) {
            float width = painter.weekPaint.measureText(painter.weekdays[i]);

            //每一个标题绘制在格子的中间
            cellX = i * painter.cellWidth + (painter.cellWidth - width) / 2f;
            canvas.drawText(painter.weekdays[i], cellX, textY, painter.weekPaint);
        }
    }


    /**
     * 更新要显示的与天数相关的数据
     */
    public void updateDays() {
        // Fills all 42 cells with day positions: the previous month's tail, then the shown month,
        // then the next month's start. It also records firstDayIndex, monthEndIndex, firstCellDate
        // and lastCellDate.
        workCalendar.setTime(currentDay);
        workCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int weekDay = workCalendar.get(Calendar.DAY_OF_WEEK);
        Log.d(TAG, "day in week:" + weekDay);
        // DAY_OF_WEEK is 1 for Sunday, and it is moved to 8 so that a Monday start gives index 0
        // with MONDAY first.
        if (weekDay == 1)
            weekDay = 8;
        // With SUNDAY first, a month starting on Monday gets index 1, and one starting on Sunday
        // gets 7, a full row of the previous month. With MONDAY first, the range is 0 for Monday
        // to 6 for Sunday.
        firstDayIndex = (weekDay - firstDayOfWeek);
        Calendar target = new GregorianCalendar(workCalendar.get(Calendar.YEAR), workCalendar.get(Calendar.MONTH), 1);
        //存值
        cells[firstDayIndex].setDate(target.getTime());
        cells[firstDayIndex].setPosition(1);
        target.add(Calendar.MONTH, -1);//将日历往上调一个月，用于取数据
        if (firstDayIndex > 0) {
            // Day 0 rolls the lenient calendar back to the last day of the previous month, whose
            // number is read next.
            workCalendar.set(Calendar.DAY_OF_MONTH, 0);
            int dayInMonth = workCalendar.get(Calendar.DAY_OF_MONTH);

            //将上一个月的天数数据填充满键头左侧的格子
            Logger.logInfoTagged(TAG, "dayInmonth:" + dayInMonth + " monthStart:" + firstDayIndex);
            // Counts down from the previous month's last day. For example, a 30-day previous month
            // and firstDayIndex 3 give cells 2, 1 and 0 the values 30, 29 and 28.
            for (int i = firstDayIndex - 1; i >= 0; i--) {
                target.set(Calendar.DAY_OF_MONTH, dayInMonth);
                cells[i].setDate(target.getTime());
                cells[i].setPosition(dayInMonth);
                dayInMonth--;
            }
            // workCalendar is in the previous month here, so this places it on cell 0's date. With
            // firstDayIndex 0 it stays on day 1 of the shown month.
            workCalendar.set(Calendar.DAY_OF_MONTH, cells[0].getPosition());
        }
        // Keeps currentDay's time of day, matching the dates that findSelectionRange and
        // getTouchZone build.
        firstCellDate = workCalendar.getTime();
        workCalendar.setTime(currentDay);
        workCalendar.add(Calendar.MONTH, 1);

        // Adding a month and then setting day 0 lands on the last day of the shown month.
        workCalendar.set(Calendar.DAY_OF_MONTH, 0);//本月的最后一天
        target.add(Calendar.MONTH, 1);
        target.set(Calendar.DAY_OF_MONTH, 0);
        // Cell firstDayIndex already holds day 1, so the loop fills days 2 to maxDay.
        int maxDay = workCalendar.get(Calendar.DAY_OF_MONTH);
        for (int i = 1; i < maxDay; i++) {
            target.set(Calendar.DAY_OF_MONTH, i + 1);
            cells[firstDayIndex + i].setDate(target.getTime());
            cells[firstDayIndex + i].setPosition(i + 1);
        }
        // For example, firstDayIndex 3 and a 31-day month give 34, so cells 34 to 41 show
        // next-month days 1 to 8.
        monthEndIndex = firstDayIndex + maxDay;//给下个月第一天用。
        target.add(Calendar.MONTH, 1);//跳到下个月
        for (int i = firstDayIndex + maxDay; i < 42; i++) {
            target.set(Calendar.DAY_OF_MONTH, i - (firstDayIndex + maxDay) + 1);
            cells[i].setDate(target.getTime());
            cells[i].setPosition(i - (firstDayIndex + maxDay) + 1);
        }
        // Moves from the last day of the shown month to day 1 of the next month, so the next line
        // lands on cell 41's next-month date.
        if (monthEndIndex < 42) {
            workCalendar.add(Calendar.DATE, 1);
        }
        workCalendar.set(Calendar.DAY_OF_MONTH, cells[41].getPosition());
        lastCellDate = workCalendar.getTime();

    }


    /**
     * Draws day's text.
     *
     * @param canvas canvas object to draw text in
     * @param i      day's index
     * @param text   text to draw
     * @param color  text color
     */
    private void drawDayText(Canvas canvas, int i, String text, int color) {
        int col = getColumn(i);
        int row = getRow(i);
        painter.dayPaint.setColor(color);


        float textWidth = painter.dayPaint.measureText(text);

        Rect bounds = new Rect();
        String someText = "1";
        painter.dayPaint.getTextBounds(someText, 0, someText.length(), bounds);
        float height = bounds.height();
        // Centres the baseline in the cell using a digit's height. For example, a 70 px cell and
        // 20 px digits put the baseline 45 px below the cell top.
        float textY = height + painter.cellHeight;
        textY = textY / 2.0f + painter.headerHeight + painter.weekRowHeight;
        textY += (row - 1) * painter.cellHeight;
        canvas.drawText(text, (col - 1) * painter.cellWidth + (painter.cellWidth - textWidth) / 2f, textY, painter.dayPaint);


    }

    /**
     * Draws a rectangle of the specified color within the boundaries of a given cell.
     *
     * @param canvas
     * @param i
     * @param color
     */
    private void drawCellBackground(Canvas canvas, int i, int color) {
        // Insets by lineWidth so the fill does not cover the grid lines drawn for style 2.
        Logger.logInfoTagged(TAG, "drawCellBg:" + i + " color:" + color);
        int row = getRow(i);
        int col = getColumn(i);

        painter.selectPaint.setColor(color);
        float x1 = (col - 1) * painter.cellWidth;
        x1 = x1 + painter.lineWidth;
        float y1 = painter.headerHeight + painter.weekRowHeight + (row - 1) * painter.cellHeight;
        y1 = y1 + painter.lineWidth;

        if (isStyleOne()) {
            Rect rect = new Rect();
            rect.left = (int) x1;
            rect.right = (int) (x1 + painter.cellWidth - painter.lineWidth);
            rect.top = (int) y1;
            rect.bottom = (int) (y1 + painter.cellHeight - painter.lineWidth);

            // The radius is 30% of the cell width, so a 100×70 cell gets a 60 px circle that fits
            // within the cell height.
            canvas.drawCircle(rect.centerX(), rect.centerY(), painter.cellWidth * 3 / 10f, painter.selectPaint);
        } else {
            canvas.drawRect(x1, y1, x1 + painter.cellWidth - painter.lineWidth, y1 + painter.cellHeight - painter.lineWidth, painter.selectPaint);
        }
    }

    /**
     * Draws a small dot, whose radius is one-twentieth of the cell width, centred in the band
     * below the day number.
     */
    private void drawTodayCircle(Canvas canvas, int i, int color) {
        int col = getColumn(i);
        int row = getRow(i);
        painter.circlePaint.setColor(color);
        float x1 = (col - 1) * painter.cellWidth;
        x1 = x1 + painter.lineWidth;
        float y1 = painter.headerHeight + painter.weekRowHeight + (row - 1) * painter.cellHeight;
        y1 = y1 + painter.lineWidth;
        Rect ref = new Rect();
        String someText = "1";
        painter.dayPaint.getTextBounds(someText, 0, someText.length(), ref);
        int refH = ref.height();
        // offsetY is the gap above a centred digit. For example, (70 − 20) / 2 = 25, so the dot's
        // box starts 45 px into the cell and is centred near 57 px.
        float offsetY = (painter.cellHeight - refH) / 2;
        Rect dst = new Rect();
        dst.left = (int) x1;
        dst.right = (int) (x1 + painter.cellWidth - painter.lineWidth);
        dst.top = (int) (y1 + refH + offsetY);

        dst.bottom = (int) (y1 + painter.cellHeight - painter.lineWidth);
        canvas.drawCircle(dst.centerX(), dst.centerY(), painter.cellWidth * 1 / 20f, painter.circlePaint);
    }

    private void drawSelection(Canvas canvas) {

        // The pressed background is drawn first, so a selection background on the same cell covers
        // it.
        if (pressedDate != null) {

            drawCellBackground(canvas, selectedIndex, painter.pressedColor);
        }

        Logger.logInfoTagged(TAG, "SelectedDate:" + selectedEndDate + " " + selectedStartDate);

        // The range wholly before cell 0 or wholly after cell 41 leaves nothing to highlight.
        if (selectedEndDate.before(firstCellDate) || selectedStartDate.after(lastCellDate)) {
        } else {
            // Holds the start and end cell indexes of the range; -1 means not found among the
            // visible cells.
            int[] section = new int[]{-1, -1};
            // Find the selected interval
            workCalendar.setTime(currentDay);
            workCalendar.add(Calendar.MONTH, -1);
            // Each segment is searched with workCalendar set to that segment's month, because
            // findSelectionRange changes only the day. The search stops once the end is found.
            findSelectionRange(0, firstDayIndex, workCalendar, section);

            if (section[1] == -1) {
                workCalendar.setTime(currentDay);
                findSelectionRange(firstDayIndex, monthEndIndex, workCalendar, section);
            }
            if (section[1] == -1) {
                workCalendar.setTime(currentDay);
                workCalendar.add(Calendar.MONTH, 1);
                findSelectionRange(monthEndIndex, 42, workCalendar, section);
            }


            // A start that was not found lies before the grid, so the highlight begins at cell 0.
            if (section[0] == -1) {
                section[0] = 0;
            }
            // An end that was not found lies after the grid, so the highlight runs to cell 41.
            if (section[1] == -1) {
                section[1] = 41;
            }
            Logger.logInfoTagged(TAG, "section:" + section[0] + " " + section[1]);
            // Draw cell backgrounds
            for (int i = section[0]; i <= section[1]; i++) {
                // Each cell's colour comes from its flags through the getStatusBgColor hook.
                int bgColor = getCellStatusColor(i);
                drawCellBackground(canvas, i, bgColor);
            }

        }

    }

    private int getCellStatusColor(int i) {
        return getStatusBgColor(cells[i].getFlags());
    }

    private void findSelectionRange(int start, int end, Calendar workCalendar, int[] range) {
        Date currentCellDate;
        for (int i = start; i < end; i++) {
            // Only the day is changed, so the year, month and time of day come from the caller's
            // setup of the calendar.
            workCalendar.set(Calendar.DAY_OF_MONTH, cells[i].getPosition());
            currentCellDate = workCalendar.getTime();
            if (0 == currentCellDate.compareTo(selectedStartDate)) {
                // A start match does not stop the loop, so the same cell can also match the end
                // when the range is a single day.
                range[0] = i;
            }
            if (0 == currentCellDate.compareTo(selectedEndDate)) {
                range[1] = i;
                break;
            }
        }
    }

    public Date getSelectedStartDate() {
        return selectedStartDate;
    }

    public Date getSelectedEndDate() {
        return selectedEndDate;
    }

    /**
     * Valid only for the indexes computed by the last updateDays.
     */
    private boolean isPrevMonthCell(int i) {
        return i < firstDayIndex;
    }

    /**
     * 下个月
     *
     * @param i
     * @return
     */
    private boolean isNextMonthCell(int i) {
        return i >= monthEndIndex;
    }

    /**
     * 获取日历单元的列值
     *
     * @param i
     * @return
     */
    protected int getColumn(int i) {
        // The result is 1-based. For example, index 12 gives column 6, and getRow gives row 2.
        return i % 7 + 1;
    }

    /**
     * 获取日历单元格的行值
     *
     * @param i
     * @return
     */
    protected int getRow(int i) {
        return i / 7 + 1;
    }

    public String getYearAndMonth() {
        workCalendar.setTime(currentDay);
        //今年
        int year = workCalendar.get(Calendar.YEAR);
        //当前的月份
        int month = workCalendar.get(Calendar.MONTH);
        String dateText;
        // The test needs exact Locale equality, so other Chinese variants take the shortMonths
        // branch.
        if (Locale.getDefault().equals(Locale.CHINESE) || Locale.getDefault().equals(Locale.CHINA)) {
            String yearString = context.getResources().getString(R.string.year);
            String monthStrng = context.getResources().getString(R.string.month);
            // One is added because Calendar months start at 0.
            dateText = year + " " + yearString + " " + String.valueOf(month + 1) + " " + monthStrng;
        } else {
            // The zero-based month indexes the shortMonths resource array directly.
            dateText = painter.shortMonths[month] + " " + year;
        }
        return dateText;
    }

    public int getYear() {
        workCalendar.setTime(currentDay);
        return workCalendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        workCalendar.setTime(currentDay);
        return workCalendar.get(Calendar.MONTH);
    }

    public Calendar getCalendar() {
        workCalendar.setTime(currentDay);
        // Returns the shared workCalendar itself. The next method that uses it overwrites its
        // time.
        return workCalendar;
    }


    public void previousMonth() {
        workCalendar.setTime(currentDay);
        // When the target month is shorter, add clamps the day, so day 31 becomes that month's
        // last day.
        workCalendar.add(Calendar.MONTH, -1);
        currentDay = workCalendar.getTime();
        // Clears the touched index so no cell is drawn inverted on the new page. The selection
        // dates are kept.
        selectedIndex = -1;
        // The redraw reruns updateDays for the new currentDay.
        invalidate();
    }

    public String getPreviousMonthText() {
        // Moves the month first, so the returned title is the new month's title.
        previousMonth();
        return getYearAndMonth();
    }

    public void nextMonth() {
        workCalendar.setTime(currentDay);
        workCalendar.add(Calendar.MONTH, 1);
        currentDay = workCalendar.getTime();
        selectedIndex = -1;
        invalidate();
    }

    public String getNextMonthText() {
        nextMonth();
        return getYearAndMonth();
    }

    private int getTouchZone(float x, float y) {
        int zone = -1;

        // The title is tested first, then the arrows, then the grid. The header rects come from
        // prepareLayout and drawHeader.
        if (painter.titleRect.contains((int) x, (int) y)) {
            zone = ACTION_TITLE_CLICK;
        } else if (painter.prevArrowRect.contains((int) x, (int) y)) {
            zone = ACTION_PREV_MONTH;
        } else if (painter.nextArrowRect.contains((int) x, (int) y)) {
            zone = ACTION_NEXT_MONTH;
        } else {
            if (y > painter.headerHeight + painter.weekRowHeight) {

                // The grid is mapped to a cell. For example, header 100, week row 60 and a 70×100
                // cell put a touch at (250, 300) in row 3 and column 3, which is index 16.
                int row = (int) Math.floor(((y - (painter.headerHeight + painter.weekRowHeight)) / painter.cellHeight) + 1);
                int col = (int) Math.floor((x / painter.cellWidth) + 1);


                selectedIndex = (row - 1) * 7 + col - 1;
                Log.d(TAG, "downIndex:" + selectedIndex);
                workCalendar.setTime(currentDay);
                // The month is picked by index so the pressed date lands in the right month for
                // neighbouring-month cells.
                if (isPrevMonthCell(selectedIndex)) {
                    workCalendar.add(Calendar.MONTH, -1);
                } else if (isNextMonthCell(selectedIndex)) {
                    workCalendar.add(Calendar.MONTH, 1);
                }
                workCalendar.set(Calendar.DAY_OF_MONTH, cells[selectedIndex].getPosition());
                pressedDate = workCalendar.getTime();
                // Disabled cells still set selectedIndex and pressedDate, but they return no zone,
                // so the touch-up does nothing but clear pressedDate.
                if (isCellEnabled(selectedIndex))
                    zone = ACTION_CELL_CLICK;
            }
        }
        return zone;
    }

    //标志位 2 表示该单元格不可用
    protected boolean isCellEnabled(int index) {
        // A set flag bit with value 2 marks the cell as disabled.
        return (cells[index].getFlags() & 2) != 2;
    }

    /**
     * Zone codes returned by getTouchZone; -1 stands for no zone.
     */
    private static final int ACTION_TITLE_CLICK = 0X3;
    private static final int ACTION_NEXT_MONTH = 0X2;
    private static final int ACTION_PREV_MONTH = 0X1;
    private static final int ACTION_CELL_CLICK = 0X4;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The action is taken at ACTION_UP from the zone saved at ACTION_DOWN, wherever the finger
        // is lifted.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchZone = getTouchZone(event.getX(), event.getY());
                // The redraw shows the pressed background for the cell just touched.
                if (touchZone == ACTION_CELL_CLICK)
                    invalidate();
                break;
            case MotionEvent.ACTION_UP: {
                if (touchZone == ACTION_CELL_CLICK) {
                    if (pressedDate != null) {
                        // A tap selects a single day by setting both ends to the pressed date.
                        selectedEndDate = selectedStartDate
                                = pressedDate;
                        if (isCellEnabled(selectedIndex))
                            if (listener != null)
                                listener.onDayClick(selectedStartDate, selectedIndex);
                        // invalidate only schedules a draw, and that draw runs after pressedDate
                        // is cleared below, so no pressed background remains.
                        invalidate();
                    }
                } else if (touchZone == ACTION_PREV_MONTH) {
                    // previousMonth redraws itself. The listener then receives the already-moved
                    // currentDay.
                    previousMonth();
                    if (listener != null)
                        listener.onPrevMonth(currentDay);
                } else if (touchZone == ACTION_NEXT_MONTH) {
                    nextMonth();
                    if (listener != null)
                        listener.onNextMonth(currentDay);
                } else if (touchZone == ACTION_TITLE_CLICK) {
                    if (listener != null)
                        listener.onTitleClick(currentDay);
                }
                // Also a press on a disabled cell leaves no pressed background behind.
                pressedDate = null;
            }
            break;
            // A cancelled gesture clears the press and redraws to remove its background.
            case MotionEvent.ACTION_CANCEL:
                pressedDate = null;
                invalidate();
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the later ACTION_UP arriving at this
        // listener.
        return true;
    }


    // ///////////////////////////////////////////////////////////////////////////////////////
    //Painter
    // ///////////////////////////////////////////////////////////////////////////////////////

    private class CalendarPainter {
        //整个日历的高宽
        private int viewWidth, viewHeight;
        //存放星期标题
        public String[] weekdays;
        //存放月份标题
        public String[] shortMonths;
        //单元格高宽
        public float cellWidth, cellHeight;
        //密度
        public float density;

        /**
         * The Paint objects and gridPath stay null until prepareLayout runs in onLayout.
         */
        public Paint linePaint;
        public Paint titlePaint;
        public Paint weekPaint;
        public Paint dayPaint;
        public Paint selectPaint, circlePaint;

        public Path gridPath;

        //Attributes
        private int bgColor = getColorRes(R.color.calendar_bg_color);
        /**
         * The colour fields start from resources and can be overridden by applyAttributes.
         */
        private int todayTextColor = getColorRes(R.color.calendar_today_text_color);
        private int holidayTextColor = getColorRes(R.color.calendar_holiday_text_color);
        private int todayCircleColor = getColorRes(R.color.calendar_today_circle_color);
        private int status1Color = getColorRes(R.color.calendar_status_1_color_default);
        private int status2Color = getColorRes(R.color.calendar_status_2_color_default);
        private int status3Color = getColorRes(R.color.calendar_status_3_color_default);
        private int cellTextColor = getColorRes(R.color.calendar_cell_text_color);
        /**
         * -1 means unset: prepareLayout then uses 45% of the cell height as the text size.
         */
        private int cellTextSize = -1;
        private int pressedColor = getColorRes(R.color.calendar_cell_pressed_color);
        private int selectedColor = getColorRes(R.color.calendar_cell_selected_color);
        private int disabledTextColor = getColorRes(R.color.calendar_disabled_text_color);
        private int inverseTextColor = getColorRes(R.color.calendar_inverse_text_color);
        private int weekTextColor = getColorRes(R.color.calendar_week_text_color);
        private int weekBgColor = getColorRes(R.color.calendar_week_bg_color);
        private int weekCellTextColor = getColorRes(R.color.calendar_week_cell_text_color);
        /**
         * -1 means unset, and a size is derived in prepareLayout. The same holds for weekTextSize.
         */
        private int titleTextSize = -1;
        private int weekTextSize = -1;
        /**
         * No attribute sets this value, so the first onMeasure always derives it from the cell
         * width.
         */
        private int headerHeight = -1;
        private int monthTextColor = getColorRes(R.color.calendar_month_text_color);
        private int monthBgColor = getColorRes(R.color.calendar_month_bg_color);
        private int spacing = -1;
        /**
         * -1 means unset, and prepareLayout assigns a default arrow. A value of 0 makes drawHeader
         * skip the arrow.
         */
        private int prevIconRes = -1;
        private int nextIconRes = -1;
        /**
         * Either set by attribute or derived once in onMeasure as 60% of the cell width.
         */
        private int weekRowHeight = -1;
        private int lineWidth = -1;
        private int borderColor = getColorRes(R.color.calendar_border_color);

        //左右键的可视区域
        private Rect prevArrowRect;
        /**
         * Created in prepareLayout with the header's vertical extent. drawHeader fills in the rest
         * of each rect from the arrow bitmaps and the title width.
         */
        private Rect nextArrowRect;
        private Rect titleRect;

        /**
         * Builds only the label arrays. Sizes and paints wait for prepareLayout, when the view
         * size is known.
         */
        public CalendarPainter(Context context) {
            Resources resources = context.getResources();
            // Runs from the outer constructor while firstDayOfWeek still holds its initial SUNDAY.
            // A later setFirstDayOfWeek loads the labels again with the cell layout.
            if (firstDayOfWeek == Calendar.SUNDAY) {
                weekdays = resources.getStringArray(R.array.calendar_weekdays);
            } else {
                weekdays = resources.getStringArray(R.array.calendar_weekdays_2);
            }
            shortMonths = resources.getStringArray(R.array.calendar_short_months);
        }


        /**
         * getIndexCount covers only attributes that are actually set, so every other field keeps
         * its resource default.
         */
        private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyCalendarView, defStyleAttr, 0);
            int N = a.getIndexCount();
            Log.i(TAG, "count:" + N);
            for (int i = 0; i < N; ++i) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case R.styleable.MyCalendarView_calendarBgColor:
                        bgColor = a.getColor(attr, bgColor);
                        break;
                    case R.styleable.MyCalendarView_todayCircleColor:
                        todayCircleColor = a.getColor(attr, todayCircleColor);
                        break;
                    case R.styleable.MyCalendarView_holidayTextColor:
                        holidayTextColor = a.getColor(attr, holidayTextColor);
                        break;
                    case R.styleable.MyCalendarView_status1Color:
                        status1Color = a.getColor(attr, status1Color);
                        break;
                    case R.styleable.MyCalendarView_status2Color:
                        status2Color = a.getColor(attr, status2Color);
                        break;
                    case R.styleable.MyCalendarView_status3Color:
                        status3Color = a.getColor(attr, status3Color);
                        break;
                    case R.styleable.MyCalendarView_cellTextColor:
                        cellTextColor = a.getColor(attr, cellTextColor);
                        break;
                    case R.styleable.MyCalendarView_cellTextSize:
                        cellTextSize = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(12, 2, getResources().getDisplayMetrics()));
                        break;
                    case R.styleable.MyCalendarView_pressedColor:
                        pressedColor = a.getColor(attr, pressedColor);
                        break;
                    case R.styleable.MyCalendarView_selectedColor:
                        selectedColor = a.getColor(attr, selectedColor);
                        break;
                    case R.styleable.MyCalendarView_disabledTextColor:
                        disabledTextColor = a.getColor(attr, disabledTextColor);
                        break;
                    case R.styleable.MyCalendarView_inverseTextColor:
                        inverseTextColor = a.getColor(attr, inverseTextColor);
                        break;
                    case R.styleable.MyCalendarView_weekRowBgColor:
                        weekBgColor = a.getColor(attr, weekBgColor);
                        break;
                    case R.styleable.MyCalendarView_weekTextColor:
                        weekTextColor = a.getColor(attr, weekTextColor);
                        break;
                    case R.styleable.MyCalendarView_weekTextSize:
                        weekTextSize = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(12, 2, getResources().getDisplayMetrics()));
                        break;
                    case R.styleable.MyCalendarView_weekRowHeight:
                        weekRowHeight = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(8, 1, getResources().getDisplayMetrics()));
                        break;
                    case R.styleable.MyCalendarView_weekCellTextColor:
                        weekCellTextColor = a.getColor(attr, weekCellTextColor);
                        break;
                    case R.styleable.MyCalendarView_titleTextSize:
                        titleTextSize = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(30, 1, getResources().getDisplayMetrics()));
                        break;
                    case R.styleable.MyCalendarView_lineColor:
                        borderColor = a.getColor(attr, borderColor);
                        break;
                    case R.styleable.MyCalendarView_rightArrowImage:
                        nextIconRes = a.getResourceId(attr, 0);
                        break;
                    case R.styleable.MyCalendarView_leftArrowImage:
                        prevIconRes = a.getResourceId(attr, 0);
                        break;
                }
            }
            // The TypedArray must be recycled once its values are read.
            a.recycle();
        }

        public void setViewWidth(int width) {
            viewWidth = width;
        }

        public void setViewHeight(int height) {
            viewHeight = height;
        }

        /**
         * 准备绘制
         */
        public void prepareLayout() {
            // Uses headerHeight and weekRowHeight as they stand, so onMeasure must have replaced
            // their -1 values first. For example, a height of 580 with 100 + 60 gives a cellHeight
            // of 70.
            cellHeight = (viewHeight - headerHeight - weekRowHeight) / 6f;
            cellWidth = viewWidth / 7f;
            if (weekRowHeight == -1)
                weekRowHeight = (int) (cellWidth * 6 / 10.0f);
            if (headerHeight == -1)
                headerHeight = (int) cellWidth;
            prevArrowRect = new Rect();
            prevArrowRect.top = 0;
            prevArrowRect.bottom = headerHeight;
            prevArrowRect.left = (int) (viewWidth * 0.03f);
            nextArrowRect = new Rect();
            nextArrowRect.top = 0;
            nextArrowRect.bottom = headerHeight;
            // The inset matches the x that drawHeader uses for the next arrow, 3% of the width
            // plus 1 pixel.
            nextArrowRect.right = (int) (viewWidth - viewWidth * 0.03f - 1);
            titleRect = new Rect();
            titleRect.top = 0;
            titleRect.bottom = headerHeight;
            linePaint = new Paint();
            linePaint.setColor(borderColor);
            linePaint.setStyle(Paint.Style.STROKE);
            // Half a pixel per density unit, at least 1; density 3 gives 1.
            lineWidth = (int) (0.5 * density);
            lineWidth = (lineWidth < 1 ? 1 : lineWidth);
            linePaint.setStrokeWidth(lineWidth);
            titlePaint = new Paint();
            titlePaint.setColor(cellTextColor);
            titlePaint.setAntiAlias(true);
            // By default the title is 80% of the cell height, so a 70 px cell gives 56 px text.
            float textSize = titleTextSize != -1 ? titleTextSize : cellHeight * 0.8f;
            Log.d(TAG, "text size:" + textSize);
            titlePaint.setTextSize(textSize);
            titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
            if (prevIconRes == -1)
                prevIconRes = R.mipmap.left_arrow_c;
            if (nextIconRes == -1) {
                nextIconRes = R.mipmap.right_arrow_c;
            }
            weekPaint = new Paint();
            weekPaint.setColor(weekTextColor);
            weekPaint.setAntiAlias(true);
            // By default the weekday text is half the weekday row height, for example 30 px for a
            // 60 px row.
            textSize = weekTextSize != -1 ? weekTextSize : weekRowHeight * 0.5f;
            weekPaint.setTextSize(textSize);
            dayPaint = new Paint();
            dayPaint.setColor(cellTextColor);
            dayPaint.setAntiAlias(true);
            textSize = cellTextSize != -1 ? cellTextSize : cellHeight * 0.45f;
            dayPaint.setTextSize(textSize);
            gridPath = new Path();
            // The path starts at the origin, so this first segment runs along the view's top edge.
            gridPath.rLineTo(viewWidth, 0);
            gridPath.moveTo(0, headerHeight + weekRowHeight);
            gridPath.rLineTo(viewWidth, 0);
            // Draws five horizontal lines between the six rows, and the vertical dividers after
            // columns 1 to 5 from the header down.
            for (int cell = 1; cell < 6; cell++) {
                gridPath.moveTo(0, headerHeight + weekRowHeight + cell * cellHeight);
                gridPath.rLineTo(viewWidth, 0);
                gridPath.moveTo(cell * cellWidth, headerHeight);
                gridPath.rLineTo(0, viewHeight - headerHeight);
            }
            // Adds the sixth vertical divider, between the last two columns.
            gridPath.moveTo(cellWidth * 6, headerHeight);
            gridPath.rLineTo(0, viewHeight - headerHeight);

            selectPaint = new Paint();
            selectPaint.setAntiAlias(true);
            selectPaint.setStyle(Paint.Style.FILL);
            selectPaint.setColor(selectedColor);

            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(cellTextColor);
        }
    }

    /**
     * The callbacks fire on touch-up. Day clicks pass the selected date and its cell index, and
     * the month and title callbacks pass currentDay after any month change.
     */
    public interface OnCalendarClickListener {
        void onDayClick(Date startDate, int position);

        void onPrevMonth(Date month);

        void onNextMonth(Date month);

        void onTitleClick(Date month);
    }

    /**
     * Whether the day cells are recalculated before the next draw.
     */
    public boolean needsRecalculate() {
        return recalculate;
    }

    /**
     * Set false before a redraw to keep the current cells. onDraw sets it back to true afterwards.
     */
    public void setRecalculateFlag(boolean recalculate) {
        this.recalculate = recalculate;
    }
}
