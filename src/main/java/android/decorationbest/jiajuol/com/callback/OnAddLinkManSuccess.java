package android.decorationbest.jiajuol.com.callback;

/**
 * 新增联系人接口
 */

public class OnAddLinkManSuccess {
}
