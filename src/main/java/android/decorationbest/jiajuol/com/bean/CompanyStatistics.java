/*
 * Holds two lists of name/num pairs, crm and engineer, each with its own nested type. BuidingSite
 * and CrmBean have identical fields but are distinct classes, so an entry of one cannot go into
 * the other's list without copying.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

public class CompanyStatistics {

    private List<CrmBean> crm;
    private List<BuidingSite> engineer;

    public List<CrmBean> getCrm() {
        return crm;
    }

    public void setCrm(List<CrmBean> crm) {
        this.crm = crm;
    }

    public List<BuidingSite> getEngineer() {
        return engineer;
    }

    public void setEngineer(List<BuidingSite> engineer) {
        this.engineer = engineer;
    }

    public static class BuidingSite {

        private String name;
        /**
         * num is a String, so totals across entries need parsing, and the class does no
         * conversion.
         */
        private String num;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }

    public static class CrmBean {

        private String name;
        /**
         * The same holds for CrmBean, whose num is also text and reads null when unset.
         */
        private String num;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
