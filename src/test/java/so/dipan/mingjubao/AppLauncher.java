/*
 * Runs as a Robolectric test method but serves as an interactive session: AppDriver starts the
 * backend, SplashActivity opens, the visible view tree is printed, then one command per line is
 * read and the screen printed after each. Commands come from the app.commands property with ';'
 * turned into line breaks, else from standard input; quit or the end of input finishes every
 * activity.
 */
package so.dipan.mingjubao;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import so.dipan.mingjubao.activity.SplashActivity;

/**
 * The app's start: the backend stand-in runs in-process, SplashActivity is launched as a launcher
 * does, then commands (from -Dapp.commands, ';'-separated, or standard input) walk the app:
 * dump | click <id> | clicktext <text> | type <id> <text> | back | wait <ms> | png <file> | quit.
 * Not a test (its name does not end in Test); Main runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        // The host's player knows no media: every source plays as a 3 s sound. The user has allowed
        // the microphone and storage (the host has no permission dialog to answer).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        org.robolectric.Shadows.shadowOf(driver.app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.start(SplashActivity.class);
        // Lets 700 ms of clock and real time pass so the first dump shows what has settled after
        // launch.
        driver.waitFor(700);
        System.out.println(driver.dump());
        String script = System.getProperty("app.commands");
        BufferedReader in = script != null && !script.isEmpty()
                ? new BufferedReader(new StringReader(script.replace(';', '\n')))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // At most 3 pieces, so the text of "type" keeps its spaces; arg is everything after
            // the first space, e.g. "clicktext 开始 背诵" looks for "开始 背诵".
            String[] parts = line.split("\\s+", 3);
            String arg = parts.length > 1 ? line.substring(line.indexOf(' ') + 1) : "";
            switch (parts[0]) {
                case "quit":
                    driver.finishAll();
                    System.out.println("bye");
                    return;
                case "dump":
                    // Does nothing by itself; the tail after the switch prints the screen.
                    break;
                case "click":
                case "clicktext": {
                    View v = parts[0].equals("click") ? driver.find(arg) : driver.findText(arg);
                    if (v == null) {
                        System.out.println("not on screen: " + arg);
                        continue;
                    }
                    driver.click(v);
                    driver.waitFor(300);
                    break;
                }
                case "type": {
                    View v = driver.find(parts[1]);
                    if (v == null) {
                        System.out.println("not on screen: " + parts[1]);
                        continue;
                    }
                    // The view id comes from parts[1] and the rest is the text; with no text the
                    // field is emptied.
                    driver.type(v, parts.length > 2 ? parts[2] : "");
                    driver.waitFor(300);
                    break;
                }
                case "back":
                    driver.back();
                    driver.waitFor(100);
                    break;
                case "wait":
                    // A value that is not a number makes parseLong throw, which ends the run.
                    driver.waitFor(Long.parseLong(arg));
                    break;
                case "png": {
                    // roots() lists a showing dialog before the top activity, so the last entry is
                    // the activity's window, drawn first, and any dialog root is drawn over it
                    // afterwards.
                    View root = driver.roots().get(driver.roots().size() - 1);
                    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(bitmap));
                    for (View over : driver.roots().subList(0, driver.roots().size() - 1)) {
                        Canvas canvas = new Canvas(bitmap);
                        // Centres the dialog: a 720×1280 px root and a 600×400 px dialog give an
                        // offset of (60, 440).
                        canvas.translate((root.getWidth() - over.getWidth()) / 2f, (root.getHeight() - over.getHeight()) / 2f);
                        over.draw(canvas);
                    }
                    // Without a name the picture goes to screen.png in the working directory;
                    // continue skips the toast and dump tail.
                    String file = arg.isEmpty() ? "screen.png" : arg;
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("wrote " + file);
                    continue;
                }
                default:
                    System.out.println("commands: dump | click <id> | clicktext <text> | type <id> <text> | back | wait <ms> | png <file> | quit");
                    continue;
            }
            // Prints the latest toast once, then resets the shadow so the same toast is not
            // reported again after the next command.
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + AppDriver.lastToast());
                ShadowToast.reset();
            }
            // When back closes the last screen the stack is empty and current() gives null.
            System.out.println(driver.current() == null ? "(the app has ended)" : driver.dump());
        }
        // Reached at the end of input: closes every activity, as quit does.
        driver.finishAll();
    }
}
