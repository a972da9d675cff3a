package android.decorationbest.jiajuol.com.utils;

import java.util.HashMap;

/**
 * The string fields of one request, handed to Retrofit as a @FieldMap or @QueryMap.
 */
public class RequestParams extends HashMap<String, String> {
}
