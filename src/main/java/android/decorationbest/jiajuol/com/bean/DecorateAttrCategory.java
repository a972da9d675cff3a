/*
 * Groups ClueConfig.ConfigItem entries under a column key and a name. Because it uses the same
 * item type that ClueConfig holds, the same ConfigItem and ConfigSubItem objects can appear in
 * either.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class DecorateAttrCategory {

    private String column;
    private String name;
    private List<ClueConfig.ConfigItem> items;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ClueConfig.ConfigItem> getItems() {
        return items;
    }

    public void setItems(List<ClueConfig.ConfigItem> items) {
        this.items = items;
    }
}
