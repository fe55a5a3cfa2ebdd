// Stand-in for the Ali TV SDK's callback types (vendor SDK not served by any registry; see api.AliTvSdk).
package com.de.aligame.core.api;

public class Listeners {

    public interface IInitListener {
        void onInitFinish();

        void onInitError(String errorMsg);
    }

    public interface IGetUserinfoListener {
        void onError(int errorCode);

        void onSuccess(UserInfo userInfo);
    }

    public interface IPayListener {
        void onSuccess(String trnNum, int amount);

        void onError(String trnNum, int amount, String errMsg);

        void onCancel(String trnNum, int amount);

        void onError(String trnNum, String errMsg);
    }

    public static class UserInfo {
        private final String userId;

        public UserInfo(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
