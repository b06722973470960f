/*
 * Encrypts or decrypts exactly 48 bytes with single DES in ECB mode and no padding, writing into
 * the caller's output array; errors go to the log rather than to the caller.
 */
package com.melterel.tcp.netty.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 单DES，按ECB方式处理48字节(6个分组)，密钥取前8字节
 */
public class DES {

	public void test_Enc48(byte[] in, byte[] key, byte[] out) {
		crypt(Cipher.ENCRYPT_MODE, in, key, out);
	}

	public void test_Dec48(byte[] in, byte[] key, byte[] out) {
		crypt(Cipher.DECRYPT_MODE, in, key, out);
	}

	private void crypt(int mode, byte[] in, byte[] key, byte[] out) {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(mode, factory.generateSecret(new DESKeySpec(key)));
			// Only the first 48 bytes of in are used, and out must have room for 48 bytes from
			// index 0.
			cipher.doFinal(in, 0, 48, out, 0);
		} catch (Exception e) {
			L.e("des error:" + e.getMessage());
		}
	}
}
