/*
 * Queries the device's external image store through a CursorLoader and groups the results by
 * parent directory into ImageFolder objects. The constructor starts the loader on the activity's
 * LoaderManager. onCreateLoader builds the query, and onLoadFinished passes the cursor to
 * buildFolders, which fills the shared folders list and then calls notifyCallback. notifyCallback
 * drops empty folders, puts a combined entry holding every image at the front, and hands the list
 * to FolderCallback.
 */
package com.pritatec.StartParty.util;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.pritatec.StartParty.model.ImageFolder;
import com.pritatec.StartParty.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageFolderLoader implements LoaderManager.LoaderCallbacks {

    private Context context;
    private static final int REQUEST_CAMERA = 100;
    private static final int ALL_IMAGES_LOADER_ID = 0;
    private static final int FOLDER_LOADER_ID = 1;
    /**
     * Column order matters: index 0 is the file path, 1 the display name and 2 the date added, and
     * these indexes are used both for sorting and for reading rows.
     */
    private final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media._ID};
    private FolderCallback callback;
    /**
     * Set after the first non-empty load. Later loads skip grouping, so folders keeps the contents
     * of that first pass.
     */
    private boolean folderLoaded = false;
    private List<ImageFolder> folders = new ArrayList<>();

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        buildFolders(loader, (Cursor) o);
    }

    public ImageFolderLoader(Activity context, FolderCallback loaderCallback) {
        this.context = context;
        this.callback = loaderCallback;
        // restartLoader drops any earlier loader with the same id, so a new instance always
        // triggers a fresh query.
        context.getLoaderManager().restartLoader(ALL_IMAGES_LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        if (id == ALL_IMAGES_LOADER_ID) {
            // Every image, newest first by date added.
            cursorLoader =  new CursorLoader(context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, null, null, PROJECTION[2] + " DESC");
        } else if (id == FOLDER_LOADER_ID) {
            // Restricts rows to paths that contain the "path" string from args, through LIKE
            // %path%, so args must be non-null and carry that key.
            cursorLoader = new CursorLoader(context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION,
                    PROJECTION[0] + " like ?",
                    new String[]{"%" + args.getString("path") + "%"},
                    PROJECTION[2] + " DESC");
        }
        return cursorLoader;
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public void buildFolders(Loader<Cursor> loader, Cursor data) {
        Logger.debug("image onLoadFinished");
        if (data != null) {
            int count = data.getCount();
            // A null or empty cursor returns without calling the callback.
            if (count > 0) {
                List<ImageItem> tempImageList = new ArrayList<>();
                data.moveToFirst();
                do {
                    String path = data.getString(data.getColumnIndexOrThrow(PROJECTION[0]));
                    String name = data.getString(data.getColumnIndexOrThrow(PROJECTION[1]));
                    long dateTime = data.getLong(data.getColumnIndexOrThrow(PROJECTION[2]));
                    ImageItem image = new ImageItem(path, name, dateTime);
                    tempImageList.add(image);

                    if (!folderLoaded) {
                        File imageFile = new File(path);
                        File folderFile = imageFile.getParentFile();
                        ImageFolder f = new ImageFolder();
                        f.setName(folderFile.getName());
                        f.setPath(folderFile.getAbsolutePath());
                        // Rows arrive newest first, and a cover is kept only from the entry that
                        // first creates the folder, so each folder's cover is its newest image.
                        f.setCover(image);

                        // Matching an existing folder relies on ImageFolder's equals, because
                        // contains and indexOf both use it.
                        if (!folders.contains(f)) {
                            List<ImageItem> imageList = new ArrayList<>();
                            imageList.add(image);
                            f.setImages(imageList);
                            folders.add(f);
                        } else {
                            ImageFolder folder = folders.get(folders.indexOf(f));
                            folder.getImages().add(image);
                        }
                    }

                } while (data.moveToNext());

                folderLoaded = true;

                notifyCallback();
            }

        }
    }

    private void notifyCallback() {
        if (callback != null) {
            List<ImageFolder> removeList = new ArrayList<>();
            for (ImageFolder f : folders) {
                if (f.getImages().size() == 0) {
                    removeList.add(f);
                }
            }
            for (ImageFolder f : removeList) {
                folders.remove(f);
            }

            List<ImageFolder> result = new ArrayList<>(folders);
            if (folders != null && folders.size() > 0) {
                ImageFolder f = new ImageFolder();
                f.setName("所有图片");
                // Empty folders were removed above, so the first folder has at least one image to
                // serve as the combined entry's cover.
                f.setCover(folders.get(0).getImages().get(0));
                f.setImages(new ArrayList<ImageItem>());
                for (ImageFolder folder : folders) {
                    // Images are joined in folder order and are not re-sorted by date.
                    f.getImages().addAll(folder.getImages());
                }
                result.add(0, f);
            }
            callback.onFoldersLoaded(result);
        }
    }

    public void setCallback(FolderCallback loaderCallback) {
        this.callback = loaderCallback;
    }

    public interface FolderCallback {
        void onFoldersLoaded(List<ImageFolder> folders);
    }
}
