/*
 * Holds a named group of ListBean rows, each with a name, an int count and a double radio. The
 * class only stores these values: it computes no total and does not check that count and radio
 * agree.
 */
package android.decorationbest.jiajuol.com.calendar.bean;

import java.util.List;

public class ClueStatistics {

    private String name;
    /**
     * This is null if never set, and a caller that iterates it must treat null apart from an empty
     * list.
     */
    private List<ListBean> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String name;
        private int count;
        private double radio;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public double getRadio() {
            return radio;
        }

        public void setRadio(double radio) {
            this.radio = radio;
        }
    }
}
