/*
 * Generic push-message envelope with an int messageType and a payload of type E, both of which can
 * be read but not set from outside.
 */
package com.sylero.logistics.user.bean;

import com.sylero.logistics.user.base.BaseBean;

/**
 * 推送消息体
 */
public class BaseMessageDto<E> extends BaseBean {

    private static final long serialVersionUID = 1L;
    private int messageType;
    private E content;

    public int getMessageType() {
        return messageType;
    }

    public E getContent() {
        return content;
    }
}
