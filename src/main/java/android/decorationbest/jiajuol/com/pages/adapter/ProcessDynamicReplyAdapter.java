/*
 * Renders comment replies as styled HTML text with user names in blue.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ProcessCommitInfo;
import android.text.Html;
import android.text.Spanned;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ProcessDynamicReplyAdapter extends BaseQuickAdapter<ProcessCommitInfo, BaseViewHolder> {
    public ProcessDynamicReplyAdapter() {
        super(R.layout.item_reply);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProcessCommitInfo item) {
        Spanned replyContent;
        // A ref user id of 0 means a top-level comment, shown as "name：info". Otherwise it is
        // shown as "name回复ref：info", with both names coloured.
        if(item.getRef_user_id() == 0){
            replyContent = Html.fromHtml("<font color='#5981E8'>" + item.getAdd_user_name() + "</font>：" + item.getInfo());
        }else {
            replyContent = Html.fromHtml("<font color = '#5981E8'>" + item.getAdd_user_name() + "</font>回复<font color = '#5981E8'>" + item.getRef_user_name() + "</font>：" + item.getInfo());
        }
        helper.setText(R.id.tv_reply, replyContent);
    }
}
