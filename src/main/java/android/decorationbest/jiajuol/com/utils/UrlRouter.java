/*
 * Turns the text of one server-configured tile into a screen to open. Links go to the in-app web
 * page, known route names go to their own screens, and any other text only leaves a warning in the
 * log.
 */
package android.decorationbest.jiajuol.com.utils;

import android.content.Context;
import android.decorationbest.jiajuol.com.pages.MainActivity;
import android.decorationbest.jiajuol.com.pages.WebViewActivity;
import android.decorationbest.jiajuol.com.pages.accountbook.ExpensesManagerActivity;
import android.decorationbest.jiajuol.com.pages.admin.DataPanelActivity;
import android.decorationbest.jiajuol.com.pages.admin.employee.NewManagerEmployeeActivity;
import android.decorationbest.jiajuol.com.pages.admin.supplier.SupplierManagerActivity;
import android.decorationbest.jiajuol.com.pages.mine.MyScoreActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

/**
 * Opens what the url of a server-configured tile names: an http(s) url opens in WebViewActivity,
 * a route name opens its screen (clue, building, account_book, employee, supplier, data_board,
 * my_score).
 */
public class UrlRouter {

    public static void openRoute(Context context, String url) {
        // Null or empty text opens nothing.
        if (TextUtils.isEmpty(url)) return;
        if (URLUtil.isNetworkUrl(url)) {
            // Only the url is filled in; the two other arguments are left empty.
            WebViewActivity.startActivity(context, url, "", "");
            return;
        }
        // Route names match exactly and case-sensitively, so "Clue" or " clue" falls to the
        // default.
        switch (url) {
            // "clue" and "building" both open MainActivity and differ only in the tab it is asked
            // to show.
            case "clue":
                MainActivity.startActivity(context, MainActivity.TAB_CLUE);
                break;
            case "building":
                MainActivity.startActivity(context, MainActivity.TAB_BUILDING);
                break;
            case "account_book":
                ExpensesManagerActivity.startActivity(context);
                break;
            case "employee":
                NewManagerEmployeeActivity.startActivity(context);
                break;
            case "supplier":
                SupplierManagerActivity.startActivity(context);
                break;
            case "data_board":
                DataPanelActivity.startActivity(context);
                break;
            case "my_score":
                MyScoreActivity.startActivity(context);
                break;
            // An unknown name opens nothing, and the user stays on the current screen; only the
            // log records it.
            default:
                Log.w("UrlRouter", "no screen for " + url);
        }
    }
}
