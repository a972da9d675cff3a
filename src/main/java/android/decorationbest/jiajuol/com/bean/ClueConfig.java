/*
 * Models a two-level config dictionary. A ClueConfig names its column and holds ConfigItem
 * entries, and each ConfigItem may hold ConfigSubItem children in a second items list. Only the
 * two nested types implement Serializable; the outer ClueConfig does not, so a whole ClueConfig
 * cannot go through Java serialization. ConfigSubItem also carries a check flag for selection
 * state, which a list can toggle with setCheck.
 */
package android.decorationbest.jiajuol.com.bean;

import java.io.Serializable;
import java.util.List;

public class ClueConfig {

    /** The dictionary this config is, e.g. "stage_type" (ClueConfigStore.getConfigByColumn). */
    private String column;
    /**
     * The list reference is kept as given and stays null until setItems is called.
     */
    private List<ConfigItem> items;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public List<ConfigItem> getItems() {
        return items;
    }

    public void setItems(List<ConfigItem> items) {
        this.items = items;
    }

    /**
     * Each item keeps its own column string, separate from the outer ClueConfig column, so the two
     * can differ.
     */
    public static class ConfigItem implements Serializable {

        private int id;
        private String name;
        private String column;
        private List<ConfigSubItem> items;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getColumn() {
            return column;
        }

        public void setColumn(String column) {
            this.column = column;
        }

        public List<ConfigSubItem> getItems() {
            return items;
        }

        public void setItems(List<ConfigSubItem> items) {
            this.items = items;
        }

        public static class ConfigSubItem implements Serializable {

            private int id;
            private String name;
            private String source_name;
            /**
             * check is separate from id and name. The no-argument constructor leaves it false, and
             * the three-argument constructor sets it directly.
             */
            private boolean check;

            /**
             * The empty constructor leaves id at 0 and both name and source_name null, for code
             * that fills the object through setters.
             */
            public ConfigSubItem() {
            }

            public ConfigSubItem(int id, String name, boolean check) {
                this.id = id;
                this.name = name;
                this.check = check;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSource_name() {
                return source_name;
            }

            public void setSource_name(String source_name) {
                this.source_name = source_name;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
