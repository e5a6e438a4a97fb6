/*
 * Holds a list of buttons, each with icon, title, link, an int login flag and an optional tracking
 * event, plus a click handler. The handler builds a router for the view's context, points it at
 * the link, fires the event's tracking, then passes the router, the login requirement and the
 * event name to LoginGate.
 */
package com.brasalor.data;

import app.web.route.LoginGate;
import app.h5.picker.Router;

import android.content.Context;
import android.view.View;

import com.brasalor.util.CommonUtils;

import java.util.List;

public class NewCarDataInfo {

    /**
     * Null until set, with no empty-list default.
     */
    private List<ButtonsBean> buttons;

    public List<ButtonsBean> getButtons() {
        return buttons;
    }

    public void setButtons(List<ButtonsBean> buttons) {
        this.buttons = buttons;
    }

    public static class ButtonsBean {

        private String icon;
        private String title;
        private String link;
        /**
         * Only the value 1 means login is required in onClick, so 0, 2 or any other number all
         * pass false.
         */
        private int need_login;
        private HomeZhugeEvent event;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public int getNeed_login() {
            return need_login;
        }

        public void setNeed_login(int need_login) {
            this.need_login = need_login;
        }

        public HomeZhugeEvent getEvent() {
            return event;
        }

        public void setEvent(HomeZhugeEvent event) {
            this.event = event;
        }

        /**
         * Returns early when the view or its context is null or CommonUtils.isEmptyString judges
         * the link empty, so a button without a link does nothing.
         */
        public void onClick(View buttonView) {
            if (buttonView == null) return;
             Context context = buttonView.getContext();
             if (context == null) return;

            if (CommonUtils.isEmptyString(link))
                return;

            Router router = Router.Builder.create(context);
            router.navigate(link);
            // Stays null when no event object is attached, and that null is what LoginGate
            // receives.
            String event = null;
            if (this.event != null) {
                event = this.event.getEvent();
                this.event.oneZhugeTrack();
            }
            LoginGate.runWithLogin(router, need_login == 1, event);
        }
    }
}
