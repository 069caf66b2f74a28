/*
 * Keeps the in-memory message lists in AppConstants in step with the local message database.
 * refreshMessages empties three lists and, when a user is signed in, refills them from that user's
 * stored messages. clearMessageCache empties all five lists, including the quote and system lists
 * that refreshMessages never touches.
 */
package com.sylero.logistics.user.api;

import android.content.Context;

import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.bean.MessageBean;
import com.sylero.logistics.user.db.dao.MessageDao;

import java.util.List;

/**
 * 推送的消息缓存
 */
public class MessageCache {

    /**
     * 刷新各类消息列表
     */
    public static void refreshMessages(Context context){
        // The lists are cleared before the user check, so with no signed-in user they all stay
        // empty.
        AppConstants.messages.clear();
        AppConstants.delayMessages.clear();
        AppConstants.arrivalMessages.clear();
        if(AppConstants.currentUser!=null) {
            MessageDao messageDao = new MessageDao(context);
            // Type codes 0, 1 and 2 fill messages, delayMessages and arrivalMessages respectively.
            // A null result just leaves that list empty.
            List<MessageBean> messages = messageDao.queryByUuidAndType(AppConstants.currentUser.getId(), 0);
            List<MessageBean> delayMessages = messageDao.queryByUuidAndType(AppConstants.currentUser.getId(), 1);
            List<MessageBean> arrivalMessages = messageDao.queryByUuidAndType(AppConstants.currentUser.getId(), 2);
            if (messages != null) {
                AppConstants.messages.addAll(messages);
            }
            if (delayMessages != null) {
                AppConstants.delayMessages.addAll(delayMessages);
            }
            if (arrivalMessages != null) {
                AppConstants.arrivalMessages.addAll(arrivalMessages);
            }
        }
    }

    /**
     * 清空消息缓存
     */
    public static void clearMessageCache(){
        // No database access happens here; a later refreshMessages reloads only the first three
        // lists.
        AppConstants.messages.clear();
        AppConstants.delayMessages.clear();
        AppConstants.arrivalMessages.clear();
        AppConstants.quoteMessages.clear();
        AppConstants.systemMessages.clear();
    }
}
