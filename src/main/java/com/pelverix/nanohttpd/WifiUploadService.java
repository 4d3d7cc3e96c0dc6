/*
 * Service that keeps one UploadHttpServer on port 15612 at the device's local IP and reports its
 * state to BookShelfFragment as an event carrying a started flag and the URL. The static start()
 * stores the FileHandler before starting the service, doCreate hands that handler to the new
 * server, and each onStartCommand announces the address again while the server is alive. Server,
 * address and handler are static, so they outlive the instance and are cleared in doDestroy and
 * stop().
 */
package com.pelverix.nanohttpd;

import android.content.Context;
import android.content.Intent;

import com.core.sdk.core.BaseEvent;
import com.core.sdk.core.BaseService;
import com.core.sdk.utils.NetworkUtil;
import com.google.inject.Inject;
import com.pelverix.fragment.BookShelfFragment;
import com.pelverix.service.SettingService;

import java.util.HashMap;

/**
 * Description : WIFI上传服务
 */
public class WifiUploadService extends BaseService {

    private static final String LOG_TAG = "MService";

    private static final int PORT = 15612;
    private static UploadHttpServer server = null;
    private static String hostAddress = null;
    @Inject
    NetworkUtil networkUtil;

    /**
     * Must be set by start() before the service is created, because startServer reads it only
     * once.
     */
    private static FileHandler fileHandler = null;

    @Override
    protected void doCreate() {
        startServer();
    }

    private void startServer() {
        try {
            // The server binds to this address only, and getServerUrl reports the same address.
            hostAddress = getLocalIp();
            server = new UploadHttpServer(hostAddress, PORT, getApplicationContext());
            server.setFileHandler(fileHandler);
            server.start();
        } catch (Exception e) {
            server.stop();
            server = null;
            notifyStatus(false);
        }
    }

    @Override
    protected void doDestroy() {
        if (server != null) {
            server.setFileHandler(null);
            server.stop();
        }
        fileHandler = null;
        server = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int r = super.onStartCommand(intent, flags, startId);
        if (server != null) {
            boolean ok = server.isAlive();
            if (ok) {
                notifyStatus(ok);
            }
        }
        return r;
    }

    private void notifyStatus(Boolean started) {
        // Listeners read 'started' and 'url' from the extra map.
        BaseEvent event = new BaseEvent(this.findLocation(BookShelfFragment.class), SettingService.EVENT_SYNC_ID_11);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("started", started.toString());
        map.put("url",getServerUrl());
        event.setExtra(map);
        sendEvent(event);
    }


    private String getServerUrl(){
       return "http://" + hostAddress + ":" + PORT;
    }

    /**
     * 获取IP地址
     */
    public String getLocalIp() {
        return NetworkUtil.getLocalIpAddress(this);
    }

    /**
     * 服务启动入口
     *
     * @param fileHandler 文件存储处理
     */
    public static void start(FileHandler fileHandler, Context context) {
        // A null handler makes start do nothing, so the service is never started without one.
        if (fileHandler != null) {
            WifiUploadService.fileHandler = fileHandler;
            context.startService(new Intent(context, WifiUploadService.class));
        }
    }

    /**
     * 服务停止入口
     */
    public static void stop(Context context) {
        context.stopService(new Intent(context, WifiUploadService.class));
        fileHandler = null;
    }
}
