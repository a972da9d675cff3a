/*
 * Lists the recently used contacts kept by AppSettings and lets the user pick or remove one.
 * onResume reloads the list each time the page comes back. A tap marks the row, posts a
 * ContactSelectedEvent with the contact's name, id and type code on the default EventBus, then
 * closes the host activity. A long press asks for confirmation, deletes the entry at that list
 * position from storage and reloads the list. Whenever a reload comes back empty, the empty view
 * gets its image and hint text.
 */
package android.decorationbest.jiajuol.com.pages.contacts;

import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.CommonUseContactBean;
import android.decorationbest.jiajuol.com.bean.EmployeerBean;
import android.decorationbest.jiajuol.com.bean.LinkManBean;
import android.decorationbest.jiajuol.com.bean.SupplierBean;
import android.decorationbest.jiajuol.com.callback.ContactSelectedEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseFragment;
import android.decorationbest.jiajuol.com.pages.admin.employee.EmployeeItemDecoration;
import android.decorationbest.jiajuol.com.utils.AppSettings;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommonUseContactFragment extends AppBaseFragment {

    private ImageView ivAddButton;
    private RecyclerView rvSuppliers;
    private CommonUseContactAdapter commonUseAdapter;
    private EmptyView emptyView;
    private HashMap<String, Object> eventData = new HashMap<>();

    private int isUpdateOrSelect;
    private RequestParams params;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_use_contact;
    }

    @Override
    public String getPageId() {
        return "page_supplier";
    }

    @Override
    protected void initView(View view) {
        rvSuppliers = view.findViewById(R.id.rv_suppliers);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvSuppliers.setLayoutManager(linearLayoutManager);
        commonUseAdapter = new CommonUseContactAdapter();
        rvSuppliers.setAdapter(commonUseAdapter);
        rvSuppliers.addItemDecoration(new EmployeeItemDecoration(mContext));
        emptyView = new EmptyView(mContext);
        // The adapter shows this view while it has no data; its image and subtitle are filled
        // later, when a reload finds the list empty.
        commonUseAdapter.setEmptyView(emptyView);
        commonUseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data, which holds the list last loaded from
                // AppSettings.
                CommonUseContactBean commonUseContactBean = commonUseAdapter.getData().get(position);
                // The row is marked before the event is posted; the activity is closed right
                // after, so the mark is only briefly visible.
                commonUseAdapter.setSelectPos(position);
                // The type code posted with the event is the same 1, 2 or 3 that chose the row
                // layout.
                switch (commonUseContactBean.getExpend_user_type()) {
                    case 1:
                        EmployeerBean selectedEmployeer = commonUseContactBean.getEmployeer();
                        EventBus.getDefault().post(new ContactSelectedEvent(selectedEmployeer.getNickname(), selectedEmployeer.getId(), 1));
                        break;
                    case 2:
                        SupplierBean selectedSupplier = commonUseContactBean.getSupplier();
                        EventBus.getDefault().post(new ContactSelectedEvent(selectedSupplier.getName(), selectedSupplier.getId(), 2));
                        break;
                    case 3:
                        LinkManBean linkManSelected = commonUseContactBean.getLink_man();
                        EventBus.getDefault().post(new ContactSelectedEvent(linkManSelected.getName(), linkManSelected.getId(), 3));
                        break;
                    // Returning here skips finish, so a row of any other type leaves the page open
                    // and posts nothing.
                    default:
                        return;
                }
                getActivity().finish();
            }
        });

        commonUseAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                new AlertDialogUtil.AlertDialogBuilder().setContent("确认在常用中删除该联系人?").setLeftBtnStr("取消").setRightBtnStr("确定").showAlertDialog(getActivity(), new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onLeftButtonClickListener() {

                    }

                    @Override
                    public void onRightButtonClickListener() {
                        // Removing by position relies on the adapter holding the stored list in
                        // the same order, which holds because both lists come from
                        // getCommonUseContacts. position is the one captured when the long press
                        // happened.
                        AppSettings.removeCommonUseContact(mContext, position);
                        List<CommonUseContactBean> newCommonUseContacts = AppSettings.getCommonUseContacts(mContext);
                        commonUseAdapter.setNewData(newCommonUseContacts);
                        if (newCommonUseContacts.size() == 0) {
                            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
                            emptyView.setEmptyViewSubTitle("常用联系人会显示最近选择的联系人");
                        }
                    }
                });
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // When this returns null the adapter keeps whatever data it already had, and the empty
        // view is still set up below.
        List<CommonUseContactBean> commonUseContacts = AppSettings.getCommonUseContacts(mContext);
        if (commonUseContacts != null) {
            commonUseAdapter.setNewData(commonUseContacts);
        }
        if (commonUseContacts == null || commonUseContacts.size() == 0) {
            emptyView.setEmptyViewImageResource(R.mipmap.icon_empty_view_detail);
            emptyView.setEmptyViewSubTitle("常用联系人会显示最近选择的联系人");
        }
    }
}
