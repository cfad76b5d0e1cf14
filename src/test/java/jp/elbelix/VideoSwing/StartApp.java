package jp.elbelix.VideoSwing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: launches the app from the manifest's launcher activity, lets the start-up task finish,
 * prints the folder titles of the first screen and writes a screenshot to the PNG file named by the
 * system property start.png (default target/start.png).
 * Run: mvn -q test -Dtest=StartApp [-Dstart.png=/path/start.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = StartUp.launch().get();

        System.out.println("First screen: " + activity.getSupportActionBar().getTitle());
        for (String title : StartUp.folderTitles(activity)) {
            System.out.println("  " + title);
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        if (png.getAbsoluteFile().getParentFile() != null) {
            png.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
