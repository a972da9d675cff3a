/*
 * Displays a full-screen, swipeable pager of photos with an optional delete action. The photo list
 * does not travel in the intent: startActivity saves it to PhotoQualityCache and initParams loads
 * it back. The intent carries the start index, the origin code, an engineer id and the delete
 * flag. Swiping updates an index label and the delete icon's visibility. Confirming a delete calls
 * the server, notifies the origin screen through EventBus and removes the photo, then either
 * refreshes the pager or closes when none remain.
 */
package android.decorationbest.jiajuol.com.pages.admin;

import android.content.Context;
import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.PhotoQuality;
import android.decorationbest.jiajuol.com.callback.OnAddRecordSuccess;
import android.decorationbest.jiajuol.com.callback.DeletePhotoEvent;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.PhotoQualityCache;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.decorationbest.jiajuol.com.utils.ToastRedirect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.ToastView;
import com.raltetor.base.common.widget.photoview.HackyViewPager;
import com.raltetor.base.common.widget.photoview.ImageViewClickInterface;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class PhotoPageActivity extends AppBaseActivity {

    /**
     * Extra keys written by startActivity and read by initParams; both sides must use the same
     * constants.
     */
    private static final String CURRENT_POSITION = "current_position";
    private static final String ISFROM = "isFrom";
    private static final String ENGINEER_ID = "engineer_id";
    private static final String ISCANDELETE = "is_delete";
    // 是建楼记录过来
    public final static int BUILDINGPROJECTRECORDSFRAGMENT = 2;
    // 是建楼图片过来
    public final static int BUILDINGPROJECTINFOFRAGMENT = 1;
    // 是添加建楼处来
    public final static int ADDBUILDRECORDSACTIVITY = 3;
    private ViewPager viewPager;
    private List<PhotoQuality> photoList = new ArrayList<>();
    private PhotoViewAdapter photViewAdapter;
    /**
     * Zero-based index of the shown photo: taken from the extra, updated on each page change, and
     * pulled back into range after a deletion.
     */
    private int mCurrentIndex;
    private TextView tv_index;
    /**
     * Origin code. When the extra is missing it is 0, which matches none of the origin constants,
     * so a successful delete posts no event.
     */
    private int isFrom;
    private String engineer_id;
    private boolean isCanDelete;
    private ImageView iv_delete;

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_pager);
        initParams();
        initView();
    }

    /**
     * Must run before initView, which reads mCurrentIndex and photoList. Without extras the index
     * and origin are 0 and delete mode is off.
     */
    private void initParams() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mCurrentIndex = extras.getInt(CURRENT_POSITION, 0);
            isFrom = extras.getInt(ISFROM, 0);
            engineer_id = extras.getString(ENGINEER_ID);
            isCanDelete = extras.getBoolean(ISCANDELETE);
        }
        // A null or empty cache leaves photoList empty, yet initView reads the photo at
        // mCurrentIndex, so callers are expected to pass at least one photo and a valid index.
        List<PhotoQuality> photoQualities = PhotoQualityCache.loadPhotoQualities(getApplication());
        if (photoQualities != null && photoQualities.size() > 0) {
            photoList.addAll(photoQualities);
        }
    }

    private void initView() {
        tv_index = (TextView) findViewById(R.id.tv_index);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        // Exiting full screen and tapping the image both close the screen. The show-delete
        // callback does nothing here, because icon visibility is driven by page changes.
        photViewAdapter = new PhotoViewAdapter(getSupportFragmentManager(), this, photoList, new ImageViewClickInterface() {
            @Override
            public void onClickExitFullScreen() {
                finish();
            }

            @Override
            public void onGestureImageViewClick() {
                finish();
            }

            @Override
            public void onShowDelete() {
            }
        });
        viewPager.setAdapter(photViewAdapter);
        viewPager.setCurrentItem(mCurrentIndex);
        // Integer addition happens before string concatenation, so index 0 with 5 photos shows
        // 1/5.
        tv_index.setText(mCurrentIndex + 1 + "/" + photoList.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_index.setText((position + 1) + "/" + photoList.size());
                mCurrentIndex = position;
                // The delete icon is shown only in delete mode and only for a photo with a
                // non-empty id. The same test appears below and after a deletion, and all three
                // must stay in sync.
                if (isCanDelete && !TextUtils.isEmpty(photoList.get(mCurrentIndex).getId())) {
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the icon for the starting page, because the listener was added after setCurrentItem
        // and did not fire for it.
        if (isCanDelete && !TextUtils.isEmpty(photoList.get(mCurrentIndex).getId())) {
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            iv_delete.setVisibility(View.GONE);
        }
        // The click handler checks isCanDelete again. The confirm button deletes the photo at
        // mCurrentIndex as it stands when confirmed, and the cancel button does nothing.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanDelete) {
                    new AlertDialogUtil.AlertDialogBuilder().setContent(PhotoPageActivity.this.getString(R.string.comfirm_delete_photo))
                            .setLeftBtnStr("取消")
                            .setRightBtnStr("确定")
                            .showAlertDialog(PhotoPageActivity.this, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onLeftButtonClickListener() {

                                }

                                @Override
                                public void onRightButtonClickListener() {
                                    deletePhoto(mCurrentIndex);
                                }
                            });
                }
            }
        });
    }

    /**
     * The list is saved to the cache before the activity starts, so initParams can read it back.
     */
    public static void startActivity(Context context, List<PhotoQuality> photoQualities, int mCurrentIndex, String engineer_id, int from, boolean isDeleteMode) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoPageActivity.class);
        intent.putExtra(CURRENT_POSITION, mCurrentIndex);
        intent.putExtra(ISFROM, from);
        intent.putExtra(ENGINEER_ID, engineer_id);
        intent.putExtra(ISCANDELETE, isDeleteMode);
        PhotoQualityCache.savePhotoQualities(context, photoQualities);
        context.startActivity(intent);
    }

    /**
     * Sends the id of the photo at pos to the delete API. Network errors only toast, and the local
     * list changes only on a success code.
     */
    public void deletePhoto(final int pos) {
        RequestParams params = new RequestParams();
        params.put("id", photoList.get(pos).getId());
        DecorationApiManager.getInstance(getApplicationContext()).deleteEngineerPhoto(params, new Observer<BaseResponse>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // The info-fragment origin receives a DeletePhotoEvent carrying the deleted id. The
                    // records-fragment origin receives an empty OnAddRecordSuccess. Any other origin gets
                    // no event.
                    if (isFrom == BUILDINGPROJECTINFOFRAGMENT) {
                        EventBus.getDefault().post(new DeletePhotoEvent(photoList.get(pos).getId()));

                    } else if (isFrom == BUILDINGPROJECTRECORDSFRAGMENT) {
                        EventBus.getDefault().post(new OnAddRecordSuccess());
                    }
                    // Removal comes after the event, because the event reads the id at pos.
                    // Clamping example: with 3 photos, deleting index 2 leaves size 2, so 1 < 2
                    // and the index becomes 1. Deleting index 1 leaves it at 1, which now holds
                    // the former third photo.
                    photoList.remove(pos);
                    if ((photoList.size() - 1) < mCurrentIndex) {
                        mCurrentIndex = (photoList.size() - 1);
                    }
                    // When the last photo is gone the screen closes instead of refreshing an empty
                    // pager.
                    if (photoList.size() == 0) {
                        finish();
                    } else {
                        // The adapter's notifyDataSetChanged makes the pager rebuild every page,
                        // since the positions after pos have shifted.
                        photViewAdapter.notifyDataSetChanged();
                        tv_index.setText(mCurrentIndex + 1 + "/" + photoList.size());
                        if (isCanDelete && !TextUtils.isEmpty(photoList.get(mCurrentIndex).getId())) {
                            iv_delete.setVisibility(View.VISIBLE);
                        } else {
                            iv_delete.setVisibility(View.GONE);
                        }
                    }

                } else {
                    // The relogin and no-permission branches redirect, and the description toast
                    // below is still shown for every non-success code, including those two.
                    if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                        LoginActivity.startActivityForceExit(PhotoPageActivity.this);

                    } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                        ToastRedirect.showToastAndGoHome(PhotoPageActivity.this, baseResponse.getDescription());

                    }
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }


}
