/*
 * Grid of images to pick from, with an optional camera tile in the first cell; it keeps the list
 * of picked images and reports each change. The constructor makes itself the grid's click
 * listener. Clicks on image cells go through toggleImage, which enforces the maximum count and the
 * image's validity. Clicks on the camera tile check the limit and, on Android M and later, the
 * camera permission before asking the callback to open the camera. Cells are made square through
 * setColumnWidth.
 */
package com.pritatec.StartParty.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.ImageItem;
import com.pritatec.StartParty.util.ImageLoader;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * View types returned by getItemViewType; the camera type applies only to position 0 while
     * showCamera is true.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;

    private LayoutInflater mLayoutInflater;
    private Activity activity;

    private boolean showCamera = true;
    private boolean showSelectIndicator = true;

    private List<ImageItem> images;
    /**
     * Picked images in the order they were picked; getSelectedImagePaths returns their paths in
     * that same order.
     */
    private List<ImageItem> selectedImages = new ArrayList<>();
    private int maxSelectedCount = 9;
    private Bitmap bitmap;

    private int columnWidth;
    private AbsListView.LayoutParams itemLayoutParams;

    private GridView gridView;
    private ImageSelectCallback selectCallback;


    public ImageGridAdapter(Activity context, List<ImageItem> imageList, GridView gridView, int maxSelectedImageSize,
                            ImageSelectCallback imageAdapterCallback) {

        mLayoutInflater = LayoutInflater.from(context);
        activity = context;
        images = imageList;
        this.gridView = gridView;
        this.maxSelectedCount = maxSelectedImageSize;
        this.selectCallback = imageAdapterCallback;

        gridView.setOnItemClickListener(this);
        // Until setColumnWidth is called, cells are given MATCH_PARENT on both sides.
        itemLayoutParams = new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


    }

    public void addSelectedPaths(ArrayList<String> resultList) {

        // Each path is matched against the loaded images ignoring case, and paths with no match
        // are skipped. The grid is redrawn only if the selection is non-empty afterwards.
        for (String path : resultList) {
            ImageItem item = findImageByPath(path);
            if (item != null) {
                selectedImages.add(item);
            }
        }

        Logger.debug("selectedImageList " + selectedImages);
        if (selectedImages.size() > 0) {
            notifyDataSetChanged();
        }

    }

    private ImageItem findImageByPath(String path) {
        if (images != null && images.size() > 0) {
            for (ImageItem item : images) {
                if (item.getPath().equalsIgnoreCase(path)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void setColumnWidth(int columnWidth) {
        if (this.columnWidth != columnWidth) {
            this.columnWidth = columnWidth;
            // Square cells: the column width is used for both width and height.
            itemLayoutParams = new GridView.LayoutParams(columnWidth, columnWidth);
            ImageGridAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The camera tile adds one cell, so 3 images give 4 cells.
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int i) {
        return getImage(i);
    }

    public ImageItem getImage(int i) {
        // With the camera shown, positions shift by one: position 0 is the camera and yields null,
        // and position 2 gives images.get(1).
        if (showCamera) {
            if (i == 0) {
                return null;
            } else {
                return images.get(i - 1);
            }
        }
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {

        int type = getItemViewType(i);
        if (type == TYPE_CAMERA) {

            // The camera cell is inflated anew each time, and its tag is cleared so that an image
            // cell recycling it finds no holder.
            itemView = mLayoutInflater.inflate(R.layout.image_selector_item_camera, viewGroup, false);
            itemView.setTag(null);
        } else if (type == TYPE_IMAGE) {

            ImageViewHolder holder;
            if (itemView == null) {

                itemView = mLayoutInflater.inflate(R.layout.image_selector_item_image, viewGroup, false);
                holder = new ImageViewHolder(itemView);
            } else {

                holder = (ImageViewHolder) itemView.getTag();

                // 复用的是相机条目时没有 holder，需重新创建
                if (holder == null) {
                    itemView = mLayoutInflater.inflate(R.layout.image_selector_item_image, viewGroup, false);
                    holder = new ImageViewHolder(itemView);
                }
            }

            // The check mark and mask are set on every bind because a recycled cell may still
            // carry the state of another image.
            if (showSelectIndicator) {
                holder.photoCheck.setVisibility(View.VISIBLE);
                if (selectedImages.contains(getImage(i))) {
                    holder.photoCheck.setImageResource(R.mipmap.image_selector_select_checked);
                    holder.photoMask.setVisibility(View.VISIBLE);
                } else {
                    holder.photoCheck.setImageResource(R.mipmap.image_selector_select_uncheck);
                    holder.photoMask.setVisibility(View.GONE);
                }

            } else {
                holder.photoCheck.setVisibility(View.GONE);
            }

            ImageLoader.getInstance()
                    .loadImage(getImage(i), holder.photoImage, bitmap);

        }

        // Layout params are replaced only when the cell's height differs from the column width, so
        // cells that are already sized are left as they are.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) itemView.getLayoutParams();
        if (params.height != columnWidth) {
            itemView.setLayoutParams(itemLayoutParams);
        }

        return itemView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        if (showCamera && i == 0) {

            // Opening the camera also counts against the limit: once the maximum is picked, a
            // toast is shown and nothing else happens. On Android M and later, a missing camera
            // permission is requested with request code 222 instead of calling the callback. With
            // no callback set, the click does nothing.
            if (checkSelectionLimit() && selectCallback != null) {
                int result = PackageManager.PERMISSION_DENIED;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    result = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);

                    if (result != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{android.Manifest.permission.CAMERA},
                                222);
                    }

                    else {
                        selectCallback.onCameraRequested();
                    }
                }
                else {
                    selectCallback.onCameraRequested();
                }



            }

        }

        else {
            toggleImage(getImage(i));
        }

    }


    private boolean checkSelectionLimit() {
        // Returns false and shows a toast once the picked count reaches the maximum, e.g. at 9
        // picked with a limit of 9.
        if (selectedImages.size() >= maxSelectedCount) {
            ToastUtils.showShortText(activity, "最多选择" + maxSelectedCount + "张图片");
            return false;
        }
        return true;
    }


    @Override
    public int getItemViewType(int i) {
        return showCamera && i == 0 ? TYPE_CAMERA : TYPE_IMAGE;
    }

    public void setShowSelectIndicator(boolean show) {
        // Does not redraw; the change takes effect on the next getView.
        showSelectIndicator = show;
    }

    public void setShowCamera(boolean show) {
        // Changing this shifts every image position by one, so the grid is redrawn.
        if (showCamera != show) {
            showCamera = show;
            notifyDataSetChanged();
        }
    }

    /**
     * A picked image is always removed, even at the limit. An unpicked one is added only below the
     * limit and only if isValid is true; otherwise a toast is shown.
     */
    public void toggleImage(ImageItem image) {


        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
            notifySelectionChanged();
        }

        else if (checkSelectionLimit()) {


            if (!image.isValid()) {
                ToastUtils.showShortText(activity, "图片被吃掉了");
            }

            else {
                selectedImages.add(image);
                notifySelectionChanged();
            }


        }
    }

    /**
     * Redraws the grid and hands the callback the selection list itself, not a copy.
     */
    private void notifySelectionChanged() {
        notifyDataSetChanged();
        if (selectCallback != null) {
            selectCallback.onSelectionChanged(selectedImages);
        }
    }

    public boolean isShowCamera() {
        return showCamera;
    }


    public ArrayList<String> getSelectedImagePaths() {
        ArrayList<String> list = new ArrayList<>();

        for (ImageItem image : selectedImages) {
            list.add(image.getPath());
        }

        return list;
    }


    public void addImage(String filePath, String name, long time) {
        // Adds straight to the selection, without the limit check, a redraw or the callback.
        selectedImages.add(new ImageItem(filePath, name, time));
    }


    class ImageViewHolder {
        ImageView photoImage;
        View photoMask;
        ImageView photoCheck;

        ImageViewHolder(View view) {
            photoImage = (ImageView) view.findViewById(R.id.photo_image);
            photoMask = view.findViewById(R.id.photo_mask);
            photoCheck = (ImageView) view.findViewById(R.id.photo_check);
            view.setTag(this);
        }

    }


    /**
     * onSelectionChanged follows each toggle that changes the selection; onCameraRequested follows
     * a camera tile click that passed the limit and permission checks.
     */
    public interface ImageSelectCallback {
        void onSelectionChanged(List<ImageItem> selectedImages);

        void onCameraRequested();
    }

}
