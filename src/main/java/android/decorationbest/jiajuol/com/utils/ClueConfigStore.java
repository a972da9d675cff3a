package android.decorationbest.jiajuol.com.utils;

import android.content.Context;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.bean.ClueUserBean;
import android.decorationbest.jiajuol.com.bean.DecorateAttrCategory;
import android.decorationbest.jiajuol.com.bean.FollowClueDict;

import com.alibaba.fastjson.JSONObject;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stores the server's dictionaries in "clue_config": the clue source config, the configs of every
 * column (stage_type, item_type, capital_type, ...), the clue users and the decorate attributes.
 */
public class ClueConfigStore {
    public static final String repealTypeColumn = "repeal_type";
    public static final String dealTagColumn = "deal_tag";

    private static final String FILE_NAME = "clue_config";
    private static final String KEY_CONFIG = "clue_config";
    private static final String KEY_CONFIG_LIST = "clue_config_list";
    private static final String KEY_CLUE_USER = "clue_user";
    private static final String KEY_DECORATE_ATTR = "decorate_attr_dict";

    public static void saveConfig(Context context, ClueConfig config) {
        PrefsUtil.putStringPref(context, FILE_NAME, KEY_CONFIG, JsonConverter.toJsonString(config));
    }

    /** The clue source config; null when none is stored. */
    public static ClueConfig getConfig(Context context) {
        return JsonConverter.parseObjectFromJsonString(PrefsUtil.getStringPref(context, FILE_NAME, KEY_CONFIG), ClueConfig.class);
    }

    public static void saveConfigList(Context context, List<ClueConfig> configs) {
        PrefsUtil.putStringPref(context, FILE_NAME, KEY_CONFIG_LIST, JsonConverter.toJsonString(configs));
    }

    /** The stored config of one column (stage_type, item_type, ...); null when none is stored. */
    public static ClueConfig getConfigByColumn(Context context, String column) {
        List<ClueConfig> configs = JsonConverter.parseListFromJsonString(
                PrefsUtil.getStringPref(context, FILE_NAME, KEY_CONFIG_LIST), ClueConfig.class);
        if (configs == null) return null;
        for (ClueConfig config : configs) {
            if (config != null && column.equals(config.getColumn())) {
                return config;
            }
        }
        return null;
    }

    /** The name of the stage_type item with this id; "" when there is none. */
    public static String getStageName(Context context, String stageId) {
        return getItemName(context, "stage_type", stageId);
    }

    /** The name of the item with this id in a stored config column; "" when there is none. */
    public static String getItemName(Context context, String column, String id) {
        ClueConfig config = getConfigByColumn(context, column);
        if (config == null || config.getItems() == null) return "";
        for (ClueConfig.ConfigItem item : config.getItems()) {
            if (String.valueOf(item.getId()).equals(id)) {
                return item.getName();
            }
        }
        return "";
    }

    public static void saveClueUser(Context context, ClueUserBean clueUser) {
        PrefsUtil.putStringPref(context, FILE_NAME, KEY_CLUE_USER, JsonConverter.toJsonString(clueUser));
    }

    /** Null when none is stored. */
    public static ClueUserBean getClueUser(Context context) {
        return JsonConverter.parseObjectFromJsonString(PrefsUtil.getStringPref(context, FILE_NAME, KEY_CLUE_USER), ClueUserBean.class);
    }

    public static void saveDecorateAttrDict(Context context, List<DecorateAttrCategory> dict) {
        PrefsUtil.putStringPref(context, FILE_NAME, KEY_DECORATE_ATTR, JsonConverter.toJsonString(dict));
    }

    /** The decorate attribute of this column (type_id, style_id) as id to name, in the stored order. */
    public static LinkedHashMap<String, String> getDecorateAttrDict(Context context, String column) {
        LinkedHashMap<String, String> dict = new LinkedHashMap<>();
        List<DecorateAttrCategory> categories = JsonConverter.parseListFromJsonString(
                PrefsUtil.getStringPref(context, FILE_NAME, KEY_DECORATE_ATTR), DecorateAttrCategory.class);
        if (categories == null) return dict;
        for (DecorateAttrCategory category : categories) {
            if (column.equals(category.getColumn()) && category.getItems() != null) {
                for (ClueConfig.ConfigItem item : category.getItems()) {
                    dict.put(String.valueOf(item.getId()), item.getName());
                }
            }
        }
        return dict;
    }

    /** The owner-portrait dictionaries, one per stored config column of the same name. */
    public static FollowClueDict getFollowClueDict(Context context) {
        JSONObject dicts = new JSONObject();
        List<ClueConfig> configs = JsonConverter.parseListFromJsonString(
                PrefsUtil.getStringPref(context, FILE_NAME, KEY_CONFIG_LIST), ClueConfig.class);
        if (configs != null) {
            for (ClueConfig config : configs) {
                LinkedHashMap<String, String> dict = new LinkedHashMap<>();
                if (config.getItems() != null) {
                    for (ClueConfig.ConfigItem item : config.getItems()) {
                        dict.put(String.valueOf(item.getId()), item.getName());
                    }
                }
                dicts.put(config.getColumn(), dict);
            }
        }
        return JsonConverter.parseObjectFromJsonString(dicts.toJSONString(), FollowClueDict.class);
    }
}
