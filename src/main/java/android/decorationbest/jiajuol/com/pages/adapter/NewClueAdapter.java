/*
 * Binds each clue to one row of a quick-adapter list. The name falls back to a placeholder, the
 * phone is formatted, and the city is shown with its icon only when present. The assign info shows
 * only when present, and the add date and source are joined on one line. Taps on the follow button
 * go to the adapter's child-click listener.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.Clue;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewClueAdapter extends BaseQuickAdapter<Clue, BaseViewHolder> {
    public NewClueAdapter(int layoutResId, List<Clue> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Clue item) {
        String name = item.getName();

        // Both branches set the text colour because rows are recycled. Without the else branch, a
        // named clue could keep the grey colour of an anonymous one bound earlier to the same row.
        if (TextUtils.isEmpty(name)){
            name = mContext.getString(R.string.clue_anonymous);
            helper.setTextColor(R.id.new_clue_item_name_value,mContext.getResources().getColor(R.color.color_sub_title));
        }else {
            helper.setTextColor(R.id.new_clue_item_name_value, mContext.getResources().getColor(R.color.color_content_title));
        }
        // Only the phone passes through EditTextUtils.formatPhone. The city text is set to an
        // empty string rather than null when it is missing.
        helper.setText(R.id.new_clue_item_name_value, name)
                .setText(R.id.new_clue_item_phone_value, EditTextUtils.formatPhone(item.getPhone()))
                .setText(R.id.new_clue_item_city,TextUtils.isEmpty(item.getCity_name()) ? "" : item.getCity_name());

        String city = TextUtils.isEmpty(item.getCity_name()) ? "" : item.getCity_name();
        // Passing false to setGone hides the view, so an empty city removes both the label and its
        // icon from the row.
        if (TextUtils.isEmpty(city)){
            helper.setGone(R.id.new_clue_item_city,false);
            helper.setGone(R.id.new_clue_item_city_icon,false);
        }else {
            helper.setGone(R.id.new_clue_item_city,true);
            helper.setGone(R.id.new_clue_item_city_icon,true);
        }

        // Empty assign info hides the view, and its text is still set on the next line.
        if(TextUtils.isEmpty(item.getAssign_info())) {
            helper.setGone(R.id.my_clue_item_simple_info, false);
        }else {
            helper.setGone(R.id.my_clue_item_simple_info, true);
        }
        helper.setText(R.id.my_clue_item_simple_info,item.getAssign_info());
        // Only non-empty parts are kept, so a date and a source give "date | source", a single
        // part has no separator, and neither part gives an empty string.
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getAdd_date())) {
            list.add(item.getAdd_date());
        }
        if (!TextUtils.isEmpty(item.getSource())) {
            list.add(item.getSource());
        }
        String res = TextUtils.join(" | ", list);
        helper.setText(R.id.tv_time_source,res);

        // Registering the id lets taps on the follow button reach the adapter's item-child click
        // listener instead of the row click.
        helper.addOnClickListener(R.id.new_clue_item_follow);

    }
}
