package start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command (README): boots the app from its launcher as a user tapping the icon, with
 * the backend stand-in running on 127.0.0.1, prints the text on screen and saves target/start.png.
 * Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            AppDriver app = new AppDriver();
            app.launch();
            app.waitForText(text -> !text.isEmpty());
            app.settle();
            System.out.println("== " + app.current().getClass().getName());
            for (String text : app.texts()) {
                System.out.println(text);
            }
            System.out.println("== screenshot: " + app.screenshot("start").getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
