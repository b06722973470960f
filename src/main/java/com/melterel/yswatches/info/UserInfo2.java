package com.melterel.yswatches.info;

/**
 * One row of a two-column list. The silence-period dialog keeps a period's start in userName and
 * its end in userAvatar, the row's operation icon resource in userLevel, and shows that icon only
 * when userVerified is true.
 */
public class UserInfo2 {
    public String userName;
    public String userAvatar;
    public int userLevel;
    public boolean userVerified;
}
