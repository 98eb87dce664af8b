package com.lanvofen.config;

/**
 * These fields are not final, so reassigning a host at runtime changes every URL built after that.
 */
public class WebServiceConfig {

	/**
	 * Every path below is appended to BASE_URL. BASE_URL_S currently holds the same host.
	 */
	public static String BASE_URL = "https://www.shop.example";
	public static String BASE_URL_S = "https://www.shop.example";

	/**
	 * Images come from a separate host over plain http.
	 */
	public static String IMAGE_BASE_URL = "http://img.shop.example";

	public static String LOGIN = "/user/login";
	/**
	 * This is a versioned login path, separate from LOGIN.
	 */
	public static String LOGIN_1_4 = "/user/v1.4.0/login";
	public static String REGISTER = "/user/register";
	public static String FORGETPASSWORK = "/user/forget";
	public static String CHANGEPASSWORK = "/user/password/";

	public static String HOMEPAGE = "/slide/iosOrAndroid";

	public static String MYSHOPPINGCART = "/cart";
	public static String CLASSIFY = "/category/series";
	/**
	 * A trailing slash means an id is appended directly; for example, PRODUCTSINFO + 42 gives
	 * /product/42.
	 */
	public static String PRODUCTSINFO = "/product/";

	// 返回数据码
	public static int CORRECT = 0;// 或者是errorCode
	/**
	 * Success is 0 (CORRECT above); callers compare the response code against it. On 1, the data
	 * field carries the message that gets shown. 401 matches HTTP Unauthorized.
	 */
	public static int ERRCORRECT = 1;// 请求返回相应错误
	public static int NOLOGIN = 401;// 没登陆

	/**
	 * ClassifyFragment uses this bare path for the category list, and as
	 * /category/{id}/series?page=&length= for a category's series.
	 */
	public static String SERIESPRODUCTS = "/category";

	/*
	 * 根据票房或者得票排序查看更多商品： 票房:/category/products/sery/{feId}/{page}/{length}/{order}/{sort}
	 * 得票：/category/products/sery/{feId}/{page}/{length}/{order}/{sort} 品牌：/category
	 * /products/producer/{producerId}/{page}/{length}/{order}/{sort} 比例：/category
	 * /products/scale/{scaleId}/{page}/{length}/{order}/{sort} 角色：/category
	 * /products/role/{roleId}/{page}/{length}/{order}/{sort} 类型：/category
	 * /products/type/{typeId}/{page}/{length}/{order}/{sort} 画师：/category
	 * /products/artist/{artistId}/{page}/{length}/{order}/{sort}
	 */
	public static String SERY = "/category/products/sery/";
	/**
	 * Each of these prefixes is followed by {id}/{page}/{length}/{order}/{sort}, and the id goes
	 * straight after the trailing slash.
	 */
	public static String PRODUCER = "/category/products/producer/";
	public static String SCALE = "/category/products/scale/";
	public static String ROLE = "/category/products/role/";
	public static String TYPE = "/category/products/type/";
	public static String ARTIST = "/category/products/artist/";

	/*
	 * 特价优惠：http://{{ServerName}}/product/specialPrice/{page}/{length} 最新新品：
	 * http://{{ServerName}}/product/new/{page}/{length}
	 */

	public static String SPECIALPRICE = "/product/specialPrice";
	/**
	 * There is no trailing slash, so callers add "/{page}/{length}" themselves.
	 */
	public static String NEWPRODUCT = "/product/new";

	public static String ALLBYPAGE = "/producer/allByPage";

	/***
	 * VALIDATACODE :注册时候获取短信验证码和下订单获取短信验证码
	 */
	public static String VALIDATACODE = "/validateCode";
	/**
	 * The phone number is appended after the slash. The code sent by SMS is valid for 120 s, per
	 * the order notes below.
	 */
	public static String VALIDATACODEFORSMS = "/validateCode/sms/";

	/***
	 * post /receipt 请求体为：ReceiptVo 数据库存储为：收货信息
	 */
	public static String RECEIPT = "/receipt";

	/***
	 * SINGLEORDER
	 * 
	 * POST /order/direct/{itemDto.productId}/{itemDto.quantity}/
	 * {itemDto.receiptId}/{itemDto.validateCode}
	 * 第一个参数（productId），商品的ID；第二个参数（quantity），商品的数量；第三个参数（receiptId），收货地址
	 * ；第四个参数（validateCode），短信验证码（通过/validateCode/sms手机号，获取短信验证码，120s有效）
	 * {"itemDto":[{"productId":1,"quantity": 1,"receiptId": 1,
	 * "validateCode":"1234" } ] } POST
	 * /order/direct/{itemDto.productId}/{itemDto.quantity}/
	 * {itemDto.receiptId}?from=singlePro
	 * itemDto和上面的itemDto为同一个实体即IemDto，validateCode验证成功后且亲传递到后台！
	 * 进入后台请求ordercontroller，itemDto中的validateCode置为null
	 * 第一个参数（productId），商品的ID；第二个参数（quantity），商品的数量；第三个参数（receiptId），收货地址
	 */
	public static String SINGLEORDER = "/order/direct";
	/**
	 * Placing a direct order uses this path, while SINGLEORDER takes productId/quantity/receiptId
	 * appended.
	 */
	public static String SINGLEORDERSUBMIT = "/order/direct/place";
	public static String DELEGATE = "/order/direct/delegate";

	/***
	 * MULTIPRDER
	 * 
	 * /order
	 * {"productId": {"productId":"4", "receiptId":"17",
	 * "validateCode":"2222", "orderItemDto":[{"orderId":"4", "productId":"4",
	 * "quantity":"11" },{"orderId":"5", "productId":"4", "quantity":"1" }] } }
	 * 
	 * 购物车下单 POST /order/place
	 * 
	 * json
	 * {"productId":{"receiptId":"13","orderItemDto":[{"delegate":"","productId"
	 * :"4","quantity":"1","orderId":"72","ucode":"1"},
	 * {"delegate":"","productId":"5","quantity"
	 * :"1","orderId":"66","ucode":"1"}],"validateCode":"0777"}}
	 * 
	 * 
	 * 商品ID，orderId可以设置为空或者忽略，validateCode验证码。ucode是用户唯一标示的id。
	 */
	public static String MULTIPRDER = "/order";
	/**
	 * Cart checkout posts to this path; MULTIPRDER is the same base without /place.
	 */
	public static String MULTIPRDERSUBMIT = "/order/place";

	/***
	 * GETORDERFORSTATUS
	 * 
	 * GET /order/status/{status}
	 * 
	 * 根据用户查询order，参数status为订单状态 判断是否已付款 /order/orderstatus/{subOid}
	 */
	public static String GETORDERFORSTATUS = "/order/status/";

	/***
	 * DELITEORDER
	 * 
	 * /order/item/{id} 根据订单id删除 订单
	 */
	public static String DELITEORDER = "/order/item";

	/***
	 * CHANGEORDER
	 * 
	 * POST /order/status 参数：order类 ， 其中id、status不能为null orderVO
	 * orderId、status
	 */
	public static String CHANGEORDER = "/order/status";

	/***
	 * CHECKUPDATA
	 * 
	 * /clientUpdate/android/{currVersion}/{versionCode} 获取APK版本信息
	 */
	public static String CHECKUPDATA = "/clientUpdate/android/";

	/***
	 * CHANGERODERQUANTITY
	 * 
	 * /order/item/{id}/{quantity} 根据订单详情id修改其商品数量
	 */
	public static String CHANGERODERQUANTITY = "/order/item/";

	/***
	 * SEARCH
	 * 
	 * /product/search/{text}/{page}/{length} 根据首字母搜索相应的商品。
	 */
	public static String SEARCH = "/product/search/";
	/***
	 * QUERYBYATTR GET /product/queryByAttr 根据输入的商品属性、章节、片段查询商品(可模糊查询，不返回对应的图片)
	 * QueryPriductInfoVO{Long artistId; Long typeId; String segment;//片段 String
	 * chanpter;//章节}
	 */
	public static String QUERYBYATTR = "/product/queryByAttr";

	/***
	 * EXPRESS GET /delivery/shunfeng
	 */
	public static String EXPRESS = "/delivery/shunfeng";

	/***
	 * PAYMODEL GET /payment/paymethod
	 * 
	 * 获取支付方式
	 */
	public static String PAYMODEL = "/payment/paymethod";

	public static String PAYRESULT = "/order/payed/";

	public static String ISLOGINED = "/user/isLogined";
	/***
	 * OEDERSTATUS GET /order/orderstatus/{subOid} 根据子订单id查询订单状态，返回orderStatus对应的状态
	 */
	public static String OEDERSTATUS = "/order/orderstatus/";
	/***
	 * DEPOSIT GET /payment/deposit/{subOid} 根据子订单获取定金金额
	 */
	public static String DEPOSIT = "/payment/deposit/";
	/***
	 * REVIEW POST /review/{productId}/{point} return baseVO.okNobody(success);
	 */
	public static String REVIEW = "/review/";

	/***
	 * GET /review/myReviews/{page}/{length} 查询我的评价
	 */
	public static String GETMYREVIEW = "/review/myReviews/";
}
