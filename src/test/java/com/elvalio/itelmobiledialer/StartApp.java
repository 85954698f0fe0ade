package com.elvalio.itelmobiledialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.TabHost;

import com.elvalio.itelmobiledialer.dialer.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app in Robolectric as a phone would: launches SplashScreen, builds what it starts,
 * idles the looper, and writes a screenshot of what shows (the current tab's screen once the main
 * screen is up) to target/start.png.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.launch(SplashScreen.class, null);
        host.run(Long.getLong("run.ms", 3000L));
        Activity shown = host.top();
        if (shown instanceof TabActivity) {
            // the host builds the current tab's screen (DESIGN.md "The host")
            TabHost tabs = ((TabActivity) shown).getTabHost();
            Intent tab = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
            Activity child = host.launch(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab);
            shadowOf(child).setParent(shown);
            host.run(500);
            shown = child;
        }
        AppHost.screenshot(shown, new File("target/start.png"));
        System.out.println("Showing " + shown.getClass().getSimpleName() + "; screenshot in target/start.png");
    }
}
