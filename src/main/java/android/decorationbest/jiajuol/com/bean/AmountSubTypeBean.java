/*
 * Holds id, name, cover and is_edit and round-trips them through a Parcel: writeToParcel writes
 * the four fields, and CREATOR rebuilds an object through the protected Parcel constructor.
 */
package android.decorationbest.jiajuol.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable because the account-book pages hand lists of it to AmountSubTypeGridFragment
 * through putParcelableArrayList.
 */
public class AmountSubTypeBean implements Parcelable {

    private String id;
    private String name;
    private String cover;
    /**
     * Defaults to 0 when built with the no-arg constructor.
     */
    private int is_edit;

    public AmountSubTypeBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes (id, name, cover, is_edit); reordering
     * either side shifts every field.
     */
    protected AmountSubTypeBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        cover = in.readString();
        is_edit = in.readInt();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild single objects and arrays.
     */
    public static final Creator<AmountSubTypeBean> CREATOR = new Creator<AmountSubTypeBean>() {
        @Override
        public AmountSubTypeBean createFromParcel(Parcel in) {
            return new AmountSubTypeBean(in);
        }

        @Override
        public AmountSubTypeBean[] newArray(int size) {
            return new AmountSubTypeBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeInt(is_edit);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getIs_edit() {
        return is_edit;
    }

    public void setIs_edit(int is_edit) {
        this.is_edit = is_edit;
    }
}
