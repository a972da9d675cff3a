/*
 * Shows a centered dialog with two ways to choose a cover image, the gallery or the camera, and
 * reports the chosen file path to a registered SelectionCallback. On Android M and later, a click
 * first checks runtime permissions. If they are missing, it requests them, and
 * onRequestPermissionsResult either resumes the same action or shows an alert offering the app
 * settings. The picker or camera result comes back through onActivityResult, which resolves a
 * local file path, keeps it in logoPath and calls onSelectedSuccess or onSelectedFailed. Results
 * that arrive while no callback is set are dropped without notice.
 */
package android.decorationbest.jiajuol.com.pages.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.callback.SelectionCallback;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.EditTextUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.CameraUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;

import java.io.File;

/**
 * 选择封面对话框
 */
public class SelectCoverForEngineerDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Last resolved image path, overwritten by each camera or picker result; it can hold a path
     * that then failed the existence check.
     */
    private String logoPath;
    /**
     * Receiver of the selection outcome; while it is null, every branch of onActivityResult
     * returns without notifying anyone.
     */
    private SelectionCallback lisntener;

    /**
     * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
     * row. Any exception, such as a null cursor from the query or an empty result, is logged and
     * yields null, so callers must treat null as no usable path. The cursor is closed in finally
     * whether or not the lookup succeeded.
     */
    private String getImageBinaryFromUri(Uri uri) {
        String ret = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // On an empty cursor the getString below throws, and the catch turns that into a null
            // result.
            cursor.moveToFirst();

            ret = cursor.getString(column_index);
        } catch (Exception e) {
            JLog.e("select cover", e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ret;
    }

    /**
     * Inflates the chooser layout and routes the gallery and camera options to this fragment's
     * onClick.
     */
    private View initView() {
        LayoutInflater infalter = LayoutInflater.from(getContext());
        View view = infalter.inflate(R.layout.layout_select_cover_4_engineer, null);

        view.findViewById(R.id.tv_from_gallery).setOnClickListener(this);
        view.findViewById(R.id.tv_from_camera).setOnClickListener(this);
        return view;
    }

    /**
     * Creates an instance with no arguments; the callback is supplied afterwards through
     * setOnSelectedCover.
     */
    public static SelectCoverForEngineerDialogFragment newIntance() {
        return new SelectCoverForEngineerDialogFragment();
    }

    /**
     * Opens the system picker for any image type; because the fragment starts it, the result
     * returns to this fragment's onActivityResult with REQUEST_CODE_PICK_IMAGE.
     */
    protected void getImageFromAlbum() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, Constants.REQUEST_CODE_PICK_IMAGE);
    }

    protected void getImageFromCamera() {
        // Passes the host activity and package name to CameraUtils; onActivityResult reads the
        // photo's file path back from CameraUtils.photoPath.
        CameraUtils.takePhoto(getActivity(), getContext().getPackageName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful camera result is handled before the null-data check, because the photo's
        // location comes from CameraUtils.photoPath rather than the returned intent; whether that
        // file exists decides success or failure.
        if (requestCode == CameraUtils.REQUEST_CODE_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            logoPath = CameraUtils.photoPath;
            if (new File(logoPath).exists()) {
                if (lisntener == null)
                    return;
                lisntener.onSelectedSuccess(logoPath);
            } else {
                if (lisntener == null)
                    return;
                lisntener.onSelectedFailed();
            }
        } else {
            // Requests that come back with no intent end here without notifying the callback.
            if (data == null) {
                return;
            }

            switch (requestCode) {
                case Constants.REQUEST_CODE_PICK_IMAGE:
                    Uri uri = data.getData();
                    // Tries the Uri's own path first, which works for a file Uri; for a content
                    // Uri whose path is /external/images/media/42, the exists check fails and the
                    // MediaStore lookup below resolves it.
                    logoPath = uri.getPath();
                    // 路径不可用时再从内容提供者中查询真实路径
                    if (logoPath == null || !new File(logoPath).exists()) {
                        logoPath = getImageBinaryFromUri(uri);
                        // Failure is reported only when both the direct path and the MediaStore
                        // lookup give no existing file.
                        if (logoPath == null || !new File(logoPath).exists()) {
                            if (lisntener == null)
                                return;
                            lisntener.onSelectedFailed();
                            return;
                        }

                        if (lisntener == null)
                            return;
                        lisntener.onSelectedSuccess(logoPath);
                    } else {
                        if (lisntener == null)
                            return;
                        lisntener.onSelectedSuccess(logoPath);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismissing with state loss allowed avoids an IllegalStateException when the click
            // lands after the activity has saved its state.
            case R.id.ll_container:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_from_gallery:
                // On M and later, lacking either storage permission requests both, and the album
                // opens from onRequestPermissionsResult; below M the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!ActivityUtil.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) || !ActivityUtil.hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE))) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE_CODE);
                } else
                    getImageFromAlbum();
                break;
            case R.id.tv_from_camera:
                // Same pattern for the camera: request CAMERA if it is missing, otherwise launch
                // right away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ActivityUtil.hasPermission(getContext(), Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA_CODE);
                } else
                    getImageFromCamera();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the host activity's window, not the dialog's, to keep the soft keyboard hidden;
        // nothing here restores the previous mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        View view = initView();
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.REQUEST_CAMERA_CODE:
                // The camera request asks for one permission, so only grantResults[0] is checked;
                // an empty array, which the platform delivers when the request is interrupted,
                // counts as a denial. On denial any loading dialog is dismissed and an alert is
                // shown whose right button opens the app settings.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImageFromCamera();
                } else {
                    ProgressDialogUtil.dismissLoadingDialog();
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setTitle("\u6253\u5f00\u76f8\u673a\u5931\u8d25")
                            .setContent("\u60a8\u672a\u5f00\u901a\u8bfb\u5199\u76f8\u673a\u6743\u9650\uff0c\u8bf7\u5728\u8bbe\u5907\u7684\"\u8bbe\u7f6e-\u5e94\u7528\u7ba1\u7406-\u6743\u9650\u8bbe\u7f6e\"\u4e2d\u5141\u8bb8\u6253\u5f00\u76f8\u673a")
                            .showAlertDialog(getActivity(), new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onLeftButtonClickListener() {

                                }

                                @Override
                                public void onRightButtonClickListener() {
                                    EditTextUtils.openAppSettings(getActivity());
                                }
                            });
                }
                break;
            case Constants.REQUEST_EXTERNAL_STORAGE_CODE:
                // Two permissions were requested, so at least two results are needed, and granting
                // either one of the pair is enough to open the album.
                if (grantResults.length > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    getImageFromAlbum();
                } else {
                    ProgressDialogUtil.dismissLoadingDialog();
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setTitle("\u6253\u5f00\u76f8\u518c\u5931\u8d25")
                            .setContent("\u60a8\u672a\u5f00\u901a\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u5728\u8bbe\u5907\u7684\"\u8bbe\u7f6e-\u5e94\u7528\u7ba1\u7406-\u6743\u9650\u8bbe\u7f6e\"\u4e2d\u5141\u8bb8\u5b58\u50a8\u6743\u9650")
                            .showAlertDialog(getActivity(), new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onLeftButtonClickListener() {

                                }

                                @Override
                                public void onRightButtonClickListener() {
                                    EditTextUtils.openAppSettings(getActivity());
                                }
                            });
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Size and gravity are set in onResume, once the dialog window exists: full width, content
        // height, centered.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * Registers the outcome receiver, replacing any earlier one; passing null stops notifications.
     */
    public void setOnSelectedCover(SelectionCallback selectCompleted) {
        this.lisntener = selectCompleted;
    }
}
