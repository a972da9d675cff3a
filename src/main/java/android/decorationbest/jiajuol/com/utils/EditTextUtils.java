package android.decorationbest.jiajuol.com.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.DecimalFormat;

/**
 * Helpers for input fields: the emoji filter, the soft keyboard, phone and money display, and the
 * app's system settings page.
 */
public class EditTextUtils {

    /** Drops emoji and other pictographs (surrogate pairs and "other symbol" characters). */
    private static final InputFilter NO_EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                    kept.append(source.charAt(i));
                }
            }
            return kept.length() == end - start ? null : kept.toString();
        }
    };

    /** Adds the emoji filter to the filters the field already has (e.g. a maxLength). */
    public static void setupEditText(EditText editText) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = NO_EMOJI_FILTER;
        editText.setFilters(filters);
    }

    /** True for null, blank text and an empty JSON array ("[]", what a photo grid gives with no photo). */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0 || "[]".equals(text.trim());
    }

    public static boolean isValidPhone(String phone) {
        return LoginUtil.isValidPhone(phone);
    }

    /** An 11-character phone shows with characters 3 to 6 masked: "13912345678" gives "139****5678". */
    public static String formatPhone(String phone) {
        if (phone == null) return "";
        if (phone.length() != 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Two decimals: 1200 gives "1200.00". */
    public static String formatMoney(double money) {
        return new DecimalFormat("0.00").format(money);
    }

    /** The text on the clipboard ("" when there is none); a web page leaves the channel mark there. */
    public static String getTraitText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) return "";
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return "";
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return TextUtils.isEmpty(text) ? "" : text.toString();
    }

    public static void showSoftInput(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || !imm.isActive()) return;
        Context base = context;
        while (!(base instanceof Activity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof Activity) {
            View focus = ((Activity) base).getCurrentFocus();
            if (focus == null) focus = ((Activity) base).getWindow().getDecorView();
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** Opens this app's page in the system settings, where the user grants permissions by hand. */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

}
