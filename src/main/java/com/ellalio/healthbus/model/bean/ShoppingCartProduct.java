package com.ellalio.healthbus.model.bean;

/**
 * 类描述： 购物车中的产品信息 <br>
 * The cart entry carries the same fields as ProductDetail, so it reuses that class.
 */
public class ShoppingCartProduct extends ProductDetail {
}
