package com.tallavex.blch.news.bean;

import java.io.Serializable;

/**
 * One news category row in the newscare table; NEWSCATAGORY_ID is stored as the row's id column.
 */
public class NewsCareInfo implements Serializable {
	
	private int NEWSCATAGORY_ID; // id 

	private String NAME;  // 名字

	private String ICON;   // icon

	private long createTime;  //创建时间

	/**
	 * Written to and read from the isEnable column; initNewsCare always sets 1.
	 */
	private int isEnable;   // 是否被禁用

	/**
	 * Not stored by NewsCareDao, so it is false on every object read back from queryAll.
	 */
	private boolean hasOrder;    // 是否有序

	/**
	 * Sort key for queryAll, which returns rows ordered by this value ascending.
	 */
	private int position;    // 位置

	/**
	 * @return the nEWSCATAGORY_ID
	 */
	public int getNEWSCATAGORY_ID() {
		return NEWSCATAGORY_ID;
	}

	/**
	 * @param nEWSCATAGORY_ID the nEWSCATAGORY_ID to set
	 */
	public void setNEWSCATAGORY_ID(int nEWSCATAGORY_ID) {
		NEWSCATAGORY_ID = nEWSCATAGORY_ID;
	}

	/**
	 * @return the nAME
	 */
	public String getNAME() {
		return NAME;
	}

	/**
	 * @param nAME the nAME to set
	 */
	public void setNAME(String nAME) {
		NAME = nAME;
	}

	/**
	 * @return the iCON
	 */
	public String getICON() {
		return ICON;
	}

	/**
	 * @param iCON the iCON to set
	 */
	public void setICON(String iCON) {
		ICON = iCON;
	}

	/**
	 * @return the createTime
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the isEnable
	 */
	public int getIsEnable() {
		return isEnable;
	}

	/**
	 * @param isEnable the isEnable to set
	 */
	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	/**
	 * @return the hasOrder
	 */
	public boolean isHasOrder() {
		return hasOrder;
	}

	/**
	 * @param hasOrder the hasOrder to set
	 */
	public void setHasOrder(boolean hasOrder) {
		this.hasOrder = hasOrder;
	}

	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(int position) {
		this.position = position;
	}

}
