/*
 * Lets the user pick up to maxCount images from on-device folders, or take one new photo, and
 * hands the chosen absolute paths back to the caller under EXTRA_IMAGE_LIST. ImageFolderLoader
 * delivers the folders through onFoldersLoaded. That callback fills the shared folders and
 * imageList lists that the two adapters display. Grid taps come back through onSelectionChanged
 * and onCameraRequested, and folder taps through onItemClick. Every exit path funnels into
 * returnImages. A camera shot is merged with the current selection through the static lists in
 * ImagePicker.
 */
package com.pritatec.StartParty.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.ImageFolder;
import com.pritatec.StartParty.model.ImageItem;
import com.pritatec.StartParty.adapter.FolderAdapter;
import com.pritatec.StartParty.adapter.ImageGridAdapter;
import com.pritatec.StartParty.app.BaseAppActivity;
import com.pritatec.StartParty.util.DensityUtils;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.PathUtil;
import com.pritatec.StartParty.util.ImageFolderLoader;
import com.pritatec.StartParty.util.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends BaseAppActivity
        implements AdapterView.OnItemClickListener, ImageGridAdapter.ImageSelectCallback,
        ImageFolderLoader.FolderCallback {

    /**
     * 最大图片选择次数，int类型，默认9
     */
    public static final String EXTRA_IMAGE_COUNT = "image_count";

    /**
     * 已选择的图片路径，
     */
    public static final String EXTRA_IMAGE_LIST = "image_list";

    /**
     * 返回选择的图片列表
     */
    public static final int RESULT_IMAGES = 0x200;

    /**
     * Request code for the camera capture intent; onActivityResult acts only on REQUEST_CAMERA.
     */
    public static final int REQUEST_PICK_IMAGE = 0x191;
    public static final int REQUEST_CAMERA = 0x199;

    private View backButton, folderLayout;
    private TextView confirmText, categoryText;
    private GridView imageGrid;
    private ListView folderList;

    private ImageGridAdapter gridAdapter;
    private FolderAdapter folderAdapter;

    /**
     * Set true as soon as open starts, but set false only when the close animation ends. A tap
     * during the closing slide therefore calls close again rather than open.
     */
    private boolean folderOpen = false;
    /**
     * Upper bound passed to ImageGridAdapter and shown in the counter. A value of 1 turns the
     * screen into single-pick mode; see onSelectionChanged.
     */
    private int maxCount = 9;

    /**
     * Kept across the camera round trip so onActivityResult can check that the captured file was
     * really written.
     */
    private File cameraFile;

    /**
     * Backing list owned by gridAdapter. It is refilled in place, never replaced, so the adapter
     * keeps seeing the same instance and only needs notifyDataSetChanged.
     */
    private List<ImageItem> imageList;
    private List<ImageFolder> folders;

    private ImageFolderLoader scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(0xff111622);
        setContentView(R.layout.image_selector_main);

        Intent data = getIntent();
        // Without the extra, the default of 9 stays.
        if (data.hasExtra(EXTRA_IMAGE_COUNT)) {
            maxCount = data.getIntExtra(EXTRA_IMAGE_COUNT, maxCount);
        }

        initView();

        initData();
    }

    private void initView() {
        backButton = findView(R.id.back);
        confirmText = findView(R.id.number);
        categoryText = findView(R.id.category);
        imageGrid = findView(R.id.grid_view);


        folderLayout = findView(R.id.folder_layout);
        folderList = findView(R.id.list_view);
        // The folder panel starts hidden and is shown only by open.
        folderLayout.setVisibility(View.INVISIBLE);

        imageList = new ArrayList<>();
        // Must come after maxCount is read in onCreate, because the adapter gets the limit here.
        gridAdapter = new ImageGridAdapter(this, imageList, imageGrid, maxCount, this);
        imageGrid.setAdapter(gridAdapter);

        folders = new ArrayList<>();
        folderAdapter = new FolderAdapter(this, folders);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(this);


        folderLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        confirmText.setOnClickListener(this);

        // Shows "完成(0/maxCount)" until the folder scan restores any preselected paths.
        updateCount(0);

        // Runs after every layout pass, so the width is recomputed on rotation or resize. Two 2dp
        // gaps are taken off and the rest is split into three columns. For example, a 1080px grid
        // at density 3 gives 1080 - 6*2 = 1068, and 1068 / 3 = 356px per cell.
        imageGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Logger.debug("columnWidth " + imageGrid.getWidth());

                int columnWidth = imageGrid.getWidth() - DensityUtils.dp2px(ImageSelectorActivity.this, 2) * 2;
                columnWidth = columnWidth / 3;

                gridAdapter.setColumnWidth(columnWidth);

                Logger.debug("columnWidth " + columnWidth);
            }
        });
    }

    private void initData() {
        // Registers this activity as the FolderCallback, so folder results arrive only through
        // onFoldersLoaded.
        scanner = new ImageFolderLoader(this, this);
    }

    @Override
    public void onFoldersLoaded(List<ImageFolder> result) {
        folders.clear();
        folders.addAll(result);
        // With an empty result the folder list is cleared, but imageList, the adapters and the
        // title are left untouched.
        if (folders.size() > 0) {
            imageList.clear();
            // Folder 0 is shown first, which matches onItemClick enabling the camera cell only for
            // position 0.
            imageList.addAll(folders.get(0).getImages());

            // Preselected paths from the launching intent are applied only once folders exist. The
            // counter then starts from their number, e.g. 2 passed with maxCount 9 shows
            // "完成(2/9)".
            ArrayList<String> selectedPathList = getIntent().getStringArrayListExtra(EXTRA_IMAGE_LIST);
            if (selectedPathList != null) {
                gridAdapter.addSelectedPaths(selectedPathList);
                updateCount(selectedPathList.size());
                Logger.debug(selectedPathList.toString());
            }

            gridAdapter.notifyDataSetChanged();
            folderAdapter.notifyDataSetChanged();

            categoryText.setText(folders.get(0).getName());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == categoryText) {
            toggleFolderList();
            Logger.debug("onClick categoryView");
        } else if (view == folderLayout) {
            // A tap on the dimmed area outside the list closes the panel.
            close();
            Logger.debug("onClick folderLayout");
        } else if (view == backButton) {
            finish();
        } else if (view == confirmText) {
            returnImages(gridAdapter.getSelectedImagePaths());
        }
    }

    private void returnImages(ArrayList<String> paths) {
        // An empty selection does nothing, so the confirm button leaves the screen open. The
        // result code is RESULT_IMAGES, not RESULT_OK, so callers must test for that value.
        if (paths.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_IMAGE_LIST, paths);
            setResult(RESULT_IMAGES, intent);
            finish();
        }
    }

    @Override
    public void onCameraRequested() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle image capture, the request is silently ignored.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // The file name is the current time in milliseconds, so repeated shots get distinct
            // files.
            String imageFilePath = getPicDirectory(this) + "/" + System.currentTimeMillis() + ".jpg";
            cameraFile = new File(imageFilePath);

            // The authority string must match a FileProvider declared in the app manifest, or
            // getUriForFile throws.
            Uri imageUri = FileProvider.getUriForFile(this, "com.pritatec.StartParty", cameraFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Every app that could answer the intent gets read and write access to the content
            // URI, so the chosen camera can write the photo into cameraFile.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    private String getPicDirectory(Context context) {
        return PathUtil.getStoragePath("pritatec/" + context.getPackageName() + "/pic");
    }

    @Override
    public void onSelectionChanged(List<ImageItem> selectedItems) {
        // Single-pick mode returns on the first selection change. A maxCount of 0 or less does
        // nothing here.
        if (maxCount == 1) {
            ArrayList<String> temp = gridAdapter.getSelectedImagePaths();
            Logger.debug("temp.size() " + temp.size());
            returnImages(temp);
        } else if (maxCount > 1) {
            updateCount(selectedItems.size());
        }
    }

    public void updateCount(int selectedCount) {
        confirmText.setText("完成(" + selectedCount + "/" + maxCount + ")");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", "resultCode = " + resultCode + " requestCode = " + requestCode);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            if (cameraFile != null && cameraFile.exists()) {
                Log.e("onActivityResult", " 1");

                // Starts from the current grid selection. The new photo is first appended to the
                // static sSelectedImages, and then every entry of that list is appended. Photos
                // taken in earlier camera trips that were not cleared are therefore returned as
                // well. NewTrendsActivity clears that list when it publishes.
                ImagePicker.sTempImages = gridAdapter.getSelectedImagePaths();
                ImagePicker.sSelectedImages.add(cameraFile.getAbsolutePath());

                for (int i = 0; i < ImagePicker.sSelectedImages.size(); i++) {
                    ImagePicker.sTempImages.add(ImagePicker.sSelectedImages.get(i));
                }
                returnImages(ImagePicker.sTempImages);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first folder shows the camera cell.
        if (position == 0) {
            gridAdapter.setShowCamera(true);
        } else {
            gridAdapter.setShowCamera(false);
        }
        imageList.clear();
        imageList.addAll(folders.get(position).getImages());

        gridAdapter.notifyDataSetChanged();
        // Jumps back to the top because the grid now shows a different folder's images.
        imageGrid.smoothScrollToPosition(0);
        folderAdapter.setSelectedPosition(position);
        close();
    }

    private void open() {
        int height = folderList.getHeight();
        Logger.debug("open height " + height);

        // Slides the list up from its own height below to its resting place. fillAfter keeps it at
        // the end position.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, height, Animation.ABSOLUTE, 0);
        animation.setDuration(300);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());

        // The panel is made visible before the slide starts, so the list is drawn while it
        // animates in.
        folderLayout.setVisibility(View.VISIBLE);
        folderOpen = true;

        folderList.clearAnimation();
        folderList.startAnimation(animation);
    }

    private void close() {
        int height = folderList.getHeight();
        Logger.debug("close height " + height);

        // Mirror of open: slides the list down by its height. The panel is hidden only in
        // onAnimationEnd.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, height);
        animation.setDuration(300);
        animation.setRepeatCount(0);
        animation.setInterpolator(new DecelerateInterpolator());

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderLayout.setVisibility(View.INVISIBLE);
                folderOpen = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        folderList.clearAnimation();
        folderList.startAnimation(animation);
    }

    private void toggleFolderList() {
        if (folderOpen) {
            close();
        } else {
            open();
        }
    }
}
