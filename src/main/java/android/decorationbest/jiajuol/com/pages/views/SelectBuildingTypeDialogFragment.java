/*
 * Centered dialog for choosing a simple or a professional building template, with the professional
 * option controlled by the EngineerServiceInfo passed to setTemplate. initView reads that info
 * once to decide whether the contact line shows, whether the professional tile is dimmed and which
 * notice icon appears, so setTemplate must be called before the dialog is created. Clicks on close
 * and on the two tiles go to OnSelectBuildingTypeListener. The contact line, where clickable,
 * dials the app phone number from AppInfoStore.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.app.Dialog;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.EngineerServiceInfo;
import android.decorationbest.jiajuol.com.utils.AppInfoStore;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.AppUtils;

/**
 * 选择造房类型的弹出框
 */
public class SelectBuildingTypeDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Receives all tile and close events; every call site checks for null, so events are dropped
     * when no listener is set.
     */
    private OnSelectBuildingTypeListener mListener;
    private EngineerServiceInfo  info;
    private View initView() {

        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_select_building_type_dialog_fragment, null);
        v.findViewById(R.id.ic_close).setOnClickListener(this);
        v.findViewById(R.id.rl_building_brief).setOnClickListener(this);
        v.findViewById(R.id.rl_building_professional).setOnClickListener(this);
        TextView tvContactService = (TextView) v.findViewById(R.id.tv_contact_service);
        ImageView iv_no_time= (ImageView) v.findViewById(R.id.iv_no_time);
        ImageView iv_no_power= (ImageView) v.findViewById(R.id.iv_no_power);

        RelativeLayout rl_no_prof= (RelativeLayout) v.findViewById(R.id.rl_no_prof);

        // An is_show_num of 0 hides the contact line, and any other value shows it.
        if (info.getIs_show_num()==0){
            tvContactService.setVisibility(View.GONE);
        }else {
            tvContactService.setVisibility(View.VISIBLE);
        }
        // Three cases: is_high_template 0 dims the professional tile and offers the service phone;
        // otherwise a positive high_template_num shows the remaining count; otherwise the count is
        // used up, so the tile is dimmed and the phone is offered again.
        if (info.getIs_high_template()==0){
           //没有权利
            tvContactService.setOnClickListener(this);
            iv_no_time.setVisibility(View.GONE);
            rl_no_prof.setVisibility(View.VISIBLE);
            // Alpha 0.2 only dims the tile; its click listener stays attached, and onClick decides
            // whether to forward the click.
            v.findViewById(R.id.rl_building_professional).setAlpha(0.2f);
            tvContactService.setText(Html.fromHtml("体验专业版，请联系客服："+"<font color= '#5981E8'>" + AppInfoStore.getAppInfo(getContext()).getApp_tel() + "</font>"));
        }else if (info.getHigh_template_num() > 0 ){
            //可以使用
            rl_no_prof.setVisibility(View.GONE);
            // For example, a count of 3 shows the number 3 in the accent colour inside the
            // remaining-count message.
            tvContactService.setText(Html.fromHtml("（当前专业版剩余可创建 " + "<font color= '#5981E8'>" + info.getHigh_template_num()+ "</font>"+" 个）"));
            iv_no_time.setVisibility(View.GONE);
        }else {
            //次数耗完
            tvContactService.setOnClickListener(this);
            rl_no_prof.setVisibility(View.VISIBLE);
            // In the used-up case the no-power icon is hidden and the no-time icon shown, the
            // reverse of the first branch.
            iv_no_power.setVisibility(View.GONE);
            v.findViewById(R.id.rl_building_professional).setAlpha(0.2f);
            tvContactService.setText(Html.fromHtml("体验专业版，请联系客服："+"<font color= '#5981E8'>" + AppInfoStore.getAppInfo(getContext()).getApp_tel() + "</font>"));
            iv_no_time.setVisibility(View.VISIBLE);
        }

        return v;
    }

    public static SelectBuildingTypeDialogFragment newIntance() {
        return new SelectBuildingTypeDialogFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_close:
                // Close does not dismiss the dialog itself; the listener has to do that.
                if (mListener != null)
                    mListener.onCloseDialog();
                break;
            case R.id.rl_building_brief:
                if (mListener != null)
                    mListener.onSelectBuildingBrief();
                break;
            case R.id.rl_building_professional:
                // Forwards only when is_high_template is exactly 1 and at least one template
                // remains; otherwise the tap is ignored without any feedback.
                if (mListener != null && info.getIs_high_template() ==1 && info.getHigh_template_num() > 0 ){
                    mListener.onSelectBuildingProfessional();
                }
                break;
            case R.id.tv_contact_service:
                AppUtils.callPhone(getContext(),AppInfoStore.getAppInfo(getContext()).getApp_tel());
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle_Builing_SelectType);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // A touch outside cancels the dialog without calling onCloseDialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * 弹出框操作回调接口
     */
    public interface OnSelectBuildingTypeListener {
        void onSelectBuildingBrief();

        void onSelectBuildingProfessional();

        void onCloseDialog();
    }

    public void setOnSelectBuildingTypeListener(OnSelectBuildingTypeListener l) {
        this.mListener = l;
    }

    /**
     * Must be called before show, because both initView and onClick read info without a null
     * check.
     */
    public void setTemplate(EngineerServiceInfo info){
        this.info=info;
    }
}
