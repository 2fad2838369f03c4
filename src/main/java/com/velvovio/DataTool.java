/*
 * Stores and reads string values in the private "data" SharedPreferences file, passing each value
 * through AES with PASSKEY, and builds compact random identifiers.
 */
package com.velvovio;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DataTool{
	protected static final String PASSKEY = "";
	
	protected static void setShareData(Context tempcontext, String key, String data)
	{
		SharedPreferences shareData = tempcontext.getSharedPreferences("data", Context.MODE_PRIVATE);
		
		String ds = "";
		// If data is null or encryption throws, ds stays empty and the key is overwritten with an
		// empty string.
		if(data != null && data != "")
		{
			try{
			ds = AES.encrypt(PASSKEY, data);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		
		SharedPreferences.Editor n = shareData.edit();
		
		n.putString(key, ds);
		
		// commit writes synchronously, so the value is persisted before the method returns.
		n.commit();
	}
	
	
	protected static String getShareData(Context tempcontext, String key)
	{
		SharedPreferences shareData = tempcontext.getSharedPreferences("data", Context.MODE_PRIVATE);
		
		String ds = "";
		
		String k = shareData.getString(key, "");
		if(k != "")
		{
			try{
				// If decryption throws, ds stays empty and the method returns an empty string.
				ds = AES.decrypt(PASSKEY, k);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return ds;
	}
	
	
	protected static String getUUID()
	{
			String s = UUID.randomUUID().toString();
			// Drops the four hyphens from the 36-character UUID text, leaving 32 hex digits.
			return s.substring(0,8)+s.substring(9,13)+s.substring(14,18)+s.substring(19,23)+s.substring(24);
	}
}
