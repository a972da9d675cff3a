/*
 * Draws a row of construction stage chips whose colors follow each stage's status and whether it
 * is the selected one. setSelected stores a data index and rebinds all chips. convert turns each
 * chip's layout position into the same kind of data index and hands it to setColor. setColor picks
 * the card and text colors from the status and from that comparison.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.EngineerPlanInfo;
import android.support.v7.widget.CardView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BuildingRecordHeaderStageAdapter extends BaseQuickAdapter<EngineerPlanInfo, BaseViewHolder> {

    /**
     * Data index of the selected chip; -1 selects none.
     */
    private int position = -1;

    public BuildingRecordHeaderStageAdapter() {
        super(R.layout.item_smart_record_stage);
    }

    /**
     * For statuses 1 to 4, the selected chip gets a solid background with white text and the
     * others a faded background with colored text, or light text for status 1. Any other status
     * leaves both colors at color_translate.
     */
    private void setColor(CardView cardView, TextView textView, int stage_status, int position) {
        int bgColorId = R.color.color_translate;
        int textColorId = R.color.color_translate;
        switch (stage_status) {
            case 1://未开始
                bgColorId = (this.position != position) ? R.color.color_alpha_not_started : R.color.color_not_started;
                textColorId = (this.position == position) ? R.color.color_white : R.color.color_text_light;
                break;
            case 2://进行中
                bgColorId = (this.position != position) ? R.color.color_alpha_ongoing : R.color.color_theme;
                textColorId = (this.position == position) ? R.color.color_white : R.color.color_theme;
                break;
            case 3://逾期
                bgColorId = (this.position != position) ? R.color.color_alpha_overtime : R.color.color_overtime;
                textColorId = (this.position == position) ? R.color.color_white : R.color.color_overtime;
                break;
            case 4://完工
                bgColorId = (this.position != position) ? R.color.color_alpha_finish : R.color.color_finish;
                textColorId = (this.position == position) ? R.color.color_white : R.color.color_finish;
                break;
        }
        cardView.setCardBackgroundColor(mContext.getResources().getColor(bgColorId));
        textView.setTextColor(mContext.getResources().getColor(textColorId));
    }

    @Override
    protected void convert(BaseViewHolder holder, EngineerPlanInfo item) {
        // Header views are subtracted so that position matches the data index passed to
        // setSelected.
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        CardView cardView = (CardView) holder.getView(R.id.cardView);
        TextView textView = (TextView) holder.getView(R.id.tv_stage_name);
        textView.setText(item.getStage_name());
        setColor(cardView, textView, item.getStage_status(), position);
    }

    public void setSelected(int position) {
        this.position = position;
        notifyDataSetChanged();
    }
}
