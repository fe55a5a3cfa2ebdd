// Stand-in for the operator commerce platform SDK's app identity (vendor SDK not served by any registry).
package com.sdk.commplatform.entry;

import android.content.Context;

public class AppInfo {
    private String appId;
    private String appKey;
    private int versionCheckStatus;
    private Context ctx;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setVersionCheckStatus(int versionCheckStatus) {
        this.versionCheckStatus = versionCheckStatus;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getAppId() {
        return appId;
    }
}
