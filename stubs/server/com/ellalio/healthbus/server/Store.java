// Backend stand-in (test class path): the in-memory store behind HealthBusServer.
package com.ellalio.healthbus.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * In-memory store of the backend stand-in (HealthBusServer): the reference data from seed.json
 * (cities, counties, config, banners, institutions, products, shuttle routes) and the users with
 * their carts, addresses, examinees, orders and feedback. Each method checks the request against
 * the store and throws ApiError (a 4xx with a message for the app to show) when it does not fit.
 * Field names of the classes below are the JSON names the app reads; ids and prices are strings.
 */
public class Store {

    /** The key the app encrypts examinee payloads with (AesUtil): the protocol's encoding. */
    static final String AES_KEY = "AES_KEY_16_BYTES";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    public static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class City { long cityId; String cityName; int serviceStatus; }

    static class Province { String provinceName; List<City> cityList; }

    static class CityData { List<City> hotcityList; List<Province> provinceList; List<City> directCityList; }

    static class County { long countyId; String countyName; }

    static class SubInstitution {
        String subInstitutionId, subInstitutionName, institutionName, address, cityId, openTime, openRule, remark, imageUrl;
        int hot;
        List<Integer> openDays; // ISO weekdays (1 Monday .. 7 Sunday) it takes bookings for
    }

    static class Institution { String institutionId, institutionName; List<SubInstitution> subInstitutions; }

    static class Product {
        String productId, title, salePrice, originalPrice, imageUrl, bigImageUrl, shareImageUrl, shareUrl, itemsUrl,
                institutionId, institutionName, notice, item, area, serviceArea, fitSex, fitP;
        int sex;              // 1 men, 0 women, 2 everyone
        boolean home;         // listed on the home page
        List<String> catogerysIds, catogerypIds;
        List<Long> cityIds;   // empty: every city
    }

    static class Route {
        String serviceId, rotueId, rotueTitle, rotueName, rotueRemark, startId, endId, busServiceFee, serviceUrl,
                subInstitutionId, trip, checkDate;
        int checkInDays, enrollDays; // days from the start: check-up day, end of enrolment
        List<String> productIds;
        transient long enrollEnd;
    }

    static class Seed {
        CityData city;
        Map<String, List<County>> counties;
        JsonObject config;
        JsonArray banners;
        List<Institution> institutions;
        List<Product> products;
        List<Route> routes;
        Map<String, String> pages;
    }

    static class User {
        String userId, username, password, name, photo, signature, phone;
        final List<CartLine> cart = new ArrayList<>();
        final List<Address> addresses = new ArrayList<>();
        final List<Person> persons = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final List<Feedback> feedback = new ArrayList<>();
    }

    static class Sms { String code, model, ext; long expires; }

    static class CartLine { String shoppingCartId, createTime, productId, serviceId; int num, itemType; }

    static class Address {
        String addressId, name, phone, countyId, streetAddress, proviceName, cityName, countyName, fullAddress;
    }

    static class Person { String personId, name, idCardNo, age, nickName; int sex, married; }

    public static class Feedback { public String type, content, createTime; }

    static class Order {
        String orderId, orderCode, createTime, contactName, contactPhone, addressId, billTicketTitle, billTickDetailType,
                orderStatus, payStatus, orderMsg, payMsg, totalInfo;
        int billTicketType, sendReport, sendTicket, productNum;
        transient String totalPhysical, totalService, billTicketMsg, billTicketDetailMsg;
        transient List<Line> lines;
    }

    static class Line {
        String title, productId, institutionId, institutionName, subInstitutionName, checkDate, rotueName, address,
                salePrice, busServiceFee, trip, serviceId, imageUrl, personNames;
        int itemType, bookingStatus, num;
    }

    final Seed seed;
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Route> routes = new LinkedHashMap<>();
    final Map<String, SubInstitution> subs = new HashMap<>();
    final Map<String, String> subInstitutionOf = new HashMap<>(); // sub id -> institution id
    final Map<Long, String[]> places = new HashMap<>();          // county id -> province, city, county
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> wechatUsers = new HashMap<>();      // WeChat code -> user id
    final Map<String, Sms> codes = new HashMap<>();               // phone + "/" + purpose
    final Map<String, String> lastCodes = new HashMap<>();        // phone -> last code sent
    final Random random = new Random();
    int nextId = 1000;

    /** Loads the seed; "{root}" in it becomes the stand-in's own root URL (pages, images). */
    Store(String seedJson, String root) {
        seed = GSON.fromJson(seedJson.replace("{root}", root), Seed.class);
        Map<Long, String[]> cities = new HashMap<>();
        for (City c : seed.city.directCityList) cities.put(c.cityId, new String[]{c.cityName, c.cityName});
        for (Province p : seed.city.provinceList)
            for (City c : p.cityList) cities.put(c.cityId, new String[]{p.provinceName, c.cityName});
        for (Map.Entry<String, List<County>> e : seed.counties.entrySet()) {
            String[] city = cities.get(Long.valueOf(e.getKey()));
            for (County c : e.getValue()) places.put(c.countyId, new String[]{city[0], city[1], c.countyName});
        }
        Map<String, String> institutionNames = new HashMap<>();
        for (Institution i : seed.institutions) {
            institutionNames.put(i.institutionId, i.institutionName);
            for (SubInstitution s : i.subInstitutions) {
                s.institutionName = i.institutionName;
                subs.put(s.subInstitutionId, s);
                subInstitutionOf.put(s.subInstitutionId, i.institutionId);
            }
        }
        for (Product p : seed.products) {
            p.institutionName = institutionNames.get(p.institutionId);
            p.fitSex = p.sex == 1 ? "男" : p.sex == 0 ? "女" : "男女通用";
            List<String> names = new ArrayList<>();
            for (Long id : p.cityIds) names.add(cities.get(id)[1]);
            p.area = names.isEmpty() ? "全国" : String.join("、", names);
            products.put(p.productId, p);
        }
        LocalDate today = LocalDate.now();
        for (Route r : seed.routes) {
            r.checkDate = today.plusDays(r.checkInDays).toString();
            r.enrollEnd = today.plusDays(r.enrollDays).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            routes.put(r.serviceId, r);
        }
    }

    // ---- reference data -------------------------------------------------------------------------

    CityData cities() {
        return seed.city;
    }

    List<County> counties(String cityId) {
        List<County> list = seed.counties.get(cityId);
        if (list == null) throw notFound("城市不存在");
        return list;
    }

    JsonObject home() {
        List<Product> list = new ArrayList<>();
        for (Product p : products.values()) if (p.home) list.add(p);
        JsonObject o = new JsonObject();
        o.add("products", GSON.toJsonTree(list));
        o.add("config", seed.config);
        o.add("banners", seed.banners);
        return o;
    }

    /** Products matching every filter; the first ("all", id "0") entries and cityId -1 match all. */
    JsonObject products(String catogerysId, String catogerypId, String priceId, String sex, String cityId) {
        JsonObject price = isAll(priceId) ? new JsonObject() : configEntry("pricesList", "priceId", priceId);
        if (price == null) throw bad("价格筛选不存在");
        List<Product> list = new ArrayList<>();
        for (Product p : products.values()) {
            BigDecimal sale = new BigDecimal(p.salePrice);
            if (!isAll(catogerysId) && !p.catogerysIds.contains(catogerysId)) continue;
            if (!isAll(catogerypId) && !p.catogerypIds.contains(catogerypId)) continue;
            if (price.has("min") && sale.compareTo(price.get("min").getAsBigDecimal()) < 0) continue;
            if (price.has("max") && sale.compareTo(price.get("max").getAsBigDecimal()) >= 0) continue;
            if (("0".equals(sex) || "1".equals(sex)) && p.sex != 2 && p.sex != Integer.parseInt(sex)) continue;
            Long city = number(cityId);
            if (city != null && city > 0 && !p.cityIds.isEmpty() && !p.cityIds.contains(city)) continue;
            list.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("products", GSON.toJsonTree(list));
        return o;
    }

    Product product(String productId) {
        Product p = products.get(productId);
        if (p == null) throw notFound("产品不存在");
        return p;
    }

    /** The product as offered on a route: its detail plus the route's day, fee and place. */
    JsonObject productService(String serviceId, String productId) {
        Route r = route(serviceId, productId);
        SubInstitution s = subs.get(r.subInstitutionId);
        JsonObject o = GSON.toJsonTree(product(productId)).getAsJsonObject();
        o.addProperty("serviceId", r.serviceId);
        o.addProperty("rotueName", r.rotueName);
        o.addProperty("rotueTitle", r.rotueTitle);
        o.addProperty("checkDate", r.checkDate);
        o.addProperty("busServiceFee", r.busServiceFee);
        o.addProperty("endTimes", LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(r.enrollEnd), ZoneId.systemDefault()).format(TIME));
        o.addProperty("enrollingNumber", enrolled(r.serviceId));
        o.addProperty("subInstitutionId", s.subInstitutionId);
        o.addProperty("subInstitutionName", s.subInstitutionName);
        o.addProperty("address", s.address);
        return o;
    }

    JsonObject routes() {
        JsonArray list = new JsonArray();
        for (Route r : routes.values()) list.add(routeView(r));
        JsonObject o = new JsonObject();
        o.add("products", list);
        return o;
    }

    JsonObject routeProducts(String serviceId) {
        Route r = routes.get(serviceId);
        if (r == null) throw notFound("班车不存在");
        List<Product> list = new ArrayList<>();
        for (String id : r.productIds) list.add(products.get(id));
        JsonObject o = new JsonObject();
        o.add("route", routeView(r));
        o.add("productServiceList", GSON.toJsonTree(list));
        return o;
    }

    /** Sub-institutions of an institution taking bookings on the date, in the city when known. */
    List<SubInstitution> subInstitutions(String institutionId, String cityId, String date) {
        LocalDate day = day(date);
        Long city = number(cityId);
        List<SubInstitution> list = new ArrayList<>();
        for (Institution i : seed.institutions) {
            if (!i.institutionId.equals(institutionId)) continue;
            for (SubInstitution s : i.subInstitutions)
                if ((city == null || city <= 0 || s.cityId.equals(String.valueOf(city)))
                        && s.openDays.contains(day.getDayOfWeek().getValue())) list.add(s);
        }
        return list;
    }

    /** A small HTML page for the web links in the data (items, route service, protocol pages). */
    String page(String name) {
        String[] parts = name.split("/");
        String title, body;
        if (parts.length == 2 && parts[0].equals("items") && products.containsKey(parts[1])) {
            title = products.get(parts[1]).title;
            body = products.get(parts[1]).item;
        } else if (parts.length == 2 && parts[0].equals("route") && routes.containsKey(parts[1])) {
            Route r = routes.get(parts[1]);
            title = r.rotueTitle;
            body = r.rotueName + "，" + r.checkDate + "，" + r.rotueRemark;
        } else if (seed.pages.containsKey(name)) {
            title = name;
            body = seed.pages.get(name);
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
    }

    // ---- accounts -------------------------------------------------------------------------------

    JsonObject sendCode(String phone, String sms) {
        if (empty(phone)) throw bad("请输入手机号");
        if (!"1".equals(sms) && !"2".equals(sms)) throw bad("验证码类型错误");
        User u = byPhone(phone);
        if ("1".equals(sms) && u != null) throw bad("该手机号已注册");
        if ("2".equals(sms) && u == null) throw bad("该手机号未注册");
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.model = "SMS_" + sms;
        s.ext = Long.toHexString(random.nextLong());
        s.expires = System.currentTimeMillis() + CODE_LIFETIME_MS;
        codes.put(phone + "/" + sms, s);
        lastCodes.put(phone, s.code);
        System.out.println("[sms] " + phone + " code " + s.code);
        JsonObject o = new JsonObject();
        o.addProperty("model", s.model);
        o.addProperty("ext", s.ext);
        return o;
    }

    synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    JsonObject register(String username, String password, String code, String token, String model) {
        if (empty(username) || empty(password)) throw bad("请输入手机号和密码");
        if (byPhone(username) != null) throw bad("该手机号已注册");
        useCode(username, "1", code, token, model);
        User u = new User();
        u.userId = nextId();
        u.username = u.phone = u.name = username;
        u.password = password;
        users.put(u.userId, u);
        return profile(u);
    }

    JsonObject login(String username, String password) {
        User u = byPhone(username);
        if (u == null || !u.password.equalsIgnoreCase(String.valueOf(password))) throw bad("账号或密码错误");
        return profile(u);
    }

    /** Sign-in stand-in for WeChat: the code names a WeChat account; its first sight makes a user. */
    JsonObject wechatLogin(String code) {
        if (empty(code)) throw bad("微信授权失败");
        String id = wechatUsers.get(code);
        if (id == null) {
            User u = new User();
            u.userId = id = nextId();
            u.name = "微信用户" + id;
            users.put(id, u);
            wechatUsers.put(code, id);
        }
        return profile(users.get(id));
    }

    JsonObject resetPassword(String phone, String password, String code, String model) {
        User u = byPhone(phone);
        if (u == null) throw bad("该手机号未注册");
        if (empty(password)) throw bad("请输入密码");
        useCode(phone, "2", code, null, model);
        u.password = password;
        return profile(u);
    }

    JsonObject profile(String userId) {
        return profile(user(userId));
    }

    JsonObject logout(String userId) {
        user(userId);
        return new JsonObject();
    }

    JsonObject setAvatar(String userId, String photo) {
        User u = user(userId);
        if (empty(photo)) throw bad("请选择头像");
        u.photo = photo;
        JsonObject o = new JsonObject();
        o.addProperty("photo", u.photo);
        return o;
    }

    JsonObject setNickname(String userId, String nickname) {
        User u = user(userId);
        u.name = nickname;
        return profile(u);
    }

    JsonObject setSignature(String userId, String signature) {
        User u = user(userId);
        u.signature = signature;
        return profile(u);
    }

    Feedback contact(String userId, String type, String content) {
        User u = user(userId);
        if (configEntry("conactUsList", "type", type) == null) throw bad("请选择反馈类型");
        if (empty(content)) throw bad("请输入反馈内容");
        Feedback f = new Feedback();
        f.type = type;
        f.content = content;
        f.createTime = now();
        u.feedback.add(f);
        return f;
    }

    /** The feedback a user has sent, for tests (no endpoint reads it back). */
    public synchronized List<Feedback> feedback(String userId) {
        return new ArrayList<>(user(userId).feedback);
    }

    // ---- cart -----------------------------------------------------------------------------------

    JsonObject addToCart(String userId, String productId, String itemType, String serviceId, String num) {
        User u = user(userId);
        product(productId);
        boolean service = "1".equals(itemType);
        if (!service && !"0".equals(itemType)) throw bad("商品类型错误");
        if (service) openRoute(serviceId, productId);
        else serviceId = null;
        Long n = number(num);
        if (n == null || n < 1) throw bad("数量错误");
        CartLine line = null;
        for (CartLine l : u.cart)
            if (l.productId.equals(productId) && l.itemType == (service ? 1 : 0) && same(l.serviceId, serviceId)) line = l;
        if (line == null) {
            line = new CartLine();
            line.shoppingCartId = nextId();
            line.createTime = now();
            line.productId = productId;
            line.itemType = service ? 1 : 0;
            line.serviceId = serviceId;
            u.cart.add(0, line);
        }
        line.num += n.intValue();
        return cartView(line);
    }

    JsonArray cart(String userId) {
        JsonArray list = new JsonArray();
        for (CartLine l : user(userId).cart) list.add(cartView(l));
        return list;
    }

    /** Deletes the lines listed in {"shoppingCartIds":[{"shoppingCartId":"…"},…]}, all or none. */
    JsonObject deleteFromCart(String userId, String ids) {
        User u = user(userId);
        List<CartLine> doomed = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(ids).getAsJsonObject().getAsJsonArray("shoppingCartIds")) {
                String id = str(e.getAsJsonObject(), "shoppingCartId");
                CartLine line = null;
                for (CartLine l : u.cart) if (l.shoppingCartId.equals(id)) line = l;
                if (line == null) throw notFound("购物车中没有该商品");
                doomed.add(line);
            }
        } catch (RuntimeException e) {
            if (e instanceof ApiError) throw e;
            throw bad("请选择要删除的商品");
        }
        if (doomed.isEmpty()) throw bad("请选择要删除的商品");
        u.cart.removeAll(doomed);
        return new JsonObject();
    }

    // ---- addresses ------------------------------------------------------------------------------

    List<Address> addresses(String userId) {
        return user(userId).addresses;
    }

    /** Creates or updates one of the user's addresses. */
    Address saveAddress(boolean create, String userId, String addressId, String name, String phone, String countyId, String street) {
        User u = user(userId);
        Address a = create ? new Address() : address(u, addressId);
        if (empty(name) || empty(phone) || empty(street)) throw bad("请填写收货人、电话和详细地址");
        Long county = number(countyId);
        String[] place = county == null ? null : places.get(county);
        if (place == null) throw bad("请选择区县");
        a.name = name;
        a.phone = phone;
        a.countyId = String.valueOf(county);
        a.streetAddress = street;
        a.proviceName = place[0];
        a.cityName = place[1];
        a.countyName = place[2];
        a.fullAddress = (place[0].equals(place[1]) ? "" : place[0]) + place[1] + place[2] + street;
        if (create) {
            a.addressId = nextId();
            u.addresses.add(a);
        }
        return a;
    }

    JsonObject deleteAddress(String userId, String addressId) {
        User u = user(userId);
        u.addresses.remove(address(u, addressId));
        return new JsonObject();
    }

    // ---- examinees ------------------------------------------------------------------------------

    List<Person> persons(String userId) {
        return user(userId).persons;
    }

    /** Creates or updates an examinee from the AES-encrypted JSON in "c". */
    Person savePerson(String encrypted, boolean create) {
        JsonObject p;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(encrypted));
            p = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw bad("数据无法解密");
        }
        User u = user(str(p, "userId"));
        Person person = create ? new Person() : person(u, str(p, "personId"));
        String name = str(p, "name"), card = str(p, "idCardNo"), sex = str(p, "sex");
        if (empty(name)) throw bad("请输入姓名");
        if (card == null || (card.length() != 15 && card.length() != 18)) throw bad("请输入正确的身份证号");
        if (!"0".equals(sex) && !"1".equals(sex)) throw bad("请选择性别");
        person.name = name;
        person.idCardNo = card;
        person.age = str(p, "age");
        person.nickName = str(p, "nickName");
        person.sex = Integer.parseInt(sex);
        person.married = person.sex == 0 && "1".equals(str(p, "married")) ? 1 : 0;
        if (create) {
            person.personId = nextId();
            u.persons.add(person);
        }
        return person;
    }

    JsonObject deletePerson(String userId, String personId) {
        User u = user(userId);
        u.persons.remove(person(u, personId));
        return new JsonObject();
    }

    // ---- orders ---------------------------------------------------------------------------------

    /** "Buy now": one product (productInfo, bookingInfo, checkPersons at the top level). */
    JsonObject createOrder(JsonObject body) {
        List<JsonObject> entries = new ArrayList<>();
        entries.add(body);
        return newOrder(body, entries, false);
    }

    /** From the cart: one order for all entries of "products"; the ordered lines leave the cart. */
    JsonObject createCartOrder(JsonObject body) {
        List<JsonObject> entries = new ArrayList<>();
        JsonArray list = body.has("products") && body.get("products").isJsonArray() ? body.getAsJsonArray("products") : new JsonArray();
        for (JsonElement e : list) entries.add(e.getAsJsonObject());
        if (entries.isEmpty()) throw bad("请选择商品");
        return newOrder(body, entries, true);
    }

    JsonArray orders(String userId) {
        JsonArray list = new JsonArray();
        for (Order o : user(userId).orders) {
            JsonObject item = new JsonObject();
            item.add("orderInfo", GSON.toJsonTree(o));
            item.add("products", GSON.toJsonTree(o.lines));
            list.add(item);
        }
        return list;
    }

    JsonObject orderDetail(String userId, String orderId) {
        Order o = order(user(userId), orderId);
        JsonObject d = GSON.toJsonTree(o).getAsJsonObject();
        d.addProperty("totalPhysical", o.totalPhysical);
        d.addProperty("totalService", o.totalService);
        d.addProperty("billTicketMsg", o.billTicketMsg);
        d.addProperty("billTicketDetailMsg", o.billTicketDetailMsg);
        for (Line l : o.lines) if (l.bookingStatus == 1 && !d.has("bookingDate")) d.addProperty("bookingDate", l.checkDate);
        d.add("products", GSON.toJsonTree(o.lines));
        return d;
    }

    JsonObject cancelOrder(String userId, String orderId) {
        Order o = order(user(userId), orderId);
        if ("0".equals(o.orderStatus)) throw bad("订单已取消");
        if ("1".equals(o.payStatus)) throw bad("订单已支付，不能取消");
        o.orderStatus = "0";
        o.orderMsg = "已取消";
        return new JsonObject();
    }

    /** Books the order line of productId (and serviceId) at a sub-institution on a date. */
    JsonObject book(String userId, String orderId, String productId, String serviceId, String subInstitutionId, String date) {
        Order o = order(user(userId), orderId);
        if ("0".equals(o.orderStatus)) throw bad("订单已取消");
        Line line = null;
        for (Line l : o.lines)
            if (l.productId.equals(productId) && same(l.serviceId, empty(serviceId) ? null : serviceId)
                    && (line == null || line.bookingStatus == 1)) line = l;
        if (line == null) throw notFound("订单中没有该产品");
        if (line.bookingStatus == 1) throw bad("该产品已预约");
        LocalDate day = day(date);
        bookLine(line, openSub(line.institutionId, subInstitutionId, day), day.toString());
        return new JsonObject();
    }

    JsonObject payAli(String userId, String orderId) {
        Order o = order(user(userId), orderId);
        if ("0".equals(o.orderStatus)) throw bad("订单已取消");
        if ("1".equals(o.payStatus)) throw bad("订单已支付");
        JsonObject answer = new JsonObject();
        answer.addProperty("orderInfo", "out_trade_no=" + o.orderCode + "&subject=" + o.lines.get(0).title
                + "&total_amount=" + o.totalInfo + "&notify=stand-in");
        return answer;
    }

    /** Stand-in for Alipay's payment notice to the backend: only a test's own call marks an order paid. */
    public synchronized void notifyPaid(String orderId) {
        for (User u : users.values())
            for (Order o : u.orders)
                if (o.orderId.equals(orderId) && !"0".equals(o.orderStatus)) {
                    o.payStatus = "1";
                    o.payMsg = "已支付";
                    o.orderMsg = "已付款";
                }
    }

    // ---- helpers --------------------------------------------------------------------------------

    private JsonObject newOrder(JsonObject body, List<JsonObject> entries, boolean fromCart) {
        User u = user(str(body, "userId"));
        if (empty(str(body, "contactName")) || empty(str(body, "contactPhone"))) throw bad("请填写联系人信息");
        JsonObject bill = body.has("billInfo") && body.get("billInfo").isJsonObject() ? body.getAsJsonObject("billInfo") : new JsonObject();
        Order o = new Order();
        o.billTicketType = "1".equals(str(bill, "billTicketType")) ? 1 : 0;
        o.sendReport = "1".equals(str(bill, "sendReport")) ? 1 : 0;
        o.sendTicket = "1".equals(str(bill, "sendTicket")) ? 1 : 0;
        if (o.sendReport == 1 || o.sendTicket == 1) o.addressId = address(u, str(body, "addressId")).addressId;
        o.billTicketMsg = o.sendTicket == 0 ? "不需要发票" : o.billTicketType == 1 ? "单位发票" : "个人发票";
        o.billTicketTitle = o.sendTicket == 0 ? "" : o.billTicketType == 1 ? str(bill, "billTicketTitle") : "个人";
        if (o.sendTicket == 1 && empty(o.billTicketTitle)) throw bad("请填写发票抬头");
        o.billTickDetailType = str(bill, "billTickDetailTpye");
        JsonObject billType = configEntry("billList", "billId", o.billTickDetailType);
        o.billTicketDetailMsg = o.sendTicket == 0 || billType == null ? "" : str(billType, "billValue");
        o.lines = new ArrayList<>();
        BigDecimal physical = BigDecimal.ZERO, service = null;
        for (JsonObject e : entries) {
            Line l = line(u, e);
            o.lines.add(l);
            o.productNum += l.num;
            physical = physical.add(new BigDecimal(l.salePrice).multiply(BigDecimal.valueOf(l.num)));
            if (l.itemType == 1)
                service = (service == null ? BigDecimal.ZERO : service).add(new BigDecimal(l.busServiceFee).multiply(BigDecimal.valueOf(l.num)));
        }
        BigDecimal total = service == null ? physical : physical.add(service);
        o.orderId = nextId();
        o.orderCode = "HB" + LocalDate.now().toString().replace("-", "") + o.orderId;
        o.createTime = now();
        o.contactName = str(body, "contactName");
        o.contactPhone = str(body, "contactPhone");
        o.orderStatus = "1";
        o.orderMsg = "待付款";
        o.payStatus = "0";
        o.payMsg = "未支付";
        o.totalPhysical = money(physical);
        o.totalService = service == null ? null : money(service);
        o.totalInfo = money(total);
        u.orders.add(0, o);
        if (fromCart)
            for (Iterator<CartLine> it = u.cart.iterator(); it.hasNext(); ) {
                CartLine c = it.next();
                for (Line l : o.lines) if (c.productId.equals(l.productId) && same(c.serviceId, l.serviceId)) { it.remove(); break; }
            }
        JsonObject created = new JsonObject();
        created.addProperty("orderId", o.orderId);
        created.addProperty("orderCode", o.orderCode);
        BigDecimal amount = total.stripTrailingZeros();
        if (amount.scale() <= 0) created.addProperty("amount", amount.longValue()); // a whole amount goes as an integer
        else created.addProperty("amount", amount.doubleValue());
        return created;
    }

    /** One order line: the product (on a route when serviceId is given) for the listed examinees. */
    private Line line(User u, JsonObject entry) {
        JsonObject info = entry.has("productInfo") && entry.get("productInfo").isJsonObject() ? entry.getAsJsonObject("productInfo") : new JsonObject();
        Product p = product(str(info, "productId"));
        List<String> names = new ArrayList<>();
        JsonArray people = entry.has("checkPersons") && entry.get("checkPersons").isJsonArray() ? entry.getAsJsonArray("checkPersons") : new JsonArray();
        for (JsonElement e : people) names.add(person(u, str(e.getAsJsonObject(), "personId")).name);
        if (names.isEmpty()) throw bad("请添加体检人：" + p.title);
        Line l = new Line();
        l.productId = p.productId;
        l.title = p.title;
        l.imageUrl = p.imageUrl;
        l.salePrice = p.salePrice;
        l.institutionId = p.institutionId;
        l.institutionName = p.institutionName;
        l.num = names.size();
        l.personNames = String.join("、", names);
        String serviceId = str(info, "serviceId");
        if (!empty(serviceId)) {
            Route r = openRoute(serviceId, p.productId);
            l.itemType = 1;
            l.serviceId = r.serviceId;
            l.rotueName = r.rotueName;
            l.busServiceFee = r.busServiceFee;
            l.trip = r.trip;
            bookLine(l, subs.get(r.subInstitutionId), r.checkDate);
        } else {
            l.busServiceFee = "0.00";
            JsonObject b = entry.has("bookingInfo") && entry.get("bookingInfo").isJsonObject() ? entry.getAsJsonObject("bookingInfo") : null;
            if (b != null && !empty(str(b, "subInstitutionId"))) {
                LocalDate day = day(str(b, "bookingDate"));
                bookLine(l, openSub(p.institutionId, str(b, "subInstitutionId"), day), day.toString());
            }
        }
        return l;
    }

    private void bookLine(Line l, SubInstitution s, String date) {
        l.bookingStatus = 1;
        l.checkDate = date;
        l.subInstitutionName = s.subInstitutionName;
        l.address = s.address;
    }

    private SubInstitution openSub(String institutionId, String subInstitutionId, LocalDate day) {
        SubInstitution s = subs.get(subInstitutionId);
        if (s == null || !subInstitutionOf.get(subInstitutionId).equals(institutionId)) throw bad("该机构不提供此产品");
        if (!s.openDays.contains(day.getDayOfWeek().getValue())) throw bad("该机构当天不接受预约");
        return s;
    }

    /** A date in any y-m-d form (2024-05-06, 2024/5/6, 20240506, 2024年5月6日), today or later. */
    private static LocalDate day(String text) {
        Matcher m = Pattern.compile("(\\d{4})\\D*(\\d{1,2})\\D*(\\d{1,2})").matcher(text == null ? "" : text);
        LocalDate d;
        try {
            if (!m.find()) throw new IllegalArgumentException();
            d = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (RuntimeException e) {
            throw bad("请选择预约日期");
        }
        if (d.isBefore(LocalDate.now())) throw bad("不能预约今天以前的日期");
        return d;
    }

    private Route route(String serviceId, String productId) {
        Route r = routes.get(serviceId);
        if (r == null) throw notFound("班车不存在");
        if (!r.productIds.contains(productId)) throw notFound("该班车不提供此产品");
        return r;
    }

    private Route openRoute(String serviceId, String productId) {
        Route r = route(serviceId, productId);
        if (System.currentTimeMillis() >= r.enrollEnd) throw bad("报名已截止");
        return r;
    }

    private int enrolled(String serviceId) {
        int n = 0;
        for (User u : users.values())
            for (Order o : u.orders)
                if (!"0".equals(o.orderStatus))
                    for (Line l : o.lines) if (serviceId.equals(l.serviceId)) n += l.num;
        return n;
    }

    private JsonObject routeView(Route r) {
        long now = System.currentTimeMillis();
        JsonObject o = GSON.toJsonTree(r).getAsJsonObject();
        o.addProperty("surplusTime", Math.max(0, r.enrollEnd - now));
        o.addProperty("serverTime", now);
        o.addProperty("enrollingNumber", enrolled(r.serviceId));
        o.addProperty("rotueStatus", now < r.enrollEnd ? 1 : 0);
        return o;
    }

    private JsonObject cartView(CartLine l) {
        JsonObject o = GSON.toJsonTree(l).getAsJsonObject();
        o.add("productInfo", GSON.toJsonTree(products.get(l.productId)));
        if (l.serviceId != null) {
            Route r = routes.get(l.serviceId);
            SubInstitution s = subs.get(r.subInstitutionId);
            JsonObject ri = new JsonObject();
            ri.addProperty("servcieId", r.serviceId);
            ri.addProperty("rotueName", r.rotueName);
            ri.addProperty("checkDate", r.checkDate);
            ri.addProperty("busServiceFee", r.busServiceFee);
            ri.addProperty("trip", r.trip);
            ri.addProperty("subInstitutionName", s.subInstitutionName);
            ri.addProperty("address", s.address);
            o.add("routeServiceInfo", ri);
        }
        return o;
    }

    private void useCode(String phone, String purpose, String code, String token, String model) {
        Sms s = codes.get(phone + "/" + purpose);
        if (s == null || System.currentTimeMillis() > s.expires || !s.code.equals(code)
                || (!empty(token) && !token.equals(s.ext)) || (!empty(model) && !model.equals(s.model)))
            throw bad("验证码错误或已过期");
        codes.remove(phone + "/" + purpose);
    }

    private JsonObject profile(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("name", u.name);
        o.addProperty("photo", u.photo);
        o.addProperty("signature", u.signature);
        o.addProperty("phone", u.phone);
        return o;
    }

    private User user(String userId) {
        User u = userId == null ? null : users.get(userId);
        if (u == null) throw new ApiError(401, "请先登录");
        return u;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.username != null && u.username.equals(phone)) return u;
        return null;
    }

    private Address address(User u, String addressId) {
        for (Address a : u.addresses) if (a.addressId.equals(addressId)) return a;
        throw notFound("地址不存在");
    }

    private Person person(User u, String personId) {
        for (Person p : u.persons) if (p.personId.equals(personId)) return p;
        throw notFound("体检人不存在");
    }

    private Order order(User u, String orderId) {
        for (Order o : u.orders) if (o.orderId.equals(orderId)) return o;
        throw notFound("订单不存在");
    }

    private JsonObject configEntry(String list, String key, String value) {
        for (JsonElement e : seed.config.getAsJsonArray(list))
            if (String.valueOf(value).equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private String nextId() {
        return String.valueOf(++nextId);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Long number(String text) {
        try {
            return Long.valueOf(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isAll(String id) {
        return id == null || id.isEmpty() || id.equals("0");
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static ApiError bad(String message) {
        return new ApiError(400, message);
    }

    static ApiError notFound(String message) {
        return new ApiError(404, message);
    }
}
