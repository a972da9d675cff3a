/*
 * Integer codes for the location row's states: locating, failed and succeeded.
 */
package android.decorationbest.jiajuol.com.pages.views.selectcity;

public class LocateState {
    public final static int LOCATING = 111;

    public final static int FAILED = 666;

    public final static int SUCCESS = 888;
}
