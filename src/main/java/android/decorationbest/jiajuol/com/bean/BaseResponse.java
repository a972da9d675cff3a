/*
 * Generic envelope of a code, a description and a payload of type T; UserApi returns raw
 * BaseResponse where it expects no typed data.
 */
package android.decorationbest.jiajuol.com.bean;

public class BaseResponse<T> {

    /**
     * A String, so checks against it compare text, not numbers.
     */
    private String code;
    private String description;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
