package yuku.alkitab.base.ac;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstLaunchShowsIntro() {
        SplashScreenNotification splash = Robolectric.buildActivity(SplashScreenNotification.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
    }
}
