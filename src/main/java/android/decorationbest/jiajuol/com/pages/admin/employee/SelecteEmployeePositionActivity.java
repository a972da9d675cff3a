/*
 * Shows the positions of the stored config in a GridView and returns one to its caller. onCreate
 * fills the adapter first, then checks each row whose name equals the incoming current position,
 * then listens for taps. A tap builds the result intent and finishes at once, so one tap ends the
 * screen; backing out sets no result and leaves the default cancelled one.
 */
package android.decorationbest.jiajuol.com.pages.admin.employee;

import android.app.Activity;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.bean.ClueConfig;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.raltetor.base.common.widget.HeadView;

/**
 * Position picker. UserInfoActivity and UpdateEmployeeInfoActivity start it for a result (request
 * code 278) with the current position; it lists the positions of the stored "position" config
 * (current one checked) and hands the tapped one back as "selected_employee_position".
 */
public class SelecteEmployeePositionActivity extends AppBaseActivity {
    /**
     * Request code passed to startActivityForResult; a caller must compare against this same
     * number in onActivityResult to take the answer.
     */
    private static final int SELECT_EMPLOYEE_POSITION_REQUEST = 278;
    private static final String CURRENT_POSITION = "current_position";
    private static final String SELECTED_EMPLOYEE_POSITION = "selected_employee_position";

    private SelectEmployeePositionGridAdapter adapter;

    public static void startActivityForResult(Activity activity, String position) {
        Intent intent = new Intent(activity, SelecteEmployeePositionActivity.class);
        intent.putExtra(CURRENT_POSITION, position);
        activity.startActivityForResult(intent, SELECT_EMPLOYEE_POSITION_REQUEST);
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_employee_position);
        setStatusBar(R.color.color_theme_white, R.color.color_black);
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setTitle(getString(R.string.select_employee_position));
        headView.setTitleColor(R.color.color_text_deep);
        headView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();

        GridView gridView = (GridView) findViewById(R.id.gv_employee_position);
        adapter = new SelectEmployeePositionGridAdapter(this);
        gridView.setAdapter(adapter);
        ClueConfig config = ClueConfigStore.getConfigByColumn(this, "position");
        // Without a stored position config the grid stays empty and nothing can be picked.
        if (config != null) {
            adapter.clearAndAddAll(config.getItems());
        }
        String current = getIntent().getStringExtra(CURRENT_POSITION);
        for (int i = 0; i < adapter.getCount(); i++) {
            // equals is called on the item's name, so a null current position simply matches
            // nothing while a null item name would throw. setItemChecked has a visible effect only
            // when the grid's choice mode is other than none.
            if (adapter.getItem(i).getName().equals(current)) {
                gridView.setItemChecked(i, true);
            }
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Only the name is returned, so callers get text rather than an index or id.
                data.putExtra(SELECTED_EMPLOYEE_POSITION, adapter.getItem(position).getName());
                // RESULT_OK is what callers test before reading the data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
