/*
 * Stand-in for the version-check settings of versionchecklib
 * (com.allenliu.versionchecklib.core.VersionParams), which can't be had here. It keeps what the
 * app's Builder calls give: the URL to ask, the app's AVersionService subclass that gets the
 * answer, the Activity that shows an update, and three download flags that the stand-in keeps
 * but never uses (it downloads nothing).
 */
package com.allenliu.versionchecklib.core;

import android.app.Activity;

import java.io.Serializable;

public class VersionParams implements Serializable {
    String requestUrl;
    boolean forceRedownload;
    boolean showDownloadingDialog;
    boolean showNotification;
    Class<? extends Activity> customDownloadActivityClass;
    Class<? extends AVersionService> service;

    public static class Builder {
        private final VersionParams params = new VersionParams();

        public Builder setRequestUrl(String requestUrl) {
            params.requestUrl = requestUrl;
            return this;
        }

        public Builder setForceRedownload(boolean forceRedownload) {
            params.forceRedownload = forceRedownload;
            return this;
        }

        public Builder setShowDownloadingDialog(boolean showDownloadingDialog) {
            params.showDownloadingDialog = showDownloadingDialog;
            return this;
        }

        public Builder setShowNotification(boolean showNotification) {
            params.showNotification = showNotification;
            return this;
        }

        public Builder setCustomDownloadActivityClass(Class<? extends Activity> activityClass) {
            params.customDownloadActivityClass = activityClass;
            return this;
        }

        public Builder setService(Class<? extends AVersionService> service) {
            params.service = service;
            return this;
        }

        public VersionParams build() {
            return params;
        }
    }
}
