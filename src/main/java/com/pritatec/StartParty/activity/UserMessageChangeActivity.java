/*
 * Edits the logged-in user's profile. It loads the cached UserInfo, shows name, gender, region and
 * signature in four MoreModuleHolder rows, and opens one dialog per row. Each dialog's callback
 * writes the chosen value into the shared userInfo object and into that row's text. A newly picked
 * avatar is only previewed, and its file path is kept in selectedImagePath. Nothing is sent until
 * the title bar's right button is tapped, which passes userInfo and the avatar bitmap to
 * AccountManager.updateUserInfo; on result code 0 the returned user is handed back with RESULT_OK,
 * pushed into the RongIM user cache, and the screen closes.
 */
package com.pritatec.StartParty.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.dialog.AgeWheelDialog;
import com.pritatec.StartParty.dialog.DatePickerDialog;
import com.pritatec.StartParty.dialog.EditDialog;
import com.pritatec.StartParty.dialog.FriendMethodWheelDialog;
import com.pritatec.StartParty.dialog.GenderWheelDialog;
import com.pritatec.StartParty.dialog.HeightWheelDialog;
import com.pritatec.StartParty.dialog.NoticeDialog;
import com.pritatec.StartParty.dialog.PicturePickDialog;
import com.pritatec.StartParty.dialog.WheelDialog;
import com.pritatec.StartParty.dialog.ZodiacDialog;
import com.pritatec.StartParty.feed.BaseHolder;
import com.pritatec.StartParty.feed.MoreModuleHolder;
import com.pritatec.StartParty.helper.AppDirs;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.util.BitmapUtils;
import com.pritatec.StartParty.util.CircleTransform;
import com.pritatec.StartParty.util.ImagePicker;
import com.pritatec.StartParty.util.SessionPrefs;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.util.ToastUtils;
import com.pritatec.StartParty.view.ScrollerNumberPicker;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserMessageChangeActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener,
        EditDialog.OnEditSetListener, PicturePickDialog.OnPictureCallback, WheelDialog.OnWheelSetListener, ImagePicker.ImageCallback {

    /**
     * Only the first four labels are read, by initView, one per row in the order the rows are
     * added to itemHelpers.
     */
    private static final String[] FIELD_LABELS = {"名字", "性别", "地区", "个人签名",
            "身高（cm）", "体重（kg）", "结交好友设置", "星座"};
    private LinearLayout headImageLayout;
    private ImageView headImage;
    /**
     * The single mutable copy of the profile. Every dialog callback edits it in place, and the
     * submit path sends it whole and then replaces it with the server's copy.
     */
    private UserInfo userInfo;
    private GenderWheelDialog sexDialog;
    private EditDialog nicknameDialog;
    private EditDialog signatureDialog;
    private DatePickerDialog birthdayDialog;
    private HeightWheelDialog heightDialog;
    private AgeWheelDialog weightDialog;
    private FriendMethodWheelDialog friendSettingDialog;
    private ZodiacDialog zodiacDialog;
    private TextView phoneText;
    private Button cancelButton;
    private PicturePickDialog picturePickDialog;
    private List<MoreModuleHolder> itemHelpers;
    private ImagePicker imagePicker;
    /**
     * Path of the last picked avatar. It stays null until a picture is chosen; while it is empty,
     * submit sends a null bitmap.
     */
    private String selectedImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(0xff111622);

        setContentView(R.layout.my_setting);
        showTitleWithId("个人资料",R.drawable.ic_submit);

        // userInfo is read before the login check; when the user is logged out, finish() runs and
        // initView and initData are never reached.
        userInfo = AccountManager.getInstance(this).getUserInfo();
        if (!AccountManager.getInstance(this).isLoggedIn()) {
            ToastUtils.showShortText(this, "请先登录");
            finish();
        } else {
            // The crop output gets a timestamped file name in the app picture directory, so
            // repeated picks in one session write different files.
            String path = AppDirs.getPicDir(this) + "crop_" + System.currentTimeMillis() + ".jpg";
            imagePicker = new ImagePicker(this);
            imagePicker.setCropOptions(true, path, 500);
            imagePicker.setCallback(this);
            // initView must run before initData, because initData fills the rows that initView
            // creates.
            initView();
            initData();
        }

    }

    private void initView() {
        headImageLayout = findView(R.id.head_image_layout);
        headImage = findView(R.id.head_image);
        cancelButton = findView(R.id.cancel);
        phoneText = findView(R.id.phone_number);
        phoneText.setText(userInfo.getPhone());
        // Clicks on these views land in onClick below. The activity is also the listener for every
        // row and dialog.
        cancelButton.setOnClickListener(this);
        headImageLayout.setOnClickListener(this);
        // 资料条目：名字、性别、地区、个人签名
        itemHelpers = new ArrayList<>();
        // The third argument is the row index that onHelperClick switches on, so it must stay 0 to
        // 3 in step with those case labels and with FIELD_LABELS.
        itemHelpers.add(new MoreModuleHolder(this, R.id.item_1, 0));
        itemHelpers.add(new MoreModuleHolder(this, R.id.item_2, 1));
        itemHelpers.add(new MoreModuleHolder(this, R.id.item_3, 2));
        itemHelpers.add(new MoreModuleHolder(this, R.id.item_4, 3));

        for (int i = 0; i < itemHelpers.size(); i++) {
            MoreModuleHolder helper = itemHelpers.get(i);
            helper.setNameOnly(FIELD_LABELS[i]);
            helper.setOnHelperClickListener(this);
        }
        // Each dialog is built once here and reused; onHelperClick loads the current value into it
        // before each show().
        birthdayDialog = new DatePickerDialog(this);
        sexDialog = new GenderWheelDialog(this);
        heightDialog = new HeightWheelDialog(this);
        weightDialog = new AgeWheelDialog(this);
        friendSettingDialog = new FriendMethodWheelDialog(this);
        zodiacDialog = new ZodiacDialog(this);
        nicknameDialog = new EditDialog(this);
        signatureDialog = new EditDialog(this);
        nicknameDialog.setTitleAndHint("昵称", "请输入昵称");
        signatureDialog.setTitleAndHint("个性签名", "请输入个性签名");
        birthdayDialog.setOnDateSetListener(this);
        sexDialog.setOnDialogClickListener(this);
        heightDialog.setOnDialogClickListener(this);
        weightDialog.setOnDialogClickListener(this);
        friendSettingDialog.setOnDialogClickListener(this);
        zodiacDialog.setOnDialogClickListener(this);
        nicknameDialog.setOnEditSetListener(this);
        signatureDialog.setOnEditSetListener(this);
        picturePickDialog = new PicturePickDialog(this);
        picturePickDialog.setOnDialogClickListener(this);
        headImage.setOnClickListener(this);
    }

    /**
     * Fills the avatar and the four rows from userInfo. Region is province, city and area joined
     * by single spaces, for example "P C A", which is the same format the region dialog writes
     * back.
     */
    private void initData() {
        // The avatar is drawn round through CircleTransform, with the default head image shown
        // while loading and on failure.
        Glide
                .with(this)
                .load(userInfo.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(this))
                .placeholder(R.mipmap.ic_default_head)
                .error(R.mipmap.ic_default_head)
                .into(headImage);
        itemHelpers.get(0).setInfo(userInfo.getName());
        itemHelpers.get(1).setInfo(userInfo.getGenderLabel());
        itemHelpers.get(2).setInfo(userInfo.getProvince()+" "+userInfo.getCity()+" "+userInfo.getArea());
        Log.e("kkkkkk",userInfo.getProvince()+" "+userInfo.getCity()+" "+userInfo.getArea());
        itemHelpers.get(3).setInfo(userInfo.getSignature());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the picker, which handles its own selection and crop
        // requests. The null check covers the logged-out path, where onCreate never builds the
        // picker.
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The branches compare view identity, so only the exact views registered in initView are
        // handled here.
        if (view == headImageLayout) {
            imagePicker.startImageSelector();
        } else if (view == headImage) {
            // Viewing the full-size avatar needs a session id and a non-empty icon URL.
            // ImageListActivity receives that single URL and starts at position 0.
            if (AccountManager.getInstance(this).getSessionId() != null && !StringUtils.isEmpty(userInfo.getIcon())) {
                Intent intent = new Intent(this, ImageListActivity.class);
                intent.putExtra("img_url_key", userInfo.getIcon());
                intent.putExtra("position_key", 0);
                startActivity(intent);
            }
        } else if (view == cancelButton) {
            // Logging out returns to the welcome screen and closes this one, so back does not
            // return to the profile.
            AccountManager.getInstance(this).logout(this);
            startActivity(new Intent(this,WeclomeActivity.class));
            finish();
        }
    }

    @Override
    public void onHelperClick(BaseHolder viewHelper, View view) {
        super.onHelperClick(viewHelper, view);
        if (viewHelper instanceof MoreModuleHolder) {
            // This is the index given to each MoreModuleHolder in initView.
            switch (viewHelper.getIndex()) {
                case 0:
                    // The edit dialog is seeded with the current value; userInfo itself changes
                    // only in onEditConfirm.
                    nicknameDialog.setData(userInfo.getName());
                    nicknameDialog.show();
                    break;
                case 1:
                    sexDialog.setValue(userInfo.getGenderLabel());
                    sexDialog.show();
                    break;
                // Region has no reusable dialog. A fresh AlertDialog with three
                // ScrollerNumberPicker columns is inflated on every tap.
                case 2:
                    AlertDialog.Builder builder=new AlertDialog.Builder(this);
                    View v=LayoutInflater.from(this).inflate(R.layout.addressdialog,null);
                    builder.setView(v);
                    LinearLayout addressdialog_linearlayout=(LinearLayout) v.findViewById(R.id.addressdialog_linearlayout);
                    final ScrollerNumberPicker provincePicker = (ScrollerNumberPicker) v.findViewById(R.id.province);
                    final ScrollerNumberPicker cityPicker = (ScrollerNumberPicker) v.findViewById(R.id.city);
                    final ScrollerNumberPicker counyPicker = (ScrollerNumberPicker) v.findViewById(R.id.couny);

                    // The shown dialog is held in a final local so that the click handler below
                    // can dismiss it.
                    final AlertDialog dialog=builder.show();
                    // Tapping the container confirms the choice. The row text and userInfo's
                    // province, city and area all take the pickers' selections at that moment.
                    addressdialog_linearlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemHelpers.get(2).setInfo( provincePicker.getSelectedText()+" "+cityPicker.getSelectedText()+" "+counyPicker.getSelectedText());
                            Log.i("kkkk",provincePicker.getSelectedText()+cityPicker.getSelectedText()+counyPicker.getSelectedText());
                            userInfo.setArea(counyPicker.getSelectedText());
                            userInfo.setCity(cityPicker.getSelectedText());
                            userInfo.setProvince(provincePicker.getSelectedText());
                            dialog.dismiss();
                        }
                    });

                    break;
                case 3:
                    signatureDialog.setData(userInfo.getSignature());
                    signatureDialog.show();
                    break;
            }
        } else if (view == titleBar.rightButton) {
            if (userInfo != null) {
                Bitmap bitmap = null;
                // The avatar is decoded at 500x500 only when a new picture was chosen; otherwise
                // the profile is sent with a null bitmap.
                if (!StringUtils.isEmpty(selectedImagePath)) {
                    bitmap = BitmapUtils.getBitmap(selectedImagePath, 500, 500);
                }
                AccountManager.getInstance(this).updateUserInfo(this, userInfo, bitmap, new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // The callback's object is cast unchecked to Response<UserInfo>.
                        handleUpdateResult((Response<UserInfo>) o);
                    }

                    /**
                     * handle update result
                     */
                    public void handleUpdateResult(Response<UserInfo> result) {
                        // Only code 0 is acted on. Any other code leaves the screen open with the
                        // edited userInfo intact, so the user can submit again.
                        if (result.getCode() == 0) {
                            AnalyticsUtils.onEvent(UserMessageChangeActivity.this, "change_user_message");
                            // The server's copy replaces the local one, so both the result extra
                            // and the chat cache carry what was saved.
                            userInfo = result.getData();
                            Intent intent = new Intent();
                            intent.putExtra("change_user_info",userInfo);
                            setResult(RESULT_OK, intent);
                            Log.e("refreshUserInfoCache", "userInfo.getId() = " + userInfo.getId() + " userInfo.getName() = " + userInfo.getName()+ " userInfo.getIcon() = " + userInfo.getIcon());
                            // The chat user id is the stored session id prefixed with "rc_". The
                            // cache entry takes the saved name and the icon URL parsed as a Uri.
                            RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo("rc_" + SessionPrefs.getId(UserMessageChangeActivity.this), userInfo.getName(), Uri.parse(userInfo.getIcon())));
                            finish();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                    }
                });
            }
        }
    }

    /**
     * 同步融云头像
     */
    private void refreshRongPortrait(UserInfo userInfo) {
        // Returns at once when the chat context is not set up. Otherwise it sets the portrait URI
        // on the cached chat user looked up by userInfo's id.
        if (RongContext.getInstance() == null) {
            return;
        }
        io.rong.imlib.model.UserInfo rongUserInfo = RongContext.getInstance().getUserInfoFromCache(userInfo.getId());
        rongUserInfo.setPortraitUri(Uri.parse(userInfo.getIcon()));
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
        // Builds year-month-day, with month and day passed through StringUtils.toTwoDigits, giving
        // the yyyy-MM-dd shape that parseBirthday reads.
        String birthday = year + "-" + StringUtils.toTwoDigits(month) + "-" + StringUtils.toTwoDigits(day);
        itemHelpers.get(3).setInfo(birthday);
    }

    @Override
    public void onWheelSet(WheelDialog dialog, int position) {
        if (dialog == sexDialog) {
            Log.e("userInfo", "userInfo.getDynamic" + userInfo.getDynamic());
            // Gender is stored as a 1-based code: wheel position 0 becomes "1", and position 1
            // becomes "2".
            userInfo.setSex(String.valueOf(position + 1));
            itemHelpers.get(1).setInfo(sexDialog.getValue(position));
        } else if (dialog == heightDialog) {
            // Height and weight store the wheel's integer at that position, not the position
            // itself.
            userInfo.setHeight(String.valueOf(heightDialog.getIntAt(position)));
            itemHelpers.get(4).setInfo("" + heightDialog.getIntAt(position));
        } else if (dialog == weightDialog) {
            userInfo.setWeight(String.valueOf(weightDialog.getIntAt(position)));
            itemHelpers.get(5).setInfo("" + weightDialog.getIntAt(position));
        } else if (dialog == friendSettingDialog) {
            // The friend setting uses the same 1-based scheme as gender, so position 2 is stored
            // as "3".
            userInfo.setVerifyType(String.valueOf(position + 1));
            itemHelpers.get(6).setInfo("" + friendSettingDialog.getValue(position));
        } else if (dialog == zodiacDialog) {
            // The zodiac sign is stored as the displayed value text.
            userInfo.setConstellation(String.valueOf(zodiacDialog.getValue(position)));
            itemHelpers.get(7).setInfo("" + zodiacDialog.getValue(position));
        }
    }

    @Override
    public void onEditConfirm(EditDialog dialog, String text) {
        // One handler serves both edit dialogs; dialog identity decides which field and which row
        // take the text.
        if (dialog == nicknameDialog) {
            Log.e("onEditSet", "userInfo = " + userInfo + " text = " + text);
            userInfo.setName(text);
            itemHelpers.get(0).setInfo(text);
        } else if (dialog == signatureDialog) {
            userInfo.setSignature(text);
            itemHelpers.get(3).setInfo(text);
        }
    }

    /**
     * Parses yyyy-MM-dd into a Calendar. If the text does not parse, the stack trace is printed
     * and the Calendar holds the current time instead.
     */
    public Calendar parseBirthday(String birth) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA);
        Date date = new Date();
        try {
            date = sdf.parse(birth);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    @Override
    public void onPictureSelected(String path) {
        // The path is kept for submit. The preview is decoded at 100x100 and re-encoded as PNG
        // bytes, and Glide loads it from those bytes.
        selectedImagePath = path;
        Bitmap bitmap = BitmapUtils.getBitmap(path, 100, 100);
        // If decoding fails, the old avatar stays on screen, but the path is still kept and is
        // used on submit.
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // 生成png格式的字节数组
            byte[] bytes = baos.toByteArray();
            Glide
                    .with(this)
                    .load(bytes)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(this))
                    .placeholder(R.mipmap.ic_default_head)
                    .error(R.mipmap.ic_default_head)
                    .into(headImage);
        }
    }

    @Override
    public void onImagesSelected(ArrayList<String> imagePaths) {
        // Expects at least one path and uses only the first.
        selectedImagePath = imagePaths.get(0);
        Bitmap bitmap = BitmapUtils.getBitmap(selectedImagePath, 100, 100);
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // 生成png格式的字节数组
            byte[] bytes = baos.toByteArray();
            Glide
                    .with(this)
                    .load(bytes)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(this))
                    .placeholder(R.mipmap.ic_default_head)
                    .error(R.mipmap.ic_default_head)
                    .into(headImage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported in pairs under the same page name.
        AnalyticsUtils.onActivityResume(this, "UserMessageChangeActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onActivityPause(this, "UserMessageChangeActivity");
    }
}
