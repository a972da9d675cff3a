package android.decorationbest.jiajuol.com.callback;

/**
 * 登录成功event
 */

public class OnLoginSucess {
}
