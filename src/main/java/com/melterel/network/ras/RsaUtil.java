/*
 * Generates 2048-bit RSA key pairs and signs, verifies, encrypts and decrypts strings, passing
 * every key, signature and ciphertext as lowercase hex text. Each operation hex-decodes its key,
 * rebuilds it through KeyFactory (X.509 for public keys, PKCS#8 for private ones) and hex-encodes
 * any binary output. Text is converted with UTF-8 on both sides. Failures are printed and turned
 * into null, or false for verify, rather than thrown.
 */
package com.melterel.network.ras;

import com.melterel.network.util.L;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * rsa util class
 */
public class RsaUtil {

    /**
     * create random key pair
     */
    public static Map<String,String> genKeyPair() {
        // Both keys are stored as hex of their standard encodings under "publicKey" and
        // "privateKey", which is the form the other methods expect; any exception returns null
        // instead of a map.
        try {
            Map<String,String> keyPairMap = new HashMap<String,String>();
            // 获取密钥对生成器
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // 初始化密钥对生成器,长度2048
            generator.initialize(2048);
            // 获取一个密钥
            KeyPair keyPair = generator.generateKeyPair();
            // 密钥编码(RSAPublicKey编码方式为X509，RSAPrivateKey编码方式为PKCS8)
            String publicKey = byteArr2HexString(keyPair.getPublic().getEncoded());
            String privateKey = byteArr2HexString(keyPair.getPrivate().getEncoded());
            keyPairMap.put("publicKey",publicKey);
            keyPairMap.put("privateKey",privateKey);
            return keyPairMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 数据签名
     * @param data 要签名的数据
     * @param privateKey 私钥(hex编码)
     * @return 数据签名(hex字符串)
     */
    public static String sign(String data,String privateKey) {
        // Signs the UTF-8 bytes of data with SHA1withRSA; a 2048-bit key gives a 256-byte
        // signature, so 512 hex characters. Null data, an odd-length key string (decoded to an
        // empty array) or an invalid key all return null.
        try {
            // 加载私钥（hex编码的文本---》byte[]）
            byte[] privateKeyBytes = hexString2ByteArr(privateKey);
            PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey2 = keyFactory.generatePrivate(pKCS8EncodedKeySpec);
            // 签名
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(privateKey2);
            signature.update(data.getBytes("UTF-8")); // utf-8编码
            byte[] sign = signature.sign();// 对所有更新的byte进行签名
            return byteArr2HexString(sign); // 进行hex编码
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 验证签名
     * @param data 要验证的数据
     * @param sign 数据签名(hex编码)
     * @param publicKey 公钥(hex编码)
     * @return 是否验证通过
     */
    public static boolean verify(String data,String sign,String publicKey) {
        // The signature must be made over exactly the same UTF-8 text; a malformed key or non-hex
        // signature returns false, just like a signature that does not match.
        try {
            Signature signature = Signature.getInstance("SHA1WithRSA");
            // 加载公钥（hex编码---》byte[]）
            byte[] publicKeyBytes = hexString2ByteArr(publicKey);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey2 = keyFactory.generatePublic(x509EncodedKeySpec);
            // 初始化
            signature.initVerify(publicKey2);// 公钥验签
            // 更新
            signature.update(data.getBytes("UTF-8")); // utf-8编码
            boolean verify = signature.verify(hexString2ByteArr(sign)); // sign 进行hex解码
            return verify;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 加密
     * @param data 原文
     * @param publicKey 公钥(hex编码)
     * @return  密文(hex编码)
     */
    public static String encrypt(String data,String publicKey) {
        // With PKCS#1 v1.5 padding, a 2048-bit key can encrypt at most 256 - 11 = 245 bytes, so
        // longer UTF-8 data makes doFinal throw and the method returns null.
        try {
            // 加载公钥（hex编码---》byte[]）
            byte[] publicKeyBytes = hexString2ByteArr(publicKey);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(x509EncodedKeySpec);
            // 加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] resultBytes = cipher.doFinal(data.getBytes("UTF-8"));
            return byteArr2HexString(resultBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     * @param data 密文(hex编码)
     * @param privateKey 私钥(hex编码)
     * @return 原文
     */
    public static String decrypt(String data,String privateKey) {
        // Reverses encrypt with the matching PKCS#8 private key; a wrong key or damaged ciphertext
        // returns null.
        try {
            // 加载私钥（hex编码---》byte[]）
            byte[] privateKeyBytes = hexString2ByteArr(privateKey);
            PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey key = keyFactory.generatePrivate(pKCS8EncodedKeySpec);
            // 解密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] resultBytes = cipher.doFinal(hexString2ByteArr(data));
            String userName = new String(resultBytes, "UTF-8");
            return userName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 据byte[]生成16进制表示的字符串
     */
    public static String byteArr2HexString(byte[] bytes) {
        // A null array yields the four-character text "null", not a null reference.
        if (bytes ==null) return "null";
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff maps the signed byte to 0..255, and values below 16 get a leading
            // zero so each byte is two characters: 10 gives "0a", and -1 becomes 255, which gives
            // "ff".
            if ((bytes[i] & 0xff) < 0x10)
                stringBuffer.append("0");
            stringBuffer.append(Integer.toString(bytes[i] & 0xff, 16));
        }
        return stringBuffer.toString();
    }

    /**
     * 据16进制表示的字符串恢复byte[]
     */
    public static byte[] hexString2ByteArr(String str) {
        // Null or odd-length input returns an empty array, which makes the key factories in the
        // callers throw.
        if (str != null && str.length() % 2 == 0) {
            byte[] data = new byte[str.length() / 2];
            for (int i = 0; i < data.length; i++) {
                // Each character pair is parsed as base 16 and narrowed to a byte, so "0aff" gives
                // {10, -1}; non-hex characters make parseInt throw here uncaught.
                data[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
            }
            return data;
        }
        return new byte[0];
    }

    //------------------------test--------------

    public static void main(String[] args) {
        // Output appears only while L.isDebug is true.
        Map<String,String> map = genKeyPair();
        L.v(map.get("publicKey"));
        L.v(map.get("privateKey"));
    }
}
