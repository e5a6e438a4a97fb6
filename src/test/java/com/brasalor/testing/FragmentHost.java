package com.brasalor.testing;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

/** Hosts a fragment in a plain AppCompatActivity (the screens' own shells check the package signature). */
public final class FragmentHost {
    private FragmentHost() {
    }

    public static <F extends Fragment> F host(F fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // its own container: the app's RxResultFactory replaces whatever sits in android.R.id.content
        android.widget.FrameLayout container = new android.widget.FrameLayout(activity);
        container.setId(android.view.View.generateViewId());
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        // one frame, so the views are laid out (a ViewPager creates its pages in its first layout)
        org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        return fragment;
    }

    /** Lays a view out at a phone's size (1080x1920), as the tests' size checks read it. */
    public static void phoneSize(android.view.View view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
