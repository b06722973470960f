// Stand-in for the KJChat chat keyboard library (org.kymjs.chat): posted on EventBus by the
// keyboard when a voice recording is finished.
package org.kymjs.chat.bean;

public class VoiceRecordEvent {
    private final String filePath;
    private final Integer duration;

    public VoiceRecordEvent(String filePath, Integer duration) {
        this.filePath = filePath;
        this.duration = duration;
    }

    /** The recorded file. */
    public String getFilePath() {
        return filePath;
    }

    /** The length of the recording in seconds. */
    public Integer getDuration() {
        return duration;
    }
}
