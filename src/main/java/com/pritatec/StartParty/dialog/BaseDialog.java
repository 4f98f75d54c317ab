/*
 * Base dialog that sizes its window to a fraction of the screen width and inflates a layout given
 * by resource id. The constructors save the layout, context and width ratio, then call init. init
 * styles the window first and inflates the content second. Subclasses look up child views with
 * findView, handle clicks by overriding onClick, and report choices through OnDialogClickListener.
 */
package com.pritatec.StartParty.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pritatec.StartParty.R;

public class BaseDialog extends Dialog implements View.OnClickListener {
  /**
   * Share of the screen width the content gets; only the four-argument constructor changes the 0.8
   * default.
   */
  float widthRatio = 0.8f;
  protected int layoutId;
  protected View view;
  protected int screenWidth;
  protected Context context;
  protected OnDialogClickListener listener;

  public BaseDialog(Context context, int layoutId) {
    this(context, layoutId, R.style.notice_dialog_style);
  }

  public BaseDialog(Context context, int layoutId, int themeResId) {

    // init runs only after the fields are set, because initLayout needs layoutId, context and
    // widthRatio.
    super(context, themeResId);

    this.layoutId = layoutId;
    this.context = context;

    init();
  }

  public BaseDialog(Context context, int layoutId, int themeResId, float widthRatio) {

    super(context, themeResId);

    this.layoutId = layoutId;
    this.widthRatio = widthRatio;
    this.context = context;

    init();
  }

  private void init() {
    setWindowStyle();
    initLayout();
  }

  protected void setWindowStyle() {
    Window dialogWindow = getWindow();
    dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
    // Window features must be requested before content is set, which is why setWindowStyle runs
    // before initLayout.
    dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
    dialogWindow.setGravity(Gravity.CENTER);
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN; //全屏
    lp.x = 0; // 新位置X坐标
    lp.y = 0; // 新位置Y坐标
    dialogWindow.setAttributes(lp);
    setCanceledOnTouchOutside(true);
  }

  protected void initLayout() {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    //导入布局
    view = inflater.inflate(layoutId, null);
    //设置布局
    setContentView(view);
    //设置宽度
    WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display d = m.getDefaultDisplay();  // 获取屏幕宽、高用
    screenWidth = d.getWidth();
    // Width is the screen width times widthRatio; for example 1080 px × 0.8 gives 864 px, and the
    // height wraps the content.
    view.setLayoutParams(new FrameLayout.LayoutParams((int) (d.getWidth() * widthRatio), FrameLayout.LayoutParams.WRAP_CONTENT));
  }

  public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
    listener = onDialogClickListener;
  }

  /**
   * Left empty so subclasses can call super.onClick safely and add their own handling.
   */
  @Override public void onClick(View v) {

  }

  @Override public void show() {
    try {
      // Any exception from showing, for example when the window is no longer valid, is printed
      // rather than thrown; dismiss below does the same.
      super.show();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override public void dismiss() {
    try {
      super.dismiss();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public <T extends View> T findView(int viewId) {
    View itemView = view.findViewById(viewId);
    // Unchecked cast: the caller's target type must match the view's real class, or a
    // ClassCastException is thrown at the assignment.
    return (T) itemView;
  }

  public interface OnDialogClickListener {
    /**
     * which is a button code chosen by the subclass; AddFriendDialog uses 0 for cancel, 1 for sure
     * and 2 for other.
     */
    public void onClick(Dialog dialog, int which);
  }
}
