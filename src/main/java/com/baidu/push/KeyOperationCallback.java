/*
 * Callback for the replies to user, key and invitation commands. A screen must implement every
 * method, though it reacts only to the replies of the commands it sent. KeyOperationManager holds
 * one such callback at a time, so a reply reaches only the screen registered last.
 */
package com.baidu.push;

import com.sylato.bean.UserInfo;
import com.sylato.bean.UserInfo2;

/**
 * Replies of a lock or camera to the user, key and invitation commands. The screens of user
 * management, key management and invitation each listen to the replies of their own commands.
 */
public interface KeyOperationCallback {
    /** A temporary user was asked for: its invitation code, and a result below 0 on failure. */
    void onCreateTempUser(String code, int result);

    void onInvitationCodeScanned();

    void onInvitationCodeOccupied();

    void onInvitationCodeExpired(boolean expired);

    void onUserInfo(UserInfo userInfo);

    /** One entry of the user list; exists is false on the reply that ends it. */
    void onGetUserList(UserInfo userInfo, boolean exists);

    void onUserInfo2(UserInfo2 userInfo, boolean exists);

    void onDeleteUser(boolean success);

    void onModifyUser(boolean success);

    void onChangeUserState(boolean success);
}
