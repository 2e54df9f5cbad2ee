/*
 * Request with no fields of its own; only the constructor's url assignment to the appshopbanner
 * query endpoint sets it apart.
 */
package com.tallavex.blch.network.request.appstore;

import com.tallavex.blch.network.request.BaseRequest;

public class AppStoreBunnerReq extends BaseRequest {

	public AppStoreBunnerReq() {
		this.url = "http://api.service.example/appshopbanner/query.do";
	}
}
