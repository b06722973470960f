/*
 * Runs three-key triple DES over a fixed 48-byte block through the DES class's 48-byte encrypt and
 * decrypt calls. Both directions split the first 24 key bytes into three 8-byte keys. The main
 * method prints a sample round trip.
 */
package com.melterel.tcp.netty.util;

public class DES3 {

	private static DES des = new DES();

	public static void main(String[] args) {

		byte[] msg1 = "123456789".getBytes();
		byte[] key1 = "PLACEHOLDER_KEY_24_BYTES".getBytes();
		printChar(msg1);

		byte[] EncPsw = Des3EncD48K32(msg1, key1);
		printChar(EncPsw);

		byte[] DecPsw = Des3DecD48K32(EncPsw, key1);
		printChar(DecPsw);
	}
	
	public static void printChar(byte md[]){
		for(int i=0; i<md.length; i++){
			System.out.print(String.format("%02X,",md[i]));
		}
		System.out.println("\r\n");
	}

	/**
	 * Applies encrypt with key part one, decrypt with part two, then encrypt with part three. Key
	 * must hold at least 24 bytes or arraycopy throws. The result is always 48 bytes.
	 */
	public static byte[] Des3EncD48K32(byte[] Input, byte[] Key) {
		byte DesBuf[] = new byte[56];
		byte DesBufIn[] = new byte[56];
		byte DesBufMid[] = new byte[56];
		byte DesBufOut[] = new byte[56];

		byte Key2[] = new byte[64];
		byte Key3[] = new byte[16];
		byte Key4[] = new byte[16];
		byte Key5[] = new byte[16];

		// A 9-byte input fills bytes 0 to 8 and leaves the rest zero. An input over 48 bytes is
		// cut to 48.
		System.arraycopy(Input, 0, DesBuf, 0, Input.length < 48 ? Input.length
				: 48);
		System.arraycopy(Key, 0, Key2, 0, 24);
		Key2[Key2.length - 1] = 0;

		// Key3 takes key bytes 0 to 7, Key4 bytes 8 to 15, Key5 bytes 16 to 23. Bytes 8 to 15 of
		// each 16-byte array stay zero.
		for (int i = 0; i < 8; i++) {
			Key3[i] = Key2[i];
			Key4[i] = Key2[i + 8];
			Key5[i] = Key2[i + 16];
		}

		des.test_Enc48(DesBuf, Key3, DesBufIn);
		des.test_Dec48(DesBufIn, Key4, DesBufMid);
		des.test_Enc48(DesBufMid, Key5, DesBufOut);

		DesBufOut[DesBufOut.length - 1] = 0;
		byte Output[] = new byte[48];
		// Only the first 48 of the 56 working bytes are returned.
		System.arraycopy(DesBufOut, 0, Output, 0, 48);

		return Output;
	}

	/**
	 * Reverses the encryption by running the three steps backwards: decrypt with part three,
	 * encrypt with part two, decrypt with part one. Input must hold at least 48 bytes or arraycopy
	 * throws.
	 */
	public static byte[] Des3DecD48K32(byte[] Input, byte[] Key) {
		byte DesBuf[] = new byte[56];
		byte DesBufIn[] = new byte[56];
		byte DesBufMid[] = new byte[56];
		byte DesBufOut[] = new byte[56];

		byte Key2[] = new byte[64];
		byte Key3[] = new byte[16];
		byte Key4[] = new byte[16];
		byte Key5[] = new byte[16];

		System.arraycopy(Input, 0, DesBuf, 0, 48);
		System.arraycopy(Key, 0, Key2, 0, 24);
		Key2[Key2.length - 1] = 0;

		for (int i = 0; i < 8; i++) {
			Key3[i] = Key2[i];
			Key4[i] = Key2[i + 8];
			Key5[i] = Key2[i + 16];
		}

		des.test_Dec48(DesBuf, Key5, DesBufIn);
		des.test_Enc48(DesBufIn, Key4, DesBufMid);
		des.test_Dec48(DesBufMid, Key3, DesBufOut);

		DesBufOut[DesBufOut.length - 1] = 0;
		byte Output[] = new byte[48];
		System.arraycopy(DesBufOut, 0, Output, 0, 48);

		return Output;
	}

}
