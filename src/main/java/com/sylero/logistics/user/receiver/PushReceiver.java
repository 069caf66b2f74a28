/*
 * Handles broadcasts from the push SDK. For a payload action it acknowledges the message, may play
 * the notification tone and parses the JSON payload. For a logged-in user it then stores a
 * MessageBean, updates the in-memory message lists in AppConstants and sends in-app broadcasts.
 * For a client-id action it records the id. onReceive stores its context in appContext before
 * anything else, and every helper below reads that field, so the helpers only work when called
 * from within onReceive.
 */
package com.sylero.logistics.user.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.dorvabex.lib.utils.BadgeUtil;
import com.dorvabex.lib.utils.LogUtil;
import com.dorvabex.lib.utils.SpUtils;
import com.sylero.logistics.user.activity.LoginActivity;
import com.sylero.logistics.user.bean.BaseMessageDto;
import com.sylero.logistics.user.bean.MessageBean;
import com.sylero.logistics.user.api.JsonUtils;
import com.sylero.logistics.user.appdata.AppConstants;
import com.sylero.logistics.user.db.dao.MessageDao;

import java.util.Map;

public class PushReceiver extends BroadcastReceiver {
    public static StringBuilder logBuffer = new StringBuilder();
    /**
     * Set at the start of each onReceive call; the broadcast and logout helpers use it instead of
     * taking a context parameter.
     */
    private Context appContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        appContext = context;
        switch (bundle.getInt("action")) {
            // push payload received
            case 10001: {
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // The acknowledgement goes out before the tone and the parsing, so it is sent even
                // when the payload is null or later steps throw.
                PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                // The tone plays unless it was turned off in the settings, and it plays even for an
                // empty payload.
                boolean isPlay = !SpUtils.get(context,"share_data",
                        "sp_key_close_tone",false);
                if (isPlay) {
                    Uri notification = RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
                    ringtone.play();
                }
                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    LogUtil.info("push","推送数据：%s",data);
                    // The TypeToken keeps the generic type, so the content is read as a map from
                    // string keys to string values.
                    BaseMessageDto<Map<String, String>> base = (BaseMessageDto<Map<String, String>>) JsonUtils.fromJson(data, new TypeToken<BaseMessageDto<Map<String, String>>>() {
                    }.getType());
                    int type = base.getMessageType();
                    // Type 3 is handled in the else branch whatever the login state. Any other
                    // type does nothing at all when no user is logged in or the content map is
                    // missing: no storage, broadcast or badge change.
                    if (type != 3 && AppConstants.currentUser != null &&
                            base.getContent() != null) {
                        String orderId = base.getContent().get("orderId");
                        // Only type 1 reads an expected date and a reason; every other type stores
                        // empty strings for them rather than null.
                        String expectedDate = "";
                        String reason = "";
                        if (type == 1) {
                            expectedDate = base.getContent().get("expectedDate");
                            reason = base.getContent().get("reason");
                        }
                        MessageBean msgbean = new MessageBean();
                        msgbean.setOrderId(orderId);
                        msgbean.setType(type);
                        msgbean.setExpectedDate(expectedDate);
                        msgbean.setReason(reason);
                        // Tags the stored message with the id of the account that is logged in
                        // when it arrives.
                        msgbean.setUuid(AppConstants.currentUser.getId());
                        new MessageDao(context).insert(msgbean);
                        // The main and personal broadcasts go out for every stored type, including
                        // types with no case below, and before any type-specific broadcast.
                        sendMainMsgBroadcast(orderId,type);
                        sendPersonalMsgBroadcast(orderId,type);
                        // For example, type 2 is added to arrivalMessages and systemMessages and
                        // triggers the arrival broadcast, while type 0 goes to messages and
                        // quoteMessages. Unlisted types are stored and counted but join no list
                        // and leave hasNewMessage alone.
                        switch (type) {
                            case 0:
                                AppConstants.messages.add(msgbean);
                                AppConstants.quoteMessages.add(msgbean);
                                AppConstants.hasNewMessage = true;
                                sendQuoteBroadcast(orderId,type);
                                break;
                            case 1:
                                AppConstants.delayMessages.add(msgbean);
                                AppConstants.systemMessages.add(msgbean);
                                AppConstants.hasNewMessage = true;
                                sendDelayBroadcast(orderId,type);
                                break;
                            case 2:
                                AppConstants.arrivalMessages.add(msgbean);
                                AppConstants.systemMessages.add(msgbean);
                                AppConstants.hasNewMessage = true;
                                sendArrivalBroadcast(orderId,type);
                                break;
                            case 8:
                                // By this point the type 8 message has already been stored and
                                // broadcast; the logout toast shows the content's remark value.
                                forceLogout(base.getContent().get("remark"));
                                break;
                            default:
                                break;
                        }
                        // Runs for every type that reached this block, so even a type 8 logout
                        // raises the unread count and launcher badge by one, e.g. 4 becomes 5.
                        ++AppConstants.unreadCount;
                        BadgeUtil.setBadgeCount(context.getApplicationContext(),
                                AppConstants.unreadCount);
                    } else if(type == 3){
                        // Nothing is stored and the unread count is unchanged for this type.
                        forceLogoutOtherDevice();
                    }
                }
                break;
            }
            // client id assigned
            case 10002:
                // Replaced each time this action arrives; other code reads it from AppConstants.
                AppConstants.clientId = bundle.getString("clientid");
                LogUtil.info("push","PUSH_CLIENT_ID = %s",AppConstants.clientId);
                break;
        }
    }

    /**
     * Sent only for type 0. Each send helper builds an intent with its own action plus orderId and
     * type extras, and setPackage limits delivery to receivers in this app's own package.
     */
    private void sendQuoteBroadcast(String orderId,int type) {
        Intent infoIntent = new Intent("com.sylero.logistics.quote");
        infoIntent.setPackage(appContext.getPackageName());
        infoIntent.putExtra("orderId",orderId);
        infoIntent.putExtra("type",type);
        appContext.sendBroadcast(infoIntent);
    }

    /**
     * Sent only for type 1 messages.
     */
    private void sendDelayBroadcast(String orderId,int type) {
        Intent infoIntent = new Intent("com.sylero.logistics.delay");
        infoIntent.setPackage(appContext.getPackageName());
        infoIntent.putExtra("orderId",orderId);
        infoIntent.putExtra("type",type);
        appContext.sendBroadcast(infoIntent);
    }

    /**
     * Sent only for type 2 messages.
     */
    private void sendArrivalBroadcast(String orderId,int type) {
        Intent infoIntent = new Intent("com.sylero.logistics.arrival");
        infoIntent.setPackage(appContext.getPackageName());
        infoIntent.putExtra("orderId",orderId);
        infoIntent.putExtra("type",type);
        appContext.sendBroadcast(infoIntent);
    }

    /**
     * Sent for every stored message, together with the personal broadcast.
     */
    private void sendMainMsgBroadcast(String orderId,int type) {
        Intent infoIntent = new Intent("com.sylero.logistics.main.msg");
        infoIntent.setPackage(appContext.getPackageName());
        infoIntent.putExtra("orderId",orderId);
        infoIntent.putExtra("type",type);
        appContext.sendBroadcast(infoIntent);
    }

    private void sendPersonalMsgBroadcast(String orderId,int type) {
        Intent infoIntent = new Intent("com.sylero.logistics.personal.msg");
        infoIntent.setPackage(appContext.getPackageName());
        infoIntent.putExtra("orderId",orderId);
        infoIntent.putExtra("type",type);
        appContext.sendBroadcast(infoIntent);
    }

    /**
     * Same steps as forceLogout but with a fixed message. Clearing currentUser makes later pushes
     * of any type other than 3 skip the storage block.
     */
    private void forceLogoutOtherDevice() {
        Toast.makeText(appContext,"您的帐号已在另一台设备上登录，您将被强制下线",Toast.LENGTH_LONG).show();
        AppConstants.currentUser = null;
        SpUtils.put(appContext, "share_data", "sp_key_login_flag", false);
        Intent intent = new Intent(appContext,LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * The message text comes from the push content and is shown as it is. FLAG_ACTIVITY_NEW_TASK
     * is needed because the receiver's context is not an activity.
     */
    private void forceLogout(String msg) {
        Toast.makeText(appContext,msg,Toast.LENGTH_LONG).show();
        AppConstants.currentUser = null;
        SpUtils.put(appContext, "share_data", "sp_key_login_flag", false);
        Intent intent = new Intent(appContext,LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

}
