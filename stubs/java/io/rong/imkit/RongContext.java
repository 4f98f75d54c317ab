// Stand-in for io.rong.imkit.RongContext of the chat SDK: holds the user info the app hands to the kit.
package io.rong.imkit;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.UserInfo;

public class RongContext {
    private static final RongContext instance = new RongContext();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();

    public static RongContext getInstance() {
        return instance;
    }

    public UserInfo getUserInfoFromCache(String userId) {
        return userInfoCache.get(userId);
    }

    void putUserInfo(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }
}
