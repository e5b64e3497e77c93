/*
 * Builds report strings. formatEvent joins a key and a value. getEncodedData puts id and cmd
 * fields into a query string and XOR-encrypts it through Encoder with a random key. It then
 * prefixes a three-digit check code, computed from the GBK bytes of the ciphertext, and the
 * three-digit key.
 */
package com.elralio.analysis.form;

import java.io.UnsupportedEncodingException;

public class Format {
	public static final int TYPE_EVENT = 0;
	public static final int TYPE_COUNT = 1;
	public static final int RETRY_START_ID = -100;

	public static String formatEvent(String key, String value) throws EventException {
		// For example, the value "a|b" throws, while key "lv" with value "3" gives "lv[]=3".
		if (value.contains("|"))
			throw new EventException("String value cant contains char |");
		return key + "[]=" + value;
	}

	/**
	 * 拼接并加密上报数据
	 * 
	 * @param cmd1
	 * @param cmd2
	 * @param cmd3
	 * @param cmd4
	 * @return
	 */
	public static String getEncodedData(String cmd1, String cmd2, String cmd3, String cmd4) {
		String result = null;
		if (cmd1 != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("id=").append(cmd1);
			if (cmd2 != null)
				sb.append("&cmd[1]=").append(cmd2);
			// cmd3 is always appended, so a null cmd3 adds the text "null".
			sb.append("&cmd[2]=").append(cmd3);
			if (cmd4 != null && cmd4.length() > 0)
				sb.append("&cmd[3]=").append(cmd4);
			String data = sb.toString();

			// The key runs from 0 to 999, so it fits the three-digit field.
			int key = (int) (Math.random() * 1000.0);
			String encodeData = getEncodedString(key, data);
			// With check code 7 and key 42 the prefix is "007042", followed by the ciphertext.
			result = get3DigitNumberString(getCheckCode(encodeData)) + get3DigitNumberString(key) + encodeData;
		}
		return result;
	}

	/**
	 * 将0-999的数字转化为固定长度的字符串，长度为3，缺位补0
	 * 
	 * @param inputNum
	 * @return
	 */
	private static String get3DigitNumberString(int inputNum) {
		String res = inputNum + "";
		// Input must be 0 to 999; 5 becomes "005" and 42 becomes "042".
		if (inputNum / 100 == 0) {
			if (inputNum / 10 > 0)
				res = "0" + inputNum;
			else
				res = "00" + inputNum;
		}
		return res;
	}

	/**
	 * 获得将字符串进行加密的结果
	 * 
	 * @param key
	 * @param data
	 * @return
	 */
	private static String getEncodedString(int key, String data) {
		String res = null;
		try {
			res = Encoder.encrypt(data, key);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 校验码计算函数
	 * 
	 * @param string2Code
	 * @return 校验码
	 */
	private static int getCheckCode(String string2Code) {
		if (string2Code == null || string2Code.length() == 0)
			return 0;
		byte[] b = null;
		try {
			b = string2Code.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (b != null) {
			byte c = b[0];
			int bLength = b.length;
			// c starts as byte 0, XORs each odd-index byte, then adds the next even-index byte,
			// wrapping as a byte; bytes 1,2,3 give (1^2)+3=6.
			for (int i = 1; i < bLength; i += 2) { // 跳过第0位，所有奇数位与c做异或。
				c ^= b[i];
				System.out.println(i + "=" + c);
				if (i + 1 < bLength)
					c += b[i + 1]; // 带着计算偶数位的加。
			}
			// Maps the signed byte into 0..255 so it fits three digits.
			return c < 0 ? c + 256 : c;
		} else
			return 0;
	}
}
