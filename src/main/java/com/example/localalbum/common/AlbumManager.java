package com.example.localalbum.common;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The device's images for the album screens: every image of MediaStore.Images, the same images by
 * the name of the folder that holds them, the images picked on the album screens and the path of
 * the last camera capture. One instance for the process, made by init in MyApplication.onCreate.
 */
public class AlbumManager {

    /**
     * Null until init runs; getInstance returns it as is, so callers before init get null.
     */
    private static AlbumManager instance;

    private final Context context;
    private final List<AlbumImage> images = new ArrayList<>();
    /**
     * Keyed by the bare name of the parent folder, so same-named folders in different places share
     * one list.
     */
    private final Map<String, List<AlbumImage>> folders = new HashMap<>();
    /** Shared with the album screens, whose checkboxes write straight into it. */
    private final List<AlbumImage> selectedImages = new ArrayList<>();
    /** Images held outside the shared selection; no caller hands any in, so it stays 0. */
    private int selectedCount;
    private boolean changed;
    /**
     * Null until getCapturePath first runs.
     */
    private String currentPath;

    private AlbumManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance; later contexts are ignored. The application
     * context is kept, so no screen is held alive by the singleton.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AlbumManager(context.getApplicationContext());
        }
    }

    public static AlbumManager getInstance() {
        return instance;
    }

    /**
     * Scans MediaStore.Images when no scan is held: the album list clears getImages() first to
     * have it read again, the detail screen's call then finds it loaded. A new scan also empties
     * the selection, whose entries belong to the images of the previous scan.
     */
    public synchronized void refresh() {
        if (!images.isEmpty()) {
            return;
        }
        folders.clear();
        selectedImages.clear();
        // DATA is the file path; ORIENTATION is the rotation in degrees.
        String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION };
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        // A null cursor leaves the list empty, so the next call scans again.
        if (cursor == null) {
            return;
        }
        try {
            int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // A provider without the column gives -1, which is read as rotation 0.
            int orientationColumn = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                // Rows whose file is gone would show an empty thumbnail and fail to import.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                File file = new File(path);
                AlbumImage image = new AlbumImage();
                image.path = path;
                // Built from the row id, e.g. id 42 gives the images uri followed by /42.
                image.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        cursor.getLong(idColumn)).toString();
                image.displayUri = Uri.fromFile(file).toString();
                image.rotation = orientationColumn < 0 ? 0 : cursor.getInt(orientationColumn);
                images.add(image);
                String folder = file.getParentFile().getName();
                // A folder's first image creates its list; each list keeps the scan order.
                List<AlbumImage> list = folders.get(folder);
                if (list == null) {
                    list = new ArrayList<>();
                    folders.put(folder, list);
                }
                list.add(image);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The live list, not a copy; clearing it makes the next refresh scan again.
     */
    public List<AlbumImage> getImages() {
        return images;
    }

    public Map<String, List<AlbumImage>> getFolders() {
        return folders;
    }

    /**
     * Null for a folder name the last scan did not find.
     */
    public synchronized List<AlbumImage> getFolderImages(String folder) {
        return folders.get(folder);
    }

    public List<AlbumImage> getSelectedImages() {
        return selectedImages;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public boolean hasSelectedImages() {
        return !selectedImages.isEmpty();
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public synchronized boolean isLoaded() {
        return !images.isEmpty();
    }

    /** A new file name in the camera folder for the next capture; getCurrentPath returns it. */
    public String getCapturePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        // An existing folder is fine here; mkdirs also makes any missing parents.
        dir.mkdirs();
        // Locale.US keeps ASCII digits on any device. The name is exact to the second, so two
        // calls within one second return the same path.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                + ".jpg";
        currentPath = new File(dir, name).getPath();
        return currentPath;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /** One image: its file, its MediaStore uri, the uri its thumbnail loads from, its rotation. */
    public static class AlbumImage {
        private String path;
        private String uri;
        private String displayUri;
        private int rotation;

        public String getPath() {
            return path;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getDisplayUri() {
            return displayUri;
        }

        public void setDisplayUri(String displayUri) {
            this.displayUri = displayUri;
        }

        public int getRotation() {
            return rotation;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }
    }
}
