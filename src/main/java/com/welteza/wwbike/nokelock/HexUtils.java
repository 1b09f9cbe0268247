/*
 * Converts between hex text and bytes, two characters per byte; NokelockUtil turns the server's
 * key and password text into bytes through hexStringToBytes.
 */
package com.welteza.wwbike.nokelock;

/**
 * 十六进制字符串与字节数组互转
 */
public class HexUtils {

    // "0a1B" -> {0x0a, 0x1b}；空串或 null 得 null
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }
        // The length is halved, so an odd final character is dropped: "abc" gives {0xab}.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    // 小写十六进制
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
