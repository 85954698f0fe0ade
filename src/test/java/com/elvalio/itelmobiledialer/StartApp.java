package com.elvalio.itelmobiledialer;

import com.elvalio.itelmobiledialer.dialer.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app in Robolectric as a phone would: launches SplashScreen, builds what it starts,
 * idles the looper, and writes a screenshot of what shows to target/start.png.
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
        AppHost.screenshot(host.top(), new File("target/start.png"));
        System.out.println("Showing " + host.top().getClass().getSimpleName() + "; screenshot in target/start.png");
    }
}
