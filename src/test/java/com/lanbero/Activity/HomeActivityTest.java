package com.lanbero.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.lanbero.R;
import com.lanbero.TestBackend;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    static { TestBackend.start(); }

    @Test
    public void launcherOpensHomeWithFiveTabsAndTheSplashOverIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull(launch);
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        MeowBottomNavigation nav = home.findViewById(R.id.homeBottomNavigation);
        assertEquals(5, nav.getChildCount());
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Context ctx = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            LayoutInflater.from(ctx).inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(ctx), false);
        }
    }
}
