// Part of the video-call SDK stand-in (com.zenrimex.cloud): the call service's side, kept inside
// this process instead of on a server. It knows who is signed in, holds messages for users who are
// not, and stores uploaded files. The password it asks for comes from the system property
// "jc.password"; when that is not set, any non-empty password signs in.
package com.zenrimex.cloud;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CloudService {

    private static CloudService instance;

    private final Map<String, JCClient> signedIn = new HashMap<>();
    private final Map<String, List<String>> heldMessages = new HashMap<>();
    private final Map<String, File> files = new HashMap<>();
    private final Map<String, Long> fileExpiry = new HashMap<>();

    static synchronized CloudService getInstance() {
        if (instance == null) {
            instance = new CloudService();
        }
        return instance;
    }

    synchronized boolean signIn(JCClient client, String userId, String password) {
        String required = System.getProperty("jc.password");
        if (required != null && !required.equals(password)) {
            return false;
        }
        signedIn.put(userId, client);
        return true;
    }

    synchronized JCClient find(String userId) {
        return signedIn.get(userId);
    }

    /** Keeps a message (its received form, as JSON) until its addressee fetches it. */
    synchronized void holdMessage(String userId, String message) {
        List<String> list = heldMessages.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            heldMessages.put(userId, list);
        }
        list.add(message);
    }

    synchronized List<String> takeMessages(String userId) {
        List<String> list = heldMessages.remove(userId);
        return list == null ? new ArrayList<String>() : list;
    }

    synchronized void putFile(String uri, File file, long expireSeconds) {
        files.put(uri, file);
        fileExpiry.put(uri, System.currentTimeMillis() + expireSeconds * 1000);
    }

    /** The stored file for a uri, or null when unknown or expired. */
    synchronized File getFile(String uri) {
        Long expiry = fileExpiry.get(uri);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return null;
        }
        return files.get(uri);
    }
}
