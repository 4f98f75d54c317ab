/*
 * Image view that positions its drawable only through an image matrix. fitImage scales the
 * drawable to fit and centres it. One finger drags, two fingers pinch-zoom around their midpoint,
 * and on release resetMatrix brings scale and translation back into range. Each release also goes
 * through checkDoubleClick. It either toggles between the fit scale and maxScale times that scale
 * around the tap point, or schedules a delayed single click. That click reaches an
 * OnMatrixClickListener via ClickRunnable and ClickHandler, unless a second tap clears the
 * runnable's flag first.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.pritatec.StartParty.util.Logger;

/**
 * 可拖动、缩放的图片，初始按适应控件的方式居中显示
 */
public class MatrixImageView extends FadeImageView {

    /**
     * The three mode values are only compared with one another.
     */
    private static final int MODE_NONE = 291;//无操作

    private static final int MODE_DRAG = 801;//拖动

    private static final int MODE_ZOOM = 306;//缩放

    private Matrix matrix;//矩阵

    /**
     * Matrix at the start of the current drag or pinch. Every move rebuilds from it using the
     * total offset or ratio, so per-move errors do not pile up.
     */
    private Matrix savedMatrix;//保存当前矩阵

    /**
     * DRAG from the first press, ZOOM once two fingers are more than 10 px apart, NONE after any
     * finger lifts.
     */
    private int mode = MODE_NONE;//初始模式

    private int drawableWidth, drawableHeight;//图片宽高

    /**
     * Both 0 until the first global layout. fitImage does nothing while they are 0.
     */
    private int viewWidth, viewHeight;//view的宽高

    private PointF lastPoint;//上一个点

    private PointF midPoint;//中点

    private float oldDist = 1f;//按下的时候的距离

    private float[] pointXY;

    private float downAngle = 0f;

    private float rotation = 0f;

    /**
     * Scale limit relative to minScale. A double tap and over-zoom both snap to minScale * 4.
     */
    private final float maxScale = 4;

    /**
     * Fit scale computed by fitImage. It is 0 until both the drawable and view sizes are known.
     */
    private float minScale;

    /**
     * Time of the last ACTION_DOWN, used to decide whether a release was quick enough to count as
     * a tap.
     */
    private long startTime;

    /**
     * Time and position of the previous counted tap release. lastClickPoint starts at the origin.
     */
    private long lastClickTime;

    private PointF lastClickPoint;

    private ClickRunnable clickRunnable = new ClickRunnable();

    private ClickHandler clickHandler = new ClickHandler();

    private OnMatrixClickListener onClickListener;

    public MatrixImageView(Context context) {
        super(context);
        init();
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MatrixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns true when the vertical scale is above the fit scale, i.e. the image is zoomed in.
     * Returns false while minScale is unknown. Single taps are reported only when this is false.
     */
    public boolean isScaledDown() {
        if (minScale != 0) {
            float m[] = new float[9];
            matrix.getValues(m);

            float currentScale = m[Matrix.MSCALE_Y];
            if (minScale < currentScale) {
                return true;
            }
        }
        return false;
    }

    private void init() {
        matrix = new Matrix();
        savedMatrix = new Matrix();
        lastPoint = new PointF();
        midPoint = new PointF();
        lastClickPoint = new PointF(0, 0);
        // Drawable sizes are read here and on each setImageBitmap or setImageResource. The view
        // size arrives later from the layout listener.
        getDrawableWidthHeight();
        getImageViewWidthHeight();
    }

    private void getDrawableWidthHeight() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawableHeight = drawable.getIntrinsicHeight();
            drawableWidth = drawable.getIntrinsicWidth();
            fitImage(1);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        getDrawableWidthHeight();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        getDrawableWidthHeight();
    }

    private void getImageViewWidthHeight() {
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first callback, so the image is fitted once per
                // view. Later size changes do not refit.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                viewWidth = getWidth();
                viewHeight = getHeight();
                fitImage(1);
            }
        });
    }

    //fitCenter  显示的大小和效果
    private void fitImage(final float multiple) {
        if (getScaleType() != ImageView.ScaleType.MATRIX) {
            setScaleType(ImageView.ScaleType.MATRIX);
        }
        // Until all four sizes are known, this leaves the matrix and minScale unchanged. The scale
        // type is switched before this check, so later matrices still take effect.
        if (drawableHeight == 0 || drawableWidth == 0 || viewWidth == 0 || viewHeight == 0) return;
        float scale;
        float scaleX = (float) viewWidth / drawableWidth;
        float scaleY = (float) viewHeight / drawableHeight;
        matrix.reset();
        // Takes the smaller ratio so the whole image fits. Example: a 1080x1920 view and a 540x540
        // drawable give ratios 2 and 3.56, so scale 2 and translation (0, 420). With multiple 4
        // the scale is 8 and the translation is (-1620, -1200).
        scale = scaleX < scaleY ? scaleX : scaleY;
        minScale = scale;
        Logger.debug("scale " + minScale);
        scale = scale * multiple;
        matrix.postScale(scale, scale, 0, 0);
        matrix.postTranslate((viewWidth - drawableWidth * scale) / 2F, (viewHeight - drawableHeight * scale) / 2F);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so second-finger down and up events match their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                lastPoint.set(event.getX(), event.getY());
                mode = MODE_DRAG;
                pointXY = null;
                startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                savedMatrix.set(matrix);
                oldDist = calcSpacing(event);//计算两指距离
                // Fingers 10 px apart or closer keep the current mode, which avoids a near-zero
                // divisor in the pinch ratio.
                if (oldDist > 10f) {
                    calcMidPoint(midPoint, event);//计算中点
                    mode = MODE_ZOOM;
                }
                pointXY = new float[4];
                pointXY[0] = event.getX(0);
                pointXY[1] = event.getX(1);
                pointXY[2] = event.getY(0);
                pointXY[3] = event.getY(1);
                downAngle = calcRotation(event);//计算旋转夹角
                break;
            case MotionEvent.ACTION_UP:
                if (!checkDoubleClick(event)) {
                    resetMatrix();
                }
                // 继续执行ACTION_POINTER_UP的处理
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting ends both drag and zoom. The remaining finger does nothing
                // until a new press.
                mode = MODE_NONE;
                pointXY = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.set(savedMatrix);
                    // Offset measured from the press point and applied to savedMatrix, not to the
                    // previous move.
                    float dx = event.getX() - lastPoint.x;// 得到x轴的移动距离
                    float dy = event.getY() - lastPoint.y;// 得到y轴的移动距离
                    matrix.postTranslate(dx, dy);
                } else if (mode == MODE_ZOOM && event.getPointerCount() == 2) {
                    float currentMove = calcSpacing(event);//计算当前距离
                    matrix.set(savedMatrix);
                    if (currentMove > 10f) {
                        // Example: fingers 200 px apart at the start and 300 px now scale the
                        // saved matrix by 1.5 around the starting midpoint.
                        float scale = currentMove / oldDist;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }
        setImageMatrix(matrix);
        // Consuming every event keeps the whole gesture coming here. The standard View touch and
        // click handling in super is never run.
        return true;
    }

    /**
     * 重置矩阵的位置，以居中和不超出边界
     */
    private void resetMatrix() {
        float m[] = new float[9];
        matrix.getValues(m);
        final float currentScale = m[Matrix.MSCALE_Y];

        final float tx = m[Matrix.MTRANS_X];
        final float ty = m[Matrix.MTRANS_Y];
        Logger.debug("scale " + minScale + " currentScale " + currentScale);
        // At or below the fit scale the image snaps back to fit. At five times the fit scale or
        // more it snaps to maxScale (4) times it, centred. In between only the position is
        // corrected.
        if (currentScale <= minScale) {
            fitImage(1);
        } else if (currentScale >= minScale * 5) {
            fitImage(maxScale);
        } else {
            float x = tx;
            float y = ty;
            // Largest allowed leftward shift. Example: a drawable 540 wide at scale 4 is 2160 px
            // in a 1080 px view, so tx is clamped into -1080..0.
            float max_x = Math.abs(drawableWidth * currentScale - viewWidth);
            float max_y = Math.abs(drawableHeight * currentScale - viewHeight);
            if (tx > 0) {
                x = 0;
            } else if (tx < -max_x) {
                x = -max_x;
            }
            if (ty > 0) {
                y = 0;
            } else if (ty < -max_y) {
                y = -max_y;
            }
            // 不满屏或居中显示
            if (drawableWidth * currentScale < viewWidth) {
                x = (viewWidth - drawableWidth * currentScale) / 2;
            }
            if (drawableHeight * currentScale < viewHeight) {
                y = (viewHeight - drawableHeight * currentScale) / 2;
            }
            matrix.reset();
            matrix.postScale(currentScale, currentScale);
            matrix.postTranslate(x, y);
            setImageMatrix(matrix);
        }
    }

    /**
     * 判断是否双击
     * <p>
     * 在双击的间隔时间中，且没有发生x,y轴的移动
     *
     * @return true 发生双击事件
     */
    private boolean checkDoubleClick(MotionEvent event) {
        float m[] = new float[9];
        matrix.getValues(m);

        long currentTime = System.currentTimeMillis();
        Logger.debug("d time " + (currentTime - lastClickTime));
        // A double tap needs two releases within 250 ms of each other and less than 30 px apart on
        // each axis.
        if (currentTime - lastClickTime <= 250) {
            if (Math.abs(event.getX() - lastClickPoint.x) < 30 && Math.abs(event.getY() - lastClickPoint.y) < 30) {
                clickRunnable.singleClick = false;
                Logger.debug("双击 false");
                // Example: minScale 2 gives a target scale of 8 and a threshold of 4. At scale 2
                // the matrix is scaled by 4 around the tap; at 4 or more the image refits.
                if (m[Matrix.MSCALE_X] < (minScale * maxScale) / 2) {
                    Logger.debug("放大 ");
                    matrix.postScale((minScale * maxScale) / m[Matrix.MSCALE_X], (minScale * maxScale) / m[Matrix.MSCALE_X], event.getX(), event.getY());
                } else {
                    Logger.debug("缩小 ");
                    fitImage(1);
                }
                // Returns before lastClickTime and lastClickPoint are updated, so the next tap is
                // timed against the first tap of this pair. The caller skips resetMatrix for
                // double taps.
                return true;
            }
        } else {
            if (currentTime - startTime <= 500) {    //500毫秒内没有移动x,y轴,且图片未放大就记为单击
                if (Math.abs(event.getX() - lastPoint.x) < 30 && Math.abs(event.getY() - lastPoint.y) < 30 && !isScaledDown()) {
                    clickRunnable.singleClick = true;
                    // The 300 ms delay outlasts the 250 ms double-tap window, so a second tap can
                    // clear singleClick before the runnable runs.
                    clickHandler.postDelayed(clickRunnable, 300);
                }
            }
        }
        lastClickPoint.set(event.getX(), event.getY());
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 两点的距离
     */
    private float calcSpacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1. For example, (0,0) and (300,400) give 500.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两点的中点
     */
    private void calcMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 计算旋转，未使用
     */
    private float calcRotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Overloads rather than overrides View.setOnClickListener. Only the delayed single-tap path
     * calls this listener.
     */
    public void setOnClickListener(OnMatrixClickListener listener) {
        this.onClickListener = listener;
    }

    public interface OnMatrixClickListener {
        void onClick(View v);
    }

    public class ClickRunnable implements Runnable {
        public boolean singleClick = true;

        @Override
        public void run() {
            Logger.debug("ClickRunnable " + singleClick);
            // A cleared flag means a double tap cancelled this click. Either way the flag is reset
            // to true for the next tap.
            if (singleClick) {
                clickHandler.sendEmptyMessage(1);
            } else {
                singleClick = true;
            }
            singleClick = true;
            Logger.debug("ClickRunnable end " + singleClick);
        }
    }

    private class ClickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The message code is not checked, so any message triggers the listener, on the
            // handler's thread.
            if (onClickListener != null) {
                onClickListener.onClick(MatrixImageView.this);
            }
        }
    }

}
