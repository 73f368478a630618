/*
 * Holds process-wide IM state in a lazily created singleton: the application context, the target
 * server, a shared Gson, a lazily built network client, the logged-in owner with its OAuth token,
 * and which single or group chat is open. Package-private setters let code in the same package
 * fill the state in, while the getters are public. The context should be set before getNetWorkUtil
 * is first called, because the client is built once from whatever context is stored at that
 * moment.
 */
package com.baijiahulian.hermes;

import android.content.Context;

import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.network.BJNetworkUtil;
import com.google.gson.Gson;

/**
 * What the whole IM SDK shares: the application context, the server environment, the logged-in
 * owner with the token, and the chat on screen.
 */
public class IMEnvironment {

    private static IMEnvironment mInstance;

    private Context mContext;
    /**
     * Defaults to MASTER until setDebugMode changes it.
     */
    private IMConstants.IMSERVER_ENVIRONMENT mDebugMode = IMConstants.IMSERVER_ENVIRONMENT.MASTER;
    private final Gson mGson = new Gson();
    private BJNetworkUtil mNetworkUtil;
    private User mOwner;
    private String mOauthToken;
    /**
     * -1 marks that no single chat is open; the group field below uses the same sentinel.
     */
    private long mCurrentChatToUser = -1;
    private IMConstants.IMMessageUserRole mCurrentChatToUserRole;
    private long mCurrentChatToGroup = -1;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized IMEnvironment getInstance() {
        if (mInstance == null) {
            mInstance = new IMEnvironment();
        }
        return mInstance;
    }

    public Context getContext() {
        return mContext;
    }

    void setContext(Context context) {
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // does not hold on to a shorter-lived context such as an Activity.
        mContext = context.getApplicationContext();
    }

    public IMConstants.IMSERVER_ENVIRONMENT getDebugMode() {
        return mDebugMode;
    }

    void setDebugMode(IMConstants.IMSERVER_ENVIRONMENT mode) {
        mDebugMode = mode;
    }

    public Gson getGson() {
        return mGson;
    }

    /** The client the chat screens download sounds with. */
    public synchronized BJNetworkUtil getNetWorkUtil() {
        // Built once; later setContext calls do not rebuild it with the new context.
        if (mNetworkUtil == null) {
            mNetworkUtil = new BJNetworkUtil(mGson, mContext);
        }
        return mNetworkUtil;
    }

    public User getOwner() {
        return mOwner;
    }

    public String getOauthToken() {
        return mOauthToken;
    }

    void setLogin(User owner, String oauthToken) {
        mOwner = owner;
        mOauthToken = oauthToken;
    }

    public boolean isLogin() {
        // Only the owner is checked, so a login stored with a null token still counts as logged
        // in.
        return mOwner != null;
    }

    void setCurrentChat(long userId, IMConstants.IMMessageUserRole role, long groupId) {
        // Both targets are set together; pass -1 (and a null role) for a kind of chat that is not
        // open.
        mCurrentChatToUser = userId;
        mCurrentChatToUserRole = role;
        mCurrentChatToGroup = groupId;
    }

    public boolean isCurrentChatToChat() {
        // A user id alone is not enough: the role must also be set, since users are identified by
        // id plus role.
        return mCurrentChatToUser >= 0 && mCurrentChatToUserRole != null;
    }

    public boolean isCurrentChatToGroup() {
        return mCurrentChatToGroup >= 0;
    }

    public long getCurrentChatToUser() {
        return mCurrentChatToUser;
    }

    public IMConstants.IMMessageUserRole getCurrentChatToUserRole() {
        return mCurrentChatToUserRole;
    }

    /** The group on screen, or -1. */
    public long getCurrentChatToGroup() {
        return mCurrentChatToGroup;
    }
}
