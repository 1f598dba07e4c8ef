/*
 * A magnifier view. setBm keeps an ARGB_8888 copy of an image and wraps it in a clamped
 * BitmapShader. Each touch records the point and redraws, and onDraw paints a circle filled with
 * the image scaled by FACTOR, with the touched point at the circle's centre. Nothing is drawn
 * until setBm has been called.
 */
package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * 放大镜：以触摸点为中心，在手指上方画出图片的圆形放大区域
 */
public class ShaderView extends View {
	// 放大镜半径
	private static final int RADIUS = 80;
	// 放大倍数
	private static final float FACTOR = 2f;
	// 放大镜的源图（拷贝）
	public Bitmap bitmap;
	private Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();
	// 当前触摸点
	private float touchX;
	private float touchY;

	public ShaderView(Context context) {
		super(context);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3);
		borderPaint.setColor(Color.WHITE);
	}

	/**
	 * 设置放大的图片，拷贝一份，源图（绘图缓存）随后会被销毁
	 */
	public void setBm(Bitmap bm) {
		bitmap = bm.copy(Bitmap.Config.ARGB_8888, false);
		shaderPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		// 放大镜画在手指上方，避免被手指挡住
		float cx = touchX;
		// The circle is centred 120 px above the finger; if its top edge would then go above the
		// view, it moves 120 px below the finger instead.
		float cy = touchY - RADIUS * 1.5f;
		if (cy < RADIUS) {
			cy = touchY + RADIUS * 1.5f;
		}
		// 触摸点放大后移到放大镜中心
		matrix.setScale(FACTOR, FACTOR);
		// For example, a touch at (100, 300) with centre (100, 180): scaling gives (200, 600), and
		// the translation (−100, −420) moves it to (100, 180).
		matrix.postTranslate(cx - touchX * FACTOR, cy - touchY * FACTOR);
		shaderPaint.getShader().setLocalMatrix(matrix);
		canvas.drawCircle(cx, cy, RADIUS, shaderPaint);
		canvas.drawCircle(cx, cy, RADIUS, borderPaint);
	}
}
