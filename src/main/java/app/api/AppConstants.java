/*
 * Holds compile-time constants shared across the app: request codes, mode switches, service base
 * addresses, a default image file name and web page addresses. Some page addresses end in a query
 * key, so callers append an id to them.
 */
package app.api;

public class AppConstants {

    /**
     * Each request code is a distinct int. A new one must not reuse any of these values, or
     * results for the two could not be told apart.
     */
    public static final int REQUEST_CODE_PHOTO = 1001;
    public static final int REQUEST_CODE_CAMERA = 1002;
    public static final int REQUEST_CODE_SCAN = 1013;
    public static final int REQUEST_CODE_CROP = 1014;

    //是否处于测试模式
    public static final boolean DEBUG_MODE = false;
    /**
     * These are static final booleans, so they are compile-time constants. Branches guarded by
     * them, such as the Crashlytics call in CrashNotifier, are fixed when the app is built.
     */
    public static final boolean TEST_MODE = false;
    //是否打印日志
    public static final boolean LOG_ENABLED = false;

    //生产环境
    public static final String BASE_URL = "https://app.shop-portal.example/mobile/";
    public static final String DAILY_API_URL = "https://app.shop-portal.example/daily-api/merchants/mobile/";


    //系统配置
    public final static String DEFAULT_IMAGE_NAME = "homework.jpg";


    /*商品订单等主体页面链接*/
    public final static String GOODS_ORDER_URL = "https://app.shop-portal.example/dailyh5/merchant/#/GoodsOrder";
    public final static String ACTIVITY_ORDER_URL = "https://app.shop-portal.example/dailyh5/merchant/#/ActivityOrder";

    /*使用帮助*/
    public final static String HELP_URL = "https://app.shop-portal.example/front/page/eshop/help.html";
    public final static String HELP_URL_2 = "https://app.shop-portal.example/front/page/eshop/help/2.html";


    //活动中心详情页面url拼接
    public final static String ACTIVITY_DETAILS_URL = "https://app.shop-portal.example/dailyh5/merchant/#/ActivityDetails?id=";

    /**
     * Like the activity details address above, these end in a query key and '=', so the order
     * number is appended directly.
     */
    public final static String ORDER_DETAILS_URL = "https://app.shop-portal.example/dailyh5/merchant/#/OrderDetails?GoodsOrderNumber=";

    public final static String ACTIVITY_ORDER_DETAILS_URL = "https://app.shop-portal.example/dailyh5/merchant/#/ActivityOrderDetails?orderNumber=";

}
