// Stand-in for the KJChat chat keyboard library (org.kymjs.chat): one face picture of the face
// panel, a file in one of the folders given to KJChatKeyboard.setFaceData.
package org.kymjs.chat.bean;

public class Faceicon {
    private final String name;
    private final String fileName;
    private final String path;

    public Faceicon(String name, String fileName, String path) {
        this.name = name;
        this.fileName = fileName;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }
}
