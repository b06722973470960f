/*
 * Empty response type with no fields and only a no-argument constructor.
 */
package com.melterel.network.net.responsemodel;

public class LoadSummaryInfoUserRsq {

    public LoadSummaryInfoUserRsq() {
    }
}
