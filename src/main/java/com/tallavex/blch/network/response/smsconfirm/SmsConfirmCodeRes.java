/*
 * Declares an empty class that holds no fields but is typed as both IJsonObj and Serializable.
 */
package com.tallavex.blch.network.response.smsconfirm;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;

public class SmsConfirmCodeRes implements IJsonObj, Serializable {
}
