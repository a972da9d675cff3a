/*
 * Builds a customer-portrait list in which InfoBean.getType picks one of four layouts: a key/value
 * line, a key with a tag flow, a panel of up to ten care labels, or a key with a star rating. For
 * tag and care rows, the value is a JSON array of objects with key and value fields, parsed with
 * fastjson at bind time. Care rows show keys by value, highest first.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.res.Resources;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.InfoBean;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.whinc.widget.ratingbar.RatingBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class UserPortraitAdapter extends BaseQuickAdapter<InfoBean, BaseViewHolder> {
    public static final int TYPE_1 = 1;//type_1 plain_text
    public static final int TYPE_2 = 2;//type_2 tags
    public static final int TYPE_3 = 3; //客户重点关注方向
    public static final int TYPE_4 = 4; //rating
    /**
     * Replaced with a new map each time a tag row is bound, so it holds only the latest such row's
     * tags.
     */
    LinkedHashMap<String, String> tagMap = new LinkedHashMap<>();

    public UserPortraitAdapter() {
        super(R.layout.item_owner_info);


        // Any type other than 1 to 4 is drawn with the plain-text layout.
        setMultiTypeDelegate(new com.chad.library.adapter.base.util.MultiTypeDelegate<InfoBean>() {
            @Override
            protected int getItemType(InfoBean entity) {
                //根据业务需求，返回类型
                switch (entity.getType()) {

                    case TYPE_1:
                        return TYPE_1;
                    case TYPE_2:
                        return TYPE_2;
                    case TYPE_3:
                        return TYPE_3;
                    case TYPE_4:
                        return TYPE_4;
                    default:
                        return TYPE_1;
                }
            }
        });

        getMultiTypeDelegate()
                .registerItemType(TYPE_1, R.layout.item_owner_info)
                .registerItemType(TYPE_2, R.layout.item_owner_info_tag)
                .registerItemType(TYPE_3, R.layout.item_owner_info_care)
                .registerItemType(TYPE_4, R.layout.item_owner_info_rating);
    }


    @Override
    protected void convert(BaseViewHolder helper, InfoBean item) {
        switch (helper.getItemViewType()) {
            case TYPE_1:
                helper.setText(R.id.tv_item_title, item.getKey() + ":").setText(R.id.tv_item_content, item.getValue());
                break;
            case TYPE_2:
                helper.setText(R.id.tv_item_title, item.getKey() + ":");
                FlowTagLayout flowTagLayout = helper.getView(R.id.ftl_user_portrait_tag);
                flowTagLayout.setTagCheckedMode(0);
                NoSelectAdapter noSelectAdapter = new NoSelectAdapter(mContext);
                noSelectAdapter.setType(1);
                flowTagLayout.setAdapter(noSelectAdapter);
                // The tag adapter receives the JSON array's key fields in array order.
                noSelectAdapter.clearAndAddAll(getTagList(item.getValue()));

                break;
            case TYPE_3:
                View view = helper.getView(R.id.ll_owner_info_care_panel);

                List<TextView> mInfos = new ArrayList<>();

                Resources res = mContext.getResources();
                // Looks up tv_detail_care_text_1 to tv_detail_care_text_10 by resource name, and
                // each background must be a GradientDrawable. Alpha falls by 10.2 per step and is
                // truncated, so label 1 gets 244 and label 10 gets 153.
                for (int i = 1; i < 11; i++) {
                    String tempId = "tv_detail_care_text_" + i;
                    int id = res.getIdentifier(tempId, "id", mContext.getPackageName());
                    TextView viewById = (TextView) view.findViewById(id);
                    Drawable background = viewById.getBackground();
                    GradientDrawable drawable = (GradientDrawable) background;
                    drawable.setAlpha((int) (255 - i * 10.2));

                    mInfos.add(viewById);
                }

                getCare(mInfos, item.getValue());
                break;
            case TYPE_4:
                RatingBar rateBar = helper.getView(R.id.rb_user_portrait_ratingBar);
                helper.setText(R.id.tv_item_title, item.getKey() + ":");
                // The value must be an integer string, or Integer.valueOf throws
                // NumberFormatException.
                rateBar.setCount(Integer.valueOf(item.getValue()));
                break;
        }

    }

    /**
     * Maps each array index, as a string, to that object's key field. For example,
     * [{"key":"A"},{"key":"B"}] becomes {"0":"A","1":"B"}, kept in insertion order.
     */
    private LinkedHashMap<String, String> getTagList(String data) {
        JSONArray jsonArray = JSONArray.parseArray(data);
        tagMap = new LinkedHashMap<>();

        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject temp = jsonArray.getJSONObject(i);
            String key = temp.getString("key");
            String value = temp.getString("value");
            tagMap.put(String.valueOf(i), key);

        }

        return tagMap;
    }

    private void getCare(List<TextView> textViews, String data) {

        List<Item> items = new ArrayList<>();

        JSONArray jsonArray = JSONArray.parseArray(data);

        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject temp = jsonArray.getJSONObject(i);
            String key = temp.getString("key");
            BigDecimal value = temp.getBigDecimal("value");
            Item item = new Item();
            item.key = key;
            item.value = value;
            items.add(item);
        }

        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item lhs, Item rhs) {
                // Comparing rhs to lhs sorts in descending order, so values 0.3, 0.8, 0.5 become
                // 0.8, 0.5, 0.3.
                return rhs.value.compareTo(lhs.value);
            }
        });


        // Only ten labels exist, so at most the ten highest keys appear. With fewer entries, the
        // remaining labels keep whatever visibility and text they already had.
        for (int i = 0; i < items.size(); i++) {
            if (i == 10) break;
            textViews.get(i).setVisibility(View.VISIBLE);
            textViews.get(i).setText(items.get(i).key);
        }


    }

    /**
     * One parsed care entry, sorted on its value.
     */
    class Item {
        public String key;
        public BigDecimal value;  //关注程度
    }
}
