/*
 * Request carrying one version string; the constructor sets the inherited url to the
 * appnewscatagory query endpoint.
 */
package com.tallavex.blch.network.request.news;

import com.tallavex.blch.network.request.BaseRequest;

public class NewsAddCareReq extends BaseRequest {
	public String version;
	public NewsAddCareReq(){
		this.url = "http://api.service.example/appnewscatagory/query.do";
	}
}
