/*
 * Shared string keys for Intent extras, preference entries and order events, plus base addresses
 * for embedded web pages, grouped into nested classes. Every field is public static but not final,
 * so an assignment anywhere changes the value for all readers.
 */
package com.ellalio.healthbus.common.util;

public class Constants {

    public static class UrlConstants {
        public static String agreementUrl = "http://h5.service.example/embed/agreement/1";
        /**
         * Ends with a slash, so a segment appended to it, such as an id, needs no separator of its
         * own.
         */
        public static String serviceUrl = "http://h5.service.example/embed/service/";
        public static String itemsUrl = "http://h5.service.example/embed/items/";
    }

    public static class ExtraKeys {
        public static String keyId = "key_id";
        public static String keyInt = "key_int";
        public static String keyObject = "object";
        public static String object2 = "object_2";
        public static String keyType = "key_type";
        public static String stringContent = "string_content";
        public static String arrayList = "array_list";
        public static String url = "url";
        public static String productionId = "productionId";
        public static String booleanValue = "boolean_value";
        // Senders and receivers of one hand-over use different names for it, so these share the
        // values above.
        public static String object = "object";
        /**
         * Because these aliases share one key, one Intent can carry only one of them: putting data
         * and then route into the same Intent leaves just the route value under "object".
         */
        public static String object1 = "object";
        public static String parcelable = "object";
        public static String data = "object";
        public static String keyPerson = "object";
        public static String route = "object";
        public static String shareData = "object";
        public static String keyOrderInfo = "object";
        public static String province = "object_2";
        public static String productId = "productionId";
        public static String isServiceProduct = "boolean_value";
    }

    public static class PrefKeys {
        public static String city = "city";
        public static String cityId = "cityId";
        public static String locationCity = "location_city";
        public static String locationCityId = "location_cityId";
        public static String account = "account";
        /**
         * Read by AppUtil.isLoggedIn and UserSession.getToken and removed by AppUtil.logout, so
         * changing this value changes what counts as a logged-in user on existing installs.
         */
        public static String userId = "userid";
        public static String introductionPage = "instroduction_page";
    }

    public static class OrderEvent {
        public static String orderConfirm = "order_confirm";
        public static String orderPaid = "order_paid";
        public static String orderCancel = "order_cancel";
        public static String userInfoChanged = "user_info_changed";
    }
}
