/*
 * Tests the phone check and the login state LoginUtil stores through a Context: isValidPhone takes
 * 11 digits starting with 1 and rejects other first digits, ten digits, and spaces or signs, so
 * formatted input goes through stripNonDigits first; saving a LoginResult makes the user logged in
 * with its token and admin user id until logout, which clears the token but keeps the last
 * username.
 */
package android.decorationbest.jiajuol.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.decorationbest.jiajuol.com.bean.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone check of the login/register forms and the stored login that every request carries. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {

    @Test
    public void phoneMustBeElevenDigitsStartingWithOne() {
        assertTrue(LoginUtil.isValidPhone("13912345678"));
        assertFalse(LoginUtil.isValidPhone("23912345678"));
        assertFalse(LoginUtil.isValidPhone("1391234567"));
        assertFalse(LoginUtil.isValidPhone("+86 139-1234-5678"));
        assertTrue(LoginUtil.isValidPhone(LoginUtil.stripNonDigits("+86 139-1234-5678")));
    }

    @Test
    public void loginIsKeptUntilLogoutWhichKeepsTheLastUsername() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric gives each test fresh preferences, so nothing is stored yet, and a missing
        // token reads as the empty string, not null.
        assertFalse(LoginUtil.isLoggedIn(context));
        assertEquals("", LoginUtil.getAppToken(context));

        LoginResult result = new LoginResult();
        result.setToken("token-1");
        result.setAdmin_user_id("7");
        LoginUtil.saveLoginResult(context, result);
        LoginUtil.saveLastUsername(context, "13912345678");
        assertTrue(LoginUtil.isLoggedIn(context));
        assertEquals("token-1", LoginUtil.getAppToken(context));
        assertEquals("7", LoginUtil.getUserId(context));

        LoginUtil.logout(context);
        assertFalse(LoginUtil.isLoggedIn(context));
        assertEquals("", LoginUtil.getAppToken(context));
        // The last username is stored apart from the login result and survives logout.
        assertEquals("13912345678", LoginUtil.getLastUsername(context));
    }
}
