/*
 * Edits one process (a project bean inside a stage) of the StageAndProcessInfo passed in the
 * launch Intent, and returns the edited bean and the link list to the caller. onCreate calls
 * initParam first, which locates the bean from the stage and project positions, and then
 * initViews, which fills the form and registers this activity as both text watcher and click
 * listener. afterTextChanged enables the confirm button only when the required fields are filled
 * and something differs from the bean. Date taps open a picker directly, or go through
 * alertCueDialog first when the process has linked predecessors or successors. The fields
 * startDate and endDate carry the raw picked dates that confirm writes back.
 */
package android.decorationbest.jiajuol.com.pages.smart2building;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ArrowStatus;
import android.decorationbest.jiajuol.com.bean.StageAndProcessInfo;
import android.decorationbest.jiajuol.com.bean.StageAndProcessInfo.LinksBean;
import android.decorationbest.jiajuol.com.bean.StageAndProcessInfo.TasksBean;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.SelectStageAdapter;
import android.decorationbest.jiajuol.com.pages.views.FilterListPopWindow;
import android.decorationbest.jiajuol.com.pages.views.wj.WJBottomBtn;
import android.decorationbest.jiajuol.com.pages.views.wj.WJDateDialogSimple;
import android.decorationbest.jiajuol.com.utils.DateUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;

import java.util.Iterator;
import java.util.List;

/**
 * 编辑工序
 */
public class EditProcessActivity extends AppBaseActivity implements TextWatcher, View.OnClickListener {
    private HeadView headView;
    private WJBottomBtn wjConfirmProject;
    private String title;
    private TextView tvStageName;
    private ImageView ivArrowDown;
    private EditText etProcessName;
    private TextView tvStartDate;
    private ImageView ivStartDate;
    private ImageView ivInput2;
    private TextView tvEndDate;
    private ImageView ivEndDate;
    private TextView textView4;
    private TextView tvBuildingPeroid;
    private EditText etDes;
    private FilterListPopWindow followFilterPopWindow;
    private SelectStageAdapter followFilterAdapter;
    /**
     * Indices into getTasks() and then into that task's getProject() list; the result Intent sends
     * both back unchanged so the caller can find the slot to replace.
     */
    private int stagePos;
    private int projectPos;
    /**
     * Taken out of stage_and_processInfo, so link edits and the final setters act on that graph.
     * Until confirm runs it also stays the baseline that afterTextChanged compares the form
     * against.
     */
    private TasksBean.ProjectBean projectBean;
    /**
     * The start picker is replaced by a new instance on the keep-links path of alertCueDialog. The
     * end picker is created once in initViews.
     */
    private WJDateDialogSimple wjDateDialogStartDate, wjDateDialogEndDate;
    private StageAndProcessInfo stage_and_processInfo;
    /**
     * Hold the dates in the format the pickers return and DateUtils takes, while the text views
     * show DateUtils.getYearSprit of them; endDate is always derived from startDate plus duration
     * or picked directly.
     */
    private String startDate, endDate;

    /**
     * initParam must run before initViews, because initViews reads projectBean straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        setContentView(R.layout.activity_add_process);
        initParam();
        initViews();
    }

    @Override
    public String getPageId() {
        return null;
    }


    /**
     * The back button finishes without calling setResult, so the caller receives Activity's
     * default RESULT_CANCELED and none of the edits.
     */
    private void initHeadView() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle(title);
        headView.setLeftBtn(R.mipmap.arrow_left, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                EditProcessActivity.this.finish();
            }
        });
        headView.setRightTextGone();
    }

    /**
     * The extra keys match those written by the static startActivityForResult; missing positions
     * default to 0, which selects the first stage and first process.
     */
    private void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            stagePos = intent.getIntExtra("stage_pos", 0);
            projectPos = intent.getIntExtra("project_pos", 0);
            stage_and_processInfo = (StageAndProcessInfo) intent.getSerializableExtra("stage_and_processInfo");
            // List.get throws IndexOutOfBoundsException if either position is beyond its list.
            projectBean = stage_and_processInfo.getTasks().get(stagePos).getProject().get(projectPos);
            startDate = projectBean.getStart_date();
            // Derived the same way as the end date shown in initViews, so the two agree before any
            // picking.
            endDate = DateUtils.getEndDate(projectBean.getStart_date(), projectBean.getDuration());
        }
    }

    private void initViews() {
        initHeadView();
        wjDateDialogStartDate = new WJDateDialogSimple(this);
        wjDateDialogEndDate = new WJDateDialogSimple(this);
        tvStageName = (TextView) findViewById(R.id.tv_stage_name);
        ivArrowDown = (ImageView) findViewById(R.id.iv_arrow_down);
        etProcessName = (EditText) findViewById(R.id.et_process_name);
        tvStartDate = (TextView) findViewById(R.id.tv_start_date);
        ivStartDate = (ImageView) findViewById(R.id.iv_start_date);
        ivInput2 = (ImageView) findViewById(R.id.iv_input_2);
        tvEndDate = (TextView) findViewById(R.id.tv_end_date);
        ivEndDate = (ImageView) findViewById(R.id.iv_end_date);
        textView4 = (TextView) findViewById(R.id.textView4);
        tvBuildingPeroid = (TextView) findViewById(R.id.tv_building_peroid);
        etDes = (EditText) findViewById(R.id.et_des);
        wjConfirmProject = (WJBottomBtn) findViewById(R.id.wj_confirm_project);
        // Starts disabled because the form is about to be filled with exactly the bean's values,
        // which is the unchanged state.
        setEnable(false);

        // These setText calls run before addListener, so filling the form does not fire
        // afterTextChanged.
        tvStageName.setText(projectBean.getStageName());
        etProcessName.setText(projectBean.getText());
        tvStartDate.setText(DateUtils.getYearSprit(projectBean.getStart_date()));
        tvEndDate.setText(DateUtils.getYearSprit(DateUtils.getEndDate(projectBean.getStart_date(), projectBean.getDuration())));
        // Kept as a plain integer string, because every later path parses it back with
        // Integer.valueOf.
        tvBuildingPeroid.setText(projectBean.getDuration() + "");
        etDes.setText(projectBean.getExtra().getPlan_info());

        addListener();
        tvStartDate.setOnClickListener(this);
        ivStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        ivEndDate.setOnClickListener(this);
        wjConfirmProject.setOnClickListener(this);
    }

    /**
     * One watcher for five views: any edit, including setText from a date picker or on the stage
     * name, re-runs afterTextChanged.
     */
    private void addListener() {
        etProcessName.addTextChangedListener(this);
        tvStartDate.addTextChangedListener(this);
        tvEndDate.addTextChangedListener(this);
        etDes.addTextChangedListener(this);
        tvStageName.addTextChangedListener(this);
    }

    /**
     * true shows the confirm label in the theme colour and makes the button clickable; false greys
     * it and blocks clicks.
     */
    private void setEnable(boolean ret) {
        if (ret) {
            wjConfirmProject.setTextAndColor(getResources().getString(R.string.confirm), getResources().getColor(R.color.color_theme));
            wjConfirmProject.setClickable(true);
            wjConfirmProject.setEnabled(true);
        } else {
            wjConfirmProject.setTextAndColor(getResources().getString(R.string.confirm), getResources().getColor(R.color.color_text_light));
            wjConfirmProject.setClickable(false);
            wjConfirmProject.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Two gates. First, the trimmed name and both date texts must be non-empty. Second, at least
     * one of name, dates, description or stage name must differ from the bean. Example: renaming
     * "Tiling" to "Tiling2" enables confirm, and typing it back to "Tiling" disables it again. A
     * name of only spaces fails the trim check and stays disabled.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(etProcessName.getText().toString().trim()) && !TextUtils.isEmpty(tvStartDate.getText().toString()) && !TextUtils.isEmpty(tvEndDate.getText().toString())) {
            // The name is compared untrimmed here, so adding only a trailing space counts as a
            // change.
            if (etProcessName.getText().toString().equals(projectBean.getText())
                    && tvStartDate.getText().toString().equals(DateUtils.getYearSprit(projectBean.getStart_date()))
                    && tvEndDate.getText().toString().equals(DateUtils.getYearSprit(DateUtils.getEndDate(projectBean.getStart_date(), projectBean.getDuration())))
                    && etDes.getText().toString().equals(projectBean.getExtra().getPlan_info())
                    && tvStageName.getText().toString().equals(projectBean.getStageName())
                ) {
                setEnable(false);
            } else {
                setEnable(true);
            }
        } else {
            setEnable(false);
        }
    }

    /**
     * Start and end taps share a shape. With no linked processes on that side the picker opens at
     * once; otherwise alertCueDialog asks whether to drop or keep the links. Confirm writes the
     * form into projectBean and returns.
     */
    @Override
    public void onClick(View v) {
        WJDateDialogSimple tempWjDateDialog;
        String startCurDate;
        switch (v.getId()) {
            case R.id.tv_start_date:
            case R.id.iv_start_date:
                List<TasksBean.ProjectBean> temp = projectBean.getPrevProjects();
                // Any predecessor in getPrevProjects forces the dialog; the message quotes the
                // earliest allowed start from getPrevProjectLeastEndDate.
                if (null != temp && temp.size() != 0) {
                    alertCueDialog("start", "当前工序跟其他工序已建立关联关系，开始时间不能早于" + projectBean.getPrevProjectLeastEndDate(projectBean) + "是否需要解除关联关系？");
                } else {
                    // 0 rather than a parsed date, so no predecessor bound is applied when there
                    // are no predecessors.
                    wjDateDialogStartDate.setMinDate(0);
                    wjDateDialogStartDate.show(false, new WJDateDialogSimple.WJOnDateCheck() {
                        @Override
                        public void onSelectItem(String date) {
                            startDate = date;
                            tvStartDate.setText(DateUtils.getYearSprit(date));
                            // Keeps the duration fixed and moves the end. Example: with duration
                            // text "10", the value 10 is passed to DateUtils.getEndDate together
                            // with the new start.
                            tvEndDate.setText(DateUtils.getYearSprit(DateUtils.getEndDate(date, Integer.valueOf(tvBuildingPeroid.getText().toString()))));
                            endDate = DateUtils.getEndDate(date, Integer.valueOf(tvBuildingPeroid.getText().toString()));
                        }
                    });
                    // Called after show, so the picker opens on the current startDate rather than
                    // its default.
                    wjDateDialogStartDate.updateDate(startDate);
                }
                break;
            case R.id.tv_end_date:
            case R.id.iv_end_date:
                tempWjDateDialog = wjDateDialogEndDate;
                startCurDate = endDate;
                List<TasksBean.ProjectBean> next_temp = projectBean.getNextProjects();
                if (null != next_temp && next_temp.size() != 0) {
                    alertCueDialog("end", "当前工序跟其他工序已建立关联关系，是否同步更新其他工序时间？");
                } else {
                    // The end picker cannot go before the current start date.
                    wjDateDialogEndDate.setMinDate(DateUtil.parseTimeMillis(startDate));
                    wjDateDialogEndDate.show(false, new WJDateDialogSimple.WJOnDateCheck() {
                        @Override
                        public void onSelectItem(String date) {
                            endDate = date;
                            tvEndDate.setText(DateUtils.getYearSprit(date));
                            // The reverse of the start case: the end moves and the duration is
                            // recomputed as the days between start and end.
                            long daysBetween = DateUtil.daysBetween(startDate, endDate);
                            tvBuildingPeroid.setText(String.valueOf(daysBetween));
                        }
                    });
                    tempWjDateDialog.updateDate(startCurDate);
                }
                break;
            case R.id.wj_confirm_project:
                //返回的结果带回stage的位置、projectBean和links
                projectBean.setText(etProcessName.getText().toString().trim());
                projectBean.setStart_date(startDate);
                projectBean.setDuration(Integer.valueOf(tvBuildingPeroid.getText().toString()));
                // A fresh ExtraBean is built, so the returned extra carries only plan_info.
                TasksBean.ProjectBean.ExtraBean extraBean = new TasksBean.ProjectBean.ExtraBean();
                extraBean.setPlan_info(etDes.getText().toString().trim());
                projectBean.setExtra(extraBean);
                Intent intent = new Intent();
                intent.putExtra("stage_pos", stagePos);
                intent.putExtra("project_bean", projectBean);
                intent.putExtra("project_pos", projectPos);
                // Links travel as a JSON string because alertCueDialog may have removed entries
                // from this list.
                intent.putExtra("links", JsonConverter.toJsonString(stage_and_processInfo.getLinks()));
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }

    /**
     * type is "start" or "end"; any other value shows the dialog but opens no picker. The left
     * button ("不同步") drops the links on that side and picks freely. The right button ("同步更新")
     * keeps them and applies the bounds.
     */
    private void alertCueDialog(final String type, String content) {
        new AlertDialogUtil.AlertDialogBuilder().setContent(content)
                .setLeftBtnStr("不同步")
                .setRightBtnStr("同步更新")
                .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onLeftButtonClickListener() {
                        WJDateDialogSimple tempWjDateDialog;
                        String startCurDate;
                        if (type.equals("start")) {
                            // Drops the bean's predecessor list, then removes every link whose
                            // target is this process. For example, with project id 7, every link
                            // with target 7 is removed, which clears the incoming edges.
                            projectBean.clearPrevProjects();
                            List<LinksBean> temp = stage_and_processInfo.getLinks();
                            if (temp != null && temp.size() > 0) {
                                // Iterator.remove is used because removing through the list while
                                // looping over it would throw ConcurrentModificationException.
                                Iterator<LinksBean> it = temp.iterator();
                                while (it.hasNext()) {
                                    if (it.next().getTarget() == projectBean.getProject_id()) {
                                        it.remove();
                                    }
                                }
                            }
                            wjDateDialogStartDate.setMinDate(0);
                            wjDateDialogStartDate.show(false, new WJDateDialogSimple.WJOnDateCheck() {
                                @Override
                                public void onSelectItem(String date) {
                                    startDate = date;
                                    tvStartDate.setText(DateUtils.getYearSprit(date));
                                    tvEndDate.setText(DateUtils.getYearSprit(DateUtils.getEndDate(date, Integer.valueOf(tvBuildingPeroid.getText().toString()))));
                                    endDate = DateUtils.getEndDate(date, Integer.valueOf(tvBuildingPeroid.getText().toString()));
                                }
                            });
                            tempWjDateDialog = wjDateDialogStartDate;
                            // Read before any date is picked, so the picker opens on the current
                            // start.
                            startCurDate = startDate;
                        } else if (type.equals("end")) {
                            // Mirror of the start case: clears the successor list and removes each
                            // link whose source is this process, which clears the outgoing edges.
                            projectBean.clearNextProjects();
                            List<LinksBean> next_temp = stage_and_processInfo.getLinks();
                            if (next_temp != null && next_temp.size() > 0) {
                                Iterator<LinksBean> it = next_temp.iterator();
                                while (it.hasNext()) {
                                    if (it.next().getSource() == projectBean.getProject_id()) {
                                        it.remove();
                                    }
                                }
                            }
                            wjDateDialogEndDate.setMinDate(DateUtil.parseTimeMillis(startDate));
                            wjDateDialogEndDate.show(false, new WJDateDialogSimple.WJOnDateCheck() {
                                @Override
                                public void onSelectItem(String date) {
                                    endDate = date;
                                    tvEndDate.setText(DateUtils.getYearSprit(date));
                                    long daysBetween = DateUtil.daysBetween(startDate, endDate);
                                    tvBuildingPeroid.setText(String.valueOf(daysBetween));
                                }
                            });
                            tempWjDateDialog = wjDateDialogEndDate;
                            startCurDate = endDate;
                        } else {
                            return;
                        }
                        // Shared tail of both branches; it places the chosen picker on the current
                        // date after show.
                        tempWjDateDialog.updateDate(startCurDate);
                    }


                    @Override
                    public void onRightButtonClickListener() {
                        AlertDialogUtil.dismissDialog();
                        WJDateDialogSimple tempWjDateDialog;
                        String str;
                        if (type.equals("start")) {
                            // A new start picker replaces the old one, so the lower bound set next
                            // is the only one on it.
                            wjDateDialogStartDate = new WJDateDialogSimple(EditProcessActivity.this);
                            //开始时间不能早于当前工序的上一个工序的结束时间
                            wjDateDialogStartDate.setMinDate(DateUtil.parseTimeMillis(projectBean.getPrevProjectLeastEndDate(projectBean)));
                            wjDateDialogStartDate.show(false, new WJDateDialogSimple.WJOnDateCheck() {
                                @Override
                                public void onSelectItem(String date) {
                                    startDate = date;
                                    tvStartDate.setText(DateUtils.getYearSprit(date));
                                    tvEndDate.setText(DateUtils.getYearSprit(DateUtils.getEndDate(date, Integer.valueOf(tvBuildingPeroid.getText().toString()))));
                                    endDate = DateUtils.getEndDate(date, Integer.valueOf(tvBuildingPeroid.getText().toString()));
                                }
                            });
                            tempWjDateDialog = wjDateDialogStartDate;
                            str = startDate;
                        } else if (type.equals("end")) {
                            // Links are kept; the end still may not precede the start.
                            wjDateDialogEndDate.setMinDate(DateUtil.parseTimeMillis(startDate));
                            wjDateDialogEndDate.show(false, new WJDateDialogSimple.WJOnDateCheck() {
                                @Override
                                public void onSelectItem(String date) {
                                    endDate = date;
                                    tvEndDate.setText(DateUtils.getYearSprit(date));
                                    long daysBetween = DateUtil.daysBetween(startDate, endDate);
                                    tvBuildingPeroid.setText(String.valueOf(daysBetween));
                                    // Only this keep-links end path passes the new endDate to
                                    // projectBean.setNextStartDate.
                                    projectBean.setNextStartDate(endDate, projectBean);
                                }
                            });
                            tempWjDateDialog = wjDateDialogEndDate;
                            str = endDate;
                        } else {
                            return;
                        }
                        tempWjDateDialog.updateDate(str);
                    }
                });
    }

    /**
     * Rotates the arrow over 400 ms: UP turns it 0 to 180 degrees, and DOWN turns it 180 to 360
     * degrees, which ends in the same position as 0. Any other status returns without animating.
     */
    private void changeArrowState(ImageView imageView, ArrowStatus arrowStatus) {
        ObjectAnimator objectAnimator;
        if (arrowStatus == ArrowStatus.UP) {
            objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 180f);
        } else if (arrowStatus == ArrowStatus.DOWN) {
            objectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 180f, 360f);
        } else {
            return;
        }

        objectAnimator.setDuration(400);
        objectAnimator.start();
    }

    /**
     * Launches this screen with request code 1 and the same extra keys initParam reads; the caller
     * gets the result through onActivityResult with that code.
     */
    public static void startActivityForResult(Activity activity, String title, int stage_pos, int project_pos, StageAndProcessInfo stage_and_processInfo) {
        Intent intent = new Intent(activity, EditProcessActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("stage_pos", stage_pos);
        intent.putExtra("project_pos", project_pos);
        intent.putExtra("stage_and_processInfo", stage_and_processInfo);
        activity.startActivityForResult(intent, 1);
    }
}
