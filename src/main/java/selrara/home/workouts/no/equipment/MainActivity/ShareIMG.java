/*
 * Turns a view into a shareable image. shareIMG renders the view, or a ScrollView's content, onto
 * a white bitmap and writes it as a PNG to a fixed file in the app's private files directory. It
 * then starts a share chooser with a content Uri and read permission. Each call overwrites the
 * same share.png, so only the latest picture is kept.
 */
package selrara.home.workouts.no.equipment.MainActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import selrara.home.workouts.no.equipment.R;

/**
 * Shares a picture of a screen: the view is drawn into a PNG under files/share/ and offered to
 * other apps through the FileProvider declared in the manifest.
 */
public class ShareIMG {
    /**
     * Must equal the provider authority in the manifest, and that provider's paths must cover
     * files/share/, or getUriForFile throws IllegalArgumentException.
     */
    public static final String AUTHORITY = "selrara.home.workouts.no.equipment.fileprovider";

    public void shareIMG(Activity activity, View view) {
        // A ScrollView shows only part of its child, so the child is drawn at its full height.
        View ve = view;
        if (view instanceof ScrollView && ((ScrollView) view).getChildCount() > 0) {
            ve = ((ScrollView) view).getChildAt(0);
        }
        // Width and height come from the last layout pass, so the view must already be laid out;
        // createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(ve.getWidth(), ve.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Views without a background would come out transparent.
        canvas.drawColor(Color.WHITE);
        ve.draw(canvas);

        File dir = new File(activity.getFilesDir(), "share");
        dir.mkdirs();
        File file = new File(dir, "share.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        bitmap.recycle();

        // A content:// Uri, since a file:// Uri throws FileUriExposedException from API 24.
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/png");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share)));
    }
}
