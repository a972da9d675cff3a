package android.decorationbest.jiajuol.com.callback;

/**
 * 更新跟进数据的Event
 */

public class OnUpdateFollowData {
}
