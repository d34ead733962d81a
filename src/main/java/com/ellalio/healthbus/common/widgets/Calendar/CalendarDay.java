/*
 * Holds one calendar cell: its date, its position and an int of bit flags, where bit 0x01 marks
 * the day selected and bit 0x02 marks it as today, so a flags value of 3 means both.
 */
package com.ellalio.healthbus.common.widgets.Calendar;

import com.ellalio.healthbus.common.util.DateFormatter;

import java.util.Date;

public class CalendarDay {
    private int flags=0;
    private Date date;
    private int position;
    public int getFlags() {
        return flags;
    }
    public void setFlags(int flags) {
        this.flags = flags;
    }
    public Date getDate() {
        return date;
    }
    public void setDate(Date date) {
        this.date = date;
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public boolean isSelected(){
        return ((flags&0x01)==0x01);
    }
    public boolean isToday(){
        return ((flags&0x02)==0x02);
    }
    @Override
    public String toString() {
        // Prints only the date, through DateFormatter; flags and position are left out.
        return DateFormatter.format(date);
    }
}
