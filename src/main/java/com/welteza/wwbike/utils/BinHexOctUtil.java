/*
 * Converts hex text to bytes and back, and computes a one-byte XOR checksum over hex text, as in
 * xor("7b5b01") = 7b^5b^01 = "21".
 */
package com.welteza.wwbike.utils;

public class BinHexOctUtil {

    // "7b5b01" -> {0x7b, 0x5b, 0x01}
    public static byte[] getHexBytes(String hex) {
        // Null text throws; an odd final character is dropped.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    // 十六进制字符串各字节异或，结果为两位小写十六进制
    public static String xor(String hex) {
        int x = 0;
        for (byte b : getHexBytes(hex)) {
            x ^= b & 0xff;
        }
        return String.format("%02x", x);
    }

    public static String byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
