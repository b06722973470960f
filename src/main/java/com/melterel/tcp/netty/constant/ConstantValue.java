/*
 * Shared constants for the TCP layer: a check value, the suffix appended before MD5 hashing,
 * read/write command bytes, and the CR LF line terminator.
 */
package com.melterel.tcp.netty.constant;

/**
 * 
 * tcp参数配置
 * 
 */
public interface ConstantValue {
	/* 固定校验 */
	public static final int FLAG = -32523523;
	
	//MD5加密的KEY值
	public static final String MD5_KEY = "12340000000000000000000000000000";

	/* 读写命令 */
	public static final byte R = 'r';
	public static final byte W = 'w';
	public static final byte A = 'a';
	public static final byte D = 'd';
	/**
	 * Two-byte sequences that pair R or W with D.
	 */
	public static final byte[] RD = {(byte)'r', (byte)'d'};
	public static final byte[] WD = {(byte)'w', (byte)'d'};

	/* 换行符 */
	public static final byte EF1 = 0X0D; //换行符1
	public static final byte EF2 = 0X0A; //换行符2
	
	/**
	 * CR then LF, in that order.
	 */
	public static final byte[] EF = {EF1, EF2};

}
