package android.decorationbest.jiajuol.com.utils;

import net.arvin.socialhelper.SocialHelper;

/**
 * The app's share settings: one SocialHelper for WeChat/QQ/Weibo shares, the WeChat ids and the
 * mini program page paths (filled with String.format).
 */
public class SocialConfig {
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
    /** The site page of the mini program; %s is the site (engineer) id. */
    public static final String MINI_PROGRAM_PATH_FORMAT = "pages/site/detail?engineer_id=%s";
    /** The owner's login page of the mini program; the site id, then the owner's phone. */
    public static final String loginShareUrlFormat = "pages/login/login?engineer_id=%s&phone=%s";

    private static SocialConfig instance;
    private final SocialHelper socialHelper = new SocialHelper();

    public static synchronized SocialConfig getInstance() {
        if (instance == null) {
            instance = new SocialConfig();
        }
        return instance;
    }

    public SocialHelper getSocialHelper() {
        return socialHelper;
    }
}
