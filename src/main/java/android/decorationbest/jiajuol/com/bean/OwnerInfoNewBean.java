/*
 * Holds a list of key and value pairs through its nested InfoBean.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class OwnerInfoNewBean {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * This nested InfoBean is distinct from the top-level InfoBean in the same package: it has no
     * type and is not Serializable.
     */
    public static class InfoBean {

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
