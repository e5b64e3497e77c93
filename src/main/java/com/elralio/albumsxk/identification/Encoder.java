/*
 * XORs each byte with a repeating key table, starting at position key modulo the table length.
 * encrypt XORs the UTF-8 bytes and returns them read as GBK. decrypt runs the same XOR, because
 * applying the same XOR twice restores the bytes.
 */
package com.elralio.albumsxk.identification;

import java.io.UnsupportedEncodingException;

import org.apache.http.util.EncodingUtils;

public class Encoder
{
    // XOR key table (placeholder values)
    private static byte[]  xor_op  = {1 , 2 , 3 , 4 , 5 , 6 , 7 , 8} ;
    private static int      xor_op_count = xor_op.length;

    public static String encrypt(String text, int uKey) throws UnsupportedEncodingException {
        byte[] cmd = EncodingUtils.getBytes(text, "UTF-8");

        int len = cmd.length;
        byte[] dest = new byte[len];

        code(cmd, dest, len, uKey);
        return EncodingUtils.getString(dest, "gbk");
    }
    
    public static String decrypt(String text, int uKey) throws UnsupportedEncodingException {
    	byte[] src = EncodingUtils.getBytes(text, "gbk");
    	return decrypt(src, uKey);    	
    }

    public static String decrypt(byte[] src, int uKey) throws UnsupportedEncodingException {
        int len = src.length;
        byte[] dest = new byte[len];

        decode(src, dest, len, uKey);
        return EncodingUtils.getString(dest, "gbk");
    }

    private static int code(byte[] src, byte[] dest, int len, int key) {
        int i = 0;
        // With 8 entries, key 10 starts at index 2, runs to index 7, then wraps to 0.
        int j = key % Encoder.xor_op_count;
		while (i < len) {
			if (j >= Encoder.xor_op_count) {
				j = 0;
			}
			byte b = xor_op[j];
			dest[i] = (byte) (src[i] ^ b);

			i++;
			j++;
		}
        return 0;
    }

    /**
     * Delegates to code, since XOR with the same key sequence undoes itself.
     */
    public static int decode(byte[] src, byte[] dest, int len, int key) {
        return code(src, dest, len, key);
    }
}
