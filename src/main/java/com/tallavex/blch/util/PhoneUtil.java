/*
 * Static helpers that hand phone actions to other apps through intents and read dual-SIM details.
 * Calling, dialing and texting each build a tel: or smsto: URI and add FLAG_ACTIVITY_NEW_TASK so
 * any Context, not only an Activity, can start them. SIM slot lookups share one matching scheme:
 * getPhoneAccountHandle and getSimDisplayName reflectively fetch the call-capable phone accounts
 * and pair the active subscription in the given slot with the account whose id matches it. Those
 * two declare their reflection exceptions, while the other methods catch them, log at info level
 * and fall back to doing nothing or returning a default.
 */
package com.tallavex.blch.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 实现打电话，发短信等功能的工具类
 */
public class PhoneUtil {
	public static final String TAG = "PhoneUtil";
	/**
	 * 直接拨打电话
	 */
	public static void startActivityToCall(Context context, String number) {
		// ACTION_CALL places the call at once, without the user confirming in the dialer, and the
		// platform requires the CALL_PHONE permission for it.
		Uri uri=Uri.parse("tel:"+number);
		Intent it=new Intent(Intent.ACTION_CALL,uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(it);
	}
	/**
	 * 双卡中选择指定卡拨打电话
	 */
	public static void startActivityToCall(Context context, String number,int i) {
		try {

            // Slot index i is 0 for the first card and 1 for the second; the handle may be null
            // when that slot has no matching account.
            PhoneAccountHandle phoneAccountHandle = getPhoneAccountHandle(context,i);

            Intent intent = new Intent(Intent.ACTION_CALL, Uri
                    .parse("tel:" + number));
            // This key is the platform extra that chooses which phone account places the call.
            intent.putExtra(
                    "android.telecom.extra.PHONE_ACCOUNT_HANDLE",
                    phoneAccountHandle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

		} catch (InvocationTargetException e) {
			Log.i(TAG, "反射方法内部出现异常");
		} catch (IllegalAccessException e) {
			Log.i(TAG, "此方法为私有方法，不能反射");
		}catch (NoSuchMethodException e) {
			Log.i(TAG, "没有这个函数");
		}catch (ClassNotFoundException e) {
			Log.i(TAG, "没有这个类，在华为系手机中会用到");
		}
	}
	
	/**
	 * 判断是否是双卡
	 * @param context
	 * @return
	 */
	public static boolean isMultiCards(Context context){
		boolean bln = false;
		try {
			
            PhoneAccountHandle phoneAccountHandle0 = getPhoneAccountHandle(context,0);
            PhoneAccountHandle phoneAccountHandle1 = getPhoneAccountHandle(context,1);
            // Dual-SIM means both slot 0 and slot 1 resolve to a call-capable account, so a
            // missing or inactive card in either slot gives false.
            if(phoneAccountHandle0 != null && phoneAccountHandle1 != null){
            	bln = true;
            }
			
		} catch (InvocationTargetException e) {
			Log.i(TAG, "反射方法内部出现异常");
		} catch (IllegalAccessException e) {
			Log.i(TAG, "此方法为私有方法，不能反射");
		}catch (NoSuchMethodException e) {
			Log.i(TAG, "没有这个函数");
		}catch (ClassNotFoundException e) {
			Log.i(TAG, "没有这个类，在华为系手机中会用到");
		}
		
		
		return bln;
	}
	/**
	 * 获取双卡的状态
	 * @param i 0表示1卡；1表示2卡
	 * @return
	 */
	public static int getSimState(Context context,int i) {
		TelephonyManager mTelephonyManager = 
				(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimState(int) is looked up by reflection on the service's runtime class, so a missing
		// method lands in the NoSuchMethodException catch.
		Class<? extends TelephonyManager> clz =mTelephonyManager.getClass();
		int status = 0;
		try {
			Method mtd = clz.getMethod("getSimState",int.class);
			mtd.setAccessible(true);
			// The boxed result is unboxed to int; status stays 0 if any step throws.
			status = (Integer)mtd.invoke(mTelephonyManager, i);
		} catch (InvocationTargetException e) {
			Log.i(TAG, "反射方法内部出现异常");
		} catch (IllegalAccessException e) {
			Log.i(TAG, "此方法为私有方法，不能反射");
		}catch (NoSuchMethodException e) {
			Log.i(TAG, "没有这个函数");
		}
		return status;
	}
	/**
	 * 获取 PhoneAccountHandle
	 * @param i 0表示1卡；1表示2卡
	 * @return
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws ClassNotFoundException
	 */
	public static PhoneAccountHandle getPhoneAccountHandle(Context context,int i) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException, ClassNotFoundException {
		  List<PhoneAccountHandle> handles;
            TelecomManager tm = (TelecomManager)
                    context.getSystemService(Context.TELECOM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Method method = null;
                Class tmclass=tm.getClass();
                try {
                    // getDeclaredMethod finds only a method declared directly by the runtime
                    // class, not one inherited from a superclass.
                    method = tmclass.getDeclaredMethod("getCallCapablePhoneAccounts");
                } catch (NoSuchMethodException e) {
                }
                // Each handle is tested against the subscription in slot i; that lookup does not
                // depend on the handle, so every pass gets the same info.
                handles =(List<PhoneAccountHandle>) method.invoke(tm);
                SubscriptionInfo activeSubscriptionInfo;
                if (handles != null) {
                    SubscriptionManager subscriptionManager =
                            SubscriptionManager.from(context);
                    for (PhoneAccountHandle handle : handles) {
                        activeSubscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(i);
                        if (activeSubscriptionInfo != null) {
                            // On API 23 and up the account id is matched against the card's ICC
                            // ID; on API 22 it is matched against the subscription id as text,
                            // e.g. subscription id 3 matches a handle whose getId() is "3".
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                String id = activeSubscriptionInfo.getIccId();
                                if (TextUtils.equals(id, handle.getId())) {
                                    return handle;
                                }
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                String id = "" + activeSubscriptionInfo.getSubscriptionId();
                                if (TextUtils.equals(id, handle.getId())) {
                                    return handle;
                                }
                            }
                        }

                    }
                }
            }
            // Null when below API 22, when there is no account list, no active subscription in the
            // slot, or no id match.
            return null;
        }
    /**
     * 根据slotId获取运营商名称
     */
    public static String getSimDisplayName(Context context,int i) throws InvocationTargetException, IllegalAccessException, NoSuchMethodException, ClassNotFoundException {
        List<PhoneAccountHandle> handles;
        TelecomManager tm = (TelecomManager)
                context.getSystemService(Context.TELECOM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Method method = null;
            Class tmclass=tm.getClass();
            try {
                method = tmclass.getDeclaredMethod("getCallCapablePhoneAccounts");
            } catch (NoSuchMethodException e) {
            }
            handles =(List<PhoneAccountHandle>) method.invoke(tm);
            if (handles != null) {
                SubscriptionInfo activeSubscriptionInfo;
                SubscriptionManager subscriptionManager =
                        SubscriptionManager.from(context);
                for (PhoneAccountHandle handle : handles) {
                    activeSubscriptionInfo =subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(i);
                    if (activeSubscriptionInfo != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String id = activeSubscriptionInfo.getIccId();
                            if (TextUtils.equals(id, handle.getId())) {
                                // Concatenating with an empty string turns the CharSequence
                                // display name into a String, giving "null" if the name is null.
                                return "" + activeSubscriptionInfo.getDisplayName();
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            String id = "" + activeSubscriptionInfo.getSubscriptionId();
                            if (TextUtils.equals(id, handle.getId())) {
                                return "" + activeSubscriptionInfo.getDisplayName();
                            }
                        }
                    }
                }
            }
        }
        // Null under the same conditions as in getPhoneAccountHandle.
        return null;
    }
    /**
     *
     * @param context
     * @param slotId sim卡所在卡槽编号
     * @return
     */
    public static SubscriptionInfo getSubcriptionInfo(Context context, int slotId){
        SubscriptionInfo mSubcriptionInfo = null;
        // Below API 22 this returns null; above it, null also when the slot has no active
        // subscription.
        if (Build.VERSION.SDK_INT >= 22) {
            SubscriptionManager sm = SubscriptionManager.from(context);
            mSubcriptionInfo = sm.getActiveSubscriptionInfoForSimSlotIndex(slotId);
        }
        return mSubcriptionInfo;
    }



	/**
	 * 拨打电话，但不拨通
	 * @param context
	 * @param number
	 */
	public static void startActivityToDial(Context context, String number) {
		Intent intent = new Intent();
		Uri data = Uri.parse("tel:" + number);
        // ACTION_DIAL only opens the dialer with the number filled in, so the user must still
        // press call.
        intent.setAction(Intent.ACTION_DIAL);
		intent.setData(data);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	public static void startActivityToSendMsg(Context context, String number, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("smsto:" + number));
		// sms_body prefills the message text in the messaging app the SENDTO intent opens.
		intent.putExtra("sms_body", text);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * Instance method, unlike the rest, so it needs a PhoneUtil object. It returns one entry per
	 * phone-number row, so a contact with two numbers appears twice, each as number, seven spaces,
	 * then name; the list is empty if the query returns no cursor.
	 */
	public List<String> getLocalContactsInfos(Context context){
		//得到联系人集合
		List<String> phoneList = new ArrayList<String>();
		ContentResolver cr = context.getContentResolver();
		String[] str = { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER };// 查询的列
		Cursor cur = cr.query(Phone.CONTENT_URI, str,null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				String phone = cur.getString(cur.getColumnIndex(Phone.NUMBER));// 手机
				String name = cur.getString(cur.getColumnIndex(Phone.DISPLAY_NAME));// 联系人名字
				phoneList.add(phone + "       " + name);
			}
			cur.close();
		}
		return phoneList;
	}
	 
}
