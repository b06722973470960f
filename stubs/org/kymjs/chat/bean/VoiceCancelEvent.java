// Stand-in for the KJChat chat keyboard library (org.kymjs.chat): posted on EventBus by the
// keyboard when a voice recording is dropped (released outside the button, too short, or the
// recorder failed).
package org.kymjs.chat.bean;

public class VoiceCancelEvent {
}
