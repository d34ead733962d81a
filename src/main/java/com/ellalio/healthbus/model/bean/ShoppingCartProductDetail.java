/*
 * Describes one cart entry as a count, a creation time, a cart ID and an int type code, plus a
 * nested RouteServiceInfo and a nested ShoppingCartProduct, all exposed through plain getter and
 * setter pairs with no checks.
 */
package com.ellalio.healthbus.model.bean;

/**
 * 网络返回的订单数据类
 */
public class ShoppingCartProductDetail {
    /**
     * 创建时间
     */
    String createTime;
    /**
     * 份数
     */
    int num;
    /**
     * 班车服务该类型
     */
    public static int ITEMTYPE_SERVICE = 1;
    /**
     * 正常体检套餐类型
     */
    public static int ITEMTYPE_NORMAL = 0;
    /**
     * 班车数据
     */
    RouteServiceInfo routeServiceInfo;
    /**
     * 子条目类型
     */
    int itemType;
    /**
     * 产品信息
     */
    ShoppingCartProduct productInfo;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns 0 when num was never set; the setter does not reject zero or negative counts.
     */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public RouteServiceInfo getRouteServiceInfo() {
        return routeServiceInfo;
    }

    public void setRouteServiceInfo(RouteServiceInfo routeServiceInfo) {
        this.routeServiceInfo = routeServiceInfo;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public ShoppingCartProduct getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ShoppingCartProduct productInfo) {
        this.productInfo = productInfo;
    }

    public String getShoppingCartId() {
        return shoppingCartId;
    }

    public void setShoppingCartId(String shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }

    String shoppingCartId;
}
