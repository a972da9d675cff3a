/*
 * Declares an empty class with no fields or methods beyond those of Object.
 */
package android.decorationbest.jiajuol.com.bean;

public class OrderInfoBean {
}
