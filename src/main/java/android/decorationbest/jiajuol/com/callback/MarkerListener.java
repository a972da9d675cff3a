package android.decorationbest.jiajuol.com.callback;

/**
 * Declares no methods, so implementing it only tags a type.
 */
public interface MarkerListener {
}
