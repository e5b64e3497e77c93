/*
 * Builds the query string and the encoded body for identification requests. getEncodedData joins
 * an identity header (a cached user ID and app/channel pair, plus version and current time), an
 * optional stored category group and the caller's body. It XOR-encodes the result with a random
 * key and prefixes a checksum and the key, each as three digits. The result is null when the user
 * ID or app/channel cannot be obtained.
 */
package com.elralio.albumsxk.identification;

import android.content.Context;

import com.elralio.albumsxk.utils.SharedPrefreUtils;
import com.elralio.analysis.data.InfoCollector;
import com.elralio.id.AppId;

import java.io.UnsupportedEncodingException;

public class DataRequstUtils {
	/**
	 * Produces a string that starts with "?" and carries act followed by the AppId, channel and
	 * version fields, ready to append to a URL.
	 */
	public static String getRequestHeader(String act){
		AppId mAppId = new AppId();
		StringBuilder mStringBuilder = new StringBuilder();
		mStringBuilder.append("?act=").append(act);
		mStringBuilder.append("&aid=").append(mAppId.APP_ID);
		mStringBuilder.append("&cid=").append(mAppId.CHANNEL_ID);
		mStringBuilder.append("&vid=").append(mAppId.VER_ID);
		return mStringBuilder.toString();
		
	}
	public static String getEncodedData(Context context, String body) {
		String encdata = null;
		String header = getDataRequestHeader(context);
		String group = SharedPrefreUtils.getString(context, "category_group");
		// Without an identity header nothing is encoded and the method returns null.
		if (header != null) {
			StringBuffer data = new StringBuffer();
			data.append("id=").append(header);
			// The group and the body are appended straight after the header; no separator is added
			// here.
			if (group != null && !group.isEmpty()) {
				data.append(group);
			}
			if (body != null && !body.isEmpty()) {
				data.append(body);
			}
			String datastr = data.toString();
			// Math.random() is in [0,1), so the key is 0 to 999 and always fits the three-digit
			// field.
			int randomnum = (int) (Math.random() * 1000);
			String encodingstr = DataRequstUtils.getEncodedString(randomnum, datastr);
			// The checksum is taken over the encoded text, not the plain payload.
			int checksum = DataRequstUtils.getCheckCode(encodingstr);
			// 3-digit checksum, then 3-digit key, then the encoded payload
			encdata = get3DigitNumberString(checksum) + get3DigitNumberString(randomnum) + encodingstr;
		} 
		return encdata;

	}
	private static String getDataRequestHeader(Context context){
		String mEncodedGroup = null;
		String group = SharedPrefreUtils.getString(context, "id_group", null);
		// The identity prefix is built once and stored under "id_group". If the user ID or
		// app/channel is null, the method returns null and nothing is cached.
		if(group == null){
			String uid = InfoCollector.getInstance().getUserID(context);
			if(uid == null)
				return mEncodedGroup;
			String channel_app = InfoCollector.getInstance().getAppAndChannel(context);
			if(channel_app == null)
				return mEncodedGroup;	
			StringBuilder mStringBuilder = new StringBuilder();
			mStringBuilder.append(uid).append("|").append(channel_app);
			group = mStringBuilder.toString();
			SharedPrefreUtils.putString(context, "id_group", group);
		}
		StringBuilder mStringBuilder = new StringBuilder();
		mStringBuilder.append(group);
		mStringBuilder.append("|vid=").append(InfoCollector.getInstance().getVersion(context));
		// The millisecond timestamp makes the header differ on every call.
		mStringBuilder.append("|time=").append(System.currentTimeMillis());
		mEncodedGroup = mStringBuilder.toString();			
		return mEncodedGroup;
		
	}
	
	private static String get3DigitNumberString(int inputNum){
		String res = inputNum + "";
		// Zero-pads to three digits: 7 gives "007", 42 gives "042", 0 gives "000", and 123 is
		// unchanged.
		if(inputNum / 100 == 0){
			if(inputNum / 10 > 0){
				res = "0" + inputNum;
			}else{
				res = "00" + inputNum;
			}
		}
		return res;	
	}
	
	private static String getEncodedString(int key, String data){
		String encodedStr = null;
		try {
			encodedStr = Encoder.encrypt(data, key);
		} catch (UnsupportedEncodingException e) {			
			e.printStackTrace();
		}
		return encodedStr;
	}
	// Alternating XOR / add over the GBK bytes, kept within a byte
	private static int getCheckCode(String originStr) {
		if (originStr == null || originStr.length() == 0)
			return 0;
		byte[] lpMsg = null;
		int uLength;
		byte sum = 0;
		try {
			lpMsg = originStr.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		if (lpMsg == null)
			return 0;

		uLength = lpMsg.length;
		// Starts from the first byte, then XORs each odd-index byte and adds the byte after it,
		// wrapping within a signed byte. For example, bytes 10, 3, 5 give 10^3=9, then 9+5=14.
		sum = lpMsg[0];
		for (int i = 1; i < uLength; i += 2) {
			sum ^= lpMsg[i];
			if ((i + 1) < uLength) {
				sum += lpMsg[i + 1];
			}
		}
		// Maps the signed byte to 0..255 so the value fits three digits.
		return (sum < 0) ? (sum + 256) : sum;
	}
}
