/* Stand-in for the CC classroom SDK (not served): a user in the classroom and their settings. */
package com.bokecc.sskt.base.bean;

public class CCUser {
    public static class UserSetting {
        private boolean allowAudio = true;

        public boolean isAllowAudio() { return allowAudio; }
    }

    private final String userId;
    private final UserSetting userSetting = new UserSetting();

    public CCUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() { return userId; }
    public UserSetting getUserSetting() { return userSetting; }
}
