/*
 * Runs file uploads and downloads through MtcEngine.dealFile and keeps each started transfer in
 * mItems under the engine cookie. onNotify uses that cookie to update the item's state or
 * progress. Each change goes to every registered callback on the JCClientThreadImpl thread. The
 * constructor registers with both the client and the engine, and destroyObj undoes both.
 */
package com.zenrimex.cloud;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class JCStorageImpl extends JCStorage implements JCClientCallback, MtcEngine.MtcNotifyListener {

    final static String TAG = JCStorageImpl.class.getSimpleName();

    private List<JCStorageCallback> mCallbacks = new ArrayList<>();
    private JCClient mClient;

    /**
     * Entries are added only when dealFile succeeds. They are removed by a finishing or failing
     * notification, or when cancelFile gets an item whose state is above 1.
     */
    private SparseArray<JCStorageItem> mItems = new SparseArray<>();

    /**
     * A null callback throws instead of being stored.
     */
    JCStorageImpl(JCClient client, JCStorageCallback callback) {
        if (callback == null) {
            throw new RuntimeException("JCStorage callback cannot be null!");
        }
        mCallbacks.add(callback);
        mClient = client;
        mClient.addCallback(this);
        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    @Override
    protected void destroyObj() {
        mCallbacks.clear();
        mClient.removeCallback(this);
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        mClient = null;
    }

    @Override
    public JCStorageItem uploadFile(String filePath) {
        // Returns null without notifying callbacks unless the client state is 3, which the log
        // calls logged in.
        if (mClient.getState() != 3) {
            JCLog.error(TAG, "uploadFile not login");
            return null;
        }
        if (!JCUtils.isFileExist(filePath)) {
            JCLog.error(TAG, "uploadFile 文件不存在");
            return null;
        }
        // 100 MB
        if (JCUtils.getFileSize(filePath) > 104857600L) {
            JCLog.error(TAG, "uploadFile 文件大小超过限制");
            return null;
        }

        JCStorageItem item = new JCStorageItem();
        item.fileId = UUID.randomUUID().toString();
        item.direction = 0;
        item.path = filePath;

        JCParam.FileDeal param = new JCParam.FileDeal();
        param.type = 0;
        param.path = filePath;
        param.expireTime = 604800;

        JCResult r = MtcEngine.getInstance().dealFile(param);

        // On success the engine's long result becomes the session id that cancelFile uses, and the
        // cookie becomes the key that onNotify looks up. On failure the item is still announced
        // and returned, but it is never stored, so no later notification updates it.
        if (r.succ) {
            JCLog.info(TAG, "uploadFile");
            item.state = 1;
            item.sessId = (int) r.longValue;
            item.cookie = r.cookie;
            mItems.put(r.cookie, item);
        } else {
            item.state = 3;
        }
        notifyFileUpdate(item);
        return item;
    }

    @Override
    public JCStorageItem downloadFile(String fileUri, String filePath) {
        // Same flow as uploadFile with type 1, but the local file is not checked for existence or
        // size.
        if (mClient.getState() != 3) {
            JCLog.error(TAG, "uploadFile not login");
            return null;
        }

        JCStorageItem item = new JCStorageItem();
        item.fileId = UUID.randomUUID().toString();
        item.direction = 1;
        item.uri = fileUri;
        item.path = filePath;

        JCParam.FileDeal param = new JCParam.FileDeal();
        param.type = 1;
        param.uri = fileUri;
        param.path = filePath;

        JCResult r = MtcEngine.getInstance().dealFile(param);

        if (r.succ) {
            JCLog.info(TAG, "downloadFile");
            item.state = 1;
            item.sessId = (int) r.longValue;
            item.cookie = r.cookie;
            mItems.put(r.cookie, item);
        } else {
            item.state = 3;
        }
        notifyFileUpdate(item);
        return item;
    }

    @Override
    public boolean cancelFile(JCStorageItem item) {
        // Only items at state 1 or lower go to the engine, identified by session id rather than
        // cookie. Any other item is dropped from mItems and false is returned without a callback.
        if (item.state <= 1) {

            JCParam.FileDeal param = new JCParam.FileDeal();
            param.type = 2;
            param.sessId = item.sessId;

            JCResult r = MtcEngine.getInstance().dealFile(param);

            if (r.succ) {
                JCLog.info(TAG, "文件取消成功");
                item.state = 4;
                notifyFileUpdate(item);
            } else {
                JCLog.info(TAG, "文件取消失败");
                return false;
            }
        } else {
            JCLog.error(TAG, "文件无法取消");
            removeFileItem(item.cookie);
            return false;
        }
        return true;
    }

    private void removeFileItem(int cookie) {
        mItems.remove(cookie);
    }

    @Override
    public void onLogin(boolean success, int errCode) {

    }

    @Override
    public void onLogout(int reason) {

    }

    @Override
    public void onClientStateChange(int oldState, int state) {

    }

    @Override
    public void onNotify(JCNotify notify) {
        // Only notify type 4 is handled. Storage sub-types 2 and 4 set state 2, and sub-types 3
        // and 5 set state 3; both of these end tracking. Sub-type 1 sets state 1 with new progress
        // and keeps the item. Unknown cookies are logged and ignored.
        if (notify.type == 4) {
            if (notify.storageNotify.type == 2
                    || notify.storageNotify.type == 4) {
                JCStorageItem item = getStorageItem(notify.cookie);
                if (item != null) {
                    item.state = 2;
                    // For sub-type 4 the item keeps the uri it was created with.
                    if (notify.storageNotify.type == 2)
                        item.uri = notify.storageNotify.sendOk.uri;
                    notifyFileUpdate(item);
                    removeFileItem(notify.cookie);
                }
            } else if (notify.storageNotify.type == 3
                    || notify.storageNotify.type == 5) {
                JCStorageItem item = getStorageItem(notify.cookie);
                if (item != null) {
                    item.state = 3;
                    notifyFileUpdate(item);
                    removeFileItem(notify.cookie);
                }
            } else if (notify.storageNotify.type == 1) {
                JCStorageItem item = getStorageItem(notify.cookie);
                if (item != null) {
                    item.state = 1;
                    item.progress = notify.storageNotify.storageProgress.progress;
                    notifyFileUpdate(item);
                }
            }
        }
    }

    private void notifyFileUpdate(final JCStorageItem item) {
        // Callbacks run later on the client thread and all get the same item object, so they see
        // its fields as they are when the Runnable runs.
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "文件状态更新");
                for (JCStorageCallback cb : mCallbacks) {
                    cb.onFileUpdate(item);
                }
            }
        });
    }

    private JCStorageItem getStorageItem(int cookie) {
        JCStorageItem item = mItems.get(cookie);
        if (item == null) {
            JCLog.error(TAG, "未找到该文件传输");
        }
        return item;
    }
}
