// Stand-in for the apkplug cloud service: told the outcome of a request.
package com.apkplug.base;

import org.apache.http.Header;

public interface MSGCallBack {

    void onFailure(int statusCode, Header[] headers, Throwable error, String message);

    void onSuccess(BaseMsg entity);
}
