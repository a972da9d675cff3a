package android.decorationbest.jiajuol.com.pages.admin.employee;

import android.content.Context;
import android.decorationbest.jiajuol.com.pages.main.SimpleItemDecoration;

/**
 * One-pixel line under every contact row but the last. Unless told otherwise it starts 65dp in,
 * past the avatar, so it runs under the name.
 */
public class EmployeeItemDecoration extends SimpleItemDecoration {

    public EmployeeItemDecoration(Context context) {
        this(context, 65);
    }

    public EmployeeItemDecoration(Context context, int leftMarginDp) {
        super(context, leftMarginDp);
    }
}
