/*
 * Holds one selectable user, made of an int id, a nickname and a check flag that starts false. It
 * is Serializable, so it can be written with Java object serialization.
 */
package android.decorationbest.jiajuol.com.bean;

import java.io.Serializable;

public class ClueUserItem implements Serializable {

    private int id;
    private String nickname;
    private boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
