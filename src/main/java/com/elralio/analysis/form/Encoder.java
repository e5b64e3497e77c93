package com.elralio.analysis.form;

import java.io.UnsupportedEncodingException;

import org.apache.http.util.EncodingUtils;

public class Encoder {

	// XOR 密钥表（占位值，需替换为实际密钥）
	private static byte[] xor_op = { 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07 };

	private static int xor_op_count = xor_op.length;

	/**
	 * 加密内容
	 * 
	 * @param Str
	 * @param key
	 */
	public static String encrypt(String Str, int key) throws UnsupportedEncodingException {
		byte[] Src = EncodingUtils.getBytes(Str, "UTF-8");
		int len = Src.length;
		byte[] Dest = new byte[len];
		Code(Src, Dest, len, key);
		String dstring = EncodingUtils.getString(Dest, "gbk");
		return dstring;
	}

	/**
	 * 解密内容
	 * 
	 * @param Str
	 * @param key
	 * @return
	 */
	public static String decrypt(String Str, int key) throws UnsupportedEncodingException {
		byte[] Src = EncodingUtils.getBytes(Str, "gbk"); // 这里使用gbk格式，而不是GB2312。
		return decrypt(Src, key);
	}

	/**
	 * 解密内容
	 * 
	 * @param Src
	 * @param key
	 * @return
	 */
	public static String decrypt(byte[] Src, int key) throws UnsupportedEncodingException {
		int len = Src.length;
		byte[] Dest = new byte[len];
		Decode(Src, Dest, len, key);
		String dstring = EncodingUtils.getString(Dest, "gbk"); // 这里使用gbk格式，而不是GB2312。
		return dstring;
	}

	/**
	 * 加密内容
	 * 
	 * @param Cmd
	 * @param Dest
	 * @param Len
	 * @param key
	 * @return
	 */
	private static int Code(byte[] Cmd, byte[] Dest, int Len, int key) {
		int j = key % xor_op_count;
		for (int i = 0; i < Len; i++, j++) {
			if (j >= xor_op_count)
				j = 0;
			Dest[i] = (byte) (Cmd[i] ^ xor_op[j]);
		}

		return 0;
	}

	/**
	 * 解密内容
	 * 
	 * @param Src
	 * @param Dest
	 * @param Len
	 * @param key
	 * @return
	 */
	public static int Decode(byte[] Src, byte[] Dest, int Len, int key) {
		return Code(Src, Dest, Len, key);
	}
}
