/*
 * Builds one Api request description for each backend endpoint the app calls, without sending
 * anything. Each static factory fills an Api.Builder with a tag, a URL from the inherited buildUrl
 * helpers, a method code, an optional JSON body, a timeout, headers and the class the reply should
 * be read into. It then returns the built Api. The factories keep no state of their own; the only
 * shared input is LoginPresenter.getAuthHeader(), which most of them call when they run to attach
 * the session header. Order endpoints carry the order number in the path and often repeat it in
 * the query or body, and filterOrders routes between two listing endpoints based on the filter it
 * is given.
 */
package com.belleren.fleet.network;

import com.belleren.fleet.entitys.DriverCertificationEntity;
import com.belleren.fleet.entitys.DriverCertificationStateEntity;
import com.belleren.fleet.entitys.DriverProfileEntity;
import com.belleren.fleet.entitys.FleetCertificationEntity;
import com.belleren.fleet.entitys.FleetProfileEntity;
import com.belleren.fleet.entitys.OrderDetailEntity;
import com.belleren.fleet.entitys.VersionEntity;
import com.belleren.fleet.entitys.WithdrawDetailEntity;
import com.belleren.fleet.model.CardQueryRD;
import com.belleren.fleet.model.CardsRD;
import com.belleren.fleet.model.LoginRD;
import com.belleren.fleet.model.MyOrdersRD;
import com.belleren.fleet.model.OrderFilter;
import com.belleren.fleet.model.OrdersRD;
import com.belleren.fleet.model.WithdrawsRD;
import com.belleren.fleet.presenter.LoginPresenter;
import com.tornerio.android.network.ContentType;
import com.tornerio.android.network.api.AbstractApis;
import com.tornerio.android.network.api.Api;

import java.util.HashMap;

/**
 * Holder of static factories. Every URL and body helper it inherits from AbstractApis is called
 * with alternating name, value arguments.
 */
public class Apis extends AbstractApis {
    /**
     * Method codes handed to setMethod. GET factories below never attach a body, while most POST
     * and PUT factories send their data through postJson.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;

    /**
     * Authenticated GET that sends detailIdNew as a query parameter. It shares the api_balance tag
     * with identificationFail, balance, cardQuery and cardWithdraw, so the tag alone does not tell
     * these requests apart.
     */
    public static Api checkFail(String detailIdNew) {
        return Api.Builder.newBuilder()
                .setTag("api_balance")
                .setUrl(buildUrlWithParams("/app/profile/checkFail.do",
                        "detailIdNew", detailIdNew))
                .setMethod(GET)
                .setTimeOutMs(30000)
                .setContentType(ContentType.JSON)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Same shape as checkFail, but it calls identificationFail.do and sends the value under the
     * checkIdNew parameter name. The reply is not mapped to a model class.
     */
    public static Api identificationFail(String checkIdNew) {
        return Api.Builder.newBuilder()
                .setTag("api_balance")
                .setUrl(buildUrlWithParams("/app/profile/identificationFail.do",
                        "checkIdNew", checkIdNew))
                .setMethod(GET)
                .setTimeOutMs(30000)
                .setContentType(ContentType.JSON)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Authenticated GET with no parameters. The result is read as a plain Object, so any field
     * access is left to the caller.
     */
    public static Api balance() {
        return Api.Builder.newBuilder()
                .setTag("api_balance")
                .setUrl(buildUrl("/app/profile/balance.do"))
                .setMethod(GET)
                .setTimeOutMs(30000)
                .setContentType(ContentType.JSON)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Pages through cards with a POST whose page and size go in the JSON body rather than the URL,
     * unlike myWithdrawList, which sends paging as query parameters. The reply maps to CardsRD.
     */
    public static Api cardQuery(int page, int size) {
        return Api.Builder.newBuilder()
                .setTag("api_balance")
                .setUrl(buildUrl("/app/profile/cardQuery.do"))
                .setMethod(POST)
                .postJson(buildJson("page", page, "size", size))
                .setTimeOutMs(30000)
                .setContentType(ContentType.JSON)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setReturnType(CardsRD.class)
                .build();
    }

    /**
     * Sends card number, cash password and amount as JSON body fields over an authenticated POST.
     * The amount is a String, so the caller formats the number and it reaches the body as given.
     */
    public static Api cardWithdraw(String cardNo, String cashPassword, String amount) {
        return Api.Builder.newBuilder()
                .setTag("api_balance")
                .setUrl(buildUrl("/app/profile/cardWithdraw.do"))
                .setMethod(POST)
                .postJson(buildJson("cardNo", cardNo, "cashPassword", cashPassword, "amount", amount))
                .setTimeOutMs(30000)
                .setContentType(ContentType.JSON)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Takes eleven String arguments of the same type, so the order of arguments matters. The
     * parameters take idCardFrontImgUri before idCardBackImgUri, while the body lists back before
     * front; swapping them at a call site still compiles.
     */
    public static Api checkDriver(String carPhoto, String carrying, String cashPassword, String driverPhoto, String grand, String idCard,
                                  String idCardFrontImgUri, String idCardBackImgUri, String model, String realName, String roadPermit) {
        // The body goes through buildJsonSkipNull rather than buildJson, the same variant this
        // class uses for the card-management and filter fields.
        return Api.Builder.newBuilder()
                .setTag("api_checkDriver")
                .setUrl(buildUrl("/app/profile/checkDriver.do"))
                .setMethod(POST)
                .setTimeOutMs(30000)
                .postJson(buildJsonSkipNull("carPhoto", carPhoto, "carrying", carrying, "cashPassword", cashPassword,
                        "driverPhoto", driverPhoto, "grand", grand, "idCard", idCard, "idCardBackImgUri", idCardBackImgUri,
                        "idCardFrontImgUri", idCardFrontImgUri, "model", model, "realName", realName, "roadPermit", roadPermit))
                .setContentType(ContentType.JSON)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Fleet counterpart to checkDriver. It takes seven String arguments, with front then back
     * image in the parameter list and back then front in the body, posted through
     * buildJsonSkipNull with a 30-second timeout.
     */
    public static Api checkFleet(String cashPassword, String certificate, String idCard, String idCardFrontImgUri, String idCardBackImgUri, String license,
                                 String realName) {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrl("/app/profile/checkFleet.do"))
                .setMethod(POST)
                .setTimeOutMs(30000)
                .postJson(buildJsonSkipNull("cashPassword", cashPassword, "certificate", certificate,
                        "idCard", idCard, "idCardBackImgUri", idCardBackImgUri,
                        "idCardFrontImgUri", idCardFrontImgUri, "license", license, "realName", realName))
                .setContentType(ContentType.JSON)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Authenticated GET with no explicit timeout, so it runs with whatever the builder applies by
     * default. The reply maps to DriverProfileEntity, and the api_checkFleet tag is shared with
     * many unrelated profile and order calls.
     */
    public static Api driverProfile() {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrl("/app/profile/driverProfile.do"))
                .setMethod(GET)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setReturnType(DriverProfileEntity.class)
                .build();
    }

    /**
     * Fleet twin of driverProfile, with the same method, header and missing timeout, reading the
     * reply into FleetProfileEntity instead.
     */
    public static Api fleetProfile() {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrl("/app/profile/fleetProfile.do"))
                .setMethod(GET)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setReturnType(FleetProfileEntity.class)
                .build();
    }

    /**
     * Reads the fleet certification record into FleetCertificationEntity. Unlike the two profile
     * reads, it sets the 30-second timeout.
     */
    public static Api identificationFleet() {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrl("/app/profile/identificationFleet.do"))
                .setMethod(GET)
                .setTimeOutMs(30000)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setReturnType(FleetCertificationEntity.class)
                .build();
    }
    /**
     * Driver counterpart of identificationFleet, reading the reply into DriverCertificationEntity.
     */
    public static Api identificationDriver() {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrl("/app/profile/identificationDriver.do"))
                .setMethod(GET)
                .setTimeOutMs(30000)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setReturnType(DriverCertificationEntity.class)
                .build();
    }
    /**
     * Takes no arguments, so only the session header identifies whose certification state is
     * requested. The reply is read into DriverCertificationStateEntity.
     */
    public static Api identificationFlag() {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrl("/app/profile/identificationFlag.do"))
                .setMethod(GET)
                .setTimeOutMs(30000)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setReturnType(DriverCertificationStateEntity.class)
                .build();
    }
    /**
     * Edits fleet contact data with a PUT whose JSON body holds address, mobile and name. There is
     * no explicit timeout, and the reply is not mapped to a model.
     */
    public static Api updateFleetProfile(String address, String mobile, String name) {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrl("/app/profile/updateFleet.do"))
                .setMethod(PUT)
                .postJson(buildJson("address", address, "mobile", mobile, "name", name))
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * PUT to updateDriver.do whose body pairs detailId with license, so the caller has to supply
     * the record id as well as the new license value.
     */
    public static Api updateDriverProfile(String detailId, String license) {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrl("/app/profile/updateDriver.do"))
                .setMethod(PUT)
                .postJson(buildJson("detailId", detailId, "license", license))
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Always sends type=android as the only query parameter and reads the reply into
     * VersionEntity. The session header is attached here too.
     */
    public static Api checkVersion() {
        return Api.Builder.newBuilder()
                .setTag("api_checkVersion")
                .setUrl(buildUrlWithParams("/app/profile/version.do", "type", "android"))
                .setMethod(GET)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(VersionEntity.class)
                .build();
    }

    /**
     * queryType is an int and so always has a value. provinceCode, bankId, payeeBankId and
     * cityCode pass through buildUrlWithParamsSkipNull, the helper filterOrders also uses. The
     * reply is read as CardQueryRD, and the request shares the api_checkVersion tag.
     */
    public static Api queryCard(int queryType, String provinceCode, String bankId, String payeeBankId, String cityCode) {
        return Api.Builder.newBuilder()
                .setTag("api_checkVersion")
                .setUrl(buildUrlWithParamsSkipNull("/app/profile/query.do", "queryType", queryType,
                        "provinceCode", provinceCode, "bankId", bankId,
                        "payeeBankId", payeeBankId, "cityCode", cityCode))
                .setTimeOutMs(30000)
                .setMethod(GET)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(CardQueryRD.class)
                .build();
    }

    /**
     * The parameters BankCode and BankName start with capitals but are written under the lowercase
     * keys bankCode and bankName. The JSON key order also differs from the parameter order, so
     * match call sites by position, not by the body layout.
     */
    public static Api cardManage(int operChar, String id, String cardNo, String bankId, String payeeBankId,
                                 String BankCode, String BankName, String provinceCode,String cityCode,
                                 String payeeBankName, String cardType, String serviceType) {
        // operChar is a primitive int, so it always carries a number. The String fields such as id
        // go through the same buildJsonSkipNull call. No timeout is set.
        return Api.Builder.newBuilder()
                .setTag("api_checkVersion")
                .setUrl(buildUrl("/app/profile/cardManage.do"))
                .postJson(buildJsonSkipNull("operChar", operChar, "id", id, "provinceCode", provinceCode, "bankCode", BankCode, "bankName", BankName,
                        "cardType", cardType, "cardNo", cardNo, "bankId", bankId, "serviceType", serviceType,
                        "payeeBankId", payeeBankId, "payeeBankName", payeeBankName, "cityCode", cityCode))
                .setMethod(POST)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class).build();
    }

    /**
     * GET that sends the withdrawal id under the query name id and reads the reply into
     * WithdrawDetailEntity. The five withdraw and collection factories share the
     * api_add_collection tag.
     */
    public static Api myWithdrawDetail(String withdrawId) {
        return Api.Builder.newBuilder()
                .setTag("api_add_collection")
                .setUrl(buildUrlWithParams("/app/withdraw/myWithdrawDetail.do", "id", withdrawId))
                .setMethod(GET)
                .setTimeOutMs(30000)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(WithdrawDetailEntity.class)
                .build();
    }

    /**
     * Sends paging as page and size query parameters on a GET and reads the reply into
     * WithdrawsRD.
     */
    public static Api myWithdrawList(int page, int size) {
        return Api.Builder.newBuilder()
                .setTag("api_add_collection")
                .setUrl(buildUrlWithParams("/app/withdraw/myWithdrawList.do", "page", page, "size", size))
                .setMethod(GET)
                .setTimeOutMs(30000)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(WithdrawsRD.class)
                .build();
    }

    /**
     * Takes no parameters. The total comes back as an untyped Object, so the caller picks out and
     * converts the amount.
     */
    public static Api myWithdrawTotalMoney() {
        return Api.Builder.newBuilder()
                .setTag("api_add_collection")
                .setUrl(buildUrl("/app/withdraw/myWithdrawTotalMoney.do"))
                .setMethod(GET)
                .setTimeOutMs(30000)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * POST with orderNo in the query string and no JSON body, even though the content type is set
     * to JSON.
     */
    public static Api addCollection(String orderNo) {
        return Api.Builder.newBuilder()
                .setTag("api_add_collection")
                .setUrl(buildUrlWithParams("/app/collection/add.do", "orderNo", orderNo))
                .setMethod(POST)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Removes a collection by its collectionId rather than by order number. It uses a PUT with the
     * id in the query string and no body.
     */
    public static Api cancelCollection(String collectionId) {
        return Api.Builder.newBuilder()
                .setTag("api_add_collection")
                .setUrl(buildUrlWithParams("/app/collection/cancel.do", "collectionId", collectionId))
                .setMethod(PUT)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Shares the add.do endpoint with customerAddFleet; only the body keys differ, here license
     * and name. What separates a driver entry from a fleet entry is therefore the set of keys in
     * the body.
     */
    public static Api customerAddDriver(String name, String license) {
        return Api.Builder.newBuilder()
                .setTag("api_login")
                .setUrl(buildUrl("/app/customer/add.do"))
                .setMethod(POST)
                .setTimeOutMs(30000)
                .postJson(buildJson("license", license, "name", name))
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Maps companyName, contactName and contactPhone to the body keys company, name and mobile.
     * The key name also carries the driver's name in customerAddDriver.
     */
    public static Api customerAddFleet(String companyName, String contactName, String contactPhone, String address) {
        return Api.Builder.newBuilder()
                .setTag("api_login")
                .setUrl(buildUrl("/app/customer/add.do"))
                .setMethod(POST)
                .setTimeOutMs(30000)
                .postJson(buildJson("company", companyName, "name", contactName, "mobile", contactPhone, "address", address))
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Sends the new phone and its authcode in a PUT body with the session header attached.
     */
    public static Api changePhone(String phone, String authcode) {
        return Api.Builder.newBuilder()
                .setTag("api_login")
                .setUrl(buildUrl("/app/customer/changePhone.do"))
                .setMethod(PUT)
                .setTimeOutMs(30000)
                .postJson(buildJson("phone", phone, "authcode", authcode))
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Captcha-based login that carries no auth header. Its only header is the Cookie value the
     * caller supplies.
     */
    public static Api login(String phone, String password, String captcha, String cookie) {
        // Capacity 1 because exactly one header is put into the map; a null cookie is stored as
        // its value as-is.
        HashMap<String, String> header = new HashMap<>(1);
        header.put("Cookie", cookie);
        // The reply is read into LoginRD, the same model loginNew and register use.
        return Api.Builder.newBuilder()
                .setTag("api_login")
                .setUrl(buildUrl("/app/customer/login.do"))
                .setMethod(POST)
                .setHeaders(header)
                .setTimeOutMs(30000)
                .postJson(buildJson("password", password, "phone", phone, "captcha", captcha))
                .setContentType(ContentType.JSON)
                .setReturnType(LoginRD.class)
                .build();
    }

    /**
     * Password login with no captcha, no cookie and no headers at all, reading the reply into
     * LoginRD.
     */
    public static Api loginNew(String phone, String password) {
        return Api.Builder.newBuilder()
                .setTag("api_login")
                .setUrl(buildUrl("/app/customer/loginNew.do"))
                .setMethod(POST)
                .setTimeOutMs(30000)
                .postJson(buildJson("password", password, "phone", phone))
                .setContentType(ContentType.JSON)
                .setReturnType(LoginRD.class)
                .build();
    }

    /**
     * The body key password carries the old password and passwordNew carries the new one.
     * changePayPassword reuses the same key pair.
     */
    public static Api changePassword(String oldPassword, String newPassword) {
        return Api.Builder.newBuilder()
                .setTag("api_txFindPassword")
                .setUrl(buildUrl("/app/customer/password.do"))
                .setMethod(PUT)
                .postJson(buildJson("password", oldPassword, "passwordNew", newPassword))
                .setTimeOutMs(30000)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Adds a captcha to the password and passwordNew pair and sends them to updateCashPassword.do
     * rather than password.do.
     */
    public static Api changePayPassword(String oldPassword, String newPassword, String captcha) {
        return Api.Builder.newBuilder()
                .setTag("api_txFindPassword")
                .setUrl(buildUrl("/app/customer/updateCashPassword.do"))
                .setMethod(PUT)
                .postJson(buildJson("password", oldPassword, "captcha", captcha, "passwordNew", newPassword))
                .setTimeOutMs(30000)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Sends only the captcha, so the account being reset is identified by the session header
     * alone.
     */
    public static Api resetPayPassword(String captcha) {
        return Api.Builder.newBuilder()
                .setTag("api_txFindPassword")
                .setUrl(buildUrl("/app/customer/findCashPassword.do"))
                .setMethod(PUT)
                .postJson(buildJson("captcha", captcha))
                .setTimeOutMs(30000)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Unauthenticated POST of captcha, password, phone and type, reading the reply into LoginRD
     * like the login calls.
     */
    public static Api register(String captcha, String password, String phone, String type) {
        return Api.Builder.newBuilder()
                .setTag("api_register")
                .setUrl(buildUrl("/app/customer/register.do"))
                .setMethod(POST)
                .postJson(buildJson("captcha", captcha, "password", password, "phone", phone, "type", type))
                .setTimeOutMs(30000)
                .setContentType(ContentType.JSON)
                .setReturnType(LoginRD.class)
                .build();
    }

    /**
     * Unauthenticated PUT that names the account by phone and proves it with the captcha. Unlike
     * changePassword, it takes no old password and attaches no header.
     */
    public static Api txFindPassword(String captcha, String password, String phone) {
        return Api.Builder.newBuilder()
                .setTag("api_txFindPassword")
                .setUrl(buildUrl("/app/customer/txFindPassword.do"))
                .setMethod(PUT)
                .setTimeOutMs(30000)
                .postJson(buildJson("captcha", captcha, "password", password, "phone", phone))
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Chooses between two listing endpoints. A non-null accepted state sends only state, page and
     * size to ordersAccepted.do and reads MyOrdersRD; otherwise the filter fields go to
     * boxCenter.do and the reply is read as OrdersRD. A null filter throws NullPointerException on
     * the first getter call.
     */
    public static Api filterOrders(OrderFilter filter) {
        // Takes precedence over every other filter field: store, times, cargo type, box types, pay
        // type and type are not sent once an accepted state is set.
        if (filter.getAcceptedState() != null) {
            // Uses plain buildUrlWithParams, not the SkipNull helper, for its three values.
            // Neither branch sets a timeout.
            return Api.Builder.newBuilder()
                    .setTag("api_get_orders_accepted")
                    .setUrl(buildUrlWithParams("/app/orders/ordersAccepted.do",
                            "state", filter.getAcceptedState(),
                            "page", filter.getPage(),
                            "size", filter.getSize()))
                    .setHeaders(LoginPresenter.getAuthHeader())
                    .setMethod(GET)
                    .setReturnType(MyOrdersRD.class)
                    .build();
        }

        // Passes nine alternating name, value pairs in a fixed order through
        // buildUrlWithParamsSkipNull. Page and size are sent on both branches.
        return Api.Builder.newBuilder()
                .setTag("api_get_resources_info")
                .setUrl(buildUrlWithParamsSkipNull("/app/orders/boxCenter.do",
                        "store", filter.getStore(),
                        "beginTime", filter.getBeginTime(),
                        "endTime", filter.getEndTime(),
                        "cargoType", filter.getCargoType(),
                        "boxTypes", filter.getBoxTypes(),
                        "payType", filter.getPayType(),
                        "type", filter.getType(),
                        "page", filter.getPage(),
                        "size", filter.getSize()))
                .setHeaders(LoginPresenter.getAuthHeader())
                .setMethod(GET)
                .setReturnType(OrdersRD.class)
                .build();
    }

    /**
     * orderNo goes into the path by string concatenation and again into the JSON body. Java
     * concatenation turns a null orderNo into the text null in the path.
     */
    public static Api acceptOrder(String orderNo) {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrl("/app/orders/" + orderNo + "/accept.do"))
                .setMethod(PUT)
                .postJson(buildJson("orderNo", orderNo))
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Same layout as acceptOrder, with orderNo in both path and body, but it calls
     * cancelDriver.do.
     */
    public static Api cancelOrder(String orderNo) {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrl("/app/orders/" + orderNo + "/cancelDriver.do"))
                .setMethod(PUT)
                .postJson(buildJson("orderNo", orderNo))
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Example: getOrders(1, 10) builds a filter with type order, page 1 and size 10 and hands it
     * to filterOrders. filterOrders then picks the endpoint from that filter's accepted state.
     */
    public static Api getOrders(int page, int size) {
        return filterOrders(new OrderFilter().setType("order").setPage(page).setSize(size));
    }

    /**
     * Like getOrders, with the search text set as the store field of the filter.
     */
    public static Api searchOrdersByStore(String searchStoreStr, int page, int size) {
        return filterOrders(new OrderFilter().setType("order").setStore(searchStoreStr).setPage(page).setSize(size));
    }

    /**
     * GET with the order number only in the path. The reply is read into OrderDetailEntity, the
     * model most of the order submit calls below also use.
     */
    public static Api orderDetail(String orderNo) {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrl("/app/orders/" + orderNo + "/detail.do"))
                .setMethod(GET)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(OrderDetailEntity.class)
                .build();
    }

    /**
     * The order number appears twice, in the path and as the query parameter orderNo. The driver
     * license, mobile and name go in the PUT body.
     */
    public static Api submitAssignCar(String orderNo, String driverLicense, String driverMobile, String driverName) {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrlWithParams("/app/orders/" + orderNo + "/assignCar.do",
                        "orderNo", orderNo))
                .setMethod(PUT)
                .postJson(buildJson("driverLicense", driverLicense, "driverMobile", driverMobile, "driverName", driverName))
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(OrderDetailEntity.class)
                .build();
    }

    /**
     * Posts five seal fields as JSON. The body writes sealBoxImg before sealImg, the reverse of
     * the parameter order, so match fields by name.
     */
    public static Api submitSeal(String orderNo, String sealNo, String sealBoxNo, String sealMessage, String sealImg, String sealBoxImg) {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrlWithParams("/app/orders/" + orderNo + "/seal.do",
                        "orderNo", orderNo))
                .setMethod(PUT)
                .postJson(buildJson("sealNo", sealNo, "sealBoxNo", sealBoxNo, "sealMessage", sealMessage, "sealBoxImg", sealBoxImg, "sealImg", sealImg))
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(OrderDetailEntity.class)
                .build();
    }

    /**
     * Unlike the other submit calls, this one does not build its body. prepayUDJson is passed
     * straight to postJson, so the caller provides the complete serialized JSON text.
     */
    public static Api submitPrepay(String orderNo, String prepayUDJson) {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrlWithParams("/app/orders/" + orderNo + "/prepay.do",
                        "orderNo", orderNo))
                .setMethod(PUT)
                .postJson(prepayUDJson)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(OrderDetailEntity.class)
                .build();
    }

    /**
     * Sends three image references in the body. The path segment is spelled Receipt.do with a
     * capital R; keep that spelling when editing.
     */
    public static Api submitReceipt(String orderNo, String packingImg, String receiptImg, String signImg) {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrlWithParams("/app/orders/" + orderNo + "/Receipt.do",
                        "orderNo", orderNo))
                .setMethod(PUT)
                .postJson(buildJson("packingImg", packingImg, "receiptImg", receiptImg, "signImg", signImg))
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(OrderDetailEntity.class)
                .build();
    }

    /**
     * Has no body; orderNo travels in both the path and the query. This call uses the SkipNull URL
     * helper, while its sibling calls use buildUrlWithParams.
     */
    public static Api submitTransitComplete(String orderNo) {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrlWithParamsSkipNull("/app/orders/" + orderNo + "/transitComplete.do",
                        "orderNo", orderNo))
                .setMethod(PUT)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(OrderDetailEntity.class)
                .build();
    }

    /**
     * Same bodiless PUT shape as submitTransitComplete, sent to requestWithdraw.do and read into
     * OrderDetailEntity.
     */
    public static Api requestWithdraw(String orderNo) {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrlWithParams("/app/orders/" + orderNo + "/requestWithdraw.do",
                        "orderNo", orderNo))
                .setMethod(PUT)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(OrderDetailEntity.class)
                .build();
    }

    /**
     * Puts orderNo in the path and the body but not in the query string. It reads the reply as
     * Object rather than OrderDetailEntity.
     */
    public static Api confirmationReceivables(String orderNo) {
        return Api.Builder.newBuilder()
                .setTag("api_checkFleet")
                .setUrl(buildUrl("/app/orders/" + orderNo + "/confirmationReceivables.do"))
                .setMethod(PUT)
                .postJson(buildJson("orderNo", orderNo))
                .setHeaders(LoginPresenter.getAuthHeader())
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Unauthenticated POST of mobile and type to the captcha path. The no-argument overload below
     * sends a GET to the icaptcha path instead.
     */
    public static Api getCaptcha(String mobile, String type) {
        return Api.Builder.newBuilder()
                .setTag("api_getCaptcha")
                .setUrl(buildUrl("/commons/captcha/getCaptcha.do"))
                .setMethod(POST)
                .postJson(buildJson("mobile", mobile, "type", type))
                .setTimeOutMs(30000)
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Captcha request that names no phone number, so the session header is the only thing
     * identifying the target account.
     */
    public static Api getPayCaptcha() {
        return Api.Builder.newBuilder()
                .setTag("api_getCaptcha")
                .setUrl(buildUrl("/commons/captcha/getCaptchaByToken.do"))
                .setMethod(POST)
                .setHeaders(LoginPresenter.getAuthHeader())
                .setTimeOutMs(30000)
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Calls the icaptcha path with captcha, mobile and type in the body. It sets no headers and no
     * timeout.
     */
    public static Api verifyCaptcha(String captcha, String mobile, String type) {
        return Api.Builder.newBuilder()
                .setTag("api_verifyCaptcha")
                .setUrl(buildUrl("/commons/icaptcha/verifyCaptcha.do"))
                .setMethod(POST)
                .postJson(buildJson("captcha", captcha, "mobile", mobile, "type", type))
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * No-argument overload that sends a plain GET to the icaptcha path with no headers.
     */
    public static Api getCaptcha() {
        return Api.Builder.newBuilder()
                .setTag("api_verifyCaptcha")
                .setUrl(buildUrl("/commons/icaptcha/getCaptcha.do"))
                .setMethod(GET)
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

    /**
     * Sends a plain GET to listRegions.do with no query, body or headers, and reads the reply as
     * Object.
     */
    public static Api listRegions(String captcha, String mobile, String type) {
        return Api.Builder.newBuilder()
                .setTag("api_verifyCaptcha")
                .setUrl(buildUrl("/commons/listRegions.do"))
                .setMethod(GET)
                .setContentType(ContentType.JSON)
                .setReturnType(Object.class)
                .build();
    }

}
