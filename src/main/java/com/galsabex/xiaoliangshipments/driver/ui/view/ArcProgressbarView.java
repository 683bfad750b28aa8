/*
 * Draws a circular progress gauge: a thick background arc with a gap at the bottom, rounded ends,
 * a press-sensitive picture in the middle and a bar-coloured arc that grows with the progress.
 * Every draw recomputes the geometry from diameter and bgStrokeWidth, so the centre and radius are
 * valid only after the first onDraw. A tap released inside the central picture calls
 * OnStartWorkListener while no run is active. arcRunning then starts a worker thread that posts
 * one step every 5 ms through handler, which calls addProgress until the arc is full, or calls
 * setProgress to reset it if threadRunning is cleared first.
 */
package com.galsabex.xiaoliangshipments.driver.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galsabex.xiaoliangshipments.driver.R;

/**
 * 圆弧进度条View组件
 */
public class ArcProgressbarView extends View {
	/**
	 * 画布
	 */
	private Canvas canvas;

	/**
	 * Resources are read once while the fields are initialised, so the stroke width, colours,
	 * image radius and diameter below start from resource values and change only through the
	 * setters.
	 */
	private Resources resources = getResources();

	/**
	 * 背景圆弧宽度
	 */
	private int bgStrokeWidth = resources.getInteger(R.integer.bgStrokeWidth);
	/**
	 * 背景圆弧颜色
	 */
	private int bgColor = resources.getColor(R.color.translucence);
	/**
	 * 进度圆弧颜色
	 */
	private int barColor = resources.getColor(R.color.mainColor);
	/**
	 * 中间图片半径
	 */
	private int imageRadius = resources.getInteger(R.integer.imageRadius);
	/**
	 * 直径
	 */
	private int diameter = resources.getInteger(R.integer.diameter);
	/**
	 * 进度圆弧的描边宽度
	 */
	private int barStrokeWidth = 15;
	/**
	 * 小背景圆弧颜色
	 */
	private int smallBgColor = Color.WHITE;
	/**
	 * 进度
	 */
	private int progress = 0;
	/**
	 * 运动球的角度
	 */
	private int angleOfMoveCircle = 130;
	/**
	 * 开始的角度
	 */
	private int startAngle = 130;
	/**
	 * 结束的角度
	 */
	private int endAngle = 280;

    /**
     * Returns 280, which drawArc in init uses as a sweep rather than an absolute angle, so the
     * full arc runs from 130° clockwise round to 50°.
     */
    public int getEndAngle() {
        return endAngle;
    }

    /**
	 * 定位背景圆弧的矩阵
	 */
	private RectF rectBg = null;
	/**
	 * 一个画笔
	 */
	private Paint mPaintCircle;

	/**
	 * 圆心的x坐标
	 */
	private int cx1;
	/**
	 * 圆心的y坐标
	 */
	private int cy1;

	/**
	 * 圆弧的半径
	 */
	private int arcRadius;
	/**
	 * 是否现实小背景圆弧
	 */
	private boolean showSmallBg = false;
	/**
	 * 是否显示移动球
	 */
	private boolean showMoveCircle = false;
	/**
	 * 按钮正常状态
	 */
	private boolean workingStateNormal = true;
	/**
	 * 线程进入
	 */
	private boolean threadRunning = true;

	/**
	 * 构造函数
	 */
	public ArcProgressbarView(Context context) {
		super(context);
	}

	public ArcProgressbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// init draws straight onto this field, so the stored canvas is only meaningful during this
		// call.
		this.canvas = canvas;
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored: the width is the diameter plus half the stroke and the
		// height is the diameter, e.g. 310 × 300 for diameter 300 and stroke 20. setDiameter and
		// setBgStrokeWidth request no layout, so this size changes only at the next layout pass.
		setMeasuredDimension(diameter + bgStrokeWidth / 2, diameter);
	}

	private void init() {
		// The box is inset by half the stroke on the left and top only; with diameter 300 and
		// stroke 20 it spans 10..300 on both axes.
		rectBg = new RectF(bgStrokeWidth / 2, bgStrokeWidth / 2, diameter, diameter);
		// This is the centre of rectBg, (300 + 10) / 2 = 155 in the same example, using integer
		// division.
		cx1 = (diameter + bgStrokeWidth / 2) / 2;
		cy1 = (diameter + bgStrokeWidth / 2) / 2;
		// Half the box side, (300 - 10) / 2 = 145, is the radius along the middle of the stroke,
		// where the caps and balls are centred.
		arcRadius = (diameter - bgStrokeWidth / 2) / 2;
		mPaintCircle = new Paint();
		mPaintCircle.setAntiAlias(true);

		// 绘制背景圆弧
		Paint mPaintBg = new Paint();
		mPaintBg.setAntiAlias(true);
		mPaintBg.setStyle(Paint.Style.STROKE);
		mPaintBg.setStrokeWidth(bgStrokeWidth);
		mPaintBg.setColor(bgColor);
		// Canvas angles run clockwise from the positive x axis with y pointing down. Starting at
		// 130° (lower left) and sweeping 280° ends at 410°, which is 50° (lower right), leaving an
		// 80° gap at the bottom.
		canvas.drawArc(rectBg, startAngle, endAngle, false, mPaintBg);

		// 绘制背景圆弧的起点和终点的半圆
		mPaintCircle.setColor(bgColor);
		// This is the point on the arc's centre line at the start angle; degrees are turned into
		// radians using 3.14 as π.
		float startCircleX = (float) (cx1 + arcRadius * Math.cos(startAngle * 3.14 / 180));
		float startCircleY = (float) (cy1 + arcRadius * Math.sin(startAngle * 3.14 / 180));
		// A square of side bgStrokeWidth is centred on that point, so the cap is exactly as wide
		// as the stroke.
		RectF startRectF = new RectF(startCircleX - bgStrokeWidth / 2, startCircleY - bgStrokeWidth / 2, startCircleX + bgStrokeWidth / 2, startCircleY + bgStrokeWidth / 2);
		// A filled half disc from 310° through 130° has its straight edge along the radius at
		// 130°, so it rounds off the start of the background arc on the side facing the gap.
		canvas.drawArc(startRectF, 310, 180, true, mPaintCircle);

		// 180 - startAngle = 50° is where the 280° sweep ends (130 + 280 = 410 ≡ 50), so this is
		// the arc's other end point.
		float endCircleX = (float) (cx1 + arcRadius * Math.cos((180 - startAngle) * 3.14 / 180));
		float endCircleY = (float) (cy1 + arcRadius * Math.sin((180 - startAngle) * 3.14 / 180));
		RectF endRectF = new RectF(endCircleX - bgStrokeWidth / 2, endCircleY - bgStrokeWidth / 2, endCircleX + bgStrokeWidth / 2, endCircleY + bgStrokeWidth / 2);
		// A half disc from 50° through 230° mirrors the start cap and rounds off the end of the
		// arc.
		canvas.drawArc(endRectF, 50, 180, true, mPaintCircle);

		// 绘制开始的球(在圆弧的起点)
		if (showMoveCircle) {
			mPaintCircle.setColor(barColor);
			// While a run is shown, a full disc in the bar colour with the cap's radius covers the
			// start cap, so the bar looks rounded at its origin.
			canvas.drawCircle((float) (cx1 + arcRadius * Math.cos(startAngle * 3.14 / 180)), (float) (cy1 + arcRadius * Math.sin(startAngle * 3.14 / 180)), bgStrokeWidth / 2, mPaintCircle);
		}
		// 绘制移动的球
		if (showMoveCircle) {
			mPaintCircle.setColor(barColor);
			// addProgress keeps angleOfMoveCircle equal to startAngle + progress, so this ball
			// rides the leading tip of the progress arc.
			canvas.drawCircle((float) (cx1 + arcRadius * Math.cos(angleOfMoveCircle * 3.14 / 180)), (float) (cy1 + arcRadius * Math.sin(angleOfMoveCircle * 3.14 / 180)), bgStrokeWidth / 2, mPaintCircle);
		}

		// 绘制中央的圆形，显示图片部分
		RectF bitmapRectF = new RectF(cx1 - imageRadius, cy1 - imageRadius, cx1 + imageRadius, cy1 + imageRadius);
		// The picture fills the square spanning imageRadius either side of the centre; the pressed
		// picture is shown while a touch is held inside it.
		if (workingStateNormal) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.working_normal);
			canvas.drawBitmap(bitmap, null, bitmapRectF, null);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.working_press);
			canvas.drawBitmap(bitmap, null, bitmapRectF, null);
		}

		// 绘制小背景圆弧
		if (showSmallBg) {
			// The optional inner track uses barStrokeWidth (15 by default) and smallBgColor over
			// the full 280° sweep. It is drawn after the picture and before the bar, so the bar
			// stays on top.
			Paint mPaintSmallBg = new Paint();
			mPaintSmallBg.setAntiAlias(true);
			mPaintSmallBg.setStyle(Paint.Style.STROKE);
			mPaintSmallBg.setStrokeWidth(barStrokeWidth);
			mPaintSmallBg.setColor(smallBgColor);
			canvas.drawArc(rectBg, startAngle, endAngle, false, mPaintSmallBg);
		}

		// 绘制圆弧进度条
		Paint mPaintBar = new Paint();
		mPaintBar.setAntiAlias(true);
		mPaintBar.setStyle(Paint.Style.STROKE);
		mPaintBar.setStrokeWidth(bgStrokeWidth);
		mPaintBar.setColor(barColor);
		// The bar is drawn last, and progress is used directly as the sweep in degrees, so 0..280
		// runs from an empty to a full arc.
		canvas.drawArc(rectBg, startAngle, progress, false, mPaintBar);

		// Each draw requests another frame, so the view keeps redrawing while visible and changes
		// made by setters that do not invalidate show up on the next frame.
		invalidate();
	}

	/**
	 * 增加进度，超过结束角度时从头开始
	 */
	public void addProgress(int _progress) {
		// The ball and the bar advance together by the same number of degrees. Only a value above
		// 280 resets them: with steps of 1 the arc reaches exactly 280 and stays full, while a
		// step of 5 from 278 would give 283 and start over at 0.
		this.progress += _progress;
		this.angleOfMoveCircle += _progress;
		if (progress > endAngle) {
			progress = 0;
			angleOfMoveCircle = startAngle;
		}
		invalidate();
	}

	/**
	 * 设置进度为零
	 */
	public void setProgress() {
		// This also hides the balls. Because onTouchEvent notifies the listener only while
		// showMoveCircle is false, calling this is what allows a new run to be started.
		this.progress = 0;
		this.showMoveCircle = false;
		this.angleOfMoveCircle = startAngle;
		invalidate();
	}

	/**
	 * 改变背景圆弧的描边宽度
	 */
	public void setBgStrokeWidth(int strokeWidth) {
		// Takes effect on the next draw and changes the arc box, the caps and the measured width.
		this.bgStrokeWidth = strokeWidth;
	}

	/**
	 * 设置进度条描边宽度
	 */
	public void setBarStrokeWidth(int radiusWidth) {
		this.barStrokeWidth = radiusWidth;
	}

	/**
	 * 改变背景圆弧的颜色
	 */
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * 重新设置进度条的颜色
	 */
	public void setBarColor(int barColor) {
		this.barColor = barColor;
	}

	/**
	 * 重新设置小背景的颜色
	 */
	public void setSmallBgColor(int smallBgColor) {
		this.smallBgColor = smallBgColor;
	}

	/**
	 * 设置该圆弧的直径
	 */
	public void setDiameter(int diameter) {
		// Changes both the drawn geometry and the size reported by onMeasure.
		this.diameter = diameter;
	}

	/**
	 * boolean 显示小背景
	 */
	public void setShowSmallBg(boolean showSmallBg) {
		this.showSmallBg = showSmallBg;
	}

	/**
	 * boolean 显示移动球
	 */
	public void setShowMoveCircle(boolean showMoveCircle) {
		this.showMoveCircle = showMoveCircle;
	}

	/**
	 * boolean 是否正在移动
	 */
	public boolean getShowMoveCircle() {
		return showMoveCircle;
	}

	/**
	 * Both centre coordinates are computed in init, so they read 0 until the view has drawn once.
	 */
	public float getCx1() {
		return cx1;
	}

	public float getCy1() {
		return cy1;
	}

	/**
	 * 获得中间图片的半径
	 */
	public int getRadius() {
		// This radius is also the hit radius onTouchEvent uses for the central button.
		return imageRadius;
	}

	/**
	 * 为中间的按钮设置按键状态，isNormal为真表示处于等待按键被按下的状态，控件显示正常的图像 isNormal为假表示处于按键已经被触屏的状态，
	 * 控件显示按下时的图像
	 */
	public void setWorkingButtonState(boolean isNormal) {
		this.workingStateNormal = isNormal;
		// Invalidating here swaps between the normal and pressed pictures on the next draw.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Each case tests the squared distance to (cx1, cy1) against imageRadius squared; e.g.
		// with centre 155 and radius 50, the point (185, 195) is inside because 30² + 40² = 2500 ≤
		// 2500.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				float x = event.getX();
				float y = event.getY();
				if ((x - cx1) * (x - cx1) + (y - cy1) * (y - cy1) <= imageRadius * imageRadius) {
					this.setWorkingButtonState(false);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = event.getX();
				float moveY = event.getY();
				// Sliding out of the picture restores the normal image, and sliding back in shows
				// the pressed one again.
				if ((moveX - cx1) * (moveX - cx1) + (moveY - cy1) * (moveY - cy1) <= imageRadius * imageRadius) {
					this.setWorkingButtonState(false);
				} else {
					this.setWorkingButtonState(true);
				}
				break;
			case MotionEvent.ACTION_UP:
				// 还原状态
				this.setWorkingButtonState(true);

				// The listener fires only when the finger lifts inside the picture and no run is
				// under way, so taps during a run are ignored.
				float upX = event.getX();
				float upY = event.getY();
				if ((upX - cx1) * (upX - cx1) + (upY - cy1) * (upY - cy1) <= imageRadius * imageRadius) {
					if (!this.getShowMoveCircle()) {
						if (onStartWorkListener != null) {
							onStartWorkListener.onStartWork();
						}
					}
				}
				break;
		}

		// Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
		// coming to this view.
		return true;
	}

	/**
	 * 执行圆弧运动
	 */
	public void arcRunning() {
		// The ball is shown before the thread starts. threadRunning must already be true, since
		// only setThreadRunning changes it, and a false value ends the loop at once and resets the
		// progress.
		setShowMoveCircle(true);
		new Thread(new Runnable() {
			int j = 0;

			@Override
			public void run() {
				// There is one step per degree of the 280° sweep, one every 5 ms, so a full run
				// takes about 1.4 s. The worker posts messages instead of calling addProgress,
				// because addProgress calls invalidate and belongs on the handler's thread.
				for (j = 0; j < endAngle; j++) {
					if (!threadRunning) {
						break;
					}
					Message message = new Message();
					message.obj = j + 1;
					message.what = 0;
					handler.sendMessage(message);
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// This is reached only through the break: a loop that runs to the end leaves j at
				// 280 and the full arc stays drawn, while a stop sends message 1 to reset.
				if (j < endAngle) {
					if (!threadRunning) {
						handler.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}

	/**
	 * The handler is built with the field initialisers, so it handles messages on the thread that
	 * constructed the view. Message 0 adds one degree of progress and message 1 resets.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					// 进度加一
					addProgress(1);
					break;
				case 1:
					// 运动被中断，进度归零
					setProgress();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}

		;
	};

    /**
     * Clearing this stops a running arcRunning loop before its next step; it has to be set back to
     * true before arcRunning is called again.
     */
    public void setThreadRunning(boolean running){
        threadRunning = running;
    }

	/**
	 * This may be null; onTouchEvent checks it before each call.
	 */
	private OnStartWorkListener onStartWorkListener;

    public void setOnStartWorkListener(OnStartWorkListener onStartWorkListener){
        this.onStartWorkListener = onStartWorkListener;
    }

    /**
     * onStartWork is called from onTouchEvent when a touch is released inside the central picture
     * while no run is active.
     */
    public interface OnStartWorkListener{
        void onStartWork();
    }
}
