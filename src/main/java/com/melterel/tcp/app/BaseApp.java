/*
 * Application entry that publishes itself in a static field and sets up an HTTPDNS service that
 * pre-resolves the server host name taken from Client. Client.doConnect reaches getServerHost
 * through that static field to turn the host name into an address before it connects.
 */
package com.melterel.tcp.app;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.melterel.tcp.netty.client.Client;

import java.util.ArrayList;
import java.util.Arrays;

public class BaseApp extends MultiDexApplication {

    public static BaseApp baseApp;
    public HttpDnsService httpDnsService;

    @Override
    public void onCreate() {
        super.onCreate();
        baseApp = this;

        //添加预解析机制
        httpDnsService = HttpDns.getService(this, "YOUR_HTTPDNS_ACCOUNT_ID");
        httpDnsService.setPreResolveHosts(new ArrayList<String>(Arrays.asList(Client.SERVER_IP)));

    }

    public String getServerHost() {
        if (httpDnsService == null) {
            httpDnsService = HttpDns.getService(BaseApp.this, "YOUR_HTTPDNS_ACCOUNT_ID");
            httpDnsService.setPreResolveHosts(new ArrayList<String>(Arrays.asList(Client.SERVER_IP)));
        }
        Log.e("TAG", "动态获取IP地址");
        // The result may be empty; doConnect then connects by host name instead and tries the
        // lookup again on the next attempt.
        return httpDnsService.getIpByHostAsync(Client.SERVER_IP);
    }
}
