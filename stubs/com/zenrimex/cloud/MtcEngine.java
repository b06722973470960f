// Stand-in for the video-call SDK's engine (com.zenrimex.cloud.MtcEngine): hands messages and file
// transfers to the stand-in call service (CloudService, inside this process) and reports on them
// to its listeners as JCNotify objects on the client thread. One engine serves the user signed in
// last in this process.
package com.zenrimex.cloud;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MtcEngine {

    private static final String TAG = MtcEngine.class.getSimpleName();

    private static MtcEngine instance;

    public interface MtcNotifyListener {
        void onNotify(JCNotify notify);
    }

    /** Set by JCClient.create. */
    Context context;
    /** Set by JCClient when a login succeeds. */
    String userId;

    private final List<MtcNotifyListener> listeners = new ArrayList<>();
    private final Set<Integer> transfers = new HashSet<>();
    private int nextCookie = 1;

    public static synchronized MtcEngine getInstance() {
        if (instance == null) {
            instance = new MtcEngine();
        }
        return instance;
    }

    public void addMtcNotifyListener(MtcNotifyListener listener) {
        listeners.add(listener);
    }

    public void removeMtcNotifyListener(MtcNotifyListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends a message from the signed-in user. It is reported as sent, then handed to its
     * addressee as a received message: at once when the addressee is signed in (or it goes to a
     * group), otherwise when the addressee fetches.
     */
    public JCResult sendMessage(JCParam.Message message) {
        if (userId == null || message.messageContent == null
                || (TextUtils.isEmpty(message.userId) && TextUtils.isEmpty(message.groupId))) {
            return new JCResult(false, 0, 0);
        }
        final int cookie = nextCookie++;
        final JSONObject recv = new JSONObject();
        try {
            recv.put("UserId", userId);
            recv.put("DisplayName", message.displayName);
            recv.put("GroupId", message.groupId);
            recv.put("MessageType", message.messageType);
            recv.put("MessageContent", message.messageContent);
            recv.put("MessageInfo", message.messageInfo);
            recv.put("Time", System.currentTimeMillis());
            recv.put("Category", TextUtils.isEmpty(message.groupId) ? 1 : 2);
        } catch (JSONException e) {
            return new JCResult(false, 0, 0);
        }
        final boolean group = !TextUtils.isEmpty(message.groupId);
        final String to = message.userId;
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dispatch(JCNotify.create(JCNotify.MESSAGE_SEND_OK, cookie, null));
                if (group || CloudService.getInstance().find(to) != null) {
                    dispatch(JCNotify.create(JCNotify.MESSAGE_RECV, cookie, recv.toString()));
                } else {
                    CloudService.getInstance().holdMessage(to, recv.toString());
                }
            }
        });
        return new JCResult(true, cookie, 0);
    }

    /** Hands the messages held for the signed-in user to the listeners. */
    public JCResult fetchMessage(JCParam.MessageFetch fetch) {
        if (userId == null) {
            return new JCResult(false, 0, 0);
        }
        final int cookie = nextCookie++;
        final List<String> messages = CloudService.getInstance().takeMessages(userId);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (String message : messages) {
                    dispatch(JCNotify.create(JCNotify.MESSAGE_RECV, cookie, message));
                }
            }
        });
        return new JCResult(true, cookie, 0);
    }

    /**
     * Uploads (type 0) a file to the service's store, downloads (type 1) a stored file to a path,
     * or cancels (type 2) a transfer not yet done. A transfer reports its progress, then done or
     * failed; longValue is its session id.
     */
    public JCResult dealFile(final JCParam.FileDeal deal) {
        if (deal.type == 2) {
            synchronized (transfers) {
                return new JCResult(transfers.remove(deal.sessId), 0, deal.sessId);
            }
        }
        if (context == null || (deal.type == 0 && !JCUtils.isFileExist(deal.path))
                || (deal.type == 1 && (TextUtils.isEmpty(deal.uri) || TextUtils.isEmpty(deal.path)))) {
            return new JCResult(false, 0, 0);
        }
        final int cookie = nextCookie++;
        final int sessId = cookie;
        synchronized (transfers) {
            transfers.add(sessId);
        }
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (transfers) {
                    if (!transfers.remove(sessId)) {
                        return;
                    }
                }
                if (deal.type == 0) {
                    String uri = "jcfile://" + UUID.randomUUID().toString();
                    File stored = new File(JCUtils.getSdkInfoDir(context) + "storage", uri.substring(9));
                    if (copy(new File(deal.path), stored, cookie)) {
                        CloudService.getInstance().putFile(uri, stored, deal.expireTime);
                        dispatch(JCNotify.create(JCNotify.FILE_UPLOAD_OK, cookie, "{\"Uri\":\"" + uri + "\"}"));
                    } else {
                        dispatch(JCNotify.create(JCNotify.FILE_UPLOAD_FAIL, cookie, null));
                    }
                } else {
                    File stored = CloudService.getInstance().getFile(deal.uri);
                    if (stored != null && copy(stored, new File(deal.path), cookie)) {
                        dispatch(JCNotify.create(JCNotify.FILE_DOWNLOAD_OK, cookie, null));
                    } else {
                        dispatch(JCNotify.create(JCNotify.FILE_DOWNLOAD_FAIL, cookie, null));
                    }
                }
            }
        });
        return new JCResult(true, cookie, sessId);
    }

    /** Copies a file, reporting each whole percent reached. */
    private boolean copy(File from, File to, int cookie) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            long total = from.length();
            long done = 0;
            int reported = -1;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                int progress = (int) (done * 100 / total);
                if (progress != reported) {
                    reported = progress;
                    dispatch(JCNotify.create(JCNotify.FILE_PROGRESS, cookie, "{\"Progress\":" + progress + "}"));
                }
            }
            return true;
        } catch (IOException e) {
            JCLog.error(TAG, "copy " + e);
            return false;
        } finally {
            JCUtils.close(in);
            JCUtils.close(out);
        }
    }

    private void dispatch(JCNotify notify) {
        for (MtcNotifyListener listener : new ArrayList<>(listeners)) {
            listener.onNotify(notify);
        }
    }
}
