/*
 * Checks that values written through AppSettings read back as written, and what the reads return
 * before anything is written, using Robolectric's application context.
 */
package android.decorationbest.jiajuol.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.decorationbest.jiajuol.com.bean.AmountSubTypeBean;
import android.decorationbest.jiajuol.com.bean.CommonUseContactBean;
import android.decorationbest.jiajuol.com.bean.LinkManBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Settings the account book and the home screen read back from "app_default". */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    /**
     * All reads and writes in these tests go through this one application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void expendTypesComeBackInOrder() {
        List<AmountSubTypeBean> types = new ArrayList<>();
        for (String name : new String[]{"材料", "人工"}) {
            AmountSubTypeBean type = new AmountSubTypeBean();
            // 材料 gets id 1 and 人工 gets id 2, so both the order and the ids can be checked on read.
            type.setId(name.equals("材料") ? "1" : "2");
            type.setName(name);
            types.add(type);
        }
        AppSettings.setAmountExpendTypes(context, types);
        List<AmountSubTypeBean> read = AppSettings.getAmountExpendTypes(context);
        // Both entries come back in the order written, the first checked by name and the second by
        // id.
        assertEquals(2, read.size());
        assertEquals("材料", read.get(0).getName());
        assertEquals("2", read.get(1).getId());
    }

    @Test
    public void soundsAreOnAndAmountsShownUntilSwitched() {
        // Before any write, sounds read as on and amounts as shown.
        assertTrue(AppSettings.isSoundsOn(context));
        assertFalse(AppSettings.isMoneyAmountHidden(context));
        AppSettings.setSoundsSwitch(context, false);
        AppSettings.setHiddenMoneyAmount(context, true);
        assertFalse(AppSettings.isSoundsOn(context));
        assertTrue(AppSettings.isMoneyAmountHidden(context));
    }

    @Test
    public void commonContactsNewestFirstWithoutRepeats() {
        // Adding 1, then 2, then 1 again keeps two entries with 2 first: the repeated 1 is neither
        // added again nor moved to the front.
        AppSettings.addCommonUseContact(context, linkMan("1"));
        AppSettings.addCommonUseContact(context, linkMan("2"));
        AppSettings.addCommonUseContact(context, linkMan("1"));
        List<CommonUseContactBean> contacts = AppSettings.getCommonUseContacts(context);
        assertEquals(2, contacts.size());
        assertEquals("2", contacts.get(0).getLink_man().getId());
        // Removing index 0 drops contact 2, which leaves 1 at the front.
        AppSettings.removeCommonUseContact(context, 0);
        assertEquals("1", AppSettings.getCommonUseContacts(context).get(0).getLink_man().getId());
    }

    /**
     * Builds a contact whose link man carries only the given id.
     */
    private static CommonUseContactBean linkMan(String id) {
        LinkManBean linkMan = new LinkManBean();
        linkMan.setId(id);
        CommonUseContactBean contact = new CommonUseContactBean();
        contact.setExpend_user_type(2);
        contact.setLink_man(linkMan);
        return contact;
    }
}
