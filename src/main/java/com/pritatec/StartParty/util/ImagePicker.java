/*
 * Drives image selection in two steps. It first launches ImageSelectorActivity with a maximum
 * count and the current selection; when crop mode is on, it then sends the first chosen file to a
 * system crop activity that writes a square JPEG to a fixed path. The host activity must forward
 * its onActivityResult calls here. Each finished step replaces entries in mImageList and passes
 * that same list to the ImageCallback.
 */
package com.pritatec.StartParty.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.pritatec.StartParty.activity.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    /**
     * Holds the current selection; getImageList and the callback hand it out by reference, not as
     * a copy.
     */
    public ArrayList<String> mImageList = new ArrayList<>();
    public static ArrayList<String> sSelectedImages = new ArrayList<>();
    public static ArrayList<String> sTempImages = new ArrayList<>();
    private Activity mActivity;
    /**
     * Maximum number of images the selector may return: 9 until setCropOptions forces 1.
     */
    private int mCount = 9;
    public static final int REQUEST_CROP = 607;
    private boolean isCut = false;
    private int mSize = 100;
    private ImageCallback callback;
    private Uri cropUri;

    public ImagePicker(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Must be called before startImageSelector for cropping to apply. It limits selection to one
     * image and fixes the crop's output file and its side length in pixels.
     */
    public void setCropOptions(boolean isCut, String cropPath, int size) {
        this.mCount = 1;
        this.isCut = isCut;
        this.mSize = size;
        File cropFile = new File(cropPath);
        cropUri = Uri.fromFile(cropFile);
    }

    public void startImageSelector() {
        if (mCount == 1) {
            // In single-image mode the old choice is cleared, so the selector opens with nothing
            // preselected.
            mImageList.clear();
        }
        Intent intent = new Intent(mActivity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_IMAGE_COUNT, mCount);
        intent.putExtra(ImageSelectorActivity.EXTRA_IMAGE_LIST, mImageList);
        mActivity.startActivityForResult(intent, ImageSelectorActivity.REQUEST_PICK_IMAGE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ImageSelectorActivity.REQUEST_PICK_IMAGE && data != null) {
            if (resultCode == ImageSelectorActivity.RESULT_IMAGES) {
                ArrayList<String> temp = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_IMAGE_LIST);

                // The returned list replaces the previous selection entirely instead of adding to
                // it.
                mImageList.clear();
                mImageList.addAll(temp);

                Logger.debug("isCut " + isCut);
                if (isCut) {
                    cropFirstImage();
                } else {
                    notifyImagesSelected();
                }
            }
        } else if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            if (cropUri != null && !StringUtils.isEmpty(cropUri.getPath())) {
                //select cropped image
                Logger.debug("coreUri " + cropUri.getPath());
                // The crop writes its output to cropUri, so that path takes the place of the
                // original first image.
                mImageList.set(0, cropUri.getPath());
                notifyImagesSelected();
            }
        }
    }

    private void notifyImagesSelected() {
        if (mImageList != null && mImageList.size() > 0 && callback != null) {
            callback.onImagesSelected(mImageList);
        }
    }

    private void cropFirstImage() {
        if (mImageList != null && mImageList.size() > 0) {
            String previewPath = mImageList.get(0);
            startCrop(previewPath);
        }
    }

    private void startCrop(String path) {
        File cameraFile = new File(path);
        // FileProvider.getUriForFile throws if no provider with this authority covers the file.
        // The content URI lets the crop app read the file.
        Uri photoURI = FileProvider.getUriForFile(mActivity.getBaseContext(), "com.pritatec.StartParty",
                cameraFile);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoURI, "image/*");
            /*
             * crop ：设置可以剪切
             * aspectX aspectY ：宽高的比例
             * outputX outputY ：剪切图片的宽高
             * scale ：支持缩放
             * return-data ：将数据保存在Bitmap中返回
             * outputFormat ：返回格式
             */
        intent.putExtra("crop", "true");// 可裁剪
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", mSize);
        intent.putExtra("outputY", mSize);
        intent.putExtra("scale", true);//支持缩放
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // With return-data off, the result arrives in the EXTRA_OUTPUT file rather than in the
        // returned intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        List<ResolveInfo> resInfoList = mActivity.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Every app that can handle the crop intent is granted read and write access to the
        // content URI, because any of them may be the one started.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            mActivity.grantUriPermission(packageName,
                    photoURI,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        mActivity.startActivityForResult(intent, REQUEST_CROP);
    }


    public ArrayList<String> getImageList() {
        return mImageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.mImageList = imageList;
    }

    public void setCallback(ImageCallback imageSelectorCallback) {
        this.callback = imageSelectorCallback;
    }


    public interface ImageCallback {
        void onImagesSelected(ArrayList<String> imageList);
    }
}
