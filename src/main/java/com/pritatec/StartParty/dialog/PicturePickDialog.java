/*
 * Dialog that gets a picture from the gallery or the camera, crops it to a square and hands the
 * cropped file's path to a callback. Each request is launched through the host activity, so that
 * activity must forward its onActivityResult here. Each result starts the next step: a pick or a
 * capture leads to the crop request, and a successful crop reports the crop file. The temporary
 * capture file and the crop target are fixed when the dialog is built and are reused for every
 * round.
 */
package com.pritatec.StartParty.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.helper.AppDirs;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.StringUtils;

import java.io.File;

public class PicturePickDialog extends BaseDialog {

    public static final int REQUEST_PICK = 0x196;
    public static final int REQUEST_CAPTURE = 0x199;
    public static final int REQUEST_CROP = 0x197;

    private Activity activity;

    private File tempFile;
    private Uri cropUri;
    private TextView photoView;
    private TextView cameraView;
    private String tempPath;
    private OnPictureCallback callback;

    public PicturePickDialog(Activity activity) {
        super(activity, R.layout.dialog_picture_select);
        this.activity = activity;
        photoView = (TextView) view.findViewById(R.id.photo);
        cameraView = (TextView) view.findViewById(R.id.camera);

        photoView.setOnClickListener(this);
        cameraView.setOnClickListener(this);

        String path = AppDirs.getPicDir(getContext());
        tempPath = path + "/" + "temp_image.jpg";
        tempFile = new File(tempPath);
        // The crop file name includes the construction time. One dialog instance therefore writes
        // every crop to the same file, while separate instances use different names.
        File newFile = new File(path + "crop_" + System.currentTimeMillis() + ".jpg");
        cropUri = Uri.fromFile(newFile);
    }

    @Override
    public void onClick(View v) {
        if (v == photoView) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // setAction replaces ACTION_PICK, so the gallery request is really ACTION_GET_CONTENT
            // limited to image types.
            intent.setAction(Intent.ACTION_GET_CONTENT); // 打开图库
            intent.setType("image/*"); // 文件类型
            activity.startActivityForResult(intent, REQUEST_PICK);
        } else if (v == cameraView) {
            // The camera writes to the temporary file, so it is launched only when external
            // storage is mounted. Otherwise a toast asks the user to check the SD card.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Uri uri = Uri.fromFile(tempFile);
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                activity.startActivityForResult(intent, REQUEST_CAPTURE);
            } else {
                Toast.makeText(getContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
            }
        }

        // The dialog closes on every click, including when the camera could not be started.
        dismiss();
        super.onClick(v);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and a gallery result without data does not
        // start cropping.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK) {
                if (data != null)
                    startCrop(data.getData());
            } else if (requestCode == REQUEST_CAPTURE) {
                startCrop(Uri.fromFile(tempFile));
            } else if (requestCode == REQUEST_CROP) {
                handleCroppedUri(cropUri);
            }
        }
    }

    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // With return-data false, the cropper writes a 500×500 JPEG at a 1:1 aspect ratio to
        // cropUri instead of returning a bitmap. This is why the REQUEST_CROP branch reads the
        // file path.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    private void handleCroppedUri(Uri uri) {
        if (uri == null)
            return;
        if (StringUtils.isEmpty(uri.getPath()))
            return;
        // The path reported is always that of cropUri, the same URI this method has just checked.
        Logger.debug("coreUri " + cropUri.getPath());
        if (callback != null)
            callback.onPictureSelected(cropUri.getPath());
    }

    public void setOnDialogClickListener(OnPictureCallback onCallbackPic) {
        this.callback = onCallbackPic;
    }

    public interface OnPictureCallback {
        void onPictureSelected(String path);
    }

}
