/*
 * Event constants used as tagged messages; each enum constant can carry one payload object, set by
 * a sender and read by a receiver.
 */
package app.event;

public interface EventType {
    enum Event implements EventType {
        /**
         * 收藏订阅之 更新备注信息
         */
        FAVORITE_REMARK_REFRESH,
        NEW_CAR_SELECTED_BRAND,
        BASE_CAR_INFO,
        NEWWORK_RECOVER_4HOMEFRAGMENT,
        SWITCH_PAGE_VIEW, NOTIFY_FAVORITE_BASIC_ACTIVITY,
        NOTIFY_REMIND_BASIC_FRAGMENT,
        STICKY_MESSAGE_RED_POINT,
        FINISH_SELL_CAR,
        ASSESS_RESULT_RELOAD,
        WEIXIN_PAY_NOTIFY,
        PAY_NOTIFY,
        JUMP_TO_ASSESS,
        /**
         * 登陆成功
         * */
        LOGIN_SUCCESSS,
        /**
         * 刷新用户信息
         */
        REFRESH_USER_INFO,
        NEW_CAR_HISTORY, MESSAGE_COUNT;
        /**
         * Enum constants are singletons, so this payload is shared by every use of the same
         * constant, and a later setPayload overwrites an earlier one.
         */
        private Object payload;

        public void setPayload(Object payload) {
            this.payload = payload;
        }

        public Object getPayload() {
            return payload;
        }

    }


}
