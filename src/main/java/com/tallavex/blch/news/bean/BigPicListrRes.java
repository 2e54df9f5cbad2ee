/*
 * Wraps a list of BigPicInfo items so one JSON response can map onto it.
 */
package com.tallavex.blch.news.bean;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;
import java.util.List;

public class BigPicListrRes implements IJsonObj, Serializable {
	public List<BigPicInfo> list;
}
