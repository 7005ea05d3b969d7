/*
 * Gathers the app's fixed values in one interface: server endpoint addresses, folders for
 * downloaded images, request and response key strings, preference keys, request codes and numeric
 * limits. Every field is implicitly public, static and final, so callers read it as
 * Constants.NAME, or by bare name in a class that implements the interface. The String and int
 * fields are compile-time constants, and Java copies their values into each class that reads them,
 * so after a value changes here every user must be recompiled or it keeps the old value. There are
 * no methods; the only mutable objects are the three arrays, whose elements any reader could
 * overwrite for all others.
 */
package com.lanvitra.Utils;

/**
 * Implementing this interface brings all of these names into a class's scope, and a local field
 * with the same name hides the constant there.
 */
public interface Constants {

    /*Shared Preferences*/
    String SHARED_PREFERENCE = "mySharedPreference";
    /**
     * The explicit public static final adds nothing, since interface fields have those modifiers
     * anyway; like the other request codes here it stays under 65536, the range fragment-based
     * result and permission requests accept.
     */
    public static final int AUTO_ADD_PRO_PORT_REQ_CODE = 3352;

 /*Interface Constants*/
    /*Paths Etc*/
    String STATUS_EXCEPTION = "exception";
    /**
     * The three status strings and NULL are plain text, so a check such as
     * STATUS_SUCCESS.equals(value) matches only that exact lower-case spelling.
     */
    String STATUS_FAILURE = "failure";
    String STATUS_SUCCESS = "success";
    /**
     * This is the four-letter text "null", not the Java null reference; comparing against it
     * catches only a value that arrived as that literal text.
     */
    String NULL = "null";

    /**
     * LIMIT, DEFAULT_LIMIT_COUNT and PHONE_LENGTH_COUNT all hold 10 but are separate constants, so
     * changing one leaves the others as they are.
     */
    int LIMIT = 10;
    String EXTRA_SET_LOCATION = "extraLocationRequest";
    String SELECT_LOC_MANUALLY = "selectLocationManually";

    /**
     * BASE_URL ends with a slash and the relative paths below have none at the front, so plain
     * concatenation joins them with exactly one slash; for example BASE_URL + URL_SUBMIT_OTP gives
     * the same string as URL_CHECK_OTP.
     */
    String BASE_URL = "https://www.portal-host.example/";

    String URL_LOGIN_USER = "https://www.portal-host.example/api/login";
    /**
     * This address is on a different host from BASE_URL and has no trailing slash, so a path
     * appended to it must bring its own leading slash.
     */
    String BASE_URL_VIDEO = "https://www.test.portal-host.example";

    /**
     * Relative paths and absolute addresses are mixed throughout; only the relative ones, such as
     * this one, need a base prefix, and prefixing an absolute one would produce a broken address.
     */
    String URL_REGISTER_USER = "api/login";
    String URL_REGISTER_USER_2 = "https://www.portal-host.example/api/v3/signup";
    String URL_SOCIAL_LOGIN = "https://www.portal-host.example/api/post/signup/socialLogin";
    String URL_CHECK_OTP = "https://www.portal-host.example/api/check/otp";
    String URL_CHECK_OTP_MOBILE = "https://www.portal-host.example/api/checkMobile/otp";
    String URL_SEND_OTP_MOBILE = "https://www.portal-host.example/api/send/otp";
    String URL_SUBMIT_OTP = "api/check/otp";
    String URL_UPLOAD_BANNER = "api/upload/business/banner";
    String URL_GET_BUSINESS_BANNER = "https://www.portal-host.example/api/get/subscription/businessBannerImage";
    String URL_GET_COUNTRY = "https://www.portal-host.example/api/get/subscription/country";
    String URL_GET_STATE = "https://www.portal-host.example/api/get/subscription/state";
    String URL_GET_CITY = "https://www.portal-host.example/api/get/subscription/city";
    String URL_POST_SPONSOR_BANNER = "https://www.portal-host.example/api/post/subscription/sponsorBanner";
    String URL_POST_BUSINESS_BANNER = "https://www.portal-host.example/api/post/subscription/businessBanner";
    String URL_GET_UPCOMING_EVENTS = "https://www.portal-host.example/api/get/subscription/eventList";
    String URL_POST_EVENT_BANNER = "https://www.portal-host.example/api/post/subscription/eventBanner";

    /**
     * These three addresses lack the api/ segment that nearly every other entry on the same host
     * carries.
     */
    String URL_BUSINESS_PLANS = "https://www.portal-host.example/business-ads-packages";
    String URL_SPONSOR_PLAN = "https://www.portal-host.example/banner-sponsorship-package";
    String URL_EVENT_PLANS = "https://www.portal-host.example/events-plans";


    String URL_BUSINESS_PLAN_GET_DATA = "https://www.portal-host.example/api/v2/businessPlan";
    String URL_SPONSOR_PLAN_GET_DATA = "https://www.portal-host.example/api/v2/sponsorPlan";
    String URL_EVENT_PLAN_GET_DATA = "https://www.portal-host.example/api/v2/eventPlan";
    String URL_CHECK_USER_PASSWORD_STATUS = "https://www.portal-host.example/api/get/user/status";
    String URL_CREATE_UPDATE_BUSINESS_PASSWORD = "https://www.portal-host.example/api/v2/update/business-password";
    String URL_CHECK_OTP_NEW = "https://www.portal-host.example/api/v3/check/otp";
    String URL_RESEND_OTP = "https://www.portal-host.example/api/resend/otp";
    String URL_RESEND_OTP_NEW = "https://www.portal-host.example/api/v3/resend/otp";
    String URL_FORGET_PASSWORD = "https://www.portal-host.example/api/password/email";
    String URL_GET_SECURITY_QUESTIONS = "https://www.portal-host.example/api/get/business/securityQuestion";
    String URL_UPDATE_USER_LOCATION = "https://www.portal-host.example/api/v2/user/save-address";

    String URL_CHANGE_PASSWORD = "https://www.portal-host.example/api/user/updatepassword";
    /**
     * The trailing slash means a value, such as a code or id, is expected to be appended directly
     * to make the full address; URL_BUSINESS_SUB_CATEGORIES below ends the same way.
     */
    String URL_FETCH_CURRENCY = "https://www.portal-host.example/api/get/currency/";
    String URL_TIMELINE_PLAN_PURCHASE = "https://www.portal-host.example/api/get/subscription/planPurchaseTimeLine";
    String URL_TIMELINE_PLAN = "https://www.portal-host.example/api/v3/timelinePlan";
    String URL_SUBSCRIPTION_PLAN_TRANSACTION = "https://www.portal-host.example/api/get/subscription/planPurchase";
    String URL_CHECK_PLAN_ALREADY_PURCHASED = "https://www.portal-host.example/api/get/postPlanDetails";
    String URL_UPLOAD_DOCUMENTS = "https://www.portal-host.example/api/post/upload/documents";
    String URL_GET_NOTIFICATION_LIST = "https://www.portal-host.example/api/get/user/notificationList";
    String URL_DELETE_NOTIFICATIONS = "https://www.portal-host.example/api/delete/user/notification";
    String URL_GET_PREMIUM_PLAN_DETAILS = "https://www.portal-host.example/api/v2/premiumPlan";
    String URL_DELETE_FCM_TOKEN = "https://www.portal-host.example/api/removeFCM";
    String URL_GET_PURCHASED_TIMELINE_BANNER = "https://www.portal-host.example/api/get/subscription/timeLinePostList";
    String URL_GET_USER_PREMIUM_TRANSACTION = "https://www.portal-host.example/api/v2/premium/transaction";
    String URL_UNFOLLOW = "https://www.portal-host.example/api/v2/business/delete/following";
    String URL_DELETE_PORTFOLIO_IMAGE = "https://www.portal-host.example/api/v2/remove/portfolio/image";
    String URL_HOME_PAGE_BANNER = "https://www.portal-host.example/api/get/business/homeBanner";
    String URL_EVENT_PAGE_BANNER = "https://www.portal-host.example/api/get/business/eventBanner";
    String URL_BUSINESS_PAGE_BANNER = "https://www.portal-host.example/api/get/business/businessBanner";
    String URL_GET_PURCHASED_SPONSOR_BANNER = "https://www.portal-host.example/api/get/subscription/homePageBanners";
    String URL_GET_PURCHASED_EVENT_BANNER = "https://www.portal-host.example/api/get/subscription/eventBanners";
    String URL_GET_PURCHASED_BUSINESS_BANNER = "https://www.portal-host.example/api/get/subscription/businessBanner";
    String URL_CREATE_SEATING_PLAN = "https://www.portal-host.example/api/post/user/event/seatingPlan";

    String URL_REGISTER_BUSINESS = "api/post/user/business";
    String URL_UPDATE_USER_INFO = "api/post/user/details";
    String URL_GET_BASIC_USER_DETAILS = "api/get/user/details";
    String URL_BUSINESS_CATEGORIES = "api/get/business-categories";
    String URL_BUSINESS_SUB_CATEGORIES = "https://www.portal-host.example/api/get/business-subCategories/";
    String URL_REFRESH_POST = "https://www.portal-host.example/api/v3/add/post/refresh";
    String URL_DELETE_POST = "https://www.portal-host.example/api/v3/delete/post";
    String URL_ADD_EDIT_VIDEO = "api/v2/business/video/create";
    String URL_GET_MY_VIDEOS = "api/v2/business/video/index";
    String URL_DELETE_VIDEO = "api/v2/business/video/delete";

    String URL_EVENT_CATEGORIES = "api/get/event-categories";
    String URL_CREATE_EVENT = "api/post/user/event";

    String URL_GET_BUSINESS_STATUS = "https://www.portal-host.example/api/get/business/status";
    String URL_GET_MY_EVENTS = "api/get/user/business-events";
    String URL_CREATE_EVENT_PASSWORD = "https://www.portal-host.example/api/v2/create/event-password";
    String URL_GET_SEATING_PLAN_LIST = "https://www.portal-host.example/api/get/business/eventSeatingPlans";

    String URL_BUSINESS_LIST = "api/get/category/businesses";
    String URL_SEARCH_BUSINESS = "api/get/searchBusinesses";
    String URL_SEARCH_EVENTS = "api/get/searchEvents";

    String URL_EVENT_LIST = "api/get/business-events";
    String URL_DELETE_EVENT = "api/post/user/delete/event";

    String URL_ADD_SERVICE = "api/post/user/service";
    String URL_DELETE_SERVICE = "api/post/user/delete/service";
    String URL_GET_SERVICES = "api/get/business-services";

    String URL_ADD_PRODUCT = "https://www.portal-host.example/api/post/user/product";
    String URL_DELETE_PRODUCT = "api/post/user/delete/product";
    String URL_GET_PRODUCTS = "api/get/user/business-products";

    String DEFAULT_USER_NAME_CHAT = "User Name";
    String DEEP_LINK_URL="https://www.portal-host.example/applinks";
    String URL_GET_CHAT_LIST = "api/get/chat/users";
    String URL_GET_NEW_MESSAGES = "api/get/user/message";
    String URL_GET_CHAT_DATA = "api/get/user/all/messages";
    String URL_GET_PREVIOUS_MESSAGE = "api/get/previous/messages";
    String URL_SEND_MESSAGE = "api/post/user/message";

    String URL_SAVE_SINGLE_IMAGE = "https://www.portal-host.example/api/v3/add/post/image";
    String URL_SAVE_FCM_TOKEN = "api/post/fcm/id";

    String URL_SEND_FEEDBACK = "https://www.portal-host.example/api/post/app/feedback";

    String URL_STATES_LIST = "api/get/business/states";

    String URL_ADD_PORTFOLIO = "https://www.portal-host.example/api/post/user/portfolio";
    String URL_ADD_PORTFOLIO_DETAILS = "https://www.portal-host.example/api/post/user/portfolioDetails";
    String URL_GET_PORTFOLIO_DETAILS = "https://www.portal-host.example/api/get/user/portfolio";
    String GET_PF_IMAGES_NEW = "https://www.portal-host.example/api/get/user/portfolioDetails";

    String URL_ADD_PRODUCT_PF_IMAGE = "https://www.portal-host.example/api/post/business/productImage";

    String URL_LIKE_BUSINESS = "api/post/business/express/like";
    String URL_DISLIKE_BUSINESS = "api/post/business/express/dislike";
    String URL_FOLLOW_BUSINESS = "api/post/business/followers";
    String URL_POST_FOLLOWING = "api/v2/business/following";
    String URL_ATTENDING_EVENT = "api/post/event/participants";

    String URL_IS_LIKE_DISLIKE_FOLLOW = "api/get/user/business/status";
    String URL_IS_ATTENDING = "api/get/user/attending/event/status";

    String URL_GET_OTHER_BUSINESS_DETAILS = "api/get/user/business/details";

    String URL_POST_RATINGS = "https://www.portal-host.example/api/post/business/rating";
    String URL_GET_BUSINESS_REVIEWS = "api/get/business/reviews";
    String URL_POST_USER_REVIEW = "api/post/business/reviews";

    String URL_ADD_PRODUCT_SINGLE_IMAGE = "https://www.portal-host.example/api/v2/add/product";
    String URL_DELETE_PRODUCT_IMAGES = "https://www.portal-host.example/api/remove/product/image";

    String URL_ADD_SINGLE_PFOLIO_IMAGE = "https://www.portal-host.example/api/v2/add/portfolio";
    String URL_DELETE_SINGLE_IMAGE = "https://www.portal-host.example/api/v3/delete/post/image";
    String URL_DELETE_PORTFOLIO_PICTURE = "https://www.portal-host.example/api/remove/user/portfolioDetails";
    String URL_CHANGE_PREMIUM_STATUS = "https://www.portal-host.example/api/v2/premium/autorenew";

    String URL_ADD_ACCOUNT_DETAILS = "https://www.portal-host.example/api/v2/user-account";
    /**
     * This address is on an outside host rather than under BASE_URL, so any code that builds
     * addresses by prefixing BASE_URL must not be applied to it.
     */
    String URL_GET_BANK_ACCOUNTS = "https://api.paystack.co/bank";
    String URL_GET_ACCOUNT_DETAILS = "https://www.portal-host.example/api/v2/get/user-account/details";
    String URL_TRANSACTION_HISTORY = "https://www.portal-host.example/api/get/transactionHistory";

    String URL_GET_FOLLOWERS_LIST = "https://www.portal-host.example/api/v2/business/follower";
    String URL_GET_LIKE_LIST = "https://www.portal-host.example/api/v2/business/like";
    String URL_POST_IMAGE = "https://www.portal-host.example/api/v3/add/image-post";
    String URL_POST_TEXT = "https://www.portal-host.example/api/v3/add/text-post";
    String URL_POST_VIDEO = "https://www.portal-host.example/api/v3/add/video-post";
    String URL_GET_USERS_BOUGHT_TICKETS = "https://www.portal-host.example/api/post/event/usertickets";
    String URL_GET_PUBLIC_TIMELINE_DATA = "https://www.portal-host.example/api/v3/timeline";
    String URL_GET_PRIVATE_TIMELINE_DATA = "https://www.portal-host.example/api/v3/get/private-timeline/data";
    String URL_GET_POST_DETAILS = "https://www.portal-host.example/api/v3/get/post-details";
    String URL_POST_NEW_DELETE_COMMENT = "https://www.portal-host.example/api/v3/post-comment";
    String URL_GET_ALL_COMMENTS = "https://www.portal-host.example/api/v3/get/post/comment-list";
    String URL_DELETE_SHARED_POST = "https://www.portal-host.example/api/v3/delete/shared-post";
    String URL_LIKE_TL_POST = "https://www.portal-host.example/api/v3/post-like";
    String URL_GET_AVAILABLE_SEATS = "https://www.portal-host.example/api/v3/event-seat";
    String URL_PRE_BOOK_EVENT = "https://www.portal-host.example/api/v3/add/pre-seat-booking";
    String URL_SAVE_TRANSACTION_RESULTS = "https://www.portal-host.example/api/post/event/bookingTickets";
    String URL_GET_POST_LIKE_LIST = "https://www.portal-host.example/api/v3/get/post/like-list";
    String URL_DELETE_NEW_BUSINESS_NOTIF = "https://www.portal-host.example/api/v2/delete/business-notification";
    String URL_GET_NEW_BUSINESSES_NOTIF = "https://www.portal-host.example/api/v2/business-notification";
    String URL_SHARE_TL_POST = "https://www.portal-host.example/api/v3/post-shared";
    String URL_SEND_BUSINESS_NOTIFICATION = "https://www.portal-host.example/api/v2/send-notification";

    String URL_ABOUT_US = "api/get/cmsPages/about-us";
    String URL_FAQ = "api/get/cmsPages/faq";
    String URL_TERM_CONDITION = "api/get/cmsPages/terms-and-conditions";

    String URL_LOGIN_WITH_FB_ID = "https://www.portal-host.example/api/v2/social-login";
    String URL_SIGN_UP_WITH_FB_ID = "https://www.portal-host.example/api/v2/social-signup";
    String URL_GET_EVENT_DETAILS = "https://www.portal-host.example/api/get/business/event/details";


    /**
     * Every image folder below ends with a slash, so appending a stored file name yields the
     * file's full address.
     */
    String BASE_BUSINESS_CAT_DOWNLOAD_URL = "https://www.portal-host.example/uploads/images/categories/";

    String BASE_IMAGE_UPLOAD_URL = "https://www.portal-host.example/uploads/fileUpload.php";
    String BASE_USER_IMAGE_URL = "https://www.portal-host.example/uploads/images/user_images/";
    String BASE_PORTFOLIO_IMAGE_URL = "https://www.portal-host.example/uploads/images/portfolio_images/";

    String BASE_PRODUCT_LOGO_DOWNLOAD_URL = "https://www.portal-host.example/uploads/images/products/";
    String BASE_BUSINESS_LOGO_DOWNLOAD_URL = "https://www.portal-host.example/uploads/images/logo/";
    String BASE_BUSINESS_BANNER_DOWNLOAD_URL = "https://www.portal-host.example/uploads/images/banners/business/";
    String BASE_EVENT_CAT_URL = "https://www.portal-host.example/uploads/images/event_categories/";
    String BASE_EVENT_BANNER_DOWNLOAD_URL = "https://www.portal-host.example/uploads/images/banners/event/";

    String PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=com.lanvitra";
    /**
     * The large, small and medium thumbnail folders below are subfolders of this posts folder, so
     * one file name can be looked up at any of the four sizes by changing only the prefix.
     */
    String URL_TIMELINE_IMAGES = "https://www.portal-host.example/uploads/images/posts/";
    String URL_TIMELINE_IMAGES_THUMB_LARGE = "https://www.portal-host.example/uploads/images/posts/thumbnails/large/";
    String URL_TIMELINE_IMAGES_THUMB_SMALL = "https://www.portal-host.example/uploads/images/posts/thumbnails/small/";
    String URL_TIMELINE_IMAGES_THUMB_MEDIUM = "https://www.portal-host.example/uploads/images/posts/thumbnails/medium/";

    /**
     * Request codes only need to differ from the other codes handled by the same screen's result
     * or permission callback; their values carry no further meaning.
     */
    int EXTERNAL_STORAGE_WRITE_PERMISSION_REQUEST_CODE = 1880;
    int LOCATION_REQ_FROM_OTHER = 1415;
    /*API Param*/
    String KEY_PRIMARY_NO = "mobileNumber";
    /**
     * Key strings are case sensitive, so "secondaryPhoneNumber" and KEY_SECONDARY_NO_BL's
     * "secondary_phone_number" are two different keys.
     */
    String KEY_SECONDARY_NO = "secondaryPhoneNumber";
    String KEY_PIN = "pinCode";
    String KEY_FOLLOWERS="followers";
    String KEY_LIKES="likes";
    String KEY_REVIEWS="reviews";
    /**
     * These three preference keys name flags; reading an absent key returns whatever default the
     * caller passes.
     */
    String PREF_IS_NEW_BUSINESS_NOTIFICATION = "isNewBusinessNotification";
    String PREF_IS_NEW_NORMAL_NOTIFICATION = "isNewNormalNotification";
    String PREF_IS_NEW_CHAT_MSG = "isNewChatMessage";


    /**
     * Unlike most keys here these begin with a capital letter, and a lookup spelled "total_likes"
     * would not match.
     */
    String KEY_TOTAL_DISLIKES="Total_dislikes";
    String KEY_TOTAL_LIKES="Total_likes";
    String KEY_RATING="rating";

    /*Phone Number*/
    int PHONE_LENGTH_COUNT = 10;

    /**
     * Camera, gallery, map and working-hours requests use 101, 201, 301 and 401, so a result
     * callback can tell them apart by code alone.
     */
    int CAMERA_REQUEST_CODE = 101;
    int GALLERY_REQUEST_CODE = 201;
    int GOOGLE_MAP_REQUEST_CODE = 301;
    int WORKING_HOURS_REQUEST_CODE = 401;
    int ADD_PRODUCT_SERVICE_REQUEST_CODE = 1614;

    /*Time*/
    int DELAY_APP_EXIT = 2000;
    /**
     * These times are bare ints with no unit in the type, so every caller must treat them in the
     * same unit.
     */
    int REFRESH_TIME = 5000;
    int DRAWER_ITEMS_OPEN_TIME = 200;
    /**
     * Read as an ARGB int, 0xFF000000 has alpha FF and zero red, green and blue, which is opaque
     * black; as a signed Java int its value is -16777216.
     */
    int STATUS_BAR_COLOR_BLACK = 0xFF000000;

    /**
     * Despite the KEY_ prefix this is an int, not a string key, so it cannot stand in for a key
     * name in a map or bundle.
     */
    int KEY_SELECTED_FOLLOWERS  = 366;
    int DEFAULT_LIMIT_COUNT = 10;
    /**
     * DEFAULT_SEARCH_RADIUS is a bare number; the unit is decided wherever KEY_SEARCH_RADIUS is
     * sent.
     */
    int DEFAULT_SEARCH_RADIUS = 50;

    /**
     * PORTFOLIO_ID_LIVE, PORTFOLIO_ID_STAGING and PORTFOLIO_CAT_ID_NEW all hold 311 and
     * PORTFOLIO_ID_LOCAL holds 310, so choosing between the first three changes nothing.
     */
    int PORTFOLIO_ID_LIVE = 311;
    int PORTFOLIO_ID_STAGING = 311;
    int PORTFOLIO_ID_LOCAL = 310;
    int PORTFOLIO_CAT_ID_NEW = 311;

    /*Param Keys*/
    String KEY_COUNTRY_PREF = "country";
    /**
     * Keys are matched by their string value, not by the constant's name, so two constants with
     * the same string reach the same entry.
     */
    String KEY_STATE_PREF = "state";
    String KEY_LAT_PREF = "latitude";
    String KEY_LONG_PREF = "longitude";
    String KEY_CATEGORY_ID = "categoryId";
    String KEY_SERVICE_ID = "serviceId";
    String KEY_EVENT_ID_CE = "eventId";
    String KEY_ROLE_ID = "roleId";
    String KEY_USER_ID_RB = "userId";
    String KEY_ADDRESS_1 = "address";
    String KEY_ADDRESS_2 = "addressLine2";
    String KEY_CITY = "city";
    String KEY_COUNTRY_CODE = "countryCode";
    String KEY_COUNTRY_NAME = "countryName";
    String KEY_FCM_TOKEN = "fcmRegId";
    String KEY_EMAIL = "email";
    /**
     * These four keys use underscores, unlike most request keys above, and must be sent exactly as
     * spelled.
     */
    String KEY_USER_ID_VALIDATION = "is_identity_proof_validate";
    String KEY_USER_ID_PROOF = "identity_proof";
    String KEY_BUSINESS_PROOF_VALIDATION = "is_business_proof_validate";
    String KEY_BUSINESS_PROOF = "business_proof";
    String KEY_USER_ID_EL = "userId";

    /*For shared preference*/
    String KEY_IS_FOR_EDIT = "isForEditKey";
    /**
     * KEY_BUSINESS_ID_UB and KEY_BUSINESS_ID_PREF are both "businessId", so writing one through a
     * given preference file or bundle overwrites the other.
     */
    String KEY_BUSINESS_ID_UB = "businessId";
    /**
     * The spelling of the string is the key itself; changing it makes values stored under the old
     * spelling unreachable.
     */
    String KEY_MENUAL_LOCATION = "menuallocation";
    String KEY_MY_CURRENT_LOCATION = "mycurrentlocation";
    String KEY_BUSINESS_ID_PREF = "businessId";
    String KEY_BUSINESS_TITLE_PREF = "businessTitle";
    String KEY_BUSINESS_LOGO_PREF = "businessLogoPref";
    String KEY_PORTFOLIO_ID_PREF = "portfolioId";
    /**
     * "id" is also the value of KEY_BUSINESS_ID, KEY_PRODUCT_ID, KEY_EVENT_ID, KEY_MESSAGE_ID and
     * KEY_BUSINESS_CAT_ID, so these cannot share one map without colliding.
     */
    String KEY_USER_ID_PREF = "id";
    /*Preference Keys*/
    String PREF_IS_BUSINESS_VERIFIED = "isBusinessSubscribed";
    /**
     * The three banner index keys are separate, so each banner list keeps its own saved position.
     */
    String PREF_KEY_BUSINESS_BANNER_INDEX = "businessBannerIndex";
    String PREF_KEY_HOME_BANNER_INDEX = "homeBannerIndex";
    String PREF_KEY_EVENT_BANNER_INDEX = "eventBannerIndex";
    String PREF_IS_PREMIUM = "isBusinessPremium";
    String PREF_IS_PREMIUM_ACTIVE = "isBusinessPremiumActive";
    String PREF_IS_BUSINESS_BLOCKED = "isBusinessBlocked";
    String PREF_IS_BUSINESS_PASS_CREATED = "isBusinessPassCreated";
    String PREF_IS_EVENT_PASS_CREATED = "isEventPasswordCreated";
    String PREF_USER_IMAGE_NAME = "keyUserImageName";

    String KEY_BUSINESS_EVENT_SEARCH = "businessEventSearchKey";
    String KEY_SEARCH_RADIUS = "radius";
    String KEY_TERM = "term";

    /**
     * KEY_BUSINESS_KEYWORDS and KEY_EVENT_KEYWORDS share "keywords", so one request can carry only
     * one of them.
     */
    String KEY_BUSINESS_KEYWORDS = "keywords";
    String KEY_COUNT = "count";
    String KEY_EVENT_KEYWORDS = "keywords";

    String KEY_USER_NAME = "userName";
    String KEY_MOBILE_NUMBER = "mobileNumber";
    String KEY_AVATAR = "avatar";
    String KEY_SUB_CATEGORY_ID = "subCatIdBusiness";
    String KEY_ABOUT_US = "aboutUs";
    String KEY_WEBSITE = "website";
    String KEY_WORKING_HOURS = "workingHours";

    /**
     * Several key pairs differ only in naming style, for example KEY_USER_ID_BP "userId" against
     * KEY_USER_ID_BP_RESPONSE "user_id"; picking the wrong one of a pair gives a key that is never
     * found.
     */
    String KEY_BUSINESS_ID = "id";
    String KEY_BUSINESS_ID_BP = "business_id";
    String KEY_USER_ID_BP = "userId";
    String KEY_USER_ID_BL = "userId";
    String KEY_BUSINESS_ID_TO_DISPLAY = "business_id";

    String KEY_PRODUCT_ID = "id";
    /**
     * In the product pairs, id/productId and image/productImage differ, while description, title
     * and price are the same string in both constants.
     */
    String PRODUCT_ID = "productId";

    String KEY_PRODUCT_DESCRIPTION = "description";
    String PRODUCT_DESCRIPTION = "description";

    String KEY_PRODUCT_TITLE = "title";
    String PRODUCT_TITLE = "title";

    String KEY_PRODUCT_IMAGE = "image";
    String PRODUCT_IMAGE = "productImage";

    String KEY_PRODUCT_PRICE = "price";
    String PRODUCT_PRICE = "price";

    /**
     * The _BL keys are the underscore forms of camel-case keys above, such as KEY_PIN "pinCode"
     * against "pin_code".
     */
    String KEY_DISTANCE_BL = "distance_in_km";
    String KEY_PIN_CODE_BL = "pin_code";
    String KEY_MOBILE_NO_BL = "mobile_number";
    String KEY_SECONDARY_NO_BL = "secondary_phone_number";
    String KEY_ABOUT_US_BL = "about_us";

    String KEY_ORGANIZER_NAME = "organizer_name";
    String KEY_EVENT_DESCRIPTION = "description";

    String KEY_DISLIKE="dislike";
    String KEY_LIKE="like";

    String KEY_PLAN_DATA_OBJ = "planDataObj";
    String KEY_CHAT_OBJ = "chatObj";
    /**
     * KEY_EVENT_OBJ holds "categoryId", the same string as KEY_CATEGORY_ID, so in one bundle or
     * map the two share a single slot.
     */
    String KEY_EVENT_OBJ = "categoryId";
    String KEY_BUSINESS_OBJ = "businessObj";
    String KEY_BUSINESS_LOGO = "businessLogo";
    String KEY_USER_IMAGE = "image";
    String KEY_EVENT_NAME = "name";
    String KEY_USER_NAME_CHAT = "userName";
    String KEY_LIMIT = "limit";
    String KEY_RECEIVER_ID = "receiver_id";
    /**
     * These response keys use underscores, while the chat keys KEY_RECEIVER_ID_CHAT and
     * KEY_SENDER_ID_CHAT below carry the camel-case forms of the same ids.
     */
    String KEY_USER_ROLE_ID_RES = "user_role_id";
    String KEY_USER_ID_RESPONSE = "user_id";
    String KEY_SENDER_ID = "sender_id";
    String KEY_DISLIKES="dislikes";
    String KEY_EVENT_ID = "id";
    String KEY_MESSAGE_ID = "id";
    String KEY_EVENT_BANNER = "banner";
    String KEY_RECEIVER_ID_CHAT = "receiverId";
    String KEY_SENDER_ID_CHAT = "senderId";
    String KEY_USER_IMAGE_NAME = "imageName";
    String KEY_EVENT_ADDRESS1 = "address";
    String KEY_PIN_CODE_CE = "pincode";
    String KEY_STATUS = "status";
    String KEY_RESPONSE = "response";
    String KEY_RESULT = "result";
    String KEY_MESSAGE = "message";
    String KEY_ORGANIZER_NAME_CE = "organizerName";

    String KEY_BUSINESS_TITLE = "title";
    String KEY_BUSINESS_NAME = "businessName";
    String KEY_BUSINESS_CAT_ID = "id";
    String KEY_BUSINESS_CAT_TITLE = "title";
    String KEY_BUSINESS_CAT_IMAGE_NAME = "image";

    String KEY_EVENT_CATEGORY_ID = "event_category_id";
    String KEY_EVENT_CAT_ID = "eventCategoryId";
    String KEY_EVENT_BANNER_CE = "eventBanner";
    String KEY_EVENT_BANNER_SUBS = "bannerEventSubs";
    /**
     * Start and end times come in pairs, "start_date_time"/"startDateTime" and
     * "end_date_time"/"endDateTime", which are not interchangeable.
     */
    String KEY_START_TIME = "start_date_time";
    String KEY_START_DATE_TIME = "startDateTime";

    String KEY_END_TIME = "end_date_time";
    String KEY_END_DATE_TIME = "endDateTime";

    String KEY_CONTENT = "content";

    String KEY_FULL_NAME = "fullName";
    String KEY_USER_ID_BL_RESPONSE = "user_id";
    String KEY_USER_ID_BP_RESPONSE = "user_id";

    String KEY_MOBILE_NUMBER_RES = "mobile_number";

    /**
     * The double s is part of the key; it must be kept exactly as written to match the same name
     * elsewhere.
     */
    String KEY_BUSINESS_CATEGORY_ID = "bussiness_category_id";

    String KEY_BUSINESS_LOGO_BL = "business_logo";

    String KEY_BUSINESS_BANNER_BL = "banner";

    String KEY_WORKING_HOURS_BL = "working_hours";
    String KEY_OTP = "otp";
    String KEY_FOLLOWER="follower";
    String KEY_INDEX = "index";
    String KEY_FAVOURITES = "favourites";

    /**
     * The review keys use underscores, and REVIEW_USER_IMAGE_NAME shares "image" with
     * KEY_USER_IMAGE and KEY_PRODUCT_IMAGE.
     */
    String REVIEW_REVIEW = "review";
    String REVIEW_TIME = "created_at";
    String REVIEW_USER_ID = "user_id";
    String REVIEW_USER_NAME = "full_name";
    String REVIEW_USER_IMAGE_NAME = "image";

    String BUSINESS_LOGO_NAME = "businessLogo";

    String PRODUCT_SERVICE_OBJ = "businessProductObj";

    String USER_ID_DP = "userId";
    String USER_ID_ABP = "userId";
    String BUSINESS_ID_ABP = "businessId";

    /*Parameters for adding images to products*/
    String KEY_PRODUCT_IMAGES = "singleProductImages";
    String KEY_PORTFOLIO_IMAGE_ID = "portfolioImageId";
    String KEY_IS_PRODUCTS_AVAILABLE = "isProductsAvailable";
    String IS_PF_PRODUCT_SERVICE_FOR_EDIT = "isProductForEdit";
    String KEY_BANNER_DATA = "banner";
    String KEY_SPONSOR_BANNER = "sponsorBannerKey";
    String KEY_BUSINESS_DETAILS = "businessDetails";
    String KEY_BUSINESS_BANNER = "businessBanner";

    String IS_KEY_TO_HOME = "isKeyToHome";
    /*For OverLay*/
    String OVERLAY_DISPLAY_COUNT = "overlayDisplayCount";
    String TUT_DISPLAY_COUNT = "tutorialDisplayCount";
    /**
     * Twelve month strings from "1" to "12" with no leading zero, so a picker index i maps to
     * month i + 1.
     */
    String[] EXPIRY_MONTH_ARR = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
    /**
     * Sixteen two-digit year strings from "17" to "32"; the trailing comma is legal in a Java
     * array initializer and adds no element.
     */
    String[] EXPIRY_YEAR_ARR = {"17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32",};

    String IS_DIRECT_LINK = "isDirectLink";
    /**
     * Like the request codes above, these only need to be unique among codes handled by the same
     * result callback.
     */
    int REQUEST_CODE_SELECT_LOCATION = 1212;
    int REQUEST_CODE_UPDATE = 694;
    int REQUEST_CODE_UPDATE_INFO = 987;
    int REQUEST_CODE_PRODUCT_IMAGES = 658;
    /**
     * The timeout is a bare int, and its unit comes from whatever call receives it.
     */
    int REQUEST_TIMEOUT = 20000;
    int REQUEST_REGISTER_BUSINESS = 904;


    /*WorkingHours screen constants*/
    int WH_FULL_TIME_24_HOURS = 234;
    /**
     * With WH_FULL_TIME_24_HOURS above and WH_CLOSED below this forms three distinct tags for a
     * day's hours mode; they are compared only for equality.
     */
    int WH_TIME_BASED = 123;
    int WH_CLOSED = 345;
    /**
     * Seven upper-case day names starting with Monday, so index 0 is Monday and index 6 is Sunday.
     */
    String[] ALL_DAYS = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"};

    /**
     * MIN_PASSWORD_LENGTH is a lower bound, so a password of exactly 6 characters meets it.
     */
    int MIN_PASSWORD_LENGTH = 6;

    String IS_UPDATE_BUSINESS = "isUpdateBusiness";
    String IS_UPDATE_EVENT = "isUpdateEvent";
    String IS_FROM_NORMAL_SU = "isFromNormalSU";
    String IS_FROM_BOOKING = "isFromBooking";
    String IS_DATA_UPDATED = "isDataUpdated";
    String IS_GET_DATA_USING_LATLONG = "isGetDataUsingLatLong";


    /**
     * The hundreds digit groups the codes (1 sponsor, 2 business, 3 event) and the last digit
     * gives the field (1 country, 2 state, 3 city, 4 search); the sponsor group has only country
     * and state.
     */
    int VALUE_SPONSOR_COUNTRY = 101;
    int VALUE_SPONSOR_STATE = 102;
    int VALUE_BUSINESS_COUNTRY = 201;
    int VALUE_BUSINESS_STATE = 202;
    int VALUE_BUSINESS_CITY = 203;
    int VALUE_BUSINESS_SEARCH = 204;
    int VALUE_EVENT_COUNTRY = 301;
    int VALUE_EVENT_STATE = 302;
    int VALUE_EVENT_CITY = 303;
    int VALUE_EVENT_SEARCH = 304;

    /**
     * This default is a String, unlike the int limits, so using it as a number needs parsing:
     * Integer.parseInt("20") gives 20.
     */
    String PAGE_LIMIT_DEFAULT = "20";

    /*Let's chat constants*/
    int CHAT_DATA_COUNT = 30;
    /**
     * Permission request codes, like result codes, are matched in the callback by value only.
     */
    int CALL_PERMISSION_REQUEST_CODE = 54;


    /**
     * MAX_SEATS_TO_BOOK caps one booking; a request for 11 seats exceeds it.
     */
    int MAX_SEATS_TO_BOOK = 10;

    /**
     * These activity strings are distinct values, so a received string selects exactly one post
     * activity.
     */
    String ACTIVITY_NEW_POST = "newPost";
    String ACTIVITY_LIKED_POST = "liked";
    String ACTIVITY_COMMENTED_POST = "commented";
    String ACTIVITY_SHARED_POST = "shared";
    String ACTIVITY_REFRESHED_POST = "refreshPost";
    String TAG_TIMELINE="timeline";



    /**
     * The width and height ratio parts are ints, so computing height as width * pImageHeightR /
     * pImageWidthR multiplies first: 300 * 4 / 3 gives 400, while 4 / 3 alone gives 1 in integer
     * arithmetic.
     */
    int pImageWidthR = 3;
    int pImageHeightR = 4;
     /**
      * VIDEO_HEIGHT_PER scales a size to 80 percent, so 1000 pixels gives 800.
      */
     float VIDEO_HEIGHT_PER = 0.80F;
     /**
      * 1.3333334F is the float nearest 4/3, matching the 3:4 ratio above; a width of 300 times
      * this is about 400.
      */
     float heightPerPP = 1.3333334F;




}
