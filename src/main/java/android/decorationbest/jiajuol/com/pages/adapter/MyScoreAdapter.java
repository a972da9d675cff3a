/*
 * Binds score entries: avatar, nickname, engineer title, an icon for the star rating, its
 * description, and any rating tags in a flow layout.
 */
package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.MyScoreInfo;
import android.decorationbest.jiajuol.com.pages.views.wj.WJUserHeadImage;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;

public class MyScoreAdapter extends BaseQuickAdapter<MyScoreInfo,BaseViewHolder>{

    public MyScoreAdapter() {
        super(R.layout.item_my_score);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyScoreInfo item) {
        WJUserHeadImage headImage = helper.getView(R.id.iv_head_img);
        headImage.setImgUrl(item.getImgfile(),item.getNickname());
        helper.setText(R.id.tv_name,item.getNickname());
        helper.setText(R.id.tv_address,item.getEngineer_title());
        ImageView ivScore = helper.getView(R.id.iv_score);
        // Stars 1 to 5 each pick one icon, from very bad to very good. Any other value sets no
        // image, so the row keeps whatever image its view already had.
        switch (item.getStar()) {
            case 1: // 很差
                ivScore.setImageResource(R.mipmap.icon_very_bad);
                break;
            case 2: //较差
                ivScore.setImageResource(R.mipmap.icon_bad);
                break;
            case 3: //中等
                ivScore.setImageResource(R.mipmap.icon_normal);
                break;
            case 4: //较好
                ivScore.setImageResource(R.mipmap.icon_good);
                break;
            case 5: //很好
                ivScore.setImageResource(R.mipmap.icon_super_best);
                break;
        }
        helper.setText(R.id.tv_item_score_type, item.getStar_des());
        // With tags, a new OwnersRateAdapter filled with them replaces the flow layout's adapter
        // and the no-score text is hidden. A null or empty tag list shows that text and hides the
        // flow layout.
        if(item.getStar_tag()!=null&&item.getStar_tag().size()>0) {
            helper.setGone(R.id.tv_no_score,false);
            FlowTagLayout myScoreFtl = helper.getView(R.id.tag_my_score_type);
            helper.setGone(R.id.tag_my_score_type,true);
            OwnersRateAdapter myRateAdapter = new OwnersRateAdapter(mContext);
            myScoreFtl.setAdapter(myRateAdapter);
            myRateAdapter.clearAndAddAll(item.getStar_tag());
        }else {
            helper.setGone(R.id.tv_no_score,true);
            helper.setGone(R.id.tag_my_score_type,false);
        }
    }
}
