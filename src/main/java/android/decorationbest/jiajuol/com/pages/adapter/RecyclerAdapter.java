package android.decorationbest.jiajuol.com.pages.adapter;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.AmountSubTypeBean;
import android.decorationbest.jiajuol.com.callback.SwipeDragCallback;
import android.decorationbest.jiajuol.com.utils.ImageLoaderHelper;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Grid of income or expense types that can be put in order by dragging. The last entry of the
 * list is the "add" cell: it stays last and is not one of the results.
 */
public class RecyclerAdapter extends BaseQuickAdapter<AmountSubTypeBean, BaseViewHolder> implements SwipeDragCallback.ItemActionListener {

    private final ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper(-1, 50);

    public RecyclerAdapter(int layoutResId, List<AmountSubTypeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AmountSubTypeBean item) {
        helper.setText(R.id.name, item.getName());
        imageLoaderHelper.display(item.getCover(), (ImageView) helper.getView(R.id.iv_photo));
    }

    /**
     * The types in their current order, without the add cell.
     */
    public List<AmountSubTypeBean> getResults() {
        List<AmountSubTypeBean> data = getData();
        return new ArrayList<>(data.subList(0, Math.max(0, data.size() - 1)));
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        List<AmountSubTypeBean> data = getData();
        // Nothing moves onto the add cell's place, so it stays last.
        if (fromPosition < 0 || toPosition < 0 || toPosition >= data.size() - 1 || fromPosition >= data.size() - 1) {
            return;
        }
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(int position) {
        if (position >= 0 && position < getData().size() - 1) {
            getData().remove(position);
            notifyItemRemoved(position);
        }
    }
}
