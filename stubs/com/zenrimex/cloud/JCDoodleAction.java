// Stand-in for the video-call SDK's doodle action (com.zenrimex.cloud.JCDoodleAction), made with
// its Builder.
package com.zenrimex.cloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JCDoodleAction {

    private int actionType;
    private int pageId;
    private String userId;
    private int paintColor;
    private float paintStrokeWidth;
    /** Each point is [time, x, y] as text. */
    private List<List<String>> intervalPointList = new ArrayList<>();
    private String stickerUnicode;
    private String stickerName;
    private float stickerX;
    private float stickerY;
    private float stickerWidth;
    private float stickerHeight;
    private int stickerRotate;
    private String userDefine;

    private JCDoodleAction() {
    }

    public int getActionType() {
        return actionType;
    }

    public int getPageId() {
        return pageId;
    }

    public String getUserId() {
        return userId;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public float getPaintStrokeWidth() {
        return paintStrokeWidth;
    }

    public List<List<String>> getIntervalPointList() {
        return intervalPointList;
    }

    public String getStickerUnicode() {
        return stickerUnicode;
    }

    public String getStickerName() {
        return stickerName;
    }

    public float getStickerX() {
        return stickerX;
    }

    public float getStickerY() {
        return stickerY;
    }

    public float getStickerWidth() {
        return stickerWidth;
    }

    public float getStickerHeight() {
        return stickerHeight;
    }

    public int getStickerRotate() {
        return stickerRotate;
    }

    public String getUserDefine() {
        return userDefine;
    }

    public static class Builder {

        private final JCDoodleAction action = new JCDoodleAction();

        public Builder(int actionType) {
            action.actionType = actionType;
        }

        public Builder pageId(int pageId) {
            action.pageId = pageId;
            return this;
        }

        public Builder userId(String userId) {
            action.userId = userId;
            return this;
        }

        public Builder paintColor(int paintColor) {
            action.paintColor = paintColor;
            return this;
        }

        public Builder paintStrokeWidth(float paintStrokeWidth) {
            action.paintStrokeWidth = paintStrokeWidth;
            return this;
        }

        public Builder addActionPoint(String time, String x, String y) {
            action.intervalPointList.add(Arrays.asList(time, x, y));
            return this;
        }

        public Builder stickerUnicode(String stickerUnicode) {
            action.stickerUnicode = stickerUnicode;
            return this;
        }

        public Builder stickerName(String stickerName) {
            action.stickerName = stickerName;
            return this;
        }

        public Builder stickerX(float stickerX) {
            action.stickerX = stickerX;
            return this;
        }

        public Builder stickerY(float stickerY) {
            action.stickerY = stickerY;
            return this;
        }

        public Builder stickerWidth(float stickerWidth) {
            action.stickerWidth = stickerWidth;
            return this;
        }

        public Builder stickerHeight(float stickerHeight) {
            action.stickerHeight = stickerHeight;
            return this;
        }

        public Builder stickerRotate(int stickerRotate) {
            action.stickerRotate = stickerRotate;
            return this;
        }

        public Builder userDefine(String userDefine) {
            action.userDefine = userDefine;
            return this;
        }

        public JCDoodleAction build() {
            return action;
        }
    }
}
