/*
 * Declares a Message subtype with no fields or behaviour of its own.
 */
package com.melterel.tcp.netty.cmd;

public class LocationCmd extends Message {
}
