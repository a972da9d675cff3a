/*
 * Binds each income or expense record to one row of a timeline list, and shows a month header with
 * that month's expense and income totals above a record whose month differs from the row before
 * it. convert finds the item's index in the adapter data and passes the previous and current sort
 * dates to compareDateMonth, so a header appears wherever neighbouring records fall in different
 * months. Each row's photo grid gets a new ProjectRecordPhotoRecyclerAdapter, and a photo tap is
 * sent to OnChildPhotoClickListener with both the row index and the photo index. The delete button
 * is registered as a child click on the base adapter.
 */
package android.decorationbest.jiajuol.com.pages.admin.expenses;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.BuildingBookingBean;
import android.decorationbest.jiajuol.com.pages.admin.building.ProjectRecordPhotoRecyclerAdapter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.widget.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExpenseDetailAdapter extends BaseQuickAdapter<BuildingBookingBean.ListBean, BaseViewHolder> {
    private String engineerStageId;
    /**
     * Set once in the constructor; convert only checks whether it equals 129, and in that case
     * hides the project title views.
     */
    private int currentType;

    private OnChildPhotoClickListener onChildPhotoClickListener;

    public void setEngineerStageId(String engineerStageId) {
        this.engineerStageId = engineerStageId;
    }

    public void setOnGridViewBlankPositionListener(NoScrollGridView.OnTouchBlankPositionListener onGridViewBlankPositionListener) {
        this.onGridViewBlankPositionListener = onGridViewBlankPositionListener;
    }

    /**
     * Optional; when null, convert does not set a blank-touch listener on the grids.
     */
    private NoScrollGridView.OnTouchBlankPositionListener onGridViewBlankPositionListener;

    public ExpenseDetailAdapter(int type) {
        super(R.layout.item_4_expense_detail);
        currentType = type;
    }

    private boolean compareDate(String oldDate, String newDate) {
        boolean sameYear = false;
        try {

            String oldFormatP = oldDate.substring(0, oldDate.lastIndexOf(" "));

            String newFormatP = newDate.substring(0, newDate.lastIndexOf(" "));

            sameYear = oldFormatP.equals(newFormatP);
        } catch (Exception e) {
        }
        return sameYear;
    }


    /**
     * The year and month fields are compared. Any parse failure or null gives false, which
     * makes the caller show a month header.
     */
    private boolean compareDateMonth(String oldDate, String newDate) {
        boolean sameMonth = false;
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date oldFormatP = sdf.parse(oldDate);

            Date newFormatP = sdf.parse(newDate);

            if (oldFormatP.getYear() == newFormatP.getYear() && oldFormatP.getMonth() == newFormatP.getMonth()) {
                sameMonth = true;
            }
        } catch (Exception e) {
        }
        return sameMonth;
    }


    /**
     * Only the leading yyyy-MM-dd part is parsed, because DateFormat.parse ignores trailing text,
     * so "yyyy-MM-dd HH:mm:ss" input comes back as just its date part; null or unparsable input
     * gives an empty string.
     */
    private String getDatetime(String oldDate){
        String dateStr = "";
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
             Date date = sdf.parse(oldDate);

            dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
        } catch (Exception e) {

        }
        return dateStr;
    }
    /**
     * Builds the month header label from the parsed date, or returns an empty string on null or
     * unparsable input.
     */
    private String getMonthText(String dateString) {
        String monthStr = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(dateString);
            // Addition runs left to right, so getMonth() + 1 is summed as an int before
            // concatenation; Date months are zero-based, so a March date gives 2 + 1 = 3 and then
            // "3月明细".
            monthStr = date.getMonth() + 1 + "月明细";
        } catch (Exception e) {

        }
        return monthStr;


    }

    @Override
    protected void convert(BaseViewHolder helper, BuildingBookingBean.ListBean item) {
        // The row index comes from a search of the data list, so equal items report the first
        // match; it drives the month comparison, the grid position and the photo callback.
        int i = getData().indexOf(item);



        //创建时间
        helper.setText(R.id.tv_income_date, (1 == item.getType() ? "收入时间：" : "支出时间：") + getDatetime(item.getCreate_date() ));
        helper.setText(R.id.tv_date, item.getModi_date() +"  "  + item.getAdd_user());

        //月份及月份信息
        if (i > 0 && compareDateMonth(getData().get(i - 1).getSort_date() , item.getSort_date())) {
            // Same month as the previous row, so the header is hidden and the continuous timeline
            // line is shown instead.
            helper.setGone(R.id.ll_month, false)
                    .setGone(R.id.rl_expense_cross_area, true)
                    .setGone(R.id.v_expense_vertical_line, true)
                    .setGone(R.id.group_vertical_top_line, false);
        } else {//月份有变化了
            helper.setGone(R.id.ll_month, true)
                    .setGone(R.id.v_expense_vertical_line, false)
                    .setGone(R.id.group_vertical_top_line, true)
                    .setText(R.id.tv_month, getMonthText(item.getSort_date() ))
                    .setText(R.id.tv_month_expend, "支出 ￥" + item.getMonth_expend())
                    .setText(R.id.tv_month_income, "收入 ￥" + item.getMonth_income());
            // The first row hides the cross area above its header, while a later month change
            // shows it to link to the rows above.
            if (i == 0) {
                helper.setGone(R.id.rl_expense_cross_area, false);
            } else {
                helper.setGone(R.id.rl_expense_cross_area, true);
            }
        }
        //类型 1 为收入，其余为支出
        if (1 == item.getType() ) {
            helper.setBackgroundRes(R.id.tv_type, R.drawable.shape_bg_booking_green)
                    .setText(R.id.tv_type, "收入")
                    .setTextColor(R.id.tv_type, Color.parseColor("#2A9E3D"))
                    .setTextColor(R.id.tv_money, Color.parseColor("#2A9E3D"))
                    .setText(R.id.tv_money, "+" + item.getMoney());
        } else {
            helper.setBackgroundRes(R.id.tv_type, R.drawable.shape_bg_booking_yellow)
                    .setText(R.id.tv_type, "支出")
                    .setTextColor(R.id.tv_type, Color.parseColor("#F16B2F"))
                    .setTextColor(R.id.tv_money, Color.parseColor("#F16B2F"))
                    .setText(R.id.tv_money, "-" + item.getMoney());
        }

        helper.setText(R.id.tv_des, item.getRemark());
        // A null or empty remark hides the description view entirely.
        if(TextUtils.isEmpty(item.getRemark())){
            helper.setGone(R.id.tv_des, false);
        }else{
            helper.setGone(R.id.tv_des, true);
        }

        String name = item.getExpend_type_name();
        // The user name is added in full-width parentheses only when it is non-empty, otherwise
        // only the expense type name is shown.
        helper.setText(R.id.tv_name, TextUtils.isEmpty(item.getExpend_user_name()) ? name : name + "（" + item.getExpend_user_name() + "）");
        if (currentType == 129) {
            helper.setGone(R.id.rv_project_record_house, false)
                    .setGone(R.id.iv_project_record_house, false);
        } else {
            // The title text is set on rv_project_record_house here, so that id is used as a text
            // view.
            helper.setGone(R.id.rv_project_record_house, true)
                    .setGone(R.id.iv_project_record_house, true)
                    .setText(R.id.rv_project_record_house, item.getTitle());
        }
        helper.addOnClickListener(R.id.tv_delete_record);

        NoScrollGridView gridView = helper.getView(R.id.rv_records_photos);
        // Gives the grid its row index, the same i used in the photo callback.
        gridView.setGridPosition(i);
        if (onGridViewBlankPositionListener != null) {
            gridView.setOnTouchBlankPositionListener(onGridViewBlankPositionListener);
        }
        if (item.getPic() != null && item.getPic().size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            // A new photo adapter is created on every bind, so an earlier row's photos are not
            // carried over when the view is recycled.
            ProjectRecordPhotoRecyclerAdapter adapter = new ProjectRecordPhotoRecyclerAdapter(mContext, 70);
            gridView.setAdapter(adapter);
            if (onChildPhotoClickListener != null) {
                adapter.setOnItemClickListener(new ProjectRecordPhotoRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(int adapterPosition, View view) {
                        // i is captured when the row is bound, so the callback reports the row
                        // index found during convert.
                        onChildPhotoClickListener.onClick(i, adapterPosition, view);
                    }
                });
            }
            adapter.addItem(item.getPic());
        } else {
            // Rows without photos hide the grid, so the grid takes no space.
            gridView.setVisibility(View.GONE);
        }

    }

    /**
     * Receives photo taps with samePosition as the record's row index and childPosition as the
     * photo's index within that row's grid.
     */
    public interface OnChildPhotoClickListener {
        void onClick(int samePosition, int childPosition, View view);
    }

    public void setOnChildPhotoClickListener(OnChildPhotoClickListener onChildPhotoClickListener) {
        this.onChildPhotoClickListener = onChildPhotoClickListener;
    }
}
