package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 车辆评论dto
 *
 */
public class TruckAppraisalDto extends BaseBean {

	/**
	 * Fixed stream version for serialization; keep it in step with any field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A primitive float, so a missing rank reads as 0.0 rather than null.
	 */
	private float rank;
	private String createTime;
	private String comment;
	/**
	 * appraisalId is a String, not a number; compare it with equals.
	 */
	private String appraisalId;
	private String userNickName;
	private String userLogoUrl;

	/**
	 * @return the rank
	 */
	public float getRank() {
		return rank;
	}

	/**
	 * @param rank
	 *            the rank to set
	 */
	public void setRank(float rank) {
		this.rank = rank;
	}

	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment
	 *            the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return the appraisalId
	 */
	public String getAppraisalId() {
		return appraisalId;
	}

	/**
	 * @param appraisalId
	 *            the appraisalId to set
	 */
	public void setAppraisalId(String appraisalId) {
		this.appraisalId = appraisalId;
	}

	/**
	 * @return the userNickName
	 */
	public String getUserNickName() {
		return userNickName;
	}

	/**
	 * @param userNickName
	 *            the userNickName to set
	 */
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	/**
	 * @return the userLogoUrl
	 */
	public String getUserLogoUrl() {
		return userLogoUrl;
	}

	/**
	 * @param userLogoUrl
	 *            the userLogoUrl to set
	 */
	public void setUserLogoUrl(String userLogoUrl) {
		this.userLogoUrl = userLogoUrl;
	}

}
