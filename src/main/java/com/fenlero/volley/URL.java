/*
 * Builds the key-value parameter maps that the app's network requests use, with one static builder
 * per request type, each creating and returning a new map of String keys to String values.
 * Builders put their arguments under fixed key names and add constant page sizes or flags where
 * needed. Several read the logged-in member's id from SystemEnv.getUser() instead of taking it as
 * an argument. Builders that merge caller-supplied maps return IdentityHashMap, which compares
 * keys by reference, so one key text can appear more than once when callers use distinct String
 * objects. The only shared state is the static addressId field, which getDeleteAddressParams
 * writes.
 */
package com.fenlero.volley;

import android.text.TextUtils;

import com.fenlero.android.SystemEnv;
import com.fenlero.android.base.ActBase;
import com.fenlero.entity.Address;
import com.fenlero.util.LogUtil;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Declares only static members and no constructor, so callers use the builders through the class
 * name.
 */
public class URL {

    /**
     * Holds the address id passed to the most recent getDeleteAddressParams call; because it is
     * static, it is one value shared by every caller and thread, and it keeps that value until the
     * next such call.
     */
    private static String addressId;

    public static Map<String, String> getLoginParams(String remember_me, String username,
                                                     String password) {
        // HashMap accepts null values, so a null argument still appears as a key mapped to null
        // rather than being dropped; the same holds for the other HashMap builders.
        Map<String, String> map = new HashMap<String, String>();
        map.put("remember_me", remember_me);
        map.put("password", password);
        map.put("username", username);
        return map;
    }

    /**
     * 第三方登陆
     */
    public static Map<String, String> getThirdLoginParams(String openId, String type,String sex,String userName) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("openId", openId);
        map.put("type", type);
        map.put("sex", sex);
        map.put("userName", userName);
        return map;
    }

    public static Map<String, String> getGoodsListParams(String sortOrder,
                                                         String sortField, String areaId, String brandId, int pageNo, String keyword,
                                                         String searchType, String specFilter) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sortOrder", sortOrder);
        map.put("sortField", sortField);
        map.put("areaId", areaId);
        // Page size is fixed at 16 items, and pageNo is turned into decimal text by string
        // concatenation, so page 3 becomes "3".
        map.put("pageSize", "16");
        map.put("pageNo", pageNo + "");
        map.put("keyword", keyword);
        map.put("searchType", searchType);
        // TextUtils.isEmpty is true for both null and "", so specFilter and brandId are added only
        // when they hold text; brandId "" leaves no brandId key at all, while keyword and
        // searchType above are always put, even when null.
        if(!TextUtils.isEmpty(specFilter))
            map.put("specFilter",specFilter);

        if(!TextUtils.isEmpty(brandId))
            map.put("brandId",brandId);

        System.out.println(map);
        return map;
    }
    public static Map<String, String> getGoodsSearch(String gcId,String sortOrder,
                                                     String sortField, String areaId, String brandId, int pageNo, String keyword,
                                                     String searchType, String specFilter) {
        Map<String, String> map = new HashMap<String, String>();
        // Uses the same keys and rules as getGoodsListParams plus a gcId entry, and logs the map
        // through LogUtil instead of standard output.
        map.put("gcId", gcId);
        map.put("sortOrder", sortOrder);
        map.put("sortField", sortField);
        map.put("areaId", areaId);
        map.put("pageSize", "16");
        map.put("pageNo", pageNo + "");
        map.put("keyword", keyword);
        map.put("searchType", searchType);
        if(!TextUtils.isEmpty(specFilter))
            map.put("specFilter",specFilter);

        if(!TextUtils.isEmpty(brandId))
            map.put("brandId",brandId);

        LogUtil.e("searchMap",map.toString());
        return map;
    }

    public static Map<String, String> getGoodsClassParams(String parentId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("parentId", parentId);
        return map;
    }

    public static Map<String, String> getStoreList(String page, String pageSize) {
        Map<String, String> map = new HashMap<String, String>();
        // Page number and size are passed through as the caller's text, with no default, unlike
        // the fixed sizes in the goods list builders.
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        return map;
    }

    public static Map<String, String> getADV(String apKey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("apKey", apKey);
        return map;
    }

    /**
     * 地址列表
     */
    public static Map<String, String> getAddressListParams(String memberId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberId", memberId);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 设置默认地址
     */
    public static Map<String, String> getSetDefaultParams(String memberId, String addressId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberId", memberId);
        map.put("addressId", addressId);
        System.out.println("params:" + map);
        return map;
    }

    public static Map<String, String> getDeleteAddressParams(String addressId) {
        // Records the id in the shared static field before building the map, so the field reflects
        // the last address whose delete parameters were built, whether or not that request is
        // later sent or succeeds.
        URL.addressId = addressId;
        Map<String, String> map = new HashMap<String, String>();
        map.put("addressId", addressId);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 购物车列表
     */
    public static Map<String, String> getCartList() {
        Map<String, String> map = new HashMap<String, String>();
        // Adds memberId only when a user is present, so with no logged-in user the map comes back
        // empty instead of the call throwing.
        if (SystemEnv.getUser() != null) {
            String memberId = SystemEnv.getUser().getMemberId();
            map.put("memberId", memberId);
        }

        System.out.println("params:" + map);
        return map;
    }

    /**
     * 更新商品数量
     */
    public static Map<String, String> getUpdateCarCount(int count, String cartId) {
        Map<String, String> map = new HashMap<String, String>();
        // The count is converted by concatenation with no range check, so 0 becomes "0" and a
        // negative count is put as written.
        map.put("count", count + "");
        map.put("cartId", cartId);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 删除购物车
     */
    public static IdentityHashMap<String, String> getDeleteCart(String cartId) {
        // Returns the same map type as the overload below that takes several ids, so callers get
        // an IdentityHashMap either way; here it holds only the one literal "cartId" key.
        IdentityHashMap<String, String> map = new IdentityHashMap<String, String>();
        map.put("cartId", cartId);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 购物车编辑删除商品
     */
    public static IdentityHashMap<String, String> getDeleteCart(IdentityHashMap<String, String> cartIds) {
        IdentityHashMap<String, String> map = new IdentityHashMap<String, String>();
        // Copies the caller's entries into a new map, so later changes to the result leave the
        // caller's map untouched. Keys are compared by reference, so several "cartId" entries
        // survive as long as each key is a distinct String object, while repeated uses of one
        // interned literal collapse into a single entry.
        map.putAll(cartIds);

        LogUtil.e("getDeleteCart", "params:" + map);
        return map;
    }

    /**
     * 添加购物车
     */
    public static Map<String, String> getAddCart(String goodsId, String specId, String count, String saveType) {
        Map<String, String> map = new HashMap<String, String>();
        // Reads memberId from the logged-in user without a null check, so this builder requires a
        // signed-in user; if getUser() returns null, the call throws NullPointerException.
        map.put("memberId", SystemEnv.getUser().getMemberId());
        map.put("specId", specId);
        map.put("goodsId", goodsId);
        map.put("count", count);
        map.put("saveType", saveType);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 清空购物车
     */
    public static Map<String, String> getDeleteAllCart() {
        Map<String, String> map = new HashMap<String, String>();
        // Like getAddCart, this needs a logged-in user, and the member id is its only parameter.
        map.put("memberId", SystemEnv.getUser().getMemberId());
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 商品详情
     */
    public static Map<String, String> getGoodsDetails(String memberId, String goodsId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberId", memberId);
        map.put("goodsId", goodsId);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 商品或店铺收藏
     *
     * @param favType  收藏类型
     * @param goodsId  商品ID
     * @param memberId 用户ID
     * @param storeId  商铺ID
     */
    public static Map<String, String> getStoreCollect(String favType, String goodsId,
                                                      String memberId, String storeId) {
        Map<String, String> map = new HashMap<String, String>();
        // All four ids are put even when null, so a call that sets only goodsId still carries a
        // storeId key mapped to null, and the reverse.
        map.put("favType", favType);
        map.put("goodsId", goodsId);
        map.put("memberId", memberId);
        map.put("storeId", storeId);
        System.out.println("params:" + map);
        return map;
    }

    public static Map<String, String> getStoreGoods(String pageno, String storeId) {
        Map<String, String> map = new HashMap<String, String>();
        // Uses the lower-case keys "pagesize" and "pageno" with a fixed page size of 20, unlike
        // the camel-case "pageNo" and "pageSize" keys of other list builders.
        map.put("pagesize", "20");
        map.put("pageno", pageno);
        map.put("storeId", storeId);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 店铺详情
     */
    public static Map<String, String> getStoreDetails(String memberId, String storeId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberId", memberId);
        map.put("storeId", storeId);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 购物车生成订单
     */
    public static Map<String, String> getSubCartToOrder(String cartIds) {
        Map<String, String> map = new HashMap<String, String>();
        // cartIds arrives as one string here, unlike getPrice and getSaveOrder, which also take
        // maps of extra cart entries.
        map.put("cartIds", cartIds);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 商品详情去商品结算
     */
    public static Map<String, String> getSubToOrder(String cartId) {
        Map<String, String> map = new HashMap<String, String>();
        // memberId is read once into a local, so the map and the log line get the same value; a
        // missing user throws here as in getAddCart.
        String memberId = SystemEnv.getUser().getMemberId();
        map.put("memberId", memberId);
        map.put("cartId", cartId);
        System.out.println("params:" + map);
        LogUtil.e("memberId", memberId + ">>>>>>>>>" + cartId);
        return map;
    }

    /**
     * 获取运费列表
     */
    public static Map<String, String> getAddShipping(String cartIds, Address address, String version) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cartIds", cartIds);
        // cityId is added only when an address with a non-null city id is given; a null address,
        // or one without a city, yields only cartIds and version, and version is put even if null.
        if (address != null && address.getCityId() != null)
            map.put("cityId", address.getCityId());

        map.put("version", version);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 获取其他费用列表
     */
    public static IdentityHashMap<String, String> getPrice(String cityId, String freight, String couponId, String cartIds, String isPd,
                                                           Map<String, String> cartIdsList, Map<String, String> mansongId_cartIds, String redeemCode, String version) {
        // IdentityHashMap lets the entries merged from cartIdsList and mansongId_cartIds repeat
        // the same key text, which a HashMap would reduce to one entry per key.
        IdentityHashMap<String, String> map = new IdentityHashMap<String, String>();
        String memberId = SystemEnv.getUser().getMemberId();
        map.put("memberId", memberId);
        map.put("isPd", isPd);
        // The optional fields go through ActBase.getUnNullString with "" as the fallback argument,
        // while isPd and cartIds are put exactly as passed.
        map.put("cityId", ActBase.getUnNullString(cityId, ""));
        map.put("freight", ActBase.getUnNullString(freight, ""));
        map.put("couponId", ActBase.getUnNullString(couponId, ""));
        map.put("cartIds", cartIds);
        map.put("version", ActBase.getUnNullString(version, ""));
        map.put("redeemCode", ActBase.getUnNullString(redeemCode, ""));
        // The caller's maps are merged after the fixed entries. An incoming key that is the very
        // same String object as a literal above, such as an interned "cartIds", replaces that
        // entry, while an equal but distinct String object is added beside it. Neither map may be
        // null, because putAll throws on null.
        map.putAll(cartIdsList);
        map.putAll(mansongId_cartIds);
        LogUtil.e("map", map.toString());
        // This second log line is built from the raw arguments rather than from the map, so null
        // arguments show as the text "null", and the merged maps show in their toString form, for
        // example {a=1, b=2}.
        LogUtil.e("params:", "cityId=" + cityId + "&freight=" + freight +
                "&couponId=" + couponId + "&cartIds=" + cartIds + "&isPd=" + isPd + "&" + cartIdsList.toString() + "&" + mansongId_cartIds.toString() + "&redeemCode=" + redeemCode + "&version=" + version);
        return map;
    }

    /**
     * 收藏
     */
    public static Map<String, String> getMyCollect(String type, int pageno, String memberId) {
        Map<String, String> map = new HashMap<String, String>();
        // Page size is fixed at 20, and the page number goes under the lower-case "pageno", so
        // page 2 becomes pageno=2.
        map.put("type", ActBase.getUnNullString(type, ""));
        map.put("pageSize", "20");
        map.put("pageno", pageno + "");
        map.put("memberId", memberId);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 保存订单
     */
    public static IdentityHashMap<String, String> getSaveOrder(String invoiceId, String isPd, String couponId, String freight,
                                                               String paytype, String addressId, String cartIds, Map<String, String> cartIdsList,
                                                               Map<String, String> mansongId_cartIds, Map<String, String> orderMessageCartIds, String version, String redeem) {
        IdentityHashMap<String, String> map = new IdentityHashMap<String, String>();
        // Unlike getPrice, only couponId passes through getUnNullString here; freight, paytype,
        // addressId, version and redeem are put exactly as given, nulls included.
        map.put("couponId", ActBase.getUnNullString(couponId, ""));
        String memberid = SystemEnv.getUser().getMemberId();
        // The member id goes under the lower-case key "memberid", not the "memberId" used by most
        // other builders, and it requires a logged-in user.
        map.put("memberid", memberid);
        //发票ID
        if(!TextUtils.isEmpty(invoiceId))
            map.put("invoiceId",invoiceId);

        // From here on, every argument is put unconditionally; only invoiceId, just above, is
        // skipped when it is null or empty.
        map.put("isPd", isPd);
        map.put("freight", freight);
        map.put("paytype", paytype);
        map.put("addressId", addressId);
        map.put("cartIds", cartIds);
        // The three caller maps are merged in this order, each keeping entries whose keys are
        // distinct String objects; none of them may be null.
        map.putAll(cartIdsList);
        map.putAll(mansongId_cartIds);
        map.putAll(orderMessageCartIds);
        map.put("version", version);
        // The redeem argument is stored under the key "redeemCode", the same key getPrice uses.
        map.put("redeemCode",redeem);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 我的
     */
    public static Map<String, String> getMemberDetail(String memberId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberId", memberId);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 保存地址
     */
    public static Map<String, String> saveAddress(String addressId, String mobPhone, String telPhone,
                                                  String address, String areaInfo, String cityId, String areaId, String trueName,
                                                  String memberId, String zipCode,String provinceId) {
        Map<String, String> map = new HashMap<String, String>();
        // The literal "-1" marks an address id to leave out, so every other value, null included,
        // produces an addressId entry; "-1" gives a map without that key, while "12" gives
        // addressId=12.
        if (!"-1".equals(addressId))
            map.put("addressId", addressId);
        map.put("telPhone", telPhone);
        map.put("mobPhone", mobPhone);
        map.put("address", address);
        map.put("areaInfo", areaInfo);
        map.put("cityId", cityId);
        map.put("areaId", areaId);
        map.put("trueName", trueName);
        map.put("memberId", memberId);
        map.put("zipCode", zipCode);
        map.put("provinceId", provinceId);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 意见反馈
     */
    public static Map<String, String> feedback(String phone, String content) {
        Map<String, String> map = new HashMap<String, String>();
        // The phone argument fills both the phone and email keys, and phoneType and title are
        // constants, so phone "x" with content "y" yields five entries, with phone=x and email=x.
        map.put("content", content);
        map.put("phone", phone);
        map.put("email", phone);
        map.put("phoneType", "2");
        map.put("title", "Android意见反馈");
        System.out.println("params:" + map);
        return map;
    }

    // 商品分类搜索页
    public static Map<String, String> goodsFilter(String keyword, String searchType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("searchType", searchType);
        map.put("keyword", keyword);
        System.out.println("params:" + map);
        return map;
    }

    public static Map<String, String> specValue(String spid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("spid", spid);
        System.out.println("params:" + map);
        return map;
    }

    public static Map<String, String> getBrandList(String classid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("classid", classid);
        System.out.println("params:" + map);
        return map;
    }

    //优惠券集合
    public static Map<String, String> getcouponMemberList() {
        // Requires a logged-in user, as getAddCart does.
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberId", SystemEnv.getUser().getMemberId());
        System.out.println("params:" + map);
        return map;
    }

    //用戶获取優惠券
    public static Map<String, String> getAddCouponMember(String cartIds) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberId", SystemEnv.getUser().getMemberId());
        map.put("cartIds", cartIds);
        System.out.println("params:" + map);
        return map;
    }

    //支付接口
    public static Map<String, String> getPay(String orderCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderCode", orderCode);
        System.out.println("params:" + map);
        return map;
    }


    //支付接口
    public static Map<String, String> getOrderPay(String paySn) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("paySn", paySn);
        System.out.println("params:" + map);
        return map;
    }

    //订单列表
    public static Map<String, String> getOrderList(String status, int pageNo, String orderType) {
        Map<String, String> map = new HashMap<String, String>();
        // status is left out when null or empty, while orderType is always put, even if null; the
        // member id again needs a logged-in user, and the page size is fixed at 20.
        if (!TextUtils.isEmpty(status))
            map.put("status", status);
        map.put("pageSize", "20");
        map.put("pageNo", pageNo + "");
        map.put("memberId", SystemEnv.getUser().getMemberId());
        map.put("orderType", orderType);

        System.out.println("params:" + map);
        return map;
    }

    //取消订单
    public static Map<String, String> getCancleOrder(String ordersn) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersn", ordersn);
        System.out.println("params:" + map);
        return map;
    }

    //删除订单
    public static Map<String, String> getDeleteOrder(String orderId) {
        Map<String, String> map = new HashMap<String, String>();
        // The argument is the camel-case orderId, but it is stored under the lower-case key
        // "orderid", the same key getOrderDetail uses.
        map.put("orderid", orderId);
        return map;
    }

    //修改登录密码
    public static Map<String, String> modifyPwd(String newpassword, String password, String memberid) {
        // Both passwords are put as given; this builder makes no comparison and no empty check.
        Map<String, String> map = new HashMap<String, String>();
        map.put("newpassword", newpassword);
        map.put("password", password);
        map.put("memberid", memberid);
        return map;
    }

    //每日签到
    public static Map<String, String> getSign() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberId", SystemEnv.getUser().getMemberId());
        System.out.println("params:" + map);
        return map;
    }

    //推荐商品列表
    public static Map<String, String> getRecommedgoodslist(String goodsflagsname) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsflagsname", goodsflagsname);
        System.out.println("params:" + map);
        return map;
    }

    //订单详情
    public static Map<String, String> getOrderDetail(String orderid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderid", orderid);
        System.out.println("params:" + map);
        return map;
    }

    //发送验证码
    public static Map<String, String> getSendCode(String mobile) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        System.out.println("params:" + map);
        return map;
    }

    //找回密码接口
    public static Map<String, String> getFindCode(String mobile) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 注册
     */
    public static Map<String, String> getRegisterParams(String name, String password,
                                                        String validCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("validCode", validCode);
        map.put("name", name);
        map.put("password", password);
        return map;
    }

    public static Map<String, String> getUpdateMemberParams(String areaInfo, String sex, String nichen, String birthday, String memberId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("areaInfo", areaInfo);
        map.put("sex", sex);
        map.put("nichen", nichen);
        map.put("birthday", birthday);
        map.put("memberId", memberId);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 保存评论
     *
     * @param gevalIsAnonymous    是否匿名
     * @param gevalContent        评论内容
     * @param gevalScore          综合评分
     * @param sevalDeliverycredit 配送速度
     * @param sevalServicecredit  服务态度评价
     * @param sevalDesccredit     描述评分
     * @param orderSn             订单号
     */
    public static Map<String, String> getSaveReview(int gevalIsAnonymous, String gevalContent, String gevalScore,
                                                    String sevalDeliverycredit, String sevalServicecredit, String sevalDesccredit, String recId, String orderSn) {
        Map<String, String> map = new HashMap<String, String>();
        // The anonymity flag is an int turned into text, so 1 becomes "1"; the member id requires
        // a logged-in user.
        map.put("memberId", SystemEnv.getUser().getMemberId());
        map.put("gevalIsAnonymous", gevalIsAnonymous + "");
        map.put("gevalContent", gevalContent);
        map.put("gevalScore", gevalScore);
        map.put("sevalDeliverycredit", sevalDeliverycredit);

        map.put("sevalServicecredit", sevalServicecredit);
        map.put("sevalDesccredit", sevalDesccredit);
        map.put("recId", recId);
        map.put("orderSn", orderSn);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 保存发票
     */
    public static Map<String, String> getSaveInv(String invContent, String invTitle) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberId", SystemEnv.getUser().getMemberId());
        // invState is always "1"; only the content and the title vary from call to call.
        map.put("invState", "1");
        map.put("invContent", invContent);
        map.put("invTitle", invTitle);
        System.out.println("params:" + map);
        return map;
    }


    /**
     * 第三方登陆入参
     * @param avatar 头像
     * @param mobile 手机号
     * @param openId 第三方唯一标识
     * @param sex 性别
     * @param type 类型
     * @param userName 用户名
     * @param validCode 验证码
     */
    public static Map<String, String> getThirdLogin(String avatar, String mobile,String openId,
                                                    String sex, String type, String unionId,String userName,String validCode) {
        // All eight arguments are put as given, including unionId, and any null stays as a key
        // mapped to null.
        Map<String, String> map = new HashMap<String, String>();
        map.put("avatar", avatar);
        map.put("mobile", mobile);
        map.put("openId", openId);
        map.put("sex", sex);
        map.put("type", type);
        map.put("unionId", unionId);
        map.put("userName", userName);
        map.put("validCode", validCode);
        return map;
    }


    /**
     * 获得验证码
     */
    public static Map<String, String> getValidCode(String codeType, String mobile) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("codeType", codeType);
        map.put("mobile", mobile);
        System.out.println("params:" + map);
        return map;
    }

    /**
     * 找回密码
     */
    public static Map<String, String> getFindPassW(String mobile, String newpassword, String validCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("newpassword", newpassword);
        map.put("validCode", validCode);
        return map;
    }

    /**
     * 获取满送列表
     */
    public static Map<String, String> getManSongList(String isAvailable, String pageno, String pagesize) {
        Map<String, String> map = new HashMap<String, String>();
        // The paging values arrive as text and go under the lower-case keys "pageno" and
        // "pagesize".
        map.put("isAvailable", isAvailable);
        map.put("pageno", pageno);
        map.put("pagesize", pagesize);
        return map;
    }

    public static Map<String, String> getManSongGoodsList(String mansongId, String pageNo, String pageSize) {
        Map<String, String> map = new HashMap<String, String>();
        // The parameters are the camel-case pageNo and pageSize, but they are stored under the
        // lower-case "pageno" and "pagesize", matching getManSongList.
        map.put("mansongId", mansongId);
        map.put("pageno", pageNo);
        map.put("pagesize", pageSize);
        System.out.println("params:" + map);
        return map;
    }

    public static Map<String, String> getManSongDetail(String mansongId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mansongId", mansongId);
        System.out.println("params:" + map);
        return map;
    }

    //退货列表
    public static Map<String, String> getRejectList(int pageNo, int pageSize) {
        Map<String, String> map = new HashMap<String, String>();
        // String.valueOf converts the int paging values, so pageNo 1 and pageSize 10 become "1"
        // and "10".
        map.put("pageSize", String.valueOf(pageSize));
        map.put("pageNo", String.valueOf(pageNo));
        System.out.println("params:" + map);
        return map;
    }

    //提交退货申请
    public static Map<String, String> getSubmitRejectGoods(String goodsNum, String orderGoodsId, String buyerMessage, String orderId,
                                                           String imageMores, String refundId, String memberTruename, String memberMobile, String reasonInfo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsNum", goodsNum);
        map.put("orderGoodsId", orderGoodsId);
        map.put("buyerMessage", buyerMessage);
        map.put("orderId", orderId);
        // imageMores is stored under the key "goodsImageMore", while the other arguments keep
        // their own names as keys.
        map.put("goodsImageMore", imageMores);
        map.put("refundId", refundId);
        map.put("memberTruename", memberTruename);
        map.put("memberMobile", memberMobile);
        map.put("reasonInfo", reasonInfo);
        System.out.println("params:" + map);
        return map;
    }

    //提交退款申请
    public static Map<String, String> getSubmitRefund(String goodsNum, String buyerMessage, String orderGoodsId, String orderId,
                                                      String imageMores, String refundId, String memberTruename, String memberMobile, String reasonInfo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsNum", goodsNum);
        map.put("buyerMessage", buyerMessage);
        map.put("orderGoodsId", orderGoodsId);
        map.put("orderId", orderId);
        // Uses the same nine keys as getSubmitRejectGoods, only inserted in a different order,
        // which makes no difference to a HashMap.
        map.put("goodsImageMore", imageMores);
        map.put("refundId", refundId);
        map.put("memberTruename", memberTruename);
        map.put("memberMobile", memberMobile);
        map.put("reasonInfo", reasonInfo);
        System.out.println("params:" + map);
        return map;
    }

    //退货详情
    public static Map<String, String> getRejectDetails(String refundId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("refundId", refundId);
        System.out.println("params:" + map);
        return map;
    }


    //換貨詳情
    public static Map<String, String> getChangeGoodsDetails(String barterId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("barterId", barterId);
        System.out.println("params:" + map);
        return map;
    }

    //確認換貨
    public static Map<String, String> getConfirm(String barterId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("barterId", barterId);
        System.out.println("params:" + map);
        return map;
    }

    //退货物流信息
    public static Map<String, String> getRejectDelivery(String invoiceNo, String expressName, String refundId) {
        Map<String, String> map = new HashMap<String, String>();
        // Shares the invoiceNo and expressName keys with getBarterDelivery; the two differ only in
        // the id key, refundId here against barterId there.
        map.put("invoiceNo", invoiceNo);
        map.put("expressName", expressName);
        map.put("refundId", refundId);
        System.out.println("params:" + map);
        return map;
    }

    //換貨物流信息
    public static Map<String, String> getBarterDelivery(String invoiceNo, String expressName, String barterId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("invoiceNo", invoiceNo);
        map.put("expressName", expressName);
        map.put("barterId", barterId);
        System.out.println("params:" + map);
        return map;
    }

    //商品詳情
    public static Map<String, String> getGoodsDetail(String goodsId, String specIds) {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        map.put("specIds", specIds);
        System.out.println("params:" + map);
        return map;
    }

    //推荐商品
    public static Map<String, String> getRecommondGoods(String pageNo, String pageSize, String topicTag) {
        Map<String, String> map = new HashMap<>();
        // All three values are put as text under camel-case keys, with no default page size.
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("topicTag", topicTag);
        return map;
    }

    public static Map<String, String> getCancelReject(String refundId) {
        Map<String, String> map = new HashMap<>();
        map.put("refundId", refundId);
        return map;
    }

    //分享結果反饋
    public static Map<String, String> getShareResult(String content, String phoneType, String shareTo, String shareType) {
        // phoneType comes from the caller here, whereas feedback fixes it at "2".
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("phoneType", phoneType);
        map.put("shareTo", shareTo);
        map.put("shareType", shareType);
        return map;
    }


    /**
     * 验证手机号是否已经注册
     * @param mobile 手机号码
     * @param validCode 验证码
     * @return map
     */
    public static Map<String, String> getCheckPwdParams(String mobile,String validCode) {
        Map<String, String> map = new HashMap<>();
        // Both values are put as given; null or empty input is not rejected here.
        map.put("mobile",mobile);
        map.put("validCode",validCode);
        return map;
    }

    /**
     * 验证用户名是否已经注册
     * @param name 用户名
     * @param validCode 验证码
     * @return map
     */
    public static Map<String, String> getCheckRegisterParams(String name,String validCode) {
        Map<String, String> map = new HashMap<>();
        // As in getCheckPwdParams, the name and the code are put as given, with no empty check.
        map.put("name",name);
        map.put("validCode",validCode);
        return map;
    }
}
