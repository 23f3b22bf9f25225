/*
 * Draws an animated GIF from the app's assets as a live wallpaper, stretched over the whole
 * surface and repainted every 40 ms while the wallpaper is visible. The asset name comes from the
 * saved "file_wallpaper" preference and falls back to wallpaper1.gif. The engine keeps the holder
 * from onSurfaceCreated, which must arrive before the wallpaper becomes visible because run draws
 * through it. The visible flag and the Handler's queued callback together decide whether the draw
 * loop keeps going.
 */
package zalvoto.vaporeslive;

import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

public class GIFWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GIFWallpaperEngine();
    }

    class GIFWallpaperEngine extends Engine implements Runnable {
        Handler handler = new Handler();
        SurfaceHolder holder;
        Drawable gif;
        boolean visible;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Dropping any queued frame first keeps a single draw loop; showing the wallpaper
            // twice would otherwise run two loops at once.
            handler.removeCallbacks(this);
            if (visible) {
                String filename = PreferenceManager.getDefaultSharedPreferences(GIFWallpaperService.this)
                        .getString("file_wallpaper", "wallpaper1.gif");
                try {
                    gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getAssets(), filename));
                    if (gif instanceof Animatable) {
                        ((Animatable) gif).start();
                    }
                    // Draws the first frame at once; run then schedules each following frame
                    // itself.
                    run();
                } catch (IOException e) {
                    // If decoding fails, no loop is started and gif keeps whatever it held before.
                    Log.e("GIFWallpaperService", filename, e);
                }
            }
        }

        public void run() {
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                gif.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                gif.draw(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
            if (visible) {
                // A 40 ms delay gives about 25 frames a second, and the loop ends after the first
                // run that sees visible as false.
                handler.postDelayed(this, 40);
            }
        }
    }
}
