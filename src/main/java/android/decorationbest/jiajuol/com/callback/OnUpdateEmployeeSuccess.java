/*
 * Event pairing an employee type string with an untyped payload object; both are set in the
 * constructor and returned unchanged by their getters, so receivers cast the object themselves.
 */
package android.decorationbest.jiajuol.com.callback;

public class OnUpdateEmployeeSuccess {
    private String employeeType;
    private Object employeeObj;

    public OnUpdateEmployeeSuccess(String employeeType, Object employeeObj) {
        this.employeeType = employeeType;
        this.employeeObj = employeeObj;
    }

    public String getEmployeeType() {
        return employeeType;
    }

    public Object getEmployeeObj() {
        return employeeObj;
    }
}
