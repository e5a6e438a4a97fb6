/*
 * Models a home-screen button that, when clicked with a non-empty link, opens the link through a
 * Router built from the view's context. It then fires its tracking event if one is set, and passes
 * the router, the need_login flag and the event name to LoginGate.
 */
package com.brasalor.data.home;

import app.h5.picker.Router;
import app.web.route.LoginGate;

import android.content.Context;
import android.view.View;

import com.brasalor.data.HomeZhugeEvent;
import com.brasalor.util.CommonUtils;

public class HomeButton extends HomeBaseButton {
    protected String icon;
    protected HomeZhugeEvent event;
    protected boolean need_login;

    public HomeZhugeEvent getEvent() {
        return event;
    }

    public void setEvent(HomeZhugeEvent event) {
        this.event = event;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isNeed_login() {
        return need_login;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNeed_login(boolean need_login) {
        this.need_login = need_login;
    }

    @Override
    public void onClick(View navigation) {
        // Each guard returns silently, so a null view, a view without a context, or an empty link
        // does nothing and sends no tracking.
        if (navigation == null)
            return;
        Context context = navigation.getContext();
        if (context == null)
            return;
        if (CommonUtils.isEmptyString(link))
            return;
        final Router router = Router.Companion.with(context);

        router.open(link);

        String eventName = null;
        if (event != null) {
            eventName = event.getEvent();
            event.oneZhugeTrack();
        }

        LoginGate.runWithLogin(router, need_login, eventName);
    }
}
