/*
 * Holds three strings, file, preview and secret, each read and replaced by a plain getter and
 * setter with no check; all start as null.
 */
package android.decorationbest.jiajuol.com.bean;

public class UploadPhotoBean {

    private String file;
    private String preview;
    private String secret;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
