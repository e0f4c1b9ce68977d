/*
 * Draws a line trace of incoming amplitude samples across this SurfaceView, left to right, in
 * batches. Samples arrive one at a time through addAmp and collect in mDataBuffer until
 * mBufferSize of them are waiting. Then a strip just ahead of the last drawn point is wiped with
 * the background paint and the new segments are drawn. When the trace reaches the right edge, x
 * wraps back to 0. Drawing happens only while isRunning is true; the surface callbacks and
 * visibility changes switch it. clearDatas resets the trace and paints the whole surface with the
 * background.
 */
package com.lorverio.ivitalsdk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lorverio.ivitalsdk.R;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WavePleth extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private final LinkedList<Short> pointList = new LinkedList();
    private int mWidth = 0;
    private int mHeight = 0;
    private int mCenterY = 0;
    protected int mGridColor = Color.parseColor("#D7D7D7");
    private boolean isRunning = false;
    private boolean isDraw = false;
    List<Short> nativeDatas = null;
    private ExecutorService mDrawWaveThread = Executors.newSingleThreadExecutor();
    private SurfaceHolder mHolder;
    /**
     * Sized to four floats per pixel of width, both in initView and in clearDatas.
     */
    public float[] points;
    protected Paint paint;
    private short[] mWaveData;
    private Paint mPaint;
    /**
     * Horizontal distance in pixels between consecutive samples; the 3.4dp default is 6.8px at
     * density 2.
     */
    private float pointStep;

    /**
     * 幅度值
     */
    public static int mMaxValue;

    /*线的宽度*/
    private float mLineWidth;

    /*未画的数据的缓存长度*/
    public int mBufferSize;

    /*数据填充指针*/
    public int mDataBufferIndex;

    /*保存缓存中最后一个点*/
    public Point mLastPoint;

    /**
     * Per instance, so each WavePleth keeps its own buffer, fill index and last point.
     */
    public int[] mDataBuffer;

    @Override
    public void run() {
        while (isRunning) {
        }
    }
    /**
     * Replaced, after shutting down any running instance, by startSingleThreadExecutor.
     */
    volatile ThreadPoolExecutor singleThreadExecutor;

    public WavePleth(Context context) {
        // With null attrs, every attribute falls back to the defaults given in the two-argument
        // constructor.
        this(context, null );
    }

    public WavePleth(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Used to convert the dp defaults for line width and point step into pixels.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.WaveformView, 0, 0);

        // 波形线的颜色
        int mWaveColor = a.getColor(R.styleable.WaveformView_waveColor,
                getResources().getColor(R.color.waveform_background));

        // 线的宽度 2dp
        mLineWidth = a.getDimension(R.styleable.WaveformView_lineWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));

        // 每次画的点的步进 3.4dp
        pointStep = a.getDimension(R.styleable.WaveformView_pointStep,  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.4f, dm));

        // 未画的数据的缓存长度 默认5
        mBufferSize = a.getInt(R.styleable.WaveformView_bufferSize, 5);

        // 最大幅度值
        mMaxValue = a.getInteger(R.styleable.WaveformView_maxValue, 128);

        // Must come after mBufferSize is read, because initView sizes mDataBuffer from it; the
        // dimensions read here are read again in onSizeChanged and surfaceCreated.
        initView();

        // 初始化画笔
        mPaint = new Paint();
        mPaint.setColor(mWaveColor);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);

        int mBackGroundColor = Color.parseColor("#000000");

        // Defaults to black when the attribute is absent.
        mBackGroundColor = a.getColor(R.styleable.WaveformView_backgroundColor, mBackGroundColor);

        //Background paint
        this.paint = new Paint();
        // This paint wipes the region ahead of the trace in addAmp and fills the whole surface in
        // clearDatas.
        this.paint.setColor(mBackGroundColor);
    }
    /**
     * Maps a sample to y = mHeight - mHeight / mMaxValue * yy, so 0 lands at the bottom and
     * mMaxValue at the top; with mHeight 200 and mMaxValue 128, yy 64 gives y 100.
     */
    public void addAmp(int yy) {



            Log.d("point", String.valueOf(yy));

            // While stopped, the sample is dropped and any partly filled batch is discarded, but
            // mLastPoint keeps its position.
            if (!isRunning) {
                mDataBufferIndex = 0;
                Log.d("points10", String.valueOf(yy) +" - "+String.valueOf(mDataBufferIndex) +" - " + mBufferSize +" - " + mLastPoint);
                return;
            }

        Log.d("points0", String.valueOf(yy) +" - "+String.valueOf(mDataBufferIndex) +" - " + mBufferSize);

        // 首次赋第一个点的坐标
        if (mLastPoint == null) {
            Log.d("points1", String.valueOf(yy));
            // The first sample after start or clearDatas only fixes the start point at x 0;
            // nothing is drawn for it.
            mLastPoint = new Point();
            mLastPoint.x = 0;
            mLastPoint.y = (int) (mHeight - (float) mHeight / mMaxValue * yy);
            return;
        }

        // 填充数据
        mDataBuffer[mDataBufferIndex] = yy;

        // 判断缓冲区是不是填充已满
        mDataBufferIndex++;

        // 缓冲区满了 可以画线
        if (mDataBufferIndex >= mBufferSize) {
            // Any exception during drawing is logged and the sample is not retried.
            try{
            Log.d("points2", String.valueOf(yy));
            // 重置缓存区填充指针
            mDataBufferIndex = 0;

            // Counts the whole steps left before the right edge, capped at one batch; with mWidth
            // 1000, x 980 and step 6.8, 20 / 6.8 gives 2.
            int count = (int) ((mWidth - mLastPoint.x) / pointStep);
            if (count > mBufferSize) {
                count = mBufferSize;
            }

            // The locked and wiped rectangle runs two steps past the batch end, so old trace just
            // ahead of the new segments is erased; its height adds the line width so the stroke is
            // not clipped.
            int liePos = (int) (mLastPoint.x + pointStep * count);
            Canvas canvas = mHolder.lockCanvas(new Rect(mLastPoint.x, 0, (int) (liePos + pointStep * 2), (int) (mHeight + mLineWidth)));
            // Returning here leaves the fill index at 0, so the collected batch is lost.
            if (canvas == null) return;

            // 清除上一个屏裁减框内的所有内容
            canvas.drawRect(new Rect(mLastPoint.x, 0, (int) (liePos + pointStep * 2), (int) (mHeight + mLineWidth)), this.paint);

            // 画线
            for (int i = 0; i < count; i++) {
                Log.d("points3", String.valueOf(yy));
                Point currentPoint = new Point();
                // The x value is truncated on each step, so a 6.8px step advances 6, 12, 18 rather
                // than 6.8, 13.6.
                currentPoint.x = (int) (mLastPoint.x + pointStep);
                currentPoint.y = (int) (mHeight - (float) mHeight / mMaxValue * mDataBuffer[i]);

                canvas.drawLine(mLastPoint.x, mLastPoint.y, currentPoint.x, currentPoint.y, mPaint);

                // 为下一次准备条件
                mLastPoint = currentPoint;
            }
            // 完成画线 通知刷新视图
            mHolder.unlockCanvasAndPost(canvas);
            postInvalidate();

            // With less than one step of room left, the next batch restarts at x 0 from the old y,
            // drawing over the earlier trace.
            if ((int) ((mWidth - mLastPoint.x) / pointStep) < 1) {
                Log.d("points4", String.valueOf(yy));
                mLastPoint.x = 0;
            }

            // Only when the right edge cut the batch short; with count 2 and mBufferSize 5,
            // samples 2 to 4 move to slots 0 to 2 and the fill index becomes 3.
            if (count < mBufferSize) {
                Log.d("points5", String.valueOf(yy));
                Log.e("<<<wave>>>", "addAmp: " + count);
                // 缓存没画完 继续填充到缓存列表
                mDataBufferIndex = mBufferSize - count;
                // 复制剩余的数据到缓存区头
                for (int i = 0; i < mDataBufferIndex; i++) {
                    Log.d("points6", String.valueOf(yy));
                    mDataBuffer[i] = mDataBuffer[count + i];
                }

                // The leftover samples are drawn from the left edge next time.
                mLastPoint.x = 0;
                Log.e("<<<wave>>>", "drawLine mDataBufferIndex:" + mDataBufferIndex + " Points:" + count);
            }else {
                Log.d("points7", String.valueOf(yy));
                Log.d("wave", "Entered into else partt");
            }

        }catch (Exception e){
                Log.d("points8", String.valueOf(yy));
            Log.d("wave", e.getMessage());
        }
        }else {
            Log.d("points9", String.valueOf(yy));
            Log.d("wave", "Entered into else part");
        }
    }

    /**
     * The holder callback is registered only once, but dimensions and buffers are reset on every
     * call, which drops any pending samples.
     */
    private void initView() {
        if (mHolder == null) {
            mHolder = getHolder();
            mHolder.addCallback(this);
            setZOrderOnTop(false);
            mHolder.setFormat(PixelFormat.TRANSPARENT);
        }
        Rect surfaceFrame = mHolder.getSurfaceFrame();
        mHeight = surfaceFrame.height();
        mCenterY = surfaceFrame.centerY();
        mWidth = surfaceFrame.width();

        // Twice the batch size, though leftovers and new samples never exceed mBufferSize.
        mDataBuffer = new int[mBufferSize * 2];
        mDataBufferIndex = 0;

        points = new float[mWidth * 4];
    }

    /**
     * 设置surface置顶
     */
    public void setSurfaceState(boolean isTop) {
        setZOrderOnTop(isTop);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only VISIBLE and INVISIBLE change isRunning; GONE leaves it as it was.
        if (visibility == VISIBLE) {
            isRunning = true;
        } else if (visibility == INVISIBLE) {
            isRunning = false;
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the drawing bounds in step with the laid-out size.
        this.mHeight = h;
        this.mWidth = w;
        mCenterY = mHeight / 2;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Buffers are rebuilt from the new surface frame before drawing is allowed.
        initView();
        isRunning = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, addAmp drops every sample until the surface or visibility enables drawing
        // again.
        isRunning = false;
    }

    private void startSingleThreadExecutor() {
        if (singleThreadExecutor != null) if (!singleThreadExecutor.isShutdown())
            singleThreadExecutor.shutdownNow();

        // One worker thread with a queue bounded at ten tasks.
        singleThreadExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(10));
    }

    public void clearDatas() {
        if (pointList != null) pointList.clear();
        if (nativeDatas != null) nativeDatas.clear();
        isDraw = true;
        points = new float[mWidth * 4];
        mDataBufferIndex = 0;
        // A null last point makes the next sample restart the trace at x 0.
        mLastPoint = null;
        // lockCanvas can return null when no surface exists; then only the state above is reset.
        Canvas canvas = mHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawPaint(this.paint);
            mHolder.unlockCanvasAndPost(canvas);
        }
    }

}
