package android.decorationbest.jiajuol.com.utils;

import android.content.Context;
import android.decorationbest.jiajuol.com.bean.AddressLocal;
import android.text.TextUtils;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Meeting addresses the user picked before, most recent first, kept in "address_history".
 */
public class AddressHistory {
    private static final String FILE_NAME = "address_history";
    private static final String KEY_ADDRESSES = "addresses";

    /** Null when nothing is stored. */
    public static List<AddressLocal> getAddressHistory(Context context) {
        return JsonConverter.parseListFromJsonString(
                PrefsUtil.getStringPref(context, FILE_NAME, KEY_ADDRESSES), AddressLocal.class);
    }

    /** Puts the address first; an earlier entry with the same name and address is dropped. */
    public static void saveAddressHistory(Context context, AddressLocal address) {
        List<AddressLocal> history = getAddressHistory(context);
        if (history == null) {
            history = new ArrayList<>();
        }
        for (int i = history.size() - 1; i >= 0; i--) {
            AddressLocal old = history.get(i);
            if (TextUtils.equals(old.getName(), address.getName())
                    && TextUtils.equals(old.getAddress(), address.getAddress())) {
                history.remove(i);
            }
        }
        history.add(0, address);
        PrefsUtil.putStringPref(context, FILE_NAME, KEY_ADDRESSES, JsonConverter.toJsonString(history));
    }
}
