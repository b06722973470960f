// Stand-in for the video-call SDK's file storage (com.zenrimex.cloud.JCStorage); the work is done
// by the SDK's JCStorageImpl over MtcEngine.
package com.zenrimex.cloud;

public abstract class JCStorage {

    public static JCStorage create(JCClient client, JCStorageCallback callback) {
        return new JCStorageImpl(client, callback);
    }

    public static void destroy(JCStorage storage) {
        storage.destroyObj();
    }

    protected abstract void destroyObj();

    public abstract JCStorageItem uploadFile(String filePath);

    public abstract JCStorageItem downloadFile(String fileUri, String filePath);

    public abstract boolean cancelFile(JCStorageItem item);
}
