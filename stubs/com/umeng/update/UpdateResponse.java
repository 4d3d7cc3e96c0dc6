// Stand-in for the Umeng update SDK: what an update check found, as the server's replacement answered it.
package com.umeng.update;

public class UpdateResponse {

    public boolean hasUpdate;
    public String version;
    public String updateLog;
    public String path;
}
