// Stand-in for the video-call SDK's doodle (com.zenrimex.cloud.JCDoodle); the work is done by the
// SDK's JCDoodleImpl over DoodleEngine.
package com.zenrimex.cloud;

public abstract class JCDoodle {

    public static JCDoodle create(JCDoodleCallback callback) {
        return new JCDoodleImpl(callback, new DoodleEngine());
    }

    public static void destroy(JCDoodle doodle) {
        doodle.destroyObj();
    }

    protected abstract void destroyObj();

    public abstract void bindDoodleInteractor(JCDoodleInteractor interactor);

    public abstract void generateDoodleAction(JCDoodleAction action);

    public abstract String stringFromDoodleAction(JCDoodleAction action);

    public abstract JCDoodleAction doodleActionFromString(String action);
}
