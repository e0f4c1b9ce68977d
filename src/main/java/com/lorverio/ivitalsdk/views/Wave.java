/*
 * Draws a live amplitude trace on a SurfaceView, sweeping from left to right and wrapping back to
 * the left edge, where each new stretch is painted over the old one after its strip is filled with
 * the background paint. Callers push one sample at a time through addAmp or addAmpp. Samples
 * collect in mDataBuffer, and every mBufferSize samples they are drawn as line segments into a
 * locked sub-rectangle of the surface. The surface and visibility callbacks set isRunning, and
 * samples that arrive while it is false are dropped. mLastPoint carries the pen position from one
 * batch to the next, and clearDatas blanks the surface and drops mLastPoint, so the next sample
 * starts a new trace.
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

public class Wave extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private final LinkedList<Short> pointList = new LinkedList<>();
    private SurfaceHolder mHolder;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mCenterY = 0;
    protected  int mGridColor = Color.parseColor("#D7D7D7");
    protected Paint paint;
    private short[] mWaveData;
    /**
     * Set true when the surface is created or the view becomes VISIBLE, and false when the surface
     * is destroyed or the view becomes INVISIBLE.
     */
    private boolean isRunning = false;

    volatile  ThreadPoolExecutor singleThreadExecutor;

    private boolean isDraw = false;
    public float[] points;
    /**
     * Line width
     */
    private float mLineWidth;
    /**
     * paint
     */
    private Paint mPaint;

    /**
     * Horizontal step in pixels between consecutive points
     */
    private float pointStep;

    List<Short> nativeDatas = null;
    private ExecutorService mDrawWaveThread = Executors.newSingleThreadExecutor();

    /**
     * Each Wave instance keeps its own last point, sample buffer, index, scale and buffer size.
     */
    public Point mLastPoint;
    /**
     * Pending samples waiting to be drawn. initView allocates room for twice mBufferSize, and a
     * batch is drawn once mDataBufferIndex reaches mBufferSize.
     */
    public int[] mDataBuffer;
    public int mDataBufferIndex;
    /**
     * Amplitude mapped to the top edge by y = mHeight - mHeight / mMaxValue * amp. With mHeight
     * 300 and mMaxValue 128, amp 64 gives y 150 and amp 0 gives the bottom edge, 300.
     */
    public int mMaxValue;
    public int mBufferSize;

    public Wave(Context context) {
        this(context, null);
    }

    public Wave(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WaveformView, 0, 0);

        int mLineColor = a.getColor(R.styleable.WaveformView_waveColor,
                this.getResources().getColor(R.color.waveform_background));
        // Defaults are a 2dp stroke, a 1.4dp step, 5 samples per batch and a maximum value of 128.
        mLineWidth = a.getDimension(R.styleable.WaveformView_lineWidth, TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        pointStep = a.getDimension(R.styleable.WaveformView_pointStep, TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.4f, dm));
        // These are read before initView runs below, because initView sizes mDataBuffer from
        // mBufferSize.
        mBufferSize = a.getInt(R.styleable.WaveformView_bufferSize,5);
        mMaxValue = a.getInteger(R.styleable.WaveformView_maxValue, 128);

        // Init surface and paint
        initView();
        this.mPaint = new Paint();
        this.mPaint.setColor(mLineColor);
        this.mPaint.setStrokeWidth(mLineWidth);
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);


        // This paint holds the background color, black by default. addAmp fills a strip with it
        // before redrawing there, and clearDatas fills the whole surface with it.
        int mBackgroundColor = a.getColor(R.styleable.WaveformView_backgroundColor, Color.parseColor("#000000"));
        paint = new Paint();
        paint.setColor(mBackgroundColor);



    }

    /**
     * Shuts down any running executor before replacing it with a one-thread pool whose queue holds
     * 10 tasks. ThreadPoolExecutor's default policy rejects submissions beyond that.
     */
    private void startSingleThreadExecutor() {

        if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown())
            singleThreadExecutor.shutdownNow();

        singleThreadExecutor =
                new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(10));
    }


    public  void addAmp(int amp) {
        Log.d("point",String.valueOf(amp));
        // While stopped, the sample is discarded and any partly filled batch is dropped by
        // resetting the index.
        if(!isRunning){
            mDataBufferIndex=0;
            Log.d("points10",String.valueOf(amp)+" - "+String.valueOf(mDataBufferIndex)+" - "+mBufferSize+" - "+mLastPoint);
            return;
        }
        Log.d("points0",String.valueOf(amp)+" - "+String.valueOf(mDataBufferIndex)+" - "+mBufferSize);
        // The first sample after a reset only fixes the starting height at x=0 and is not
        // buffered.
        if(mLastPoint==null){
            Log.d("points1",String.valueOf(amp));
            mLastPoint = new Point();
            mLastPoint.x=0;
            mLastPoint.y = (int) (this.mHeight - this.mHeight / (float)mMaxValue * amp);
            return;
        }

        mDataBuffer[mDataBufferIndex] = amp;
        mDataBufferIndex ++;

        if(mDataBufferIndex>=mBufferSize){
            try{
                Log.d("points2",String.valueOf(amp));
                // The index is reset before drawing, so if no canvas can be locked or an exception
                // is thrown, the whole batch is lost.
                mDataBufferIndex = 0;
                // This is the number of whole steps left before the right edge, capped at one
                // batch. With mWidth 1080, pointStep 2.8, mBufferSize 5 and last x 1070, it is 10
                // / 2.8, which is 3.
                int pointsCount = (int) ((mWidth - mLastPoint.x) / pointStep);
                pointsCount = pointsCount>mBufferSize?mBufferSize:pointsCount;
                // The locked and cleared strip runs from the last x to two steps past maxX, and
                // down to mHeight plus the line width.
                int maxX = (int) (mLastPoint.x + pointStep * pointsCount);

                // get canvas
                Rect mRect = new Rect(mLastPoint.x, 0, (int) (maxX + pointStep * 2),
                        (int) (mHeight + mLineWidth));
                Canvas canvas = mHolder.lockCanvas(mRect);
                // lockCanvas returns null when the surface is not available.
                if (canvas == null) {
                    return;
                }
                // clear the region being redrawn
                canvas.drawRect(new Rect(mLastPoint.x, 0, (int) (maxX + pointStep * 2), (int) (mHeight + mLineWidth)), paint);

                for (int i = 0; i < pointsCount; i++) {
                    Log.d("points3",String.valueOf(amp));
                    Point mNextPoint = new Point();
                    // mLastPoint.x is an int, so each segment moves by pointStep truncated. In the
                    // example above the three segments end at 1072, 1074 and 1076.
                    mNextPoint.x = (int) (mLastPoint.x + pointStep);
                    mNextPoint.y = (int) (this.mHeight - this.mHeight / (float)mMaxValue *  mDataBuffer[i]);
                    canvas.drawLine(mLastPoint.x, mLastPoint.y, mNextPoint.x, mNextPoint.y, mPaint);
                    mLastPoint = mNextPoint;
                }
                mHolder.unlockCanvasAndPost(canvas);
                postInvalidate();
                int waitingPointsCount = (int) ((mWidth - mLastPoint.x) / pointStep);

                // If not even one more step fits, the pen wraps to the left edge and keeps its y.
                if (waitingPointsCount < 1) {
                    Log.d("points4",String.valueOf(amp));
                    mLastPoint.x = 0;
                }
                // The remaining data is moved forward !!!
                if (pointsCount < mBufferSize) {
                    Log.d("points5",String.valueOf(amp));
                    Log.e("<<<wave>>>", "addAmp: "+pointsCount);
                    // The samples that did not fit are moved to the front of the buffer. With 3 of
                    // 5 drawn, buffer[3] and buffer[4] become buffer[0] and buffer[1], and the
                    // index becomes 2. The next batch fills after them. With zero width nothing is
                    // drawn and all five samples stay, which is why the extra room in mDataBuffer
                    // matters.
                    mDataBufferIndex = mBufferSize - pointsCount;
                    for (int i = 0; i < mDataBufferIndex; i++) {
                        Log.d("points6",String.valueOf(amp));
                        mDataBuffer[i] = mDataBuffer[pointsCount + i];
                    }
                    // Only x is reset, so the first segment after the wrap starts at the left edge
                    // at the last drawn height.
                    mLastPoint.x = 0;
                    Log.e("<<<wave>>>", "drawLine mDataBufferIndex:" + mDataBufferIndex+ " Points:" + pointsCount);
                }
                else{
                    Log.d("points7",String.valueOf(amp));
                    Log.d("wave","Entered into else partt");
                }

            }
            catch(Exception e){
                Log.d("points8",String.valueOf(amp));
                // Failures are only logged. The buffer index has already been reset by this point.
                Log.d("wave",e.getMessage());
            }

        }
        else{
            Log.d("points9",String.valueOf(amp));
            Log.d("wave","Entered into else part");
        }
    }




    /**
     * Same steps as addAmp, and it shares the same buffer and last point.
     */
    public  void addAmpp(int amp) {
        Log.d("point",String.valueOf(amp));
        if(!isRunning){
            mDataBufferIndex=0;
            Log.d("points10",String.valueOf(amp)+" - "+String.valueOf(mDataBufferIndex)+" - "+mBufferSize+" - "+mLastPoint);
            return;
        }
        Log.d("points0",String.valueOf(amp)+" - "+String.valueOf(mDataBufferIndex)+" - "+mBufferSize);
        if(mLastPoint==null){
            Log.d("points1",String.valueOf(amp));
            mLastPoint = new Point();
            mLastPoint.x=0;
            mLastPoint.y = (int) (this.mHeight - this.mHeight / (float)mMaxValue * amp);
            return;
        }

        // This shares mDataBuffer, mDataBufferIndex and mLastPoint with addAmp, so calls to the
        // two methods fill the same batch.
        mDataBuffer[mDataBufferIndex] = amp;
        mDataBufferIndex ++;

        if(mDataBufferIndex>=mBufferSize){
            try{
                Log.d("points2",String.valueOf(amp));
                mDataBufferIndex = 0;
                int pointsCount = (int) ((mWidth - mLastPoint.x) / pointStep);
                pointsCount = pointsCount>mBufferSize?mBufferSize:pointsCount;
                int maxX = (int) (mLastPoint.x + pointStep * pointsCount);

                // get canvas
                Rect mRect = new Rect(mLastPoint.x, 0, (int) (maxX + pointStep * 2),
                        (int) (mHeight + mLineWidth));
                Canvas canvas = mHolder.lockCanvas(mRect);
                if (canvas == null) {
                    return;
                }
                // clear the region being redrawn

                canvas.drawRect(new Rect(mLastPoint.x, 0, (int) (maxX + pointStep * 2), (int) (mHeight + mLineWidth)), paint);


                for (int i = 0; i < pointsCount; i++) {
                    Log.d("points3",String.valueOf(amp));
                    Point mNextPoint = new Point();
                    mNextPoint.x = (int) (mLastPoint.x + pointStep);
                    mNextPoint.y = (int) (this.mHeight - this.mHeight / (float)mMaxValue *  mDataBuffer[i]);
                    canvas.drawLine(mLastPoint.x, mLastPoint.y, mNextPoint.x, mNextPoint.y, mPaint);
                    mLastPoint = mNextPoint;
                }
                mHolder.unlockCanvasAndPost(canvas);
                postInvalidate();
                int waitingPointsCount = (int) ((mWidth - mLastPoint.x) / pointStep);

                if (waitingPointsCount < 1) {
                    Log.d("points4",String.valueOf(amp));
                    mLastPoint.x = 0;
                }
                // The remaining data is moved forward !!!
                if (pointsCount < mBufferSize) {
                    Log.d("points5",String.valueOf(amp));
                    Log.e("<<<wave>>>", "addAmp: "+pointsCount);
                    mDataBufferIndex = mBufferSize - pointsCount;
                    for (int i = 0; i < mDataBufferIndex; i++) {
                        Log.d("points6",String.valueOf(amp));
                        mDataBuffer[i] = mDataBuffer[pointsCount + i];
                    }
                    mLastPoint.x = 0;
                    Log.e("<<<wave>>>", "drawLine mDataBufferIndex:" + mDataBufferIndex+ " Points:" + pointsCount);
                }
                else{
                    Log.d("points7",String.valueOf(amp));
                    Log.d("wave","Entered into else partt");
                }

            }
            catch(Exception e){
                Log.d("points8",String.valueOf(amp));
                Log.d("wave",e.getMessage());
            }

        }
        else{
            Log.d("points9",String.valueOf(amp));
            Log.d("wave","Entered into else part");
        }

    }


    public void setSurfaceState(boolean flag) {
        // When true, the surface is placed above the window. initView sets it to false.
        setZOrderOnTop(flag);
    }

    private void initView() {
        // The holder and callback are registered only once, although initView runs from both the
        // constructor and surfaceCreated.
        if (mHolder == null) {
            mHolder = getHolder();
            mHolder.addCallback(this);
            // Keep the surface below the window layer
            setZOrderOnTop(false);
            // Translucent surface format
            mHolder.setFormat(PixelFormat.TRANSLUCENT);
        }
        // Each call takes the size from the current surface frame, reallocates mDataBuffer and
        // points, and resets the index, so any pending samples are lost.
        Rect outRect = mHolder.getSurfaceFrame();
        mHeight = outRect.height();
        mCenterY = outRect.centerY();
        mWidth = outRect.width();
        mDataBuffer = new int[mBufferSize *2];
        mDataBufferIndex = 0;
        // Four floats for each pixel column of the current width.
        this.points = new float[mWidth * 4];

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // GONE matches neither branch and leaves isRunning unchanged.
        if (View.VISIBLE == visibility) {
            this.isRunning = true;

        } else if (View.INVISIBLE == visibility) {
            this.isRunning = false;

        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new size is used for scaling and wrapping in later addAmp calls. The buffers and
        // points keep their old sizes until initView or clearDatas runs.
        this.mHeight = h;
        this.mWidth = w;
        this.mCenterY = h / 2;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The buffers are reallocated before sampling is enabled, so addAmp never writes into a
        // buffer that is being replaced in the same call.
        initView();

        isRunning = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

		  isRunning = false;
    }

    @Override
    public void run() {
        // The loop body is empty, so run returns only when isRunning becomes false.
        while (isRunning) {}
    }

    /**
     * Clears buffered data and resets the point array
     */
    public void clearDatas() {
        if (this.pointList != null) {
            this.pointList.clear();
        }
        if (this.nativeDatas != null) {
            this.nativeDatas.clear();
        }
        this.isDraw = true;
        // Resized to the current width. The buffered samples, the last point and the drawn trace
        // go too.
        this.points = new float[this.mWidth * 4];
        this.mDataBufferIndex = 0;
        // With no last point, the next sample only sets a starting height at x=0, beginning a
        // fresh trace.
        this.mLastPoint = null;
        // The whole surface is locked and filled with the background color. If no canvas is
        // available, the old trace stays on screen.
        Canvas canvas = this.mHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawPaint(this.paint);
            this.mHolder.unlockCanvasAndPost(canvas);
        }
    }
}
