package com.melterel.network.net.requestmodel;

/**
 * add group member req model
 */
public class AddGroupMemberReqModel extends RemoveGroupMemberReqModel {
}
