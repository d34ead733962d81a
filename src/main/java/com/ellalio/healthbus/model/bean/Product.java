package com.ellalio.healthbus.model.bean;

/**
 * 类描述： 产品列表中的产品 <br>
 * A list entry carries the same fields as ProductDetail, so it reuses that class.
 */
public class Product extends ProductDetail {
}
