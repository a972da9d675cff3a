/*
 * Keeps num as a String, so reading it as a number needs parsing.
 */
package android.decorationbest.jiajuol.com.bean;

public class PushBean {

    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
