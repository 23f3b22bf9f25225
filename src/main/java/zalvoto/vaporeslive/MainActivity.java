/*
 * Lets the user pick one of four animated GIF wallpapers. Each button click stores the GIF file
 * name under the preference key "file_wallpaper", highlights that button's container and then asks
 * the system to apply this app's live wallpaper. At startup the stored name is read back so the
 * matching container is highlighted again. The container fields must be looked up in onCreate
 * before selectWallpaperBorder runs, because that method uses all four.
 */
package zalvoto.vaporeslive;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import pl.droidsonroids.gif.GifImageButton;

public class MainActivity extends AppCompatActivity {
    SharedPreferences prefs;
    public static final String VAPOR_WALL = "VaporWallPrefs";

    /**
     * These stay null until onCreate assigns them, so calling selectWallpaperBorder earlier throws
     * a NullPointerException.
     */
    RelativeLayout wallpaper1Cont = null;
    RelativeLayout wallpaper2Cont = null;
    RelativeLayout wallpaper3Cont = null;
    RelativeLayout wallpaper4Cont = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        GifImageButton wall1 = findViewById(R.id.wallpaper1);
        GifImageButton wall2 = findViewById(R.id.wallpaper2);
        GifImageButton wall3 = findViewById(R.id.wallpaper3);
        GifImageButton wall4 = findViewById(R.id.wallpaper4);

        wallpaper1Cont = findViewById(R.id.wallpaper1Cont);
        wallpaper2Cont = findViewById(R.id.wallpaper2Cont);
        wallpaper3Cont = findViewById(R.id.wallpaper3Cont);
        wallpaper4Cont = findViewById(R.id.wallpaper4Cont);


        // Each listener saves first and then highlights. The file name and the slug share a
        // prefix, for example "wallpaper2.gif" goes with "wallpaper2".
        wall1.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                setWall("wallpaper1.gif");
                selectWallpaperBorder("wallpaper1");
            }
        });

        wall2.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                setWall("wallpaper2.gif");
                selectWallpaperBorder("wallpaper2");
            }
        });

        wall3.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                setWall("wallpaper3.gif");
                selectWallpaperBorder("wallpaper3");
            }
        });

        wall4.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                setWall("wallpaper4.gif");
                selectWallpaperBorder("wallpaper4");
            }
        });



        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The default means a first launch with nothing stored highlights the first container. A
        // stored name that matches none of the four leaves every container transparent.
        String restoredText = prefs.getString("file_wallpaper", "wallpaper1.gif");
        if (restoredText != null) {

            if(restoredText.equals("wallpaper1.gif") ){
                selectWallpaperBorder("wallpaper1");
            }
            if(restoredText.equals("wallpaper2.gif") ){
                selectWallpaperBorder("wallpaper2");
            }
            if(restoredText.equals("wallpaper3.gif") ){
                selectWallpaperBorder("wallpaper3");
            }
            if(restoredText.equals("wallpaper4.gif") ){
                selectWallpaperBorder("wallpaper4");
            }
        }
    }


    /**
     * Clearing all four containers first keeps at most one highlighted. An unknown slug clears
     * them all and highlights none.
     */
    public void selectWallpaperBorder(String slug){

        wallpaper1Cont.setBackgroundColor(Color.TRANSPARENT);
        wallpaper2Cont.setBackgroundColor(Color.TRANSPARENT);
        wallpaper3Cont.setBackgroundColor(Color.TRANSPARENT);
        wallpaper4Cont.setBackgroundColor(Color.TRANSPARENT);

        if(slug.equals("wallpaper1")){
            wallpaper1Cont.setBackgroundColor(Color.parseColor("#9089f3"));
        }
        if(slug.equals("wallpaper2")){
            wallpaper2Cont.setBackgroundColor(Color.parseColor("#9089f3"));
        }
        if(slug.equals("wallpaper3")){
            wallpaper3Cont.setBackgroundColor(Color.parseColor("#9089f3"));
        }
        if(slug.equals("wallpaper4")){
            wallpaper4Cont.setBackgroundColor(Color.parseColor("#9089f3"));
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("RESUME!", "verifica!");
    }

    /**
     * Opens the general live wallpaper chooser rather than the preview of this app's wallpaper.
     */
    public void openSettings(View v) {
        this.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
    }


    public void setWall(String filename){

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("file_wallpaper", filename);
        Log.i("DEFINDO",filename);
        // commit() writes synchronously, so the new name is stored before the wallpaper intent is
        // launched.
        editor.commit();

        Intent i1 = new Intent();
        // Newer releases can open the preview of this wallpaper directly; older ones only offer the chooser
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            i1.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // The Java package of the service class is used as the application package, so the two
            // must match for the component to resolve.
            String p = GIFWallpaperService.class.getPackage().getName();
            String c = GIFWallpaperService.class.getCanonicalName();
            i1.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(p, c));
        } else {
            i1.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }
        // The result comes back with request code 0.
        startActivityForResult(i1, 0);
    }



}
