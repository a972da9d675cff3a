/*
 * Holds shared constant values as static fields: string keys, numeric request and status codes,
 * Chinese display labels, a nested PATH interface of relative server endpoint paths and a
 * PROJECT_STAGE interface of stage codes. Nothing here runs logic; the class only fixes values
 * that other code must agree on. Every field except USERNAME and WJ_UID is static final with a
 * constant initializer, so those values are compile-time constants copied into callers, and
 * changing one means recompiling the code that reads it.
 */
package android.decorationbest.jiajuol.com.utils;

@SuppressWarnings("all")
public class Constants {

  /**
   * Not final and not initialized, so it is null until some code assigns it, and one assignment is
   * seen by every reader of the class in the process.
   */
  public static String USERNAME;
  /**
   * Also not final, so although it starts as "wj_uid" it can be reassigned at runtime; unlike the
   * final keys below, readers fetch its current value instead of having the text copied in at
   * compile time.
   */
  public static String WJ_UID = "wj_uid";

  /**
   * "userLocation" and "location" below are different texts, so LOCATIONSTR and LOCATION name
   * separate entries and cannot be swapped for each other.
   */
  public static final String LOCATIONSTR = "userLocation";
  /**
   * Response codes are strings rather than ints, so compare them with equals; == against a string
   * built from a response compares references and is not reliable. The six codes 1000, 1001, 1004,
   * 1005, 1400 and 1401 are all distinct.
   */
  public static final String RESPONSE_OK = "1000";
  public static final String RESPONSE_ERROR = "1001";
  public static final String RESPONSE_RELOGIN = "1004";
  public static final String RESPONSE_NO_PERMISSIONS = "1005";
  public static final String RESPONSE_NO_CLUE = "1400";
  public static final String RESPONSE_REPEAT = "1401";
  public static final String LOCATION = "location";
  public static final String LNG = "lng";
  public static final String LAT = "lat";
  /**
   * Each key must match the text its reader uses character for character; changing a value here
   * changes every lookup that goes through the constant.
   */
  public static final String TYPE_ID = "type_id";
  public static final String STYLE_ID = "style_id";
  public static final String STYLE = "style";
  public static final String CLUE_ID = "clue_id";
  public static final String LANDLORD_NAME = "land_lord_name";
  public static final String CLUE_SOURCE_ID = "clue_source_id";
  public static final String CLUE_SOURCE_NAME = "clue_source_name";
  public static final String IS_MANUAL_BUILDING = "is_manual_building";
  public static final String BUILDING_NAME = "building_name";
  public static final String CLUE_FROM_ID = "clue_from_id";
  public static final String CLUE_FROM_NAME = "clue_from_name";
  public static final String CLUE_APPLY_ID = "clue_apply_id";
  public static final String CONTACT = "contact";
  public static final String PASSWORD = "password";
  public static final String PHONE = "phone";
  public static final String AREA_ID = "area_id";
  public static final String HOUSE_TYPE = "house_type";
  public static final String COOPERATE = "cooperate";
  public static final String BUDGET = "budget";
  /**
   * Holds the same text "source" as CONFIG_COMPANY_SOURCE, so the two cannot both be case labels
   * in one string switch, and a lookup by either reads the same entry.
   */
  public static final String SOURCE_CLUE = "source";
  public static final String PROJECT = "project";
  public static final String COMPANY = "company";
  public static final String VERSION = "version";
  public static final String PAGE = "page";
  public static final String CITY = "city";
  public static final String CITY_ID = "city_id";
  public static final String PROVINCE_ID = "province_id";
  public static final String PRICE_ID = "price_id";
  /**
   * Keys mix styles, such as "cityName" here beside "province_name" and "projectId"; normalising
   * the spelling would break lookups that still use the old text.
   */
  public static final String CITY_NAME = "cityName";
  public static final String PROVINCE_NAME = "province_name";
  public static final String COMPANY_ID = "company_id";
  public static final String PROJECT_ID = "projectId";
  public static final String BOOK_ID = "bookId";
  public static final String ENGINEER_TEAM_IDS = "engineer_team_ids";
  public static final String PROJECT_COVER = "project_cover";
  public static final String PROJECT_RAND_COVER = "project_rand_cover";
  public static final String PROJECT_STATUS = "project_status";
  public static final String PROJECT_STAGE_ID = "project_stage_id";
  public static final String DECORATE_TYPE = "decorate_type";
  public static final String DECORATE_REASON = "decorate_reason";
  public static final String TEAM_MEMBER_ID = "team_member_id";
  public static final String CLEAR_CLUE_RELATE = "clear_clue_relate";
  public static final String BAIDU_CITY_ID = "baidu_city_id";
  /**
   * These labels and FILTER_ALL are Chinese text, so string comparisons against them must use the
   * exact characters, and the source must be compiled with an encoding that keeps them, such as
   * UTF-8.
   */
  public static final String RECORD_ZHUANPAI = "转移";
  public static final String RECORD_FEIDAN = "放弃";
  public static final String RECORD_DINGJIN = "定金";
  public static final String RECORD_QIANYUE = "签约";
  public static final String RECORD_REVERT = "恢复";
  public static final String RECORD_LIANGFANG = "量房";
  public static final String RECORD_JIANMIAN = "见面";
  public static final String RECORD_LIUYAN = "给平台留言";
  public static final String RECORD_FINISH_DINGJIN = "修改定金";
  public static final String RECORD_FINISH_QIANYUE = "修改签约";
  public static final String FILTER_ALL = "全部城市";
  /**
   * LOADFRESH and LOADMORE only need to differ from each other; 0 and 1 let a caller pass the mode
   * as a plain int.
   */
  public static final int LOADFRESH = 0;
  public static final int LOADMORE = 1;
  /**
   * Page size is kept as the text "24" rather than an int; arithmetic on it needs Integer.parseInt
   * first, which gives 24.
   */
  public static final String PAGE_SIZE = "24";

  public static final String USER_BASE_ID = "admin_user_id";

  /**
   * These codes are written in hex: 0x114 is 276, 0x115 is 277, 0x116 is 278, 0x117 is 279, 0x124
   * is 292 and 0x323 is 803. Each differs from every other request code in this class, including
   * CALENDAR_PERMISSION_REQUEST at 293, which sits right after 0x124.
   */
  public static final int SELECT_CITY_REQUEST = 0x114;
  public static final int SELECT_CONTACT_REQUEST = 0x124;
  public static final int SELECT_MOVE_TO_EMPLOYEE_REQUEST = 0x115;
  public static final int SELECT_EMPLOYEE_POSITION_REQUEST = 0x116;
  public static final int SELECT_CLUE_SOURCE = 0x117;
  public static final int REQUEST_LOCATION_PERMISSION = 0x323;
  public static final String SELECTED_EMPLOYEE_ID = "selected_employee_id";
  public static final String SELECTED_EMPLOYEE_POSITION = "selected_employee_position";

  /**
   * Male is 2 and female is 1, not 0 and 1, so a zero or unset int matches neither constant.
   */
  public static final int SEX_MALE = 2;
  public static final int SEX_FEMALE = 1;

  public static final String CONFIG_COMPANY_SOURCE = "source";
  public static final String CONFIG_COMPANY_STATUS = "status";
  public static final String CONFIG_COMPANY_ORDER = "order";

  public static final String WEB_RIGHT_BTN_NAME = "rightText";
  public static final String WEB_RIGHT_BTN_LISTENER = "rightListener";
  /**
   * Clue states are 10, 16, 30, 40, 41 and 50, with CLUE_FOLLWING at 0x01, that is 1, so all seven
   * values are distinct.
   */
  public static final int CLUE_ASSIGN = 10;
  public static final int CLUE_LIANG_FANG = 16;
  public static final int CLUE_SIGNING = 30;
  public static final int CLUE_ABANDON = 40;
  public static final int CLUE_RECALL = 41;
  public static final int CLUE_SIGNING_OUTSIDE = 50;
  public static final int CLUE_FOLLWING = 0x01;


  /**
   * Follow types run from 0 to 3 with no gaps, so 0 is a real state here, not a marker for an
   * unset value.
   */
  public static final int FOLLOW_TYPE_NOTFOLLOW = 0;
  public static final int FOLLOW_TYPE_FOLLOWING = 1;
  public static final int FOLLOW_TYPE_DEAL = 2;
  public static final int FOLLOW_TYPE_ABANDON = 3;
  /**
   * Company states mix hex and decimal: 0x64 is 100, 0x6E is 110, 0x6F to 0x71 are 111 to 113, 120
   * is written in decimal, 0x82 is 130, 0x8C is 140 and 0x96 is 150, so the values rise in the
   * same order as they are declared.
   */
  public static final int COMPANY_DAI_LING_QU = 0x64;
  public static final int COMPANY_GEN_JIN_ZHONG = 0x6E;
  public static final int COMPANY_LIANG_FANG = 0x6F;
  public static final int COMPANY_JIAO_DING_JIN = 0x70;
  public static final int COMPANY_JIAN_MIAN = 0x71;
  public static final int COMPANY_YI_CHENG_JIAO = 120;
  public static final int COMPANY_JING_BIAO_SHI_BAI = 0x82;
  public static final int COMPANY_GEN_JIN_ZHONG_FANG_QI = 0x8C;
  public static final int COMPANY_WU_XIAO_PAI_DAN = 0x96;
  /**
   * Image and storage request codes run 34 to 39 with no gaps, and CALENDAR_PERMISSION_REQUEST
   * sits apart at 293; a new code added inside 34 to 39 would collide with one of these.
   */
  public static final int REQUEST_CODE_PICK_IMAGE = 34;
  public static final int REQUEST_CODE_CAPTURE_CAMEIA = 35;
  public static final int CROP_RESULT_CODE = 36;
  public static final int REQUEST_CAMERA_CODE = 37;
  public static final int CALENDAR_PERMISSION_REQUEST = 293;
  public static final int REQUEST_EXTERNAL_STORAGE_CODE = 38;
  public static final int REQUEST_EXTERNAL_STORAGE_CODE_FOR_SHARE = 39;
  public static final int REQUEST_CODE_SELECT_PROJECT = 57;
  public static final String TRANSFORM_HAS_PHONE = "transformHasPhone";
  public static final String PROJECT_SHOW_TITLE = "project_show_title";
  public static final String PROJECT_SHOW_SUB_TITLE = "project_show_sub_title";
  public static final String DESIGN_MONEY = "design_money";

  public static final String SELECT_FORM_EDIT = "select_form_edit";

  /**
   * 0x445 is 1093; REQUEST_CONTENT_TEXT below is 0x446, that is 1094, and RELEVANCE_CLUE_REQUEST
   * is 1096 written in decimal, so the three stay distinct.
   */
  public static final int REQUEST_BUILDING = 0x445;
  public static final String REQUEST_BUILDING_KEY = "request_building_key";

  /**
   * 0x84 is 132, which does not clash with the request codes above or with the 0x80 and 0x81
   * adapter values below.
   */
  public static final int RESULT_2_PROJECT_BOOK_DETAIL_ACTIVITY = 0x84;
  public static final String LIVING_CONDITIONS = "living_conditions";

  public static final String ISGUIDED = "isGuided";

  public static final String CLUE_HEAD = "clue_head";
  public static final String EMPLOYEE_TYPE = "employee_type";
  public static final String EDIT_BILL = "edit_bill";
  public static final String BOOK_ITEM_DATA = "book_item_data";
  public static final int REQUEST_CONTENT_TEXT = 0x446;
  public static final int RELEVANCE_CLUE_REQUEST = 1096;

  public static final String CLUE_POSITION = "clue_position";

  public static final String SHARE_IS_PICTURE = "share_is_picture";
  public static final String SHOW_TITLE = "show_title";

  /**
   * 0x80 is 128 and 0x81 is 129; the two only need to differ from each other.
   */
  public static final int EXPENSES_ADAPTER_HOME = 0x80;
  public static final int EXPENSES_ADAPTER_DETAIL = 0x81;

  /**
   * EXPEND_USER_TYPE and AMOUNT_TYPE both use 1 to 3, and both give 3 to a LINKMAN entry, so an
   * int alone does not tell which of the two groups it belongs to.
   */
  public static final int EXPEND_USER_TYPE_EMPLOYEE = 1;
  public static final int EXPEND_USER_TYPE_SUPPLIER = 2;
  public static final int EXPEND_USER_TYPE_LINKMAN = 3;

  public static final int AMOUNT_TYPE_INCOME = 1;
  public static final int AMOUNT_TYPE_EXPEND = 2;
  public static final int AMOUNT_TYPE_LINKMAN = 3;

  /**
   * Appeal states are 1, 2 and 3, so 0 matches none of them.
   */
  public static final int APPEAL_ING = 1;
  public static final int APPEAL_FAIL = 2;
  public static final int APPEAL_SUCCESS = 3;


  /**
   * Fields in an interface are implicitly public static final, so each PATH entry is a
   * compile-time constant. Each path has no host and no leading slash, so it must be joined to a
   * base address before a request can be made.
   */
  public interface PATH {

    String ZXB_ENGINEER_GET = "api/zxb/engineer/get";
    String LOGIN = "api/zxb/admin/user/login";
    String DO_REGISTER = "api/zxb/admin/user/register";
    String INDEX_NUMS = "api/zxb/admin/user/index/nums";
    String LOGOUT = "api/zxb/admin/user/login_out";
    String DO_FAST_REGISTER = "api/zxb/admin/user/fast/register";
    String LINKMAN_LIST = "api/zxb/linkman/list";
    String LINKMAN_CREATE = "api/zxb/linkman/create";
    String LINKMAN_UPDATE = "api/zxb/linkman/update";
    String CAPITAL_EXPEND_USER = "api/zxb/engineer/capital/expend/user";
    String UPDATE_COMPANY_INFO = "api/zxb/company/info/update";
    String GET_TEL_CODE = "api/common/get_tel_code";
    String UPLOAD_IMAGE = "api/common/upload";
    String FEED_BACK = "api/common/feedback/store";

    String INDEX_MENUS = "api/zxb/admin/user/index/menus";
    String ENGINEER_LIST = "api/zxb/engineer/list";
    String LOGOUTPUSHOUT = "api/zxb/admin/user/user_push_out";
    String ADD_USER_PUSH = "api/zxb/admin/user/add_user_push";
    String ENGINEER_CREATE = "api/zxb/engineer/create";
    String ENGINEER_BILL_LIST = "api/zxb/engineer/bill/list";
    String ENGINEER_PROCESS_DYNAMIC = "api/zxb/engineer/process/dynamic";
    String GET_ENGINEER_TEAM_LIST = "api/zxb/engineer/team/list";
    String UPDATE_ENGINEER_TEAM = "api/zxb/engineer/team/update";
    String UPDATE_ENGINEER_RECORD = "api/zxb/engineer/process/update";
    String UPDATE_ENGINEER_COVER = "api/zxb/engineer/update/cover";

    String ENGINEER_RECORD_CREATE = "api/zxb/engineer/process/create";
    String ENGINEER_RECORD_DELETE = "api/zxb/engineer/process/delete";
    String ENGINEER_RECORD_LIST = "api/zxb/engineer/process/list";

    String ADMIN_USER_INDEX = "api/zxb/admin/user/index";
    String ENGINEER_PREVIEW_INFO = "api/zxb/engineer/preview";
    String COMPANY_DATA_BOARD = "api/zxb/company/data/board";
    String COMPANY_SERVICE_DATA = "api/zxb/company/service/data";
    String COMPANY_SERVICE_INFO = "api/zxb/company/service/info";
    String COMPANY_MANAGE_INFO = "api/zxb/company/manage/info";

    /**
     * This path carries a "v4" segment that the other custom service paths lack, so it cannot be
     * derived by changing the last segment of its neighbours.
     */
    String CUSTOMSERVICE_LIST = "api/zxb/v4/custom/service/list";
    String CUSTOMSERVICE_CREATE = "api/zxb/custom/service/create";
    String CUSTOMSERVICE_UPDATE = "api/zxb/custom/service/update";
    String CUSTOMSERVICE_DELETE = "api/zxb/custom/service/delete";
    String CUSTOMSERVICE_GET = "api/zxb/custom/service/get";

    String LOGIN_USER_INFO = "api/jiajuolcms/account/login/user/info";

    String DESIGNER_CREATE = "api/zxb/designer/create";
    String DESIGNER_UPDATE = "api/zxb/designer/update";
    String DESIGNER_DELETE = "api/zxb/designer/delete";
    String DESIGNER_GET = "api/zxb/designer/get";
    String DESIGNER_LIST = "api/zxb/designer/list";

    String ENGINEER_PHOTO_CREATE = "api/zxb/engineer/photo/create";
    String ENGINEER_PHOTO_DELETE = "api/zxb/engineer/photo/delete";

    String COMPANY_SCORE_RANK = "api/zxb/company/score/rank";
    String ENGINEER_UPDATE = "api/zxb/engineer/update";

    String CLUE_USER_LIST = "api/zxb/new/clue/user/list";
    String CLUE_LF_CREATE = "api/zxb/new/clue/lf/create";
    String CLUE_CREATE = "api/zxb/new/clue/create";
    String CLUE_DEAL_CREATE = "api/zxb/new/clue/deal/create";
    String CLUE_SOURCE_CREATE = "api/zxb/new/clue/source/create";
    String CLUE_SOURCE_LIST = "api/zxb/new/clue/source/list";
    String CLUE_SOURCE_UPDATE = "api/zxb/new/clue/source/update";
    String CLUE_APPEAL_CREATE = "api/zxb/new/clue/appeal/create";
    String CLUE_CONFIG_SOURCE_LIST = "api/zxb/new/clue/config/source/list";
    String CLUE_FINISH = "api/zxb/new/clue/finish";
    String CLUE_MESSAGE_CREATE = "api/zxb/new/clue/message/create";
    String CLUE_REPEAL = "api/zxb/new/clue/repeal";
    String CLUE_REPEAL_REVERT = "api/zxb/new/clue/repeal/revert";
    String CLUE_REPLY_CREATE = "api/zxb/new/clue/reply/create";
    String NEW_CLUE_DEPOSIT = "api/zxb/new/clue/deposit";
    String NEW_CLUE_MEET = "api/zxb/new/clue/meet";
    String GET_NEW_CLUE_SERVICE = "api/zxb/new/clue/service";
    String SEARCH_BUILDING = "api/zxb/common/building/search/list";
    String BUILDING_LIST = "api/zxb/common/building/list";

    String CONFIG_TYPE_LIST = "api/zxb/config/type/list";
    String CONFIG_TYPE_UPDATE = "api/zxb/config/type/update";
    String CONFIG_TYPE_SET_ORDER = "api/zxb/config/type/set_order";

    String CONFIG_TYPE_CREATE = "api/zxb/config/type/create";
    String CONFIG_COVER_LIST = "api/zxb/config/cover/list";

    String CREATE_TEAM_MEMBER = "api/zxb/team/member/store";
    String GET_USER_INDEX_CAPITAL = "api/zxb/admin/user/index/capital";
    String GET_USER_INDEX_CLUE = "api/zxb/admin/user/index/clue";
    String GET_USER_INDEX_ENGINEER = "api/zxb/admin/user/index/engineer";
    String GET_USER_INFO = "api/zxb/admin/user/info";

    String UPDATE_PWD = "api/zxb/admin/user/update_pwd";
    String UPDATE_USER_INFO = "api/zxb/admin/user/update";

    String GET_FOLLOW_INFO = "api/zxb/new/clue/follow/info";
    String GET_FOLLOW_INFO_SOURCE = "api/zxb/new/clue/apply/info";
    String GET_FOLLOW_INFO_BIG_DATA = "api/zxb/crm/follow/info/bigdata";
    String GET_FOLLOW_INFO_RECORD = "api/zxb/new/clue/deal/list";
    String GET_FOLLOW_INFO_OWNER_INFO = "api/zxb/new/clue/owner/info";

    /**
     * FETCH_APPLICANT_INFO below is this same owner update path with an "/info" segment added.
     */
    String UPFATE_APPLICANT_INFO = "api/zxb/new/clue/owner/update";
    String FETCH_APPLICANT_INFO = "api/zxb/new/clue/owner/update/info";

    String TRANSFORM_CLUE = "api/zxb/new/clue/update/user";
    String GET_TEAM_MEMBER_INFO = "api/zxb/team/member/info";
    String UPDATE_TEAM_MEMBER = "api/zxb/team/member/update";
    String SET_TEAM_MEMBER_PERMISSION = "api/zxb/team/member/set";
    String TEAM_LIST = "api/zxb/team/list";
    /**
     * TEAM_OPTION_LIST and CRM_TEAM_LIST hold the identical path, so a request through either one
     * reaches the same endpoint.
     */
    String TEAM_OPTION_LIST = "api/zxb/team/option/list";
    String CRM_TEAM_LIST = "api/zxb/team/option/list";
    String ENGINEER_CAPITAL_CREATE = "api/zxb/engineer/capital/create";
    String ENGINEER_CAPITAL_DETAIL = "api/zxb/engineer/capital/detail";
    String ENGINEER_CAPITAL_DELETE = "api/zxb/engineer/capital/delete";
    String ENGINEER_CAPITAL_LIST = "api/zxb/engineer/capital/list";
    String ENGINEER_CAPITAL_INFO = "api/zxb/engineer/capital/info";
    String ENGINEER_CAPITAL_GET = "api/zxb/engineer/capital/get";
    String ENGINEER_CAPITAL_TYPE_DETAIL = "api/zxb/engineer/capital/type/detail";
    String ENGINEER_CAPITAL_UPDATE = "api/zxb/engineer/capital/update";

    String WORKMAN_CREATE = "api/zxb/workman/create";
    String WORKMAN_LIST = "api/zxb/workman/list";
    String WORKMAN_UPDATE = "api/zxb/workman/update";
    String WORKMAN_DELETE = "api/zxb/workman/delete";
    String WORKMAN_GET = "api/zxb/workman/get";

    String SUPPLIER_CREATE = "api/zxb/supplier/create";
    String SUPPLIER_LIST = "api/zxb/supplier/list";
    String SUPPLIER_UPDATE = "api/zxb/supplier/update";
    String SUPPLIER_DELETE = "api/zxb/supplier/delete";
    String SUPPLIER_GET = "api/zxb/supplier/get";

    String FAST_LOGIN = "api/zxb/admin/user/fast/login";
    String UPLOAD_TOKEN = "api/common/firstaccess/store";
    String FETCH_GROUP_PROVINCE_CITY_LIST = "api/common/city/province_group/list";

    String FETCH_APP_DICT = "api/zxb/common/company/dict";
    String FETCH_APP_INFO = "api/common/app/get";

    String FIND_PWD = "api/zxb/admin/user/find_pwd";

    String GET_CITY_ID_BY_BAIDU_CODE = "api/common/city/locate";
    String FETCH_CITY_LIST = "api/common/city/list";
    String FETCH_COMPANY_INFO = "api/zxb/company/info";
    String FETCH_COMPANY_STATISTICS = "api/zxb/company/statistics";
    String FETCH_CLUE_LIST = "api/zxb/crm/company/clue/list";
    String FETCH_FOLLOW_INFO = "api/zxb/crm/follow/info";
    String FETCH_CONFIG_LIST = "api/zxb/new/clue/config/list";
    String FETCH_DECORATE_DICT = "api/common/decorate/attr";
    String SUBMIT_FOLLOW_RECORD = "api/zxb/crm/follow/store";
    String SET_CRM_VALID = "api/zxb/crm/set/valid";
    String FOLLOW_PLATFORM_CLUE = "api/zxb/new/clue/claim";
    String FETCH_APPLY_NUM = "api/zxb/new/clue/apply_num";
    String FETCH_CRM_PLATFORM_LIST = "api/zxb/new/clue/list";
    String SELF_CLUE_CREATE = "api/zxb/crm/self/clue/create";
    String FETCH_CRM_CLUE_LIST = "api/zxb/crm/clue/list";
    String FETCH_FOLLOW_CLUE_LIST = "api/zxb/new/clue/follow/list";
    String FOLLOW_COMPANY_CLUE = "api/zxb/crm/follow/company_clue";
    String FETCH_ENGINEER_TRANSFORM_LIST = "api/zxb/new/clue/option/list";
    String FETCH_SUPPORT_CITY_RANGE = "api/zxb/company/city/range";

    String CLUE_DATA_STATISTICS = "api/zxb/new/clue/data/statistics";

  }

  /**
   * Stage codes are strings whose numeric order is 1, 10, 20, 30, 40, 50, 60, 2000, which differs
   * from the order they are declared in, since MUD_WOOD (40) is listed before WATER_ELECTRIC (30).
   * Compared as strings they sort wrongly: "2000" comes before "30". Parse them with
   * Integer.parseInt before ordering them.
   */
  public interface PROJECT_STAGE {
    // not start
    String NOT_START = "1";
    // start
    String START = "10";
    // dismantles
    String DISMANTLES = "20";
    // mud_wood
    String MUD_WOOD = "40";
    // water_electric
    String WATER_ELECTRIC = "30";
    //paint
    String PAINT = "50";
    //product and installation
    String PRODUCT_INSTALLATION = "60";
    //completed
    String COMPLETED = "2000";
  }
}
