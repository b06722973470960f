/*
 * Subclass of BizMessage with no members; its type alone marks the event.
 */
package com.melterel.tcp.netty.vo;

public class ConnectedMessage extends BizMessage{
	
}
