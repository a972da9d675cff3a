/*
 * Stand-in for the share content of SocialHelper (net.arvin.socialhelper), which can't be had
 * here. It keeps the platform and the values the app's factory calls give (WXShareEntity,
 * QQShareEntity, WBShareEntity), so a share can be told apart in the log.
 */
package net.arvin.socialhelper.entities;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareEntity {
    final String platform;
    final String kind;
    final Map<String, Object> values = new LinkedHashMap<>();

    ShareEntity(String platform, String kind) {
        this.platform = platform;
        this.kind = kind;
    }

    ShareEntity with(String key, Object value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return platform + " " + kind + " " + values;
    }
}
