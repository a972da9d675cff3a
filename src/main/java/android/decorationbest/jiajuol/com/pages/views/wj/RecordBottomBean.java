package android.decorationbest.jiajuol.com.pages.views.wj;

/**
 * One action of the follow-up bottom panel: its label, the icon shown when it can be used
 * (press) and when it can't (unpress), and whether it can be used (check).
 */
public class RecordBottomBean {
    private String name;
    private int press_res_id;
    private int unpress_res_id;
    private boolean check;

    public RecordBottomBean(String name, int press_res_id, int unpress_res_id, boolean check) {
        this.name = name;
        this.press_res_id = press_res_id;
        this.unpress_res_id = unpress_res_id;
        this.check = check;
    }

    public String getName() {
        return name;
    }

    public int getPress_res_id() {
        return press_res_id;
    }

    public int getUnpress_res_id() {
        return unpress_res_id;
    }

    public boolean isCheck() {
        return check;
    }
}
