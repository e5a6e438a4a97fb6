package com.brasalor.testing;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.brasalor.util.CommonUtils;
import com.brasalor.util.NotificationRouter;

import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A page a push opens while no home screen is open: the app's context starts it, through a tap on the notification or
 * through the push's link. Such a page opens the home screen when it is left, and a rotation, which makes it again,
 * opens nothing.
 */
public final class PushedPage {
    private PushedPage() {
    }

    /** The screen a tap on a push with this action (and content "c", when not null) starts. */
    public static Intent routed(String action, String content) {
        HashMap<String, String> push = new HashMap<>();
        push.put("t", "OPEN");
        push.put("a", action);
        if (content != null) push.put("c", content);
        NotificationRouter.route(RuntimeEnvironment.getApplication(), push, true);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen a push's link starts from the app's context, once any answer it waits for has come. */
    public static Intent linked(String link) {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.openLink(link, app, "", false);
        LocalServer.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Shows the page, turns the device and checks that no other screen started; the page, made again. */
    public static <A extends Activity> ActivityController<A> rotatedOpensNothing(Class<A> screen, Intent opened) {
        ActivityController<A> page = Robolectric.buildActivity(screen, opened).setup();
        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return page;
    }
}
