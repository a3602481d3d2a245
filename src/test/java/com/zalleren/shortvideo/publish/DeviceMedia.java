/*
 * A ContentProvider that stands in for the device's media store under MediaStore.AUTHORITY.
 * install clears the shared IMAGES rows and registers the provider, so it must run before any
 * photo is added. addPhoto writes a small one-colour JPEG and puts its row in front of the others.
 * query answers image URIs with those rows, holding only the columns asked for. pickNewestPhotos
 * drives the GalleryActivity that a screen started for a result, ticks photos and delivers the
 * gallery's result back to that screen.
 */
package com.zalleren.shortvideo.publish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.zalleren.shortvideo.AppDriver;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.ui.publish.view.GalleryActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media store for the tests: the photos on the "phone", served to the app's
 * MediaStore queries as a device's media provider would, newest first.
 */
public final class DeviceMedia extends ContentProvider {

    /**
     * The rows are static, so the provider instance Robolectric creates sees what the static
     * helpers added. Index 0 is always the newest row.
     */
    private static final List<Map<String, Object>> IMAGES = new ArrayList<>();

    /** Installs an empty media store. */
    public static void install() {
        IMAGES.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** Writes a photo of one colour into dir and puts it in the store; answers its file. */
    public static File addPhoto(File dir, String name, int color) throws IOException {
        File file = new File(dir, name);
        // The bitmap is 40×30 pixels, filled with one colour and saved at JPEG quality 90.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Map<String, Object> row = new HashMap<>();
        // Ids follow the order of adding: the first photo gets 1, the second 2, and so on.
        row.put(MediaStore.Images.Media._ID, IMAGES.size() + 1);
        // Every photo goes into the same bucket, 7, named "Camera".
        row.put(MediaStore.Images.Media.BUCKET_ID, 7);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // DATE_TAKEN grows with each add (1000000, then 1000001, ...), matching the front-inserted
        // order.
        row.put(MediaStore.Images.Media.DATE_TAKEN, 1_000_000L + IMAGES.size());
        // Adding at the front keeps the list newest first. query ignores sortOrder and selection,
        // so this order is the one the app sees.
        IMAGES.add(0, row);
        return file;
    }

    /** Picks the newest photos in the gallery that the screen opened for a result, and hands the pick back. */
    public static void pickNewestPhotos(Activity from, int count) throws Exception {
        ShadowActivity.IntentForResult open = PublishTest.startedForResult(from, GalleryActivity.class);
        Activity gallery = AppDriver.start(open.intent).get();
        RecyclerView photos = (RecyclerView) gallery.findViewById(R.id.rv);
        // Child 0 of the grid is never ticked, so the grid must show more than count children. It
        // gets up to 10 s.
        if (!AppDriver.idleUntil(() -> photos.getChildCount() > count, 10000)) {
            throw new AssertionError("the gallery shows fewer photos than " + count);
        }
        // Children 1 to count are ticked, which are the count newest photos after child 0.
        for (int i = 1; i <= count; i++) {
            AppDriver.tapInList(photos, photos.getChildAt(i).findViewById(R.id.gallery_cb));
        }
        AppDriver.click(gallery.findViewById(R.id.toolbar_tv_more));
        // The gallery's own result intent is delivered to the opening screen as RESULT_OK, as if
        // the gallery had returned normally.
        shadowOf(from).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor's columns are exactly the requested projection.
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any URI whose path lacks "/images/" gets an empty cursor.
        if (uri.getPath() != null && uri.getPath().contains("/images/")) {
            for (Map<String, Object> row : IMAGES) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A requested column that the row does not hold comes back as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The store can only be filled through addPhoto: type, insert, delete and update do
        // nothing.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
