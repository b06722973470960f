/*
 * Maps protocol command names to eight-character hex code strings and looks up a command by its
 * code. The lookup scans the constants in declaration order.
 */
package com.melterel.tcp.netty.constant;

public enum CommandType {
	HB_COMMAND("HB", "00000010"),
	LOGIN_COMMAND("LOGIN", "00000000"),
	RANDOM_COMMAND("RANDOM", "00000001"),
	AUTH_COMMAND("AUTH", "00000003"),
	EVENT_MA3_COMMAND("EVENT", "01000000"),
	UPGRADE_COMMAND("UPGRADE", "02000000"),
	DEVICE_MANUFACTURING_NO_COMMAND("DMNO", "00000009"),
	DEVICE_HARDWARE_VERSION_COMMAND("DHV", "00000021"),
	DEVICE_SOFTWARE_VERSION_COMMAND("DSV", "00000022"),
	EVDO_SIM_COMMAND("SIM", "00000024"),
	EVDO_IP_ADDRESS_COMMAND("IPADDRESS", "00000026"),
	VOLUME_COMMAND("VOLUME", "00000027"),
	PLATFORM_IP_1_COMMAND("PIP1", "00000028"),
	PLATFORM_IP_2_COMMAND("PIP2", "00000029"),
	/* 移动基站 */
	STATION_COMMAND("STATION", "0000002a"),
	LOCATION_COMMAND("LOCATION", "0000002b"),
	/* 拨打失败请求 */
	CALLFAIL_COMMAND("CALLFAIL", "00000038"),
	FMLIST_COMMAND("FMLIST", "0000002e"),
	LHB_COMMAND("LHB",  "00000030"),
	SHB_COMMAND("SHB",  "00000031"),
	CONNECT_MODE_COMMAND("CONNECT",  "00000032"),
	
	/* 拨打电话 */
	CALL_COMMAND("CALL",  "00000040"),
	/* 短信 */
	SHORT_MESSAGE_COMMAND("SHORTMESSAGE",  "00000032"),
	
	FM_COMMAND("FM",  "00000101");
		
	private String type;
	private String code;
	
	private CommandType(String type,String code){
		this.type = type;
		this.code = code;
	}
	
	/**
	 * Scans every constant and returns the first whose code equals the argument, or null if none
	 * matches. A null argument throws NullPointerException. For "00000032", which both
	 * CONNECT_MODE_COMMAND and SHORT_MESSAGE_COMMAND carry, the earlier CONNECT_MODE_COMMAND is
	 * returned.
	 */
	static CommandType mkCommandType(String code){
		for (CommandType ct : CommandType.values()) {
			if(code.equals(ct.code))
				return ct;
		}
		return null;
	}

	public String getType() {
		return type;
	}

	public String getCode() {
		return code;
	}
	/**
	 * Encodes with the platform default charset. Every code is eight ASCII characters, so this
	 * gives eight bytes in any ASCII-compatible charset.
	 */
	public byte[] getCodeByte(){
		return code.getBytes();
	}
}
