/*
 * A feedback topic with an int type and a display title, both read-only.
 */
package com.ellalio.healthbus.model.bean;

/**
 * 类描述： 意见反馈的问题类型 <br>
 */
public class ContactUs {
    int type;
    String title;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
