package com.elralio.analysis.form;

import java.io.UnsupportedEncodingException;

import org.apache.http.util.EncodingUtils;

/**
 * Reversible XOR cipher: the same key must be used to encrypt and decrypt.
 */
public class Encoder {

	// XOR 密钥表（占位值，需替换为实际密钥）
	private static byte[] xor_op = { 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07 };

	private static int xor_op_count = xor_op.length;

	/**
	 * 加密内容
	 * 
	 * @param str
	 * @param key
	 */
	public static String encrypt(String str, int key) throws UnsupportedEncodingException {
		byte[] src = EncodingUtils.getBytes(str, "UTF-8");
		int len = src.length;
		byte[] dest = new byte[len];
		code(src, dest, len, key);
		return EncodingUtils.getString(dest, "gbk");
	}

	/**
	 * 解密内容
	 * 
	 * @param str
	 * @param key
	 * @return
	 */
	public static String decrypt(String str, int key) throws UnsupportedEncodingException {
		byte[] src = EncodingUtils.getBytes(str, "gbk"); // 这里使用gbk格式，而不是GB2312。
		return decrypt(src, key);
	}

	/**
	 * 解密内容
	 * 
	 * @param src
	 * @param key
	 * @return
	 */
	public static String decrypt(byte[] src, int key) throws UnsupportedEncodingException {
		int len = src.length;
		byte[] dest = new byte[len];
		decode(src, dest, len, key);
		return EncodingUtils.getString(dest, "gbk"); // 这里使用gbk格式，而不是GB2312。
	}

	/**
	 * 加密内容
	 * 
	 * @param cmd
	 * @param dest
	 * @param len
	 * @param key
	 * @return
	 */
	private static int code(byte[] cmd, byte[] dest, int len, int key) {
		// The key picks the starting table offset and must be non-negative. For example, key 10
		// with 8 entries starts at index 2.
		int j = key % xor_op_count;
		for (int i = 0; i < len; i++, j++) {
			// Wraps to the start so the key table repeats across inputs longer than the table.
			if (j >= xor_op_count)
				j = 0;
			dest[i] = (byte) (cmd[i] ^ xor_op[j]);
		}

		return 0;
	}

	/**
	 * 解密内容
	 * 
	 * @param src
	 * @param dest
	 * @param len
	 * @param key
	 * @return
	 */
	public static int decode(byte[] src, byte[] dest, int len, int key) {
		// XOR is its own inverse, so decoding just reruns the encoding with the same key.
		return code(src, dest, len, key);
	}
}
