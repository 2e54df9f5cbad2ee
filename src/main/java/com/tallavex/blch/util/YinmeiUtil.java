/*
 * Builds a signed login link for a partner web service: the device id serves as user_id, atime is
 * the current Unix time in seconds, and sign binds both to the partner key.
 */
package com.tallavex.blch.util;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

public class YinmeiUtil {

	private static String getSign(String partner_key,String atime,String user_id) throws NoSuchAlgorithmException{
		String info = partner_key + atime + user_id;
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] srcBytes = info.getBytes();
		md5.update(srcBytes);
		byte[] resultBytes = md5.digest();
		String encodeStr = new String(new Hex().encode(resultBytes));
		// Keeps hex characters 8 to 23 of the 32-character MD5 digest, giving a 16-character sign;
		// getBytes uses the platform default charset.
		return encodeStr.substring(8, 24);
	}

	public static String getURL(Context context){
		String rs = "";
		try {
			String partner = "YOUR_PARTNER_ID";
			String partner_key = "YOUR_PARTNER_KEY";
			String atime = String.valueOf(System.currentTimeMillis()/1000);
			String user_id = DeviceUtil.getDeviceId(context);
			String sign = getSign(partner_key,atime,user_id);
			String url = " https://www.chunyuyisheng.com/cooperation/wap/login/?user_id="+user_id+"&atime="+atime+"&partner="+partner+"&sign="+sign;
			return url;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable, returning the empty string.
		return rs;
	}
}
