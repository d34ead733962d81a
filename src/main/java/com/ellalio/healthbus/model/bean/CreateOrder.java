package com.ellalio.healthbus.model.bean;

import java.util.ArrayList;

/**
 * 类描述： 立即购买提交订单参数 <br>
 * The contact, address, invoice and total fields are those of CreateShoppingCartOrder; this order
 * holds one product directly instead of the cart's product list, which stays null and is left out
 * of the JSON.
 */
public class CreateOrder extends CreateShoppingCartOrder {
    InnerProductInfo productInfo;
    InnerBookingInfo bookingInfo;
    ArrayList<InnerPerson> checkPersons;

    public void setProductInfo(InnerProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setBookingInfo(InnerBookingInfo bookingInfo) {
        this.bookingInfo = bookingInfo;
    }

    public void setCheckPersons(ArrayList<InnerPerson> checkPersons) {
        this.checkPersons = checkPersons;
    }

    /**
     * 预约信息
     */
    public static class InnerBookingInfo {
        String bookingDate;
        String subInstitutionId;

        public void setBookingDate(String bookingDate) {
            this.bookingDate = bookingDate;
        }

        public void setSubInstitutionId(String subInstitutionId) {
            this.subInstitutionId = subInstitutionId;
        }
    }

    /**
     * 体检人
     */
    public static class InnerPerson {
        String personId;

        public void setPersonId(String personId) {
            this.personId = personId;
        }
    }

    /**
     * 产品及班车服务
     */
    public static class InnerProductInfo {
        String productId;
        String serviceId;

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }
    }
}
