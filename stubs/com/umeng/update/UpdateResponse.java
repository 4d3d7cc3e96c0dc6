// Stand-in for the Umeng update SDK: what an update check found (never filled, as no update server answers).
package com.umeng.update;

public class UpdateResponse {
}
