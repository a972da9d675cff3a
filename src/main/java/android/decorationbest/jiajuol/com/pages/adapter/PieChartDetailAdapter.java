/*
 * Lists entries of one capital type, each with a shortened day, an expense name plus the spending
 * user, and a signed amount. The sign comes from the type set through setType, so setType must be
 * called before rows are bound. Date helpers parse "yyyy-MM-dd" strings and turn any parse failure
 * into false or an empty string.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.CapitalTypeDetailBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PieChartDetailAdapter extends BaseQuickAdapter<CapitalTypeDetailBean, BaseViewHolder> {

    /**
     * Expected to be "1" (income, plus sign) or "2" (expense, minus sign). convert reads it on
     * every bind.
     */
    private String type;

    public PieChartDetailAdapter() {
        super(R.layout.item_pie_chart_detail);
    }

    /**
     * 比较日期是否相等(到日比较, 排除时分秒)
     *
     * @param date1 date
     * @param date2 date
     * @return 是否相等
     */
    private boolean compareDate(String date1, String date2) {
        try {
            // Keeps everything before the last space, i.e. the date part of a "date time" string.
            // A string with no space makes substring(0, -1) throw, which is caught and returns
            // false.
            date1 = date1.substring(0, date1.lastIndexOf(" "));
            date2 = date2.substring(0, date2.lastIndexOf(" "));
            return date1.equals(date2);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 比较月份是否相同
     *
     * @param date1 date
     * @param date2 date
     * @return 是否相同
     */
    private boolean compareDateMonth(String date1, String date2) {
        // Only the month field is compared, so the same month in two different years counts as
        // equal. Unparseable input returns false.
        boolean flag = false;
        try {
            SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date11 = simpleFormat.parse(date1);
            int month1 = date11.getMonth();
            Date date22 = simpleFormat.parse(date2);
            int month2 = date22.getMonth();
            if (month1 == month2) {
                flag = true;
            }
        } catch (Exception ignored) {
        }
        return flag;
    }

    /**
     * Formats the current system date as a four-digit year string, which getDayText compares
     * against.
     */
    public static String getCurrentYear() {
        String year;
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        Date date = new Date();
        year = format.format(date);
        return year;
    }

    private String getDayText(String date) {
        String result = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date d = format.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            String year = calendar.get(Calendar.YEAR) + "";
            // The month is made 1-based and zero-padded to two digits, and the day is padded the
            // same way, so month 3 and day 5 give "03" and "05".
            String month = (calendar.get(Calendar.MONTH) + 1 >= 10 ? ((calendar.get(Calendar.MONTH) + 1) + "") : "0" + (calendar.get(Calendar.MONTH) + 1));
            String day = (calendar.get(Calendar.DAY_OF_MONTH) >= 10 ? calendar.get(Calendar.DAY_OF_MONTH) + "" : "0" + calendar.get(Calendar
                    .DAY_OF_MONTH));
            // Both sides are four-digit strings, so string order matches numeric order. An earlier
            // year shows "yyyy-MM-dd", and the current or a later year shows "MM-dd".
            if (getCurrentYear().compareTo(year) > 0) {
                //日期早于今年
                result = year + "-" + month + "-" + day;
            } else {
                result = month + "-" + day;
            }

        } catch (Exception ignored) {
        }
        return result;

    }

    private String getMonthText(String date) {
        String result = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date d = format.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // Unlike getDayText, the month here is not zero-padded, so March gives "year-3".
            result = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
        } catch (Exception ignored) {
        }
        return result;

    }

    @Override
    protected void convert(BaseViewHolder helper, CapitalTypeDetailBean item) {
        String user = "";
        // An empty user name adds nothing. Otherwise the name is wrapped in parentheses after the
        // expense type name.
        if (!item.getExpend_user_name().equals("")) {
            user = "(" + item.getExpend_user_name() + ")";
        }
        helper.setText(R.id.tv_day, getDayText(item.getShow_date()))
                .setText(R.id.tv_expend_name, item.getExpend_type_name() + user);
        // Any type other than "1" or "2" leaves the money text unset.
        if (type.equals("2")) {
            helper.setText(R.id.tv_money, "-" + item.getMoney());
        } else if (type.equals("1")) {
            helper.setText(R.id.tv_money, "+" + item.getMoney());
        }
    }

    /**
     * Sets the sign mode for later binds. It does not refresh rows that are already shown.
     */
    public void setType(String type) {
        this.type = type;
    }
}
