package com.ellalio.healthbus.model.bean;

/**
 * 类描述： 订单联系信息 <br>
 */
public class OrderContact {
}
