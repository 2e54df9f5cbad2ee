/*
 * Request with no fields of its own; the constructor only sets the inherited url to the
 * getContactPhone endpoint.
 */
package com.tallavex.blch.network.request.config;

import com.tallavex.blch.network.request.BaseRequest;

public class ServiceNumberReq extends BaseRequest{
	public ServiceNumberReq(){
		this.url = "http://api.service.example/appCusSer/getContactPhone";
	}
}
