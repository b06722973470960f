// Stand-in for Alibaba Cloud HttpDNS's HttpDnsService, which is not served. A host's address is
// taken from the system property "httpdns.<host>" when it is set (the tests and the start command
// set httpdns.tcp.server.example); otherwise the host is resolved with the platform resolver on a
// background thread and the result is cached. getIpByHostAsync never blocks: it returns null until
// an address is known.
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDnsService {

    private final Map<String, String> resolved = new ConcurrentHashMap<>();
    private final Set<String> resolving = Collections.synchronizedSet(new HashSet<String>());

    HttpDnsService() {
    }

    /**
     * Starts resolving each host in the background, so that its address is ready when asked for.
     */
    public void setPreResolveHosts(ArrayList<String> hosts) {
        for (String host : hosts) {
            if (System.getProperty("httpdns." + host) == null) {
                resolveInBackground(host);
            }
        }
    }

    public String getIpByHostAsync(String host) {
        String configured = System.getProperty("httpdns." + host);
        if (configured != null) {
            return configured;
        }
        String ip = resolved.get(host);
        if (ip == null) {
            resolveInBackground(host);
        }
        return ip;
    }

    private void resolveInBackground(final String host) {
        if (!resolving.add(host)) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    resolved.put(host, InetAddress.getByName(host).getHostAddress());
                } catch (Exception e) {
                    // unknown host: nothing is cached and the next request tries again
                } finally {
                    resolving.remove(host);
                }
            }
        }, "httpdns-" + host);
        thread.setDaemon(true);
        thread.start();
    }
}
