/*
 * Draws a random verification code (digits only, or mixed letters and digits) as rotated, randomly
 * coloured characters, with optional noise dots and lines, and checks typed input against it. The
 * constructor reads XML attributes, and initPaints creates the first code and measures its text
 * width, which onMeasure uses for wrap-content sizing. onDraw records the view size and renders
 * the image once into a cached bitmap, then reuses it. A touch or refreshCode makes a new code and
 * re-renders the bitmap, and verifyCode compares input with the current code.
 */
package com.pelvobex.smartconstruction.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvobex.smartconstruction.R;

import java.util.Random;

public class ValidationCodeView extends View {

	/**
	 * Shared by the drawing helpers for angles, colours and noise positions; generateCode creates
	 * its own Random instead.
	 */
	private static Random random = new Random();

	private float textSize;
	private int bgColor;
	/**
	 * 验证码中数字和英文字母的总个数
	 */
	private int codeLength;
	/**
	 * 点的个数
	 */
	private int pointCount;
	/**
	 * 线的个数
	 */
	private int lineCount;
	/**
	 * 验证码的内容
	 */
	private String code;
	/**
	 * 画笔
	 */
	private Paint textPaint;
	private Paint linePaint;
	private Paint pointPaint;

	private Paint bitmapPaint;

	/**
	 * This view's size; onDraw overwrites it on each pass, and the random point and line helpers
	 * read it through these fields.
	 */
	private int viewWidth;
	private int viewHeight;

	/**
	 * Measured once in initPaints from the first code at textSize and not updated by later
	 * refreshes, so the wrap-content size stays based on the first code.
	 */
	private float textWidth;

	/**
	 * 是否是纯数字
	 */
	private boolean numericOnly;

	/**
	 * 图片缓存
	 */
	private Bitmap cachedBitmap = null;

	/**
	 * Attribute defaults are a 4-character numeric code, no dots, no lines and a light grey
	 * background. initPaints must run after these fields are read because it uses codeLength,
	 * numericOnly and textSize.
	 */
	public ValidationCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ValidationCodeView);

		// 验证码长度
		codeLength = typedArray.getInteger(R.styleable.ValidationCodeView_code_length, 4);
		// 是否只是数字
		numericOnly = typedArray.getBoolean(R.styleable.ValidationCodeView_numeric, true);
		// 点的数量
		pointCount = typedArray.getInteger(R.styleable.ValidationCodeView_points_count, 0);
		// 线的数量
		lineCount = typedArray.getInteger(R.styleable.ValidationCodeView_lines_count, 0);
		// 取字体尺寸
		textSize = typedArray.getDimension(R.styleable.ValidationCodeView_textSize, getResources().getDimensionPixelOffset(R.dimen.validation_code_default_text_size));
		// 背景颜色
		bgColor = typedArray.getColor(R.styleable.ValidationCodeView_bgColor, 0xFFDDDDDD);

		typedArray.recycle();

		initPaints();
	}

	public ValidationCodeView(Context context) {
		this(context, null);
	}

	/**
	 * @param codeLength
	 *            验证码长度
	 * @param numericOnly
	 *            是否是纯数字
	 * @return 验证码
	 */
	public static String generateCode(int codeLength, boolean numericOnly) {
		// Each mixed-mode character is a letter or a digit with equal chance. A zero or negative
		// codeLength returns an empty string.
		String code = "";

		// 随机数发生器
		Random random = new Random();
		// 判断是非是纯数字
		if (!numericOnly) {
			// 如果不是

			// 取出每一个字符
			for (int i = 0; i < codeLength; i++) {
				// 随机取出一个字符注意
				String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
				if ("char".equalsIgnoreCase(charOrNum)) {
					// 生成大小或小写字母字符
					int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
					// The base is 65 ('A') or 97 ('a') plus 0 to 25, so base 97 plus 2 gives 'c'.
					code += (char) (choice + random.nextInt(26));
				} else if ("num".equalsIgnoreCase(charOrNum)) {
					code += random.nextInt(10);
				}
			}

		} else {

			// 生成都是纯数字
			for (int i = 0; i < codeLength; i++) {
				// 取出每一个字符
				code += random.nextInt(10);
			}

		}

		return code;
	}

	/**
	 * 绘制随机点
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawRandomPoint(Canvas canvas, Paint paint) {
		// The +10 offset lets a dot land up to 10 px past the right or bottom edge. viewWidth and
		// viewHeight must be positive, because Random.nextInt throws for a bound of 0.
		PointF pointF = new PointF(random.nextInt(viewWidth) + 10, random.nextInt(viewHeight) + 10);
		// 绘制实心圆点
		canvas.drawPoint(pointF.x, pointF.y, paint);
	}

	/**
	 * 绘制随机线
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawRandomLine(Canvas canvas, Paint paint) {

		int startX = random.nextInt(viewWidth);
		int startY = random.nextInt(viewHeight);
		int stopX = random.nextInt(viewWidth);
		int stopY = random.nextInt(viewHeight);
		// 绘制线
		canvas.drawLine(startX, startY, stopX, stopY, paint);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The size stored here is replaced at once by setMeasuredDimension below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int measureWidth = measureWidth(widthMeasureSpec);
		int measureHeight = measureHeight(heightMeasureSpec);

		this.setMeasuredDimension(measureWidth, measureHeight);
	}

	/**
	 * 初始化画笔
	 */
	private void initPaints() {

		// 获取验证码
		code = generateCode(codeLength, numericOnly);

		// 初始化画笔
		textPaint = new Paint();
		textPaint.setStrokeWidth(3f);
		textPaint.setTextSize(textSize);
		// 设置抗锯齿，位图过滤
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);

		pointPaint = new Paint();
		pointPaint.setStrokeWidth(4);
		pointPaint.setStrokeCap(Cap.ROUND);

		// 干扰线画笔
		linePaint = new Paint();
		linePaint.setStrokeWidth(5);
		linePaint.setColor(Color.GRAY);
		linePaint.setStyle(Style.STROKE);
		linePaint.setStrokeCap(Cap.ROUND);

		// 位图画笔
		bitmapPaint = new Paint();
		bitmapPaint.setColor(Color.RED);

		textWidth = textPaint.measureText(code);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		viewHeight = getHeight();
		viewWidth = getWidth();

		// 生成位图
		if (cachedBitmap == null) {
			cachedBitmap = renderCodeBitmap();
		}
		// 绘制位图
		canvas.drawBitmap(cachedBitmap, 0, 0, bitmapPaint);

	}

	/**
	 * Needs a drawn size first, because createBitmap and the random helpers fail on zero width or
	 * height.
	 */
	private Bitmap renderCodeBitmap() {
		// 释放原位图资源
		if (cachedBitmap != null) {
			// Frees the previous image when this is called to replace an existing one, as on a
			// touch.
			if (!cachedBitmap.isRecycled()) {
				cachedBitmap.recycle();
				cachedBitmap = null;
			}
		}

		// 生成位图
		Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Config.ARGB_8888);
		// 绘制画面
		Canvas canvas = new Canvas(bitmap);

		// 绘制背景色
		canvas.drawColor(bgColor);

		// 获取验证码的长度
		int iCodeLength = code.length();

		// 边界
		int padding_left = getResources().getDimensionPixelSize(R.dimen.validation_code_left);

		// 循环遍历
		for (int i = 1; i <= iCodeLength; i++) {

			// 随机一个角度
			int degree = random.nextInt(15);
			// 随机决定旋转方向
			boolean isRotation = random.nextInt(2) == 1;
			if (!isRotation) {
				degree = -degree;
			}

			// Saving and restoring around each rotation keeps the angles from adding up across
			// characters. Each angle runs from -14 to 14 degrees around the view centre.
			canvas.save();
			// 旋转画布
			canvas.rotate(degree, viewWidth / 2, viewHeight / 2);

			// 生成随机颜色
			int r = random.nextInt(150);
			int g = random.nextInt(150);
			int b = random.nextInt(150);
			// 取随机颜色
			textPaint.setARGB(255, r, g, b);

			// Each slot is (viewWidth - 2*padding) / length in integer pixels. With width 200,
			// padding 20 and 4 characters, slots are 40 px wide and x is 20, 60, 100 and 140. The
			// baseline sits at two thirds of the height.
			canvas.drawText(String.valueOf(code.charAt(i - 1)), padding_left + (i - 1) * ((viewWidth - padding_left * 2) / iCodeLength), viewHeight * 2 / 3f, textPaint);

			canvas.restore();

		}

		// 绘制干扰点
		for (int i = 0; i < pointCount; i++) {
			int r = random.nextInt(200) + 20;
			int g = random.nextInt(200) + 20;
			int b = random.nextInt(200) + 20;

			pointPaint.setARGB(255, r, g, b);

			drawRandomPoint(canvas, pointPaint);
		}

		// 绘制干扰线
		for (int i = 0; i < lineCount; i++) {
			// 生成随机颜色
			int r = random.nextInt(200) + 20;
			int g = random.nextInt(200) + 20;
			int b = random.nextInt(200) + 20;

			// 取随机颜色
			linePaint.setARGB(255, r, g, b);
			// 绘制干扰线
			drawRandomLine(canvas, linePaint);
		}

		// 保存画布
		canvas.save();
		return bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN acts, and only while the view is enabled. The base class result is
		// still returned.
		if (isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 重新获取验证码
				code = generateCode(codeLength, numericOnly);
				// 重新绘制位图
				cachedBitmap = renderCodeBitmap();
				// 重新绘制界面
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_CANCEL:
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 测量宽度
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// 判断模式
		if (specMode == MeasureSpec.EXACTLY) {
			// 如果是明确大小
			result = specSize;
		} else {
			// 如果是自定义大小
			// 算它的字体长度作为宽度
			result = (int) (textWidth * 2);
			// 不能超过父布局允许的最大尺寸
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		// 返回宽度
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// 明确指定了大小
			result = specSize;
		} else {
			result = (int) (textWidth / 1.5f);
			// 不能超过最大尺寸
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	/**
	 * The comparison ignores case, so "aB3x" matches "AB3X", and null input returns false. The
	 * result is returned as a boxed Boolean.
	 */
	public Boolean verifyCode(String validationCode) {
		return code.equalsIgnoreCase(validationCode);
	}

	/**
	 * Unlike initPaints, this leaves textWidth unchanged, so a new code never alters the measured
	 * size.
	 */
	public void refreshCode() {
		// 重新获取验证码
		code = generateCode(codeLength, numericOnly);
		// 重新绘制位图; before the first draw the view has no size, and onDraw renders it then
		cachedBitmap = viewWidth > 0 && viewHeight > 0 ? renderCodeBitmap() : null;
		// 重新绘制界面
		invalidate();
	}

}
