package android.decorationbest.jiajuol.com.utils;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /** Creates the file, and its missing parent folders, unless it exists already. */
    public static File createNewFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }
}
