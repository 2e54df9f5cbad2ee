/*
 * Plain holder for the phone and custId strings, typed as both IJsonObj and Serializable, with no
 * logic.
 */
package com.tallavex.blch.network.request.config;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;

public class ServiceNumberRes implements IJsonObj,Serializable{
	public String phone;
	public String custId;
}
