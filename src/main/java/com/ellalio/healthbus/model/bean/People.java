/*
 * A Serializable, read-only record of a person being examined: id, name, ID card number, age as a
 * string, and sex and marital status as int codes.
 */
package com.ellalio.healthbus.model.bean;

import java.io.Serializable;

/**
 * 类描述： 体检人 <br>
 */
public class People implements Serializable {
    String personId;
    String name;
    /**
     * 身份证号
     */
    String idCardNo;
    /**
     * Age is a string, so comparisons or arithmetic on it need parsing first.
     */
    String age;
    /**
     * 性别 1为男 0为女
     */
    int sex;
    /**
     * 是否已婚 1为已婚
     */
    int married;
    /**
     * 与本人的关系
     */
    String nickName;

    public String getPersonId() {
        return personId;
    }

    public String getName() {
        return name;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public int getMarried() {
        return married;
    }

    public String getNickName() {
        return nickName;
    }
}
