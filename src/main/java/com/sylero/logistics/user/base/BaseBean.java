/*
 * Empty Serializable base that the shown beans and adapter rows extend.
 */
package com.sylero.logistics.user.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 3244508603544897272L;

}
