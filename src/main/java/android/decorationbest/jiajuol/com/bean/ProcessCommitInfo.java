/*
 * Holds one commit record: the adding user's id and name, a referenced user's id and name, an info
 * text and an int type, and can be Java-serialized.
 */
package android.decorationbest.jiajuol.com.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field changes it, and instances serialized before the change then fail to load.
 */
public class ProcessCommitInfo implements Serializable{
    private int add_user_id;
    private String add_user_name;
    private String info;
    private int ref_user_id;
    private String ref_user_name;
    private int type;

    public int getAdd_user_id() {
        return add_user_id;
    }

    public String getAdd_user_name() {
        return add_user_name;
    }

    public String getInfo() {
        return info;
    }

    public int getRef_user_id() {
        return ref_user_id;
    }

    public String getRef_user_name() {
        return ref_user_name;
    }
    public int getType() {
        return type;
    }

    public void setAdd_user_id(int add_user_id) {
        this.add_user_id = add_user_id;
    }

    public void setAdd_user_name(String add_user_name) {
        this.add_user_name = add_user_name;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setRef_user_id(int ref_user_id) {
        this.ref_user_id = ref_user_id;
    }

    public void setRef_user_name(String ref_user_name) {
        this.ref_user_name = ref_user_name;
    }
    public void setType(int type) {
        this.type = type;
    }
}
