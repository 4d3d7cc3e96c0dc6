// Stand-in for the Umeng social SDK: the service's settings; no single-sign-on handler is ever registered.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public void removeSsoHandler(SHARE_MEDIA media) {
    }
}
