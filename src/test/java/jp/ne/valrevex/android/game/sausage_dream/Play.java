package jp.ne.valrevex.android.game.sausage_dream;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command: runs MainActivity in real time with the stand-ins and follows the steps in
 * the system property play, each "ms:tap=x,y" (a tap in world coordinates) or "ms:shot=name"
 * (what the view shows, written to target/play/name.png), the times counted from the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h550dp-land-mdpi")
public class Play {
    @Rule
    public final GameHarness h = new GameHarness();

    @Test
    public void play() throws Exception {
        File folder = new File("target/play");
        folder.mkdirs();
        long start = System.currentTimeMillis();
        long played = 0;
        for (String step : System.getProperty("play", "3000:shot=start").trim().split("\\s+")) {
            String[] parts = step.split("[:=]", 3);
            // one 16 ms frame for each 16 ms that really passed
            for (long at = Long.parseLong(parts[0]); played < at; ) {
                if (played + 16 <= System.currentTimeMillis() - start) {
                    h.frames(1);
                    played += 16;
                } else {
                    Thread.sleep(2);
                }
            }
            if (parts[1].equals("tap")) {
                String[] xy = parts[2].split(",");
                h.tap(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
                played += 32;
            } else {
                Bitmap bitmap = Bitmap.createBitmap(h.game.getWidth(), h.game.getHeight(), Bitmap.Config.ARGB_8888);
                h.game.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(new File(folder, parts[2] + ".png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("wrote target/play/" + parts[2] + ".png");
            }
        }
    }
}
