/*
 * Checks that user and company data saved through CompanyStore read back from it and set the flags
 * AppSettings reports. It also checks what the reads give when nothing has been saved.
 */
package android.decorationbest.jiajuol.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.CompanyInfo;
import android.decorationbest.jiajuol.com.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Company and user data saved after login and read by the home, clue and settings screens. */
@RunWith(RobolectricTestRunner.class)
public class CompanyStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void userInfoSetsThePermissionsTheScreensRead() {
        UserInfo info = new UserInfo();
        info.setNickname("王工");
        info.setIs_admin(1);
        UserInfo.UserPowersBean powers = new UserInfo.UserPowersBean();
        powers.setIncome_bill(1);
        info.setUser_powers(powers);
        // Saving the user info also makes AppSettings report the admin and income-bill values
        // taken from it, here 1 and 1.
        CompanyStore.saveUserInfo(context, info);

        assertEquals("王工", CompanyStore.getUserInfo(context).getNickname());
        assertEquals(1, AppSettings.getAdminStatus(context));
        assertEquals(1, AppSettings.getIncomeBillStatus(context));

        // Login clears the shared file, settings included.
        CompanyStore.clearDefaultPrefs(context);
        // After clearing, no user info is left and the admin status falls back to 0.
        assertNull(CompanyStore.getUserInfo(context));
        assertEquals(0, AppSettings.getAdminStatus(context));
    }

    @Test
    public void companyInfoAnswersTheFlagsAndFallsBackWhenMissing() {
        // With no company info saved, the city list is empty, the company is not standard, and the
        // H5 address falls back to a fixed special page.
        assertTrue(CompanyStore.getClueCitys(context).isEmpty());
        assertFalse(CompanyStore.isStandardCompany(context));
        assertEquals("https://m.decor-app.example/special/98?isapp=1", CompanyStore.getSpecialH5Url(context));

        City city = new City();
        city.setCity_id("110100");
        CompanyInfo info = new CompanyInfo();
        info.setName("好家装饰");
        // Company type "1" is what makes isStandardCompany true below.
        info.setCompany_type("1");
        // pwd_status 1 reads back as true from getPwdStatus.
        info.setPwd_status(1);
        info.setH5_url("http://shop.local/1");
        info.setClue_citys_range(Collections.singletonList(city));
        CompanyStore.saveCompanyInfo(context, info);

        // Clue cities come back with their ids, here 110100.
        assertEquals("110100", CompanyStore.getClueCitys(context).get(0).getCity_id());
        assertTrue(CompanyStore.isStandardCompany(context));
        assertTrue(CompanyStore.getPwdStatus(context));
        assertTrue(CompanyStore.hasCompanyName(context));
        // A saved H5 address replaces the fallback.
        assertEquals("http://shop.local/1", CompanyStore.getSpecialH5Url(context));
    }
}
