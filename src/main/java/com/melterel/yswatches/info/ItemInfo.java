package com.melterel.yswatches.info;

/**
 * One entry of the share panel: an icon and its label.
 */
public class ItemInfo {
    /**
     * The icon's drawable resource id.
     */
    public int itemCount;
    public String itemName;
}
