package android.decorationbest.jiajuol.com.callback;

/**
 * 更新工地团队反馈信息的接口
 */

public class OnUpdateBuildingTeamSuccess {
}
