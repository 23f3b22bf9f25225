/*
 * Robolectric tests that check MainActivity highlights the saved wallpaper, saves a tapped choice,
 * and starts the live-wallpaper intents. They also check that the engine draws the chosen GIF
 * while visible and stops once hidden. The open helper seeds the preference before creating the
 * activity, and highlighted reads back which tiles are marked.
 */
package zalvoto.vaporeslive;

import static android.app.WallpaperManager.*;
import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VaporesLiveTest {

    /**
     * The value is committed before the activity is created so it is read at startup; passing null
     * removes the key, which stands for no saved choice.
     */
    static MainActivity open(String saved) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("file_wallpaper", saved).commit();
        return Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Builds a string of 1-based positions among the first four siblings of wallpaper1Cont whose
     * background is the highlight colour: a highlighted third tile gives "3", and no highlighted
     * tile gives "".
     */
    static String highlighted(MainActivity activity) {
        String found = "";
        for (int i = 0; i < 4; i++) {
            if (((ViewGroup) activity.wallpaper1Cont.getParent()).getChildAt(i).getBackground() instanceof ColorDrawable c && c.getColor() == 0xff9089f3) {
                found += i + 1;
            }
        }
        return found;
    }

    @Test
    public void openingHighlightsTheSavedWallpaper() {
        assertEquals("1", highlighted(open(null)));
        assertEquals("3", highlighted(open("wallpaper3.gif")));
        assertEquals("", highlighted(open("other.gif")));
    }

    @Test
    public void tappingAWallpaperSavesItAndShowsThisLiveWallpaper() {
        MainActivity activity = open(null);
        activity.findViewById(R.id.wallpaper2).performClick();
        assertEquals("wallpaper2.gif", activity.prefs.getString("file_wallpaper", null));
        assertEquals("2", highlighted(activity));
        var intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals("ComponentInfo{zalvoto.vaporeslive/zalvoto.vaporeslive.GIFWallpaperService}",
                String.valueOf(intent.getParcelableExtra(EXTRA_LIVE_WALLPAPER_COMPONENT)));
    }

    @Test
    public void settingsOpensTheLiveWallpaperChooser() {
        MainActivity activity = open(null);
        ((ViewGroup) activity.wallpaper1Cont.getParent()).getChildAt(4).performClick();
        assertEquals(ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wallpaperDrawsTheChosenGIFWhileVisible() {
        // Tapping the third tile saves wallpaper3.gif, which is the asset the engine then loads.
        open(null).findViewById(R.id.wallpaper3).performClick();
        var engine = Robolectric.setupService(GIFWallpaperService.class).onCreateEngine();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        SurfaceHolder holder = mock(SurfaceHolder.class);
        // Each lockCanvas returns a canvas backed by this 64x48 bitmap, so the test can read the
        // drawn pixels directly.
        when(holder.lockCanvas()).thenReturn(new Canvas(bitmap));
        engine.onSurfaceCreated(holder);
        engine.onVisibilityChanged(true);
        // Checking the bottom-right pixel (63, 47) shows that the GIF was stretched to the full
        // canvas bounds.
        assertEquals(0xff0d47a1, bitmap.getPixel(63, 47));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One idle second at 40 ms per frame allows about 25 frames, so requiring at least 10
        // leaves slack.
        verify(holder, atLeast(10)).unlockCanvasAndPost(any());
        engine.onVisibilityChanged(false);
        // Clearing earlier calls means only a lock made after hiding could fail the never() check.
        clearInvocations(holder);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        verify(holder, never()).lockCanvas();
    }
}
