/*
 * Holds the lock's Bluetooth service and characteristic UUIDs and a static key and password shared
 * by all callers, which disposeStrKeyPassword replaces from hex text. Encrypt and Decrypt both run
 * one AES/ECB pass with no padding through aes, taking the key as an argument rather than reading
 * the static field.
 */
package com.welteza.wwbike.nokelock;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Noke 锁的服务/特征 UUID、通信密钥与开锁密码；每帧 16 字节，AES/ECB 无填充加解密
 */
public class NokelockUtil {
    public static final UUID bltServerUUID = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID writeDataUUID = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    public static final UUID readDataUUID = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");

    // 由服务器下发的锁信息设置（disposeStrKeyPassword）
    public static byte[] key = new byte[16];
    public static byte[] password = new byte[6];

    /**
     * keyText：32 位十六进制密钥，passwordText：12 位十六进制开锁密码
     */
    public static void disposeStrKeyPassword(String keyText, String passwordText) {
        key = HexUtils.hexStringToBytes(keyText);
        password = HexUtils.hexStringToBytes(passwordText);
    }

    public static byte[] Encrypt(byte[] data, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] Decrypt(byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            // With NoPadding, data must be a multiple of 16 bytes and the key 16, 24 or 32 bytes;
            // otherwise the exception is caught and null comes back, so callers must check for
            // null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
