/*
 * Shows one modal dialog at a time from inflated layouts and keeps it in a single static slot, so
 * dismissDialog can close it later. Callers either use the public static methods directly or fill
 * an AlertDialogBuilder with texts, colors and a line count; the builder's show methods forward to
 * the private builder methods. Each builder method inflates its layout, wraps it in a Dialog with
 * the loading_dialog style and a transparent window, and applies the builder values. It then wires
 * clicks to the caller's listener and then to dismissDialog, and shows the dialog. Every failure
 * is logged and swallowed, so callers get no error back.
 */
package com.raltetor.base.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetor.base.common.R;
import com.raltetor.base.common.utils.JLog;

import java.util.List;

/**
 * 提示框 ，加载框
 *
 */
public class AlertDialogUtil {

    /**
     * Shared slot for the dialog most recently built by any method here; each show method
     * overwrites it, so dismissDialog can only reach the latest dialog.
     */
    private static Dialog alertDialog;

    /**
     * Closes the dialog in the shared slot if it is on screen and always clears the slot; with
     * nothing shown, the call only resets the slot.
     */
    public static void dismissDialog() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // Cleared outside the isShowing check, so a dialog the user already cancelled with the
            // back key does not stay referenced.
            alertDialog = null;
        } catch (Exception e) {
            // Any exception from dismiss is logged under this tag and not rethrown.
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Shows a caller-supplied view as the whole dialog content; no click handling is added here,
     * so apart from the back key the view itself must call dismissDialog to close it.
     */
    public static void showCustomViewDialog(Context context, View view) {
        try {
            // Drops the old reference without dismissing it, so an earlier dialog still on screen
            // stays there but is no longer reachable through dismissDialog.
            if (alertDialog != null) {
                alertDialog = null;
            }
            // A view can have only one parent, and setContentView would throw if the view were
            // still attached, for example when it is reused from an earlier dialog.
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
            // Always true here because the slot was just cleared, so a new Dialog is built on
            // every call.
            if (alertDialog == null) {
                alertDialog = new Dialog(context, R.style.loading_dialog);
                // Fully transparent window background, so only what the content view draws is
                // visible.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                        .parseColor("#00000000")));
                // The back key cancels the dialog, while taps outside it are ignored.
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(false);
                // MATCH_PARENT lets the content fill the dialog window; the visible size then
                // depends on the layout and the dialog style.
                alertDialog.setContentView(view, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Collects optional texts, button colors and a content line count, then hands itself to one of
     * the private show methods; unset strings fall back to layout defaults or hide their view.
     */
    public static class AlertDialogBuilder {
        String title, content, rightBtnStr, leftBtnStr;

        /**
         * A color of -1 means keep the layout's text color, so opaque white (also -1 as an ARGB
         * int) cannot be set through these fields; a lineCount of 0 leaves the content's line
         * count unchanged.
         */
        int leftBtnColor = -1, rightBtnColor = -1, lineCount;

        public AlertDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public AlertDialogBuilder setLeftBtnColor(int leftBtnColor) {
            this.leftBtnColor = leftBtnColor;
            return this;
        }

        public AlertDialogBuilder setLeftBtnStr(String leftBtnStr) {
            this.leftBtnStr = leftBtnStr;
            return this;
        }

        /**
         * Fixes the content text to exactly this many lines through TextView.setLines; it is
         * applied only by the builder-driven dialogs.
         */
        public AlertDialogBuilder setLineCount(int lineCount) {
            this.lineCount = lineCount;
            return this;
        }

        public AlertDialogBuilder setRightBtnColor(int rightBtnColor) {
            this.rightBtnColor = rightBtnColor;
            return this;
        }

        public AlertDialogBuilder setRightBtnStr(String rightBtnStr) {
            this.rightBtnStr = rightBtnStr;
            return this;
        }

        public AlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Two-button dialog: both buttons are visible and labelled 取消 and 确定 unless the builder
         * sets texts.
         */
        public void showAlertDialog(Activity context, OnClickListener listenr) {
            showNewTwoButtonDialog(context, this, listenr);
        }

        /**
         * List dialog with a caller adapter; the listener must be non-null, because item clicks
         * call it directly.
         */
        public void showMultiAlertDialog(Activity activity, BaseAdapter adapter,
                                         OnItemClickListener listenr) {
            showMultiItemDialog(activity, this, adapter, listenr);
        }

        /**
         * Same list dialog, with the strings wrapped in a one-line ArrayAdapter.
         */
        public void showMultiAlertDialog(Activity activity, List<String> list,
                                         OnItemClickListener listenr) {
            showMultiItemDialog(activity, this, list, listenr);
        }

        /**
         * Dialog in which only the right button is shown; the left button is configured but stays
         * hidden.
         */
        public void showOneButtonAlertDialog(Activity activity, OnClickListener listener) {
            showNewOneButtonDialog(activity, this, listener);
        }
    }

    /**
     * 显示普通提示Dialog
     *
     * @param context
     * @param title
     * @param content 文本内容，为空的时候，不显示
     */
    public static void showLoadingDialog(Activity context, String title, String content
            , final OnClickListener listenr) {
        // Button texts and the content's initial visibility come from the alert_dialog layout;
        // nothing here sets them, and each button calls the listener, if any, before closing.
        try {
            if (alertDialog != null) {
                alertDialog = null;
            }
            if (alertDialog == null) {
                LayoutInflater factory = LayoutInflater.from(context);
                // Inflated with a null root, so the layout root's own layout params are dropped
                // and the params passed to setContentView apply instead.
                View v = factory.inflate(R.layout.alert_dialog, null);
                alertDialog = new Dialog(context, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                        .parseColor("#00000000")));
                alertDialog.setCancelable(true);
                alertDialog.setContentView(v, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView tv_Title = (TextView) v.findViewById(R.id.dialog_title);
                TextView tv_Content = (TextView) v.findViewById(R.id.dialog_content);
                TextView righBtn = (TextView) v.findViewById(R.id.dialog_right_btn);
                TextView leftBtn = (TextView) v.findViewById(R.id.dialog_left_btn);

                // An empty or null title hides the title row; otherwise the row is shown with the
                // text.
                if (TextUtils.isEmpty(title)) {
                    tv_Title.setVisibility(View.GONE);
                } else {
                    tv_Title.setVisibility(View.VISIBLE);
                    tv_Title.setText(title);
                }

                // There is no else branch: with empty content, the content view keeps whatever
                // visibility the layout gives it.
                if (!TextUtils.isEmpty(content)) {
                    tv_Content.setVisibility(View.VISIBLE);
                    tv_Content.setText(content);
                }
                // Both buttons run the listener first and then dismissDialog, which closes
                // whatever dialog the shared slot holds at that moment, including one opened by
                // the callback itself.
                righBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenr != null) {
                            listenr.onRightButtonClickListener();
                        }
                        dismissDialog();
                    }
                });

                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenr != null) {
                            listenr.onLeftButtonClickListener();
                        }
                        dismissDialog();
                    }
                });
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Builds a list dialog from the alert_multi_item_dialog layout; tapping a row reports its
     * position and closes the dialog.
     */
    private static void showMultiItemDialog(final Activity context, final AlertDialogBuilder builder,
                                            BaseAdapter adapter, final OnItemClickListener listenr) {
        try {
            if (alertDialog != null) {
                alertDialog = null;
            }
            if (alertDialog == null) {
                LayoutInflater factory = LayoutInflater.from(context);
                View v = factory.inflate(R.layout.alert_multi_item_dialog, null);
                alertDialog = new Dialog(context, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                        .parseColor("#00000000")));
                alertDialog.setCancelable(true);
                alertDialog.setContentView(v, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView tv_Title = (TextView) v.findViewById(R.id.dialog_title);
                TextView tv_Content = (TextView) v.findViewById(R.id.dialog_content);
                ListView listview = (ListView) v.findViewById(R.id.dialog_listview);

                // The caller's adapter is used as is, so later changes to it, followed by
                // notifyDataSetChanged, show in the open dialog.
                listview.setAdapter(adapter);

                // Both header views start hidden and are shown again below only when the builder
                // has text for them.
                tv_Title.setVisibility(View.GONE);
                tv_Content.setVisibility(View.GONE);

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position is the row index in the adapter, for example 0 for the first
                        // row; the listener is called before dismissDialog.
                        listenr.onItemClick(position);
                        dismissDialog();
                    }
                });

                if (TextUtils.isEmpty(builder.title)) {
                    tv_Title.setVisibility(View.GONE);
                } else {
                    tv_Title.setVisibility(View.VISIBLE);
                    tv_Title.setText(builder.title);
                }

                if (TextUtils.isEmpty(builder.content)) {
                    tv_Content.setVisibility(View.GONE);
                } else {
                    tv_Content.setVisibility(View.VISIBLE);
                    tv_Content.setText(builder.content);
                }

                // Applies the builder's fixed line count to the content view even when that view
                // is hidden.
                if (builder.lineCount != 0) {
                    tv_Content.setLines(builder.lineCount);
                }
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Converts the string list into an ArrayAdapter and reuses the adapter variant; the inner
     * method catches its own exceptions, so this catch mainly covers building the adapter.
     */
    private static void showMultiItemDialog(Activity activity, AlertDialogBuilder builder
            , List<String> data, OnItemClickListener listener) {
        try {
            // simple_list_item_1 shows each string as one line of text; rows follow list order, so
            // position 2 is the third string.
            showMultiItemDialog(activity, builder, new ArrayAdapter<>(activity,
                    android.R.layout.simple_list_item_1, data), listener);
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Public list dialog that takes the title and content directly instead of a builder; no line
     * count is applied.
     */
    public static void showMultiItemDialog(Activity context, String title, String content
            , List<String> data, final OnItemClickListener listenr) {
        try {
            if (alertDialog != null) {
                alertDialog = null;
            }
            if (alertDialog == null) {
                LayoutInflater factory = LayoutInflater.from(context);
                View v = factory.inflate(R.layout.alert_multi_item_dialog, null);
                alertDialog = new Dialog(context, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                        .parseColor("#00000000")));
                alertDialog.setCancelable(true);
                alertDialog.setContentView(v, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView tv_Title = (TextView) v.findViewById(R.id.dialog_title);
                TextView tv_Content = (TextView) v.findViewById(R.id.dialog_content);
                ListView listview = (ListView) v.findViewById(R.id.dialog_listview);

                listview.setAdapter(new ArrayAdapter<>(context,
                        android.R.layout.simple_list_item_1, data));

                // With a non-empty title only the text is set, so the title keeps the visibility
                // the layout defines.
                if (TextUtils.isEmpty(title)) {
                    tv_Title.setVisibility(View.GONE);
                } else {
                    tv_Title.setText(title);
                }

                // Empty content leaves the content view as the layout defines it; non-empty
                // content is made visible.
                if (!TextUtils.isEmpty(content)) {
                    tv_Content.setVisibility(View.VISIBLE);
                    tv_Content.setText(content);
                }

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Called with the tapped row's position, then the shared dialog is
                        // dismissed.
                        listenr.onItemClick(position);
                        dismissDialog();
                    }
                });
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * One-button variant of the new-style dialog: it uses the same layout and rules as the
     * two-button version, except that the left button starts hidden.
     */
    private static void showNewOneButtonDialog(Activity context, final AlertDialogBuilder builder
            , final OnClickListener listenr) {
        try {
            if (alertDialog != null) {
                alertDialog = null;
            }
            if (alertDialog == null) {
                LayoutInflater factory = LayoutInflater.from(context);
                View v = factory.inflate(R.layout.alert_new_dialog, null);
                alertDialog = new Dialog(context, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                        .parseColor("#00000000")));
                alertDialog.setCancelable(true);
                alertDialog.setContentView(v, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                TextView titleView = (TextView) v.findViewById(R.id.tv_dialog_title);
                TextView contentView = (TextView) v.findViewById(R.id.tv_dialog_content);
                TextView leftBtnView = (TextView) v.findViewById(R.id.tv_dialog_left_btn);
                TextView rightBtnView = (TextView) v.findViewById(R.id.tv_dialog_right_btn);

                // Default labels are set first, so the builder texts below replace them only when
                // non-empty.
                leftBtnView.setText("取消");
                // Nothing later makes the left button visible, so leftBtnStr and leftBtnColor only
                // change a hidden view.
                leftBtnView.setVisibility(View.GONE);

                rightBtnView.setText("确定");

                if (!TextUtils.isEmpty(builder.leftBtnStr)) {
                    leftBtnView.setText(builder.leftBtnStr);
                }

                if (!TextUtils.isEmpty(builder.rightBtnStr)) {
                    rightBtnView.setText(builder.rightBtnStr);
                }

                // Colors are applied only when they differ from the -1 sentinel; for example,
                // setRightBtnColor(Color.RED) recolors the right label, while the default -1 keeps
                // the layout color.
                if (builder.leftBtnColor != -1) {
                    leftBtnView.setTextColor(builder.leftBtnColor);
                }

                if (builder.rightBtnColor != -1) {
                    rightBtnView.setTextColor(builder.rightBtnColor);
                }

                // Title and content are each hidden when empty and shown with their text
                // otherwise, so a builder with only content shows just the body and the button.
                if (TextUtils.isEmpty(builder.title)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(builder.title);
                }

                if (TextUtils.isEmpty(builder.content)) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(builder.content);
                }

                // Only a non-zero lineCount forces the content height; for example, 3 makes the
                // view exactly three lines tall, cutting or padding the text.
                if (builder.lineCount != 0) {
                    contentView.setLines(builder.lineCount);
                }

                // A listener is attached even though the button is hidden, so the button would
                // work if the view were shown later.
                leftBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenr != null) {
                            listenr.onLeftButtonClickListener();
                        }
                        dismissDialog();
                    }
                });

                // The right button is the only visible action: it calls
                // onRightButtonClickListener, if a listener was given, then closes the dialog.
                rightBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenr != null) {
                            listenr.onRightButtonClickListener();
                        }
                        dismissDialog();
                    }
                });
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }

    /**
     * Two-button new-style dialog: both buttons stay visible with default or builder labels, and
     * each reports its side to the listener before closing.
     */
    private static void showNewTwoButtonDialog(Activity context, final AlertDialogBuilder builder
            , final OnClickListener listenr) {
        try {
            if (alertDialog != null) {
                alertDialog = null;
            }
            if (alertDialog == null) {
                LayoutInflater factory = LayoutInflater.from(context);
                View v = factory.inflate(R.layout.alert_new_dialog, null);
                alertDialog = new Dialog(context, R.style.loading_dialog);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                        .parseColor("#00000000")));
                alertDialog.setCancelable(true);
                alertDialog.setContentView(v, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                TextView titleView = (TextView) v.findViewById(R.id.tv_dialog_title);
                TextView contentView = (TextView) v.findViewById(R.id.tv_dialog_content);
                TextView leftBtnView = (TextView) v.findViewById(R.id.tv_dialog_left_btn);
                TextView rightBtnView = (TextView) v.findViewById(R.id.tv_dialog_right_btn);

                // Defaults for the labels; below, only non-empty builder strings replace them, so
                // an empty string keeps the default.
                leftBtnView.setText("取消");
                rightBtnView.setText("确定");

                if (!TextUtils.isEmpty(builder.leftBtnStr)) {
                    leftBtnView.setText(builder.leftBtnStr);
                }

                if (!TextUtils.isEmpty(builder.rightBtnStr)) {
                    rightBtnView.setText(builder.rightBtnStr);
                }

                if (builder.leftBtnColor != -1) {
                    leftBtnView.setTextColor(builder.leftBtnColor);
                }

                if (builder.rightBtnColor != -1) {
                    rightBtnView.setTextColor(builder.rightBtnColor);
                }

                if (TextUtils.isEmpty(builder.title)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(builder.title);
                }

                if (TextUtils.isEmpty(builder.content)) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(builder.content);
                }

                if (builder.lineCount != 0) {
                    contentView.setLines(builder.lineCount);
                }

                // A null listener is allowed: the buttons then only close the dialog.
                leftBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenr != null) {
                            listenr.onLeftButtonClickListener();
                        }
                        dismissDialog();
                    }
                });

                rightBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listenr != null) {
                            listenr.onRightButtonClickListener();
                        }
                        dismissDialog();
                    }
                });
            }
            alertDialog.show();
        } catch (Exception e) {
            JLog.e("ProgressDialogUtil", e.toString());
        }
    }


    /**
     * Two-button callback; each method is called before the dialog is dismissed.
     */
    public interface OnClickListener {
        void onLeftButtonClickListener();
        void onRightButtonClickListener();
    }

    /**
     * List callback that receives the clicked row's zero-based position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
