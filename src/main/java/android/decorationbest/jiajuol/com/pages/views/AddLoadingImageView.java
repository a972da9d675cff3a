/*
 * Declares an empty public class with no fields or methods.
 */
package android.decorationbest.jiajuol.com.pages.views;

public class AddLoadingImageView  {
}
