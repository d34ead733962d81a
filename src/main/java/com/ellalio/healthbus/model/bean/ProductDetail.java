/*
 * Holds one product record as a flat set of mutable fields, each read and written through a
 * matching getter and setter pair with no checks, parsing or defaults. Every value except
 * enrollingNumber is kept as a String, so prices, dates, fees and IDs reach callers exactly as
 * they were set. Any numeric or date handling happens wherever the values are read. Fields have
 * package access, so other classes in the same package can also read or assign them directly and
 * bypass the accessors.
 */
package com.ellalio.healthbus.model.bean;

/**
 * 网络返回的返回详情数据类
 */
public class ProductDetail {
    /**
     * 标题
     */
    String title;
    /**
     * 地址
     */
    String area;
    /**
     * 原值
     */
    String originalPrice;
    /**
     * 标题图片
     */
    String imageUrl;
    /**
     * Has no accessor logic of its own beyond storing and returning this text, and an unset value
     * stays null like every other String field here.
     */
    String item;
    /**
     * 销售价
     */
    String salePrice;
    /**
     * 类别编号
     */
    String catogeryID;
    /**
     * 注意事项
     */
    String notice;
    /**
     * 服务区域名称
     */
    String serviceArea;
    /**
     * 适用性别
     */
    String fitSex;
    /**
     * 机构ID
     */
    String institutionId;
    /**
     * 机构名称
     */
    String institutionName;
    /**
     * 体检日期
     */
    String checkDate;
    /**
     * 班车服务费
     */
    String busServiceFee;
    /**
     * 产品ID
     */
    String productId;
    /**
     * 套餐项目URL
     */
    String itemsUrl;
    /**
     * 班次名称
     */
    String rotueName;
    /**
     * 服务号
     */
    String serviceId;
    /**
     * 班次标题
     */
    String rotueTitle;
    /**
     * 机构
     */
    String institution;
    /**
     * 报名截至时间
     */
    String endTimes;
    /**
     * 报名人数
     */
    int enrollingNumber;
    /**
     * 报名地点
     */
    String address;
    /**
     * 细机构名称
     */
    String subInstitutionName;

    /**
     * Returns fitP exactly as last set, or null when setFitP has never run; the field itself is
     * declared just below this accessor pair.
     */
    public String getFitP() {
        return fitP;
    }

    public void setFitP(String fitP) {
        this.fitP = fitP;
    }

    /**
     * Declared after its accessors, which has no effect on behaviour because the class does no
     * ordered serialization of its fields.
     */
    String fitP;

    /**
     * Set independently of subInstitutionName: neither setter touches the other, so a caller that
     * replaces one must replace the other itself.
     */
    String subInstitutionId;

    /**
     * This field and the two below are plain text, and nothing here checks that they hold
     * well-formed URLs before they are returned.
     */
    String shareUrl;

    String shareImageUrl;

    String bigImageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * The price is stored and returned as a String, so comparing or adding it to salePrice needs
     * parsing first; compared as text, "100" sorts before "80" because '1' comes before '8'.
     */
    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getCatogeryID() {
        return catogeryID;
    }

    public void setCatogeryID(String catogeryID) {
        this.catogeryID = catogeryID;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getServiceArea() {
        return serviceArea;
    }

    public void setServiceArea(String serviceArea) {
        this.serviceArea = serviceArea;
    }

    public String getFitSex() {
        return fitSex;
    }

    public void setFitSex(String fitSex) {
        this.fitSex = fitSex;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    /**
     * No date format is enforced; the value comes back exactly as it was set, and the same holds
     * for endTimes.
     */
    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    /**
     * Like the prices, the fee is a String, so a caller that sums it with salePrice must parse
     * both values first.
     */
    public String getBusServiceFee() {
        return busServiceFee;
    }

    public void setBusServiceFee(String busServiceFee) {
        this.busServiceFee = busServiceFee;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getItemsUrl() {
        return itemsUrl;
    }

    public void setItemsUrl(String itemsUrl) {
        this.itemsUrl = itemsUrl;
    }

    public String getRotueName() {
        return rotueName;
    }

    public void setRotueName(String rotueName) {
        this.rotueName = rotueName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getRotueTitle() {
        return rotueTitle;
    }

    public void setRotueTitle(String rotueTitle) {
        this.rotueTitle = rotueTitle;
    }

    public String getInstitution() {
        return institution;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public String getEndTimes() {
        return endTimes;
    }

    public void setEndTimes(String endTimes) {
        this.endTimes = endTimes;
    }

    /**
     * This is the only int field in the class, so an unset count reads as 0 rather than null, and
     * a caller cannot tell a real zero from a missing value.
     */
    public int getEnrollingNumber() {
        return enrollingNumber;
    }

    public void setEnrollingNumber(int enrollingNumber) {
        this.enrollingNumber = enrollingNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSubInstitutionName() {
        return subInstitutionName;
    }

    public void setSubInstitutionName(String subInstitutionName) {
        this.subInstitutionName = subInstitutionName;
    }

    public String getSubInstitutionId() {
        return subInstitutionId;
    }

    public void setSubInstitutionId(String subInstitutionId) {
        this.subInstitutionId = subInstitutionId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
