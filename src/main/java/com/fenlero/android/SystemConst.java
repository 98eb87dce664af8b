/*
 * Central table of server and page URLs used by the app's network calls. Most entries are
 * compile-time constants built by concatenating DEFAULT_SERVER with a path, so the compiler
 * inlines the full string into every class that uses them, and changing the server root requires
 * recompiling those classes. Entries ending in "=" or "?buyerId=" expect the caller to append a
 * value, such as an ID, directly to the string. Some names resolve to the same URL, for example
 * THRID_LOGIN and MY_THIRD_LOGIN, or GET_MANSONG_LIST and MANSONGGOODS.
 */
package com.fenlero.android;

/**
 * Constants专门用于维护固定对象参数，将服务器接口，URL，固定参数配置进行统一管理
 * 
 */

public class SystemConst {

	/**
	 * A full literal rather than built from DEFAULT_SERVER, so changing the server root leaves it
	 * unchanged.
	 */
	public static final String ABOUT_URL = "http://www.mall.example/help/faq.htm";
	public static final int REQUEST_CORRECT = 1;
	/**
	 * Holds the same text as DEFAULT_SERVER but as a separate literal, so the two can diverge if
	 * only one is edited.
	 */
	public static final String APK_URL = "http://www.mall.example";
	/** 服务器域名 */
	public static final String DEFAULT_SERVER = "http://www.mall.example";
	/** 图片服务器域名 */
	public static final String DEFAULT_IMAGE_URL = "http://image.mall.example";
	/**登录URL 通过手机号登录*/
	public static final String LOGIN_URL = DEFAULT_SERVER + "/loginapi/login";
	/**获取所有城市列表*/
	public static final String GET_CITY_URL = DEFAULT_SERVER + "/area/api/arealist";
	/**获取验证码*/
	public static final String GET_VALID_CODE = DEFAULT_SERVER + "/memberapi/getValidCode";
	/**找回密码验证码*/
	public static final String FIND_CODE = DEFAULT_SERVER + "/memberapi/findCode";
	/**用户注册*/
	public static final String REGISTER_URL = DEFAULT_SERVER + "/memberapi/register";
	/**找回密码*/
	public static final String FIND_PASSWORD = DEFAULT_SERVER + "/memberapi/findPassWord";
	/**检测注册*/
	public static final String CHECK_REGISTER = DEFAULT_SERVER + "/memberapi/checkRegister";
	/**检测找回密码*/
	public static final String CHECK_FIND_PWD  = DEFAULT_SERVER + "/memberapi/checkFindPassWord";
	/**修改密码*/
	public static final String MODIFY_PWD  = DEFAULT_SERVER + "/memberapi/updatePassword";
	/**会员信息详情*/
	public static final String MEMBER_DETAIL_URL = DEFAULT_SERVER + "/memberapi/memberDetail";
	/**修改会员信息*/
	public static final String UPDATE_MEMBER = DEFAULT_SERVER + "/memberapi/updateMember";
	/**收货地址管理*/
	public static final String MANAGER_ADDRESS_URL = DEFAULT_SERVER + "/address/api/addressList";
	/**设置默认收货地址*/
	public static final String SET_DEFAULT_ADDRESS_URL = DEFAULT_SERVER + "/address/api/updateAddressDef";
	/**删除收货地址*/
	public static final String DELETE_ADDRESS_URL = DEFAULT_SERVER + "/address/api/delAddress";
	/**保存地址*/
	public static final String SAVE_ADDRESS_URL = DEFAULT_SERVER + "/address/api/saveAddress";
	/**我的收藏*/
	public static final String MY_COLLECT_URL = DEFAULT_SERVER + "/memberapi/memberfavotites";
	/**热门关键字*/
	public static final String HOT_SEARCH = DEFAULT_SERVER + "/goods/api/hotwords";
	/**筛选分类规格*/
	public static final String GOODS_FILTER_URL = DEFAULT_SERVER + "/goods/api/goodsfilter";
	/**分类列表*/
	public static final String GOODS_CLASS_URL = DEFAULT_SERVER + "/goods/api/classlist";
	/**分类信息*/
	public static final String CLASS_INFO = DEFAULT_SERVER + "/goods/api/classinfo";
	/**指定属性的所有规格属性*/
	public static final String SPEC_VALUE_URL = DEFAULT_SERVER + "/goods/api/specvalue";
	/**获取全部分类*/
	public static final String CLASS_BUTTONS = DEFAULT_SERVER + "/api/v2/goods/classbuttons";
	/**品牌分类*/
	public static final String BRAND_LIST_URL = DEFAULT_SERVER + "/goods/api/brandlist";
	
	public static final String IM_C = "";
	/** 首页猜你喜欢数据接口*/
	public static final String LIKE_LIST = DEFAULT_SERVER + "/floor/api/likeList";
	/** 首页发送验证码接口*/
	public static final String SEND_CODE = DEFAULT_SERVER + "/floor/api/verifyCode";
	/** 首页签到接口*/
	public static final String SIGN = DEFAULT_SERVER + "/floor/api/sign";
	/** 首页左侧菜单接口*/
	public static final String INDEX_SLIDE_MENU = DEFAULT_SERVER + "/floor/api/indexSlideMenu";
	/** 新首页所有数据接口*/
	public static final String INDEX_LIST = DEFAULT_SERVER + "/floor/api/indexList";
	/** 首页功能按钮数据接口*/
	public static final String INDEX_BUTTON = DEFAULT_SERVER + "/api/v2/index/buttons";
	/** 商品分类首页数据接口*/
	public static final String MAIN_CLASSIFY = DEFAULT_SERVER + "/floor/api/goodsClassList";
	/** 首页今日上新数据接口*/
	public static final String TODAY_PRODUCT = DEFAULT_SERVER + "/floor/api/todaypublishfloorList";
	/**首页今日上新Header部分数据接口*/
	public static final String TODAY_PUBLISH_HEADER = DEFAULT_SERVER + "/floor/api/todaypublishfloorListv2";
	/**首页今日上新上新list部分数据接口*/
	public static final String TODAY_PUBLISH_LIST = DEFAULT_SERVER + "/goods/api/goodslistwithoutqrcode";
	/** 首页楼层数据接口*/
	public static final String FLOOR_LIST = DEFAULT_SERVER + "/floor/api/floorList";
	/** 首页角标数据*/
	public static final String INDEX_BUTTON_BADGE = DEFAULT_SERVER + "/floor/api/indexButtonBadge";
	/**广告*/
	public static final String ADV = DEFAULT_SERVER + "/api/v2/adv/adv";
	/** 商品详情*/
	public static final String GET_GOODS_DETAILS = DEFAULT_SERVER + "/goods/api/goodsdetail";
	/**按规格刷新商品详情*/
	public static final String REFRESH_GOODSDETAIL = DEFAULT_SERVER + "/goods/api/getSpecByGoodsIdAndSpecIds";
	/**商品列表*/
	public static final String GOODS_LIST_URL = DEFAULT_SERVER + "/goods/api/goodslist";
	/**商品列表V3*/
	public static final String SEARCH_GOODS = DEFAULT_SERVER + "/goods/api/goodslistv3";
	/**我的扫描*/
	public static final String SCAN_HISTORY = DEFAULT_SERVER + "/memberapi/history";
	/**清空扫描*/
	public static final String DELETE_ALL_SCAN = DEFAULT_SERVER + "/memberapi/clearHistory";
	/**搜索关键字联想*/
	public static final String TIP_SEARCH = DEFAULT_SERVER + "/search/goodsKeywordAssociateJson";
	/**推荐商品列表*/
	public static final String RECOMMED_GOODS_LIST = DEFAULT_SERVER + "/recommendGoodsApi/api/Recommedgoodslist";
	/**商品详情介绍页url*/
	public static final String GOODS_DETAILS_URL = DEFAULT_SERVER + "/m/goods/goodsIntroduce?goodsId=";
	/**分享商品详情url*/
	public static final String SHAER_URL = DEFAULT_SERVER + "/m/goods/goodsdetail?id=";
	/**分享商品详情评论更多url*/
	public static final String GOODS_COMMNET_MORE = DEFAULT_SERVER + "/m/goods/goodsEvaluteList?goodsId=";
	
	/**订单列表API*/
	public static final String ORDER_LIST2 = DEFAULT_SERVER + "/orderapi/orderapilist";
	/**物流信息*/
    public static final String LOGISTICS_INFO =  DEFAULT_SERVER + "/orderapi/orderLogistics?orderId=" ;
	/**取消订单v2*/
	public static final String CANCLE_ORDER =  DEFAULT_SERVER + "/orderapi/cancleorder";
	/**删除订单v2*/
	public static final String DELETE_ORDER =  DEFAULT_SERVER + "/orderapi/delorder";
	/**确认完成订单*/
	public static final String FINISH_ORDER =  DEFAULT_SERVER + "/orderapi/finishorder";
	/**订单详情v2*/
	public static final String ORDER_DETAIL =  DEFAULT_SERVER + "/orderapi/orderdetail";
	/**提交评论*/
	public static final String SAVE_REVIEW =  DEFAULT_SERVER + "/reviews/api/saveReviews";
	/**银联支付*/
	public static final String TOUNION_PAY = DEFAULT_SERVER + "/unionpay/api/tounionpay";
	/**支付宝支付*/
	public static final String ALIPAY = DEFAULT_SERVER + "/alipay/api/alipaySignOrderInfo";
	/**微信支付*/
	public static final String WXPAY = DEFAULT_SERVER + "/wxpay/api/towxpayInfo";
	/**套餐二维码*/
	public static final String MY_TICKET= DEFAULT_SERVER + "/qrcode/api/info/v2?buyerId=";
	/**线上套餐二维码*/
	public static final String MY_TICKET_V3= DEFAULT_SERVER + "/qrcode/api/infowithspec?buyerId=";
	/**重新发送短信*/
	public static final String SENDTICKETMSM= DEFAULT_SERVER + "/sms/api/getSms";
	/**会员专题接口*/
	public static final String TOPIC_GOODSLIST = DEFAULT_SERVER + "/api/v2/topic/goodslist";
	/**各种活动专题列表*/
	public static final String ACTIVITY = DEFAULT_SERVER + "/activity/api/list";
	/**满送活动列表*/
	public static final String MANSONG_ACTIVITY = DEFAULT_SERVER + "/activity/api/mansonglist";
	/**满送活动*/
	public static final String GET_MANSONG = DEFAULT_SERVER + "/activity/api/mansong";
	/**满赠活动列表*/
	public static final String GET_MANSONG_LIST = DEFAULT_SERVER + "/activity/api/mansonggoodslist";
	/**满送活动商品列表*/
	public static final String MANSONGGOODS = DEFAULT_SERVER + "/activity/api/mansonggoodslist";
	/**商品专题列表*/
	public static final String FLOORS_LIST = DEFAULT_SERVER + "/api/v2/index/floors";
	/**获取购物车列表*/
	public static final String CARTLIST = DEFAULT_SERVER+"/cartapi/cartList";
	/**更改购物车商品数量*/
	public static final String UPDATE_CARCOUNT = DEFAULT_SERVER+"/cartapi/updateCartCount";
	/**删除购物车商品*/
	public static final String DELETE_CART = DEFAULT_SERVER+"/cartapi/deleteCart";
	/**添加商品到购物车*/
	public static final String ADD_CAR = DEFAULT_SERVER+"/cartapi/addCart";
	/**动态获取购物车商品数量*/
	public static final String GET_CAR_COUNT = DEFAULT_SERVER+"/cartapi/cartCount?memberId=";
	/**删除所有购物车商品*/
	public static final String DELETE_ALL_CAR = DEFAULT_SERVER+"/cartapi/deleteAllCart";
	/**注销登录*/
	public static final String LOGIN_OUT = DEFAULT_SERVER+"/loginapi/loginout";
	/**检查更新*/
	public static final String UPDATA_APK = DEFAULT_SERVER+"/clientUpdate/android";
	/**意见反馈*/
	public static final String FEED_BACK_URL = DEFAULT_SERVER + "/feedbackApi/feeback";

	//环信登录
	public static final String IM_LOGIN = DEFAULT_SERVER + "/memberapi/memberIMDetail";
	//优惠券列表获取
	public static final String COUPON_MEMBER_LIST= DEFAULT_SERVER + "/couponApi/couponMemberList";
	//获取优惠券
	public static final String GET_COUPON= DEFAULT_SERVER + "/couponApi/receiveCoupon";
	//优惠券入口
	public static final String GET_COUPON_LIST= DEFAULT_SERVER + "/couponApi/getCouponList";
	//计算运费
	public static final String GET_PRICE= DEFAULT_SERVER + "/cartapi/getPrice";
	//门店列表
	public static final String STORE_LIST= DEFAULT_SERVER + "/storeapi/storeList";
	//门店详情
	public static final String STORE_GOODS_DETAILS= DEFAULT_SERVER + "/storeapi/storedetail";
	//门店商品
	public static final String STORE_GOODS= DEFAULT_SERVER + "/storeapi/storegoods";
	//门店收藏
	public static final String STORE_COLLECT= DEFAULT_SERVER + "/storeapi/storecollection";
	//更改发票信息
	public static final String ADD_INVOICE= DEFAULT_SERVER + "/invoiceapi/addInvoice";
	/**
	 * Built like the surrounding cart endpoints, from DEFAULT_SERVER plus a path under the cart
	 * API, so it moves with the server root.
	 */
	public static final String ADDSHIPPING= DEFAULT_SERVER + "/cartapi/addShipping";
	//购物车提交订单
	public static final String SUB_CARTTO_ORDER = DEFAULT_SERVER + "/cartapi/subCartToOrder";
	//直接提交订单
	public static final String SUB_TO_ORDER = DEFAULT_SERVER + "/cartapi/subToOrder";
	//添加优惠码
	public static final String ADD_COUPON_MEMBER= DEFAULT_SERVER + "/cartapi/addCouponMember";
	//支付接口
	public static final String GET_ORDER_PAY= DEFAULT_SERVER + "/orderapi/getOrderPay";
	//第三方登录
	public static final String THRID_LOGIN= DEFAULT_SERVER + "/memberapi/thirdLogin";
	//第三方登录
	public static final String MY_THIRD_LOGIN= DEFAULT_SERVER + "/memberapi/thirdLogin";
	//保存订单
	public static final String SAVE_ORDER= DEFAULT_SERVER + "/orderapi/saveorder";

	/**广告位列表*/
	public static final String ADV_Position = DEFAULT_SERVER + "/api/v2/adv/advPositionList";
	/**上传分享结果*/
	public static final String UPLOAD_SHARE_RESULT = DEFAULT_SERVER + "/api/v2/event/share";

	/**仅退款订单提交*/
	public static final String REFUND_ORDER_SUBMIT = DEFAULT_SERVER + "/orderapi/refundOrder";
	/**仅退款订单取消*/
	public static final String CANCEL_REJECT = DEFAULT_SERVER + "/orderapi/cancelRefundOrder";
	/**退货退款列表*/
	public static final String REJECT_LIST = DEFAULT_SERVER + "/orderapi/returnList";
	/**退货退款详情*/
	public static final String REJECT_DETAILS = DEFAULT_SERVER + "/orderapi/returnDetail";
	/**退货退款订单提交*/
	public static final String REJECT_GOODS_SUBMIT = DEFAULT_SERVER + "/orderapi/returnOrder";
	/**退货退款订单物流*/
	public static final String REJECT_DELIVERY = DEFAULT_SERVER + "/orderapi/returnDelivery";
	/**换货列表*/
	public static final String BARTER_LIST = DEFAULT_SERVER + "/orderapi/barterList";
	/**换货详情*/
	public static final String BARTER_DETAILS = DEFAULT_SERVER + "/orderapi/barterDetail";
	/**换货订单提交*/
	public static final String CAHNGE_GOODS_SUBMIT = DEFAULT_SERVER + "/orderapi/barterOrder";
	/**换货订单物流*/
	public static final String BARTER_DELIVERY = DEFAULT_SERVER + "/orderapi/barterDelivery";
	/**换货订单确认收货*/
	public static final String BARTER_FINISH = DEFAULT_SERVER + "/orderapi/finishBarter";

}
