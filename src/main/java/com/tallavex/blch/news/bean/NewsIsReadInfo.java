package com.tallavex.blch.news.bean;

/**
 * Read record keyed by newsId; time is compared against a cutoff in NewsIsReadDao.deleteOutTime.
 */
public class NewsIsReadInfo {
	
	private String newsId;
	
	/**
	 * 查看时间
	 */
	private long time;

	/**
	 * @return the newsId
	 */
	public String getNewsId() {
		return newsId;
	}

	/**
	 * @param newsId the newsId to set
	 */
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(long time) {
		this.time = time;
	}

	
}
