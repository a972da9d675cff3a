/*
 * Keeps the login result as JSON under "login_result", plus the last username, in the private
 * "login_sp" preferences file. A separate "sem_sp" file holds the sem code. The token, the user id
 * and isLoggedIn all go through getLoginResult, so they reflect whatever was last saved with
 * saveLoginResult. logout wipes login_sp and writes the last username back, while sem_sp is left
 * untouched. The class also validates phone numbers and passwords with regular expressions and
 * strips non-digits from input.
 */
package android.decorationbest.jiajuol.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.decorationbest.jiajuol.com.bean.LoginResult;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;

import java.util.regex.Pattern;

public class LoginUtil {
    private static final String TAG = "s";

    private static String semPrefsName = "sem_sp";
    private static String loginPrefsName = "login_sp";
    private static String lastUsernameKey = "last_username";

    public static String getAppToken(Context context) {
        try {
            // With no stored login, getLoginResult returns null and this call throws
            // NullPointerException. The catch logs it and the method returns an empty string.
            // getUserId below behaves the same way.
            return LoginUtil.getLoginResult(context).getToken();
        } catch (Exception e) {
            JLog.e("LoginUtil getAppToken", e.toString());
        }
        return "";
    }

    public static String getUserId(Context context) {
        try {
            return LoginUtil.getLoginResult(context).getAdmin_user_id();
        } catch (Exception e) {
            JLog.e("LoginUtil getUserId", e.toString());
        }
        return "";
    }

    public static String getLastUsername(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(loginPrefsName, Activity.MODE_PRIVATE);
            return sp.getString(lastUsernameKey, "");
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return "";
    }

    public static boolean isLoggedIn(Context context) {
        // A parse error inside getLoginResult also yields null, so unreadable stored data counts
        // as logged out.
        return getLoginResult(context) != null;
    }

    public static void logout(Context context) {
        // The username is read before clearing, because editor.clear would otherwise remove it
        // with everything else.
        String lastUsername = getLastUsername(context);

        SharedPreferences sp = context.getSharedPreferences(loginPrefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();

        // The same editor is reused after the first commit, so this second commit writes only the
        // last username back.
        editor.putString(lastUsernameKey, lastUsername);
        editor.commit();
    }

    public static boolean isValidPhone(String phone) {
        if (phone == null || phone.equals("")) {
            return false;
        }
        // Matches exactly eleven digits starting with 1. A "+86" prefix, spaces or dashes make it
        // fail, so input should go through stripNonDigits first.
        String regex = "^1[0-9]{10}$";
        return Pattern.compile(regex).matcher(phone).matches();
    }

    public static boolean isValidPassword(String password) {
        if (password == null || password.equals("")) {
            return false;
        }
        // 数字和字母混合型
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,}$";
        // The two lookaheads reject strings made only of digits or only of letters. The rest
        // requires six or more ASCII letters and digits. For example, "abc123" passes, while
        // "abcdef" and "abc12!" fail.
        return Pattern.compile(regex).matcher(password).matches();
    }

    public static LoginResult getLoginResult(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(loginPrefsName, Activity.MODE_PRIVATE);
            return JsonConverter.parseObjectFromJsonString(sp.getString("login_result", ""), LoginResult.class);
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return null;
    }

    public static void saveLoginResult(Context context, LoginResult result) {
        saveLoginValue(context, "login_result", JsonConverter.toJsonString(result));
    }

    public static void saveLastUsername(Context context, String username) {
        saveLoginValue(context, lastUsernameKey, username);
    }

    /**
     * Writes any key into login_sp, and every such key except the last username is removed by
     * logout.
     */
    public static void saveLoginValue(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(loginPrefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getSemCode(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(semPrefsName, Activity.MODE_PRIVATE);
            return sp.getString("sem_code", "");
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return "";
    }

    /**
     * 去掉无效字符
     *
     * @param sequence 输入字符
     * @return 去掉无关字符的字符串
     */
    public static String stripNonDigits(String sequence) {
        // At each position the alternation tries "+86" first, then any single non-digit, and
        // removes every match. For example, "+86 123-4567" becomes "1234567".
        return Pattern.compile("(\\+86)|[^0-9]").matcher(sequence).replaceAll("");
    }

    /**
     * Stored in sem_sp rather than login_sp, so logout keeps the sem code.
     */
    public static void saveSemCode(Context context, String semCode) {
        SharedPreferences sp = context.getSharedPreferences(semPrefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sem_code", semCode);
        editor.commit();
    }
}
