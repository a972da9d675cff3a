/*
 * Shows project stages as a horizontal row in a RecyclerView, each cell one seventh of the screen
 * wide, with a stage icon, a name and connector lines on both sides. Each cell's look comes from
 * comparing the item's id with projectStageId. Lower ids are drawn as done, an equal id as
 * current, higher ids as pending, and a stage id of 2000 marks every item done. addItem replaces
 * the data and addMoreItem appends to it, and each triggers a full refresh.
 */
package android.decorationbest.jiajuol.com.pages.admin.building;

import android.content.Context;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class HorizonEngineerStageAdapter extends RecyclerView.Adapter<HorizonEngineerStageAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The adapter's own list; addItem clears and refills it, so the caller's list is copied in,
     * not kept.
     */
    private List<ClueConfig.ConfigItem> mDatas = new ArrayList<ClueConfig.ConfigItem>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Parsed as an int on every bind; when null or empty, only the stage names are bound.
     */
    private String projectStageId;

    private ClueConfig.ConfigItem getItem(int position) {
        return mDatas.get(position);
    }

    public HorizonEngineerStageAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
}

    public void addItem(List<ClueConfig.ConfigItem> datas,String projectStageId) {
        // Stored before the refresh so the binds triggered by notifyDataSetChanged already see the
        // new stage id.
        this.projectStageId=projectStageId;
        addItem(datas);
    }
    public void addItem(List<ClueConfig.ConfigItem> datas) {
        this.mDatas.clear();
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void addMoreItem(List<ClueConfig.ConfigItem> datas) {
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ClueConfig.ConfigItem item = getItem(position);
        holder.tvStageName.setText(item.getName() + "");
        // With no stage id, the icon, colours and line visibility stay as the layout or a recycled
        // holder left them.
        if(TextUtils.isEmpty(projectStageId)) {
            return;
        }
        // Example with stage id "30" and items 10, 20, 30, 40: 10 and 20 are done, 30 is current
        // with a grey right line, and 40 is pending.
        if ((item.getId() < Integer.parseInt(projectStageId)) || Integer.parseInt(projectStageId) == 2000) {
            holder.ivStageIcon.setImageResource(R.mipmap.ic_stage_done);
            holder.tvStageName.setTextColor(mContext.getResources().getColor(R.color.color_theme));
            holder.lineLeft.setBackgroundResource(R.color.color_theme);
            holder.lineRight.setBackgroundResource(R.color.color_theme);
        } else if (item.getId() == Integer.parseInt(projectStageId)) {
            holder.tvStageName.setTextColor(mContext.getResources().getColor(R.color.color_theme));
            holder.ivStageIcon.setImageResource(R.mipmap.ic_stage_current);
            holder.lineLeft.setBackgroundResource(R.color.color_theme);
            holder.lineRight.setBackgroundResource(R.color.color_ebebeb);
        } else {
            holder.tvStageName.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
            holder.ivStageIcon.setImageResource(R.mipmap.ic_stage_undo);
            holder.lineLeft.setBackgroundResource(R.color.color_ebebeb);
            holder.lineRight.setBackgroundResource(R.color.color_ebebeb);
        }
        // Hides the outer connector at both ends of the row; with a single item, position 0 takes
        // the first branch, so its right line stays visible.
        if (position == 0) {
            holder.lineLeft.setVisibility(View.INVISIBLE);
            holder.lineRight.setVisibility(View.VISIBLE);
        } else if (position == getItemCount() - 1) {
            holder.lineLeft.setVisibility(View.VISIBLE);
            holder.lineRight.setVisibility(View.INVISIBLE);
        } else {
            holder.lineLeft.setVisibility(View.VISIBLE);
            holder.lineRight.setVisibility(View.VISIBLE);
        }

        if(String.valueOf(item.getId()).equals(10) || String.valueOf(item.getId()).equals(1)) {
            holder.lineLeft.setVisibility(View.INVISIBLE);
        }
        if(String.valueOf(item.getId()).equals(2000)) {
            holder.lineRight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_4_horizon_engineer_stage, parent, false);
        rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // Integer division of the screen width: 1080 px gives 154 px per cell, so about seven
        // stages fit across.
        params.width = ActivityUtil.getScreenWidth(mContext) /7;
        ViewHolder vh = new ViewHolder(rootView);
        return vh;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        public TextView tvStageName;
        public ImageView ivStageIcon;
        private TextView lineLeft;
        private TextView lineRight;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.tvStageName = (TextView) rootView.findViewById(R.id.tv_stage_name);
            this.ivStageIcon=(ImageView)rootView.findViewById(R.id.iv_stage_icon);
            this.lineLeft =(TextView)rootView.findViewById(R.id.line_left);
            this.lineRight = (TextView)rootView.findViewById(R.id.line_right);
        }
    }

    public interface OnItemClickListener {
        public void onClick(int position, View v);
    }
}
