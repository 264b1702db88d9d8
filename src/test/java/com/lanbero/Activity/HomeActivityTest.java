/*
 * Robolectric tests of the home screen run against the stub backend started in the static
 * initializer. They check that the launcher intent opens HomeActivity with five navigation tabs
 * and the splash on top, that the For-You feed shows server posts newest first while logged out,
 * and that every layout resource inflates.
 */
package com.lanbero.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.lanbero.R;
import com.lanbero.TestBackend;
import com.lanbero.Utils.Constants;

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
        Constants.showSplash = true; // as in a new process
        Context ctx = RuntimeEnvironment.getApplication();
        // The launcher entry comes from the manifest and must point at HomeActivity.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull(launch);
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        MeowBottomNavigation nav = home.findViewById(R.id.homeBottomNavigation);
        assertEquals(5, nav.getChildCount());
        // Home starts the splash itself; the shadow records that start instead of running it.
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
    }

    @Test
    public void forYouFeedShowsTheServersPostsNewestFirstLoggedOut() throws Exception {
        TestBackend.Account creator = TestBackend.newAccount("feed");
        TestBackend.postVideo(creator, "older clip");
        TestBackend.postVideo(creator, "newest clip");
        // Clearing the cached feed lets waitUntil see only freshly loaded data; a saved language
        // is stored too.
        Constants.alForYou = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("Tuwy", Context.MODE_PRIVATE).edit()
                .putString("languages", "english").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // These two posts were created last, so newest first puts them at indexes 0 and 1.
        TestBackend.waitUntil("the feed", () -> Constants.alForYou != null && Constants.alForYou.size() >= 2);
        assertEquals("newest clip", Constants.alForYou.get(0).getDescription());
        assertEquals("older clip", Constants.alForYou.get(1).getDescription());
        assertEquals(creator.username, Constants.alForYou.get(0).getUserName());
        // The first feed page is the first child of the RecyclerView that ViewPager2 holds as its
        // only child.
        View page = ((RecyclerView) ((ViewPager2) home.findViewById(R.id.viewPager2)).getChildAt(0)).getChildAt(0);
        assertEquals("@" + creator.username, ((TextView) page.findViewById(R.id.tvUsername)).getText().toString());
        assertEquals("newest clip", ((TextView) page.findViewById(R.id.tvAboutVideo)).getText().toString());
        // A new post has no likes, so the count reads "0".
        assertEquals("0", ((TextView) page.findViewById(R.id.tvLikes)).getText().toString());
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        // The splash activity only serves as a themed context for inflating.
        Context ctx = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The path is relative to the working directory; each file name is matched to its R.layout
        // field by reflection, and any layout that fails to inflate throws.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            LayoutInflater.from(ctx).inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(ctx), false);
        }
    }
}
