/*
 * Pairs an int imgId with a name string for one item.
 */
package android.decorationbest.jiajuol.com.bean;

public class SmartBuildingDialogItem {

    private int imgId;
    private String itemName;

    /**
     * The no-argument constructor leaves imgId at 0 and itemName null until the setters are
     * called.
     */
    public SmartBuildingDialogItem() {
    }

    public SmartBuildingDialogItem(int imgId, String itemName) {
        this.imgId = imgId;
        this.itemName = itemName;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
