package org.ralsalor.referandearn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.orm.SugarContext;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralsalor.referandearn.model.User;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, not a test: Robolectric hosts the app. It does the sign-in's part, leaving
 * member 9000000001 of the stand-in's data as the signed-in user, starts MainActivity and saves
 * the screen as target/main-screen.png. The API's address comes from -Drewards.api.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Runs as a test so that Robolectric supplies the Android classes. Nothing is asserted.
     */
    @Test
    public void start() throws Exception {
        SugarContext.init(RuntimeEnvironment.getApplication());
        // Does the sign-in's part, so the first User row exists for the Team button.
        new User("9000000001", "120").save();
        View screen = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
        // Uses the size that setupActivity laid out. NATIVE graphics mode makes draw produce real
        // pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Relative to the working directory. FileOutputStream throws if the target folder does not
        // exist.
        File png = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved as " + png);
    }
}
