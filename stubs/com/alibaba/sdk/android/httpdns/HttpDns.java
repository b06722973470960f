// Stand-in for Alibaba Cloud HttpDNS (com.alibaba.sdk.android.httpdns.HttpDns), which is not
// served: hands out one HttpDnsService per account. See HttpDnsService for how names resolve.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDns {

    private static final Map<String, HttpDnsService> services = new HashMap<>();

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = services.get(accountId);
        if (service == null) {
            service = new HttpDnsService();
            services.put(accountId, service);
        }
        return service;
    }
}
