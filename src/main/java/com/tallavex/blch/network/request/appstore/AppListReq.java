/*
 * Paged app list request: the pageNo and pageSize strings go with a url that the constructor sets
 * to the appappcontroller query endpoint.
 */
package com.tallavex.blch.network.request.appstore;

import com.tallavex.blch.network.request.BaseRequest;

public class AppListReq extends BaseRequest {
	public String pageNo;
	public String pageSize;
	public AppListReq() {
		this.url = "http://api.service.example/appappcontroller/query.do";
	}

}
