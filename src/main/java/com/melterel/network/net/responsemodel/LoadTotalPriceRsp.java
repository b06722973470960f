/*
 * Response holding a total price as an int priceCount, which is 0 until set.
 */
package com.melterel.network.net.responsemodel;

/**
 * 获取总价格rsp
 */
public class LoadTotalPriceRsp{
    private int priceCount;

    public int getPriceCount() {
        return priceCount;
    }

    public void setPriceCount(int priceCount) {
        this.priceCount = priceCount;
    }
}
