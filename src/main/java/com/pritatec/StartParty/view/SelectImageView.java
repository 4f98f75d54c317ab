/*
 * Shows a grid of photo slots, up to maxSize of them in rows of row, backed by the path list held
 * in an ImagePicker. Tapping a slot opens the picker's image selector, and tapping a slot's delete
 * button removes the path at that slot's index. Both deletions and the picker's callback rebuild
 * the grid through refreshViews, which shows one slot per path plus one empty slot while there is
 * room. setImageList instead shows a fixed list with delete buttons hidden and click listeners
 * taken off the filled slots.
 */
package com.pritatec.StartParty.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.ImageItem;
import com.pritatec.StartParty.util.BitmapUtils;
import com.pritatec.StartParty.util.ImageLoader;
import com.pritatec.StartParty.util.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class SelectImageView extends LinearLayout implements View.OnClickListener, ImagePicker.ImageCallback {

    private ImagePicker imagePicker;

    private List<PhotoSlotView> frameViews;
    private List<ImageView> imageViews;
    protected Context context;
    private int maxSize = 9;
    private int row = 4;
    private Bitmap bitmap;

    public SelectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public SelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SelectImageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init(){
        frameViews = new ArrayList<PhotoSlotView>();
        imageViews = new ArrayList<ImageView>();
        // The context must be an Activity, since the picker is built from it and the cast fails
        // otherwise.
        imagePicker = new ImagePicker((Activity) context);
        imagePicker.setCallback(this);
        // Placeholder bitmap handed to the image loader for each filled slot.
        bitmap = BitmapUtils.getBitmap(context, R.mipmap.image_selector_photo);
        initView();
    }

    private void initView(){
        setOrientation(VERTICAL);

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int line;
        // Rows needed, rounded up: 9 slots in rows of 4 give 3 rows holding 4, 4 and 1.
        if (maxSize % row == 0) line = maxSize / row;  else line = maxSize / row + 1;
        for (int i = 0; i < line; i++){
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(lineParams);
            linearLayout.setOrientation(HORIZONTAL);
            addView(linearLayout);
            for (int j = 0; j < row && row * i + j < maxSize; j++){
                PhotoSlotView frameLayout = new PhotoSlotView(context);
                frameLayout.setVisibility(GONE);
                frameLayout.setHasImage(false);
                frameLayout.setOnClickListener(this);
                linearLayout.addView(frameLayout);
                frameViews.add(frameLayout);
                // Delete buttons are stored in slot order, so a button's index in imageViews is
                // also the index of its slot and of that slot's path.
                imageViews.add(frameLayout.deleteButton);
                frameLayout.deleteButton.setOnClickListener(this);
            }
        }
        // At the start only the first, empty slot is visible, and it acts as the add button.
        frameViews.get(0).setVisibility(VISIBLE);
    }

    @Override
    public void onClick(final View view) {
        // Any ImageView click is matched against the delete buttons, while a click on anything
        // else opens the selector.
        if (view instanceof ImageView) {
            for (int i = 0; i < imageViews.size(); i++) {
                ImageView imageView = imageViews.get(i);
                if (imageView == view) {
                    imagePicker.getImageList().remove(i);
                    refreshViews();
                    break;
                }
            }
            return;
        }
        imagePicker.startImageSelector();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (imagePicker != null)
            imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Example: with 3 paths, slots 0 to 2 show their images and slot 3 shows empty; with 9 paths
     * no empty slot is added. The path list must not hold more than maxSize entries, because slots
     * are fetched by index.
     */
    private void refreshViews() {
        for (PhotoSlotView slot : frameViews) {
            slot.setVisibility(View.GONE);
        }
        for (int i = 0; i < imagePicker.getImageList().size(); i++) {
            PhotoSlotView view = frameViews.get(i);

            ImageItem image = new ImageItem(imagePicker.getImageList().get(i), "", 0);
            ImageLoader.getInstance().loadImage(image, view.imageView, bitmap);
            view.setHasImage(true);
            frameViews.get(i).setVisibility(View.VISIBLE);
        }
        if (imagePicker.getImageList().size() < maxSize) {
            PhotoSlotView view = frameViews.get(imagePicker.getImageList().size());
            view.setHasImage(false);
            view.setVisibility(View.VISIBLE);
        }
    }

    public ArrayList<String> getImageList(){
        return imagePicker.getImageList();
    }

    public void setImageList(ArrayList<String> imageList) {
        imagePicker.setImageList(imageList);
        for (PhotoSlotView slot : frameViews) {
            slot.setVisibility(GONE);
        }
        for (int i = 0; i < imageList.size(); i++){
            PhotoSlotView view = frameViews.get(i);
            view.setOnClickListener(null);
            ImageItem image = new ImageItem(imageList.get(i), "", 0);
            ImageLoader.getInstance().loadImage(image, view.imageView, bitmap);
            view.deleteButton.setVisibility(GONE);

            frameViews.get(i).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onImagesSelected(ArrayList<String> imageList) {
        refreshViews();
    }
}
