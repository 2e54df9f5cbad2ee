/*
 * Serializable holder for one call log row; contactId stays -1 until a contact match fills it.
 */
package com.tallavex.blch.phone.bean;

import java.io.Serializable;

public class CallLogInfo implements Serializable {
	public long id;
	public String name;
	public long contactId = -1;
	public String number;
	public long callDate;
	public int callType;
	public long callDuration;
	public boolean isSelect;
}
