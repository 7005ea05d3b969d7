// The start command (see README): starts the backend stand-in, launches the manifest's launcher activity under
// Robolectric, and takes the user's steps from -Dsteps, separated by ';':
//   wait SECONDS | tap ID [N] | tap ID "TEXT" | tap "TEXT" | type ID [N] TEXT | hold ID [N] | swipe ID | scroll ID |
//   refresh ID | pick image | pick file NAME | press positive|negative|neutral | back | link URL |
//   signin NAME [EMAIL] | admin verify|block|remove EMAIL | admin update optional|forced VERSION
// After each step it prints the screen (activity, each visible view's id name and text, a dialog or popup over it)
// and saves a PNG of it in target/screenshots.
package standin;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = DeviceGeocoder.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        BackendServer.start();
        try {
            // The device stands in Ikeja, Lagos (see the cities in stubs/backend-data.json).
            Device device = new Device(6.6018, 3.3515).launch();
            File dir = new File(System.getProperty("test.screenshot.dir", "target/screenshots"));
            show(device, dir, 0, "start");
            String[] steps = System.getProperty("steps", "").split(";");
            int n = 0;
            for (String step : steps) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                String[] words = step.split("\\s+", 3);
                try {
                    switch (words[0]) {
                        case "wait":
                            device.waitSeconds(Double.parseDouble(words[1]));
                            break;
                        case "tap":
                            if (words[1].startsWith("\"")) {
                                device.tapText(step.substring(4).trim().replace("\"", ""));
                            } else if (words.length > 2 && words[2].startsWith("\"")) {
                                device.tapText(words[1], words[2].replace("\"", ""));
                            } else {
                                device.tap(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                            }
                            break;
                        case "scroll":
                            device.scroll(words[1]);
                            break;
                        case "refresh":
                            device.refresh(words[1]);
                            break;
                        case "pick":
                            if (words[1].equals("image")) {
                                device.pickImage();
                            } else {
                                device.pickFile(words[2], "A document picked by the user.");
                            }
                            break;
                        case "type":
                            String text = words.length > 2 ? words[2] : "";
                            java.util.regex.Matcher indexed = java.util.regex.Pattern.compile("(\\d+)\\s+(.*)").matcher(text);
                            if (indexed.matches() && device.count(words[1]) > 1) {
                                device.type(words[1], Integer.parseInt(indexed.group(1)), indexed.group(2));
                            } else {
                                device.type(words[1], text);
                            }
                            break;
                        case "hold":
                            device.hold(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                            break;
                        case "signin":
                            String account = step.substring(6).trim();
                            String email = account.contains("@") ? account.substring(account.lastIndexOf(' ') + 1) : "";
                            SignIn.account(account.substring(0, account.length() - email.length()).trim(), email);
                            break;
                        case "admin":
                            System.out.println("[back office] " + BackOffice.act(words[1], words.length > 2 ? words[2] : ""));
                            break;
                        case "swipe":
                            device.swipe(words[1]);
                            break;
                        case "press":
                            device.press(words[1]);
                            break;
                        case "back":
                            device.back();
                            break;
                        case "link":
                            device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])));
                            break;
                        default:
                            System.out.println("unknown step: " + step);
                    }
                } catch (AssertionError e) {
                    System.out.println("step failed: " + e.getMessage());
                }
                show(device, dir, ++n, step);
            }
        } finally {
            BackendServer.stop();
        }
    }

    private static void show(Device device, File dir, int n, String step) throws Exception {
        File png = new File(dir, String.format("step-%02d.png", n));
        System.out.println("=== step " + n + ": " + step + "\n" + device.describe() + "picture: " + png);
        if (device.activity() != null) {
            device.screenshot(png);
        }
    }
}
