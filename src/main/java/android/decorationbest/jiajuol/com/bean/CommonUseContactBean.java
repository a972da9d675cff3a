/*
 * Groups an employeer, a link_man and a supplier with a type number, and defines equality and
 * hashing over the three parts so beans can be compared or kept in hash-based collections;
 * expend_user_type plays no part in either.
 */
package android.decorationbest.jiajuol.com.bean;

/**
 * 描述：常用联系人bean
 */
public class CommonUseContactBean {
    /**
     * The parts are public and also have setters; since hashCode depends on link_man, replacing it
     * while the bean sits in a HashSet or as a HashMap key leaves it in the wrong bucket.
     */
    public EmployeerBean employeer;
    public LinkManBean link_man;
    public SupplierBean supplier;
    private int expend_user_type;

    public EmployeerBean getEmployeer() {
        return employeer;
    }

    public int getExpend_user_type() {
        return expend_user_type;
    }

    public LinkManBean getLink_man() {
        return link_man;
    }

    public SupplierBean getSupplier() {
        return supplier;
    }

    public void setEmployeer(EmployeerBean employeer) {
        this.employeer = employeer;
    }

    public void setExpend_user_type(int expend_user_type) {
        this.expend_user_type = expend_user_type;
    }

    public void setLink_man(LinkManBean link_man) {
        this.link_man = link_man;
    }

    public void setSupplier(SupplierBean supplier) {
        this.supplier = supplier;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (this == o) {
            return true;
        }
        if (o instanceof CommonUseContactBean) {
            CommonUseContactBean item = (CommonUseContactBean) o;
            // link_man must be the very same object in both beans, while employeer and supplier
            // use their own equals and two nulls count as a match. Example: two beans sharing one
            // LinkManBean, both employeer null and equal suppliers, are equal; with two separate
            // but identical LinkManBean copies they are not.
            if (item.link_man == link_man
                    && (item.employeer == null ? employeer == null : item.employeer.equals(employeer))
                    && (item.supplier == null ? supplier == null : item.supplier.equals(supplier))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Only link_man is hashed, by identity, matching the == comparison in equals.
        return System.identityHashCode(link_man);
    }
}
