/*
 * Lists engineering-stage config items as tags for a tag-flow widget, and marks how far a project
 * has progressed. Each item whose id is at most the current stage id gets the highlighted style,
 * and later stages get the gray style. The adapter owns its list: clearAndAddAll replaces it and
 * onlyAddAll appends to it. Both announce the change so the widget redraws.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetor.base.common.widget.TagFlow.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class EngineerStageSingleSelectAdapter extends BaseAdapter implements OnInitSelectedPosition {

    private final Context mContext;
    private final List<ClueConfig.ConfigItem> mDataList;
    private String engineerStageId;

    /**
     * stage_id must be a decimal integer string, because getView parses it for every tag and a
     * non-numeric value throws NumberFormatException.
     */
    public EngineerStageSingleSelectAdapter(Context context, String stage_id) {
        this.mContext = context;
        mDataList = new ArrayList<>();
        engineerStageId = stage_id;
    }

    /**
     * With null data the list is still cleared, and the change is announced.
     */
    public void clearAndAddAll(List<ClueConfig.ConfigItem> data) {
        mDataList.clear();
        onlyAddAll(data);
        // onlyAddAll notifies only for non-null data, so this call makes sure the cleared list is
        // still redrawn.
        if (data == null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public ClueConfig.ConfigItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so each tag gets a
        // fresh view.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.tag_stage_single_item, null);
        TextView tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
        ClueConfig.ConfigItem item = getItem(position);
        tvTag.setText(item.getName());
        int id = Integer.parseInt(engineerStageId);
        // Example: with stage id "3", items with ids 1, 2 and 3 get the highlighted style and id 4
        // is gray.
        if (item.getId() <= id) {
            // The color comes from a state-list resource, so the text color follows the tag's view
            // state.
            tvTag.setTextColor(parent.getContext().getResources().getColorStateList(R.drawable.single_tag_color_text));
            tvTag.setBackgroundResource(R.drawable.selector_single_tag);
        } else {
            tvTag.setTextColor(parent.getContext().getResources().getColorStateList(R.drawable.single_gray_uncheck_tag_color_text));
            tvTag.setBackgroundResource(R.drawable.selector_gray_uncheck_single_tag);
        }
        return convertView;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        // No tag starts selected in the tag-flow widget.
        return false;
    }

    public void onlyAddAll(List<ClueConfig.ConfigItem> data) {
        // Null input is ignored and no change is announced.
        if (data != null) {
            mDataList.addAll(data);
            notifyDataSetChanged();
        }
    }
}
