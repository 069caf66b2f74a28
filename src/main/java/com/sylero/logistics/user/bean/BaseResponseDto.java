package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * Server reply wrapper: a flag, an error code and a typed content body.
 */
public class BaseResponseDto<E> extends BaseBean {

	/**
	 * Serialization id; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	protected int flag;
	protected String errorCode;
	protected E content;

	/**
	 * 标识
	 *
	 * @return value of flag
	 */
	public int getFlag() {
		return flag;
	}

	/**
	 * 标识
	 *
	 * @param flag
	 *            value to be assigned to property flag
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * 错误代码
	 *
	 * @return value of erroCode
	 */
	public String getErroCode() {
		return errorCode;
	}

	/**
	 * 错误代码
	 *
	 * @param erroCode
	 *            value to be assigned to property erroCode
	 */
	public void setErroCode(String erroCode) {
		this.errorCode = erroCode;
	}

	/**
	 * 返回实体
	 *
	 * @return value of content
	 */
	public E getContent() {
		return content;
	}

	/**
	 * 返回实体
	 *
	 * @param content
	 *            value to be assigned to property content
	 */
	public void setContent(E content) {
		this.content = content;
	}

}
