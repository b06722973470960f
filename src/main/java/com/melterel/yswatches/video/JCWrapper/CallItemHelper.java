/*
 * Answers questions about the call items held by the CallManager singleton's callService: which
 * item is active, which one is incoming and ringing, and whether the list is empty. It also turns
 * an item's state and network status into display text. Each lookup scans the list in order and
 * returns the first match, or null when none matches.
 */
package com.melterel.yswatches.video.JCWrapper;

import com.zenrimex.cloud.JCCallItem;

import java.util.List;
import java.util.Locale;

public class CallItemHelper {

    /**
     * The first item whose getActive() is true wins, so if several were active the later ones
     * would be ignored.
     */
    public static JCCallItem getActiveItem() {
        JCCallItem result = null;
        List<JCCallItem> items = CallManager.getInstance().callService.getCallItems();
        for (JCCallItem item : items) {
            if (item.getActive()) {
                result = item;
                break;
            }


        }
        return result;
    }

    public static boolean isCallListEmpty() {
        return CallManager.getInstance().callService.getCallItems().size() == 0;
    }


    // direction 0 is incoming, state 1 is ringing
    public static JCCallItem getIdleIncomingItem() {
        JCCallItem result = null;
        List<JCCallItem> items = CallManager.getInstance().callService.getCallItems();
        for (JCCallItem item : items) {
            // Unlike getIncomingRingingItem, this skips an item that is already active, so it
            // finds a ringing incoming call waiting behind the current one.
            if (!item.getActive() && item.getDirection() == 0
                    && item.getState() == 1) {
                result = item;
                break;
            }


        }
        return result;
    }


    public static JCCallItem getIncomingRingingItem() {
        JCCallItem result = null;
        List<JCCallItem> items = CallManager.getInstance().callService.getCallItems();
        for (JCCallItem item : items) {
            if (item.getDirection() == 0 && item.getState() == 1) {
                result = item;
                break;
            }


        }
        return result;
    }

    /**
     * Returns an empty string for a null item and a fixed label for every state except 3. State 3
     * leaves the switch and goes on to the hold checks and the call timer.
     */
    public static String getCallStateText(JCCallItem callItem) {
        if (callItem == null) {
            return "";
        }
        switch (callItem.getState()) {
            case 0:
                return "呼叫中";

            case 1:
                return "振铃中";

            case 2:
                return "连接中";

            case 3:

                break;

            case 4:
                return "通话结束";

            case 5:
                return "通话结束";

            case 6:
                return "挂断";

            case 7:
                return "未接";

            default:
                return "异常";
        }
        // Being on hold takes priority over being held by the other side, and both take priority
        // over the timer.
        if (callItem.getHold() ) {
            return "挂起";
        } else if (callItem.getHeld()) {
            return "被挂起";
        }
        // getTalkingBeginTime is treated as seconds because it is subtracted from the current time
        // in seconds. For example, a current time of 1000 s and a begin time of 875 s gives 125,
        // which is formatted as "02:05".
        long time=System.currentTimeMillis()/1000-callItem.getTalkingBeginTime();
        String timeText= String.format(Locale.getDefault(),"%02d:%02d",time/60,time%60);
        return timeText;
    }

    public static String getNetStatusText(JCCallItem callItem) {
        //-3: 无网络
        //-2: 很差
        //-1: 差
        // 0: 一般
        // 1: 好
        // 2: 非常好
        String netStatusText="";
        // The net status label only applies to state 3, the state that shows the call timer. Any
        // other state, and any net status value outside -3 to 2, gives the empty string.
        if (callItem.getState() != 3)
            return netStatusText;
        switch (callItem.getNetStatus()) {

            case -3:
                netStatusText = "无网络";
                break;
            case -2:
                netStatusText = "很差";
                break;
            case -1:
                netStatusText = "差";
                break;
            case 0:
                netStatusText = "一般";
                break;
            case 1:
                netStatusText = "好";
                break;
            case 2:
                netStatusText = "非常好";
                break;
            default:
        }
        return netStatusText;
    }

}
