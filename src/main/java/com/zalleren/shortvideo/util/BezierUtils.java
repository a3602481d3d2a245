package com.zalleren.shortvideo.util;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 贝塞尔工具类
 */
public class BezierUtils {

	/**
	 * 二次贝塞尔曲线求点
	 * @param t [0.0-1.0]浮点值
	 * @param s 开始点
	 * @param c 辅助点
	 * @param e 结束点
	 * @return 返回二次贝塞尔曲线运行到该位置的坐标点
	 */
	public static PointF quadraticBezier(float t, PointF s, PointF c, PointF e) {
		// Standard quadratic form (1-t)²·s + 2t(1-t)·c + t²·e. At t=0.5 the weights are 0.25, 0.5
		// and 0.25, so the curve passes halfway and is pulled toward c.
		final float f = 1.0F - t;
		PointF point = new PointF();
		point.x =  f * f * s.x + 2 * t * f * c.x + t * t * e.x;
		point.y =  f * f * s.y + 2 * t * f * c.y + t * t * e.y;
		return point;
	}

	/**
	 * 二次贝塞尔曲线动画计算类
	 */
	public static class BezierEvaluator implements TypeEvaluator {
		private final PointF control;

		/**
		 *
		 * @param control 二次贝塞尔的辅助点
		 */
		public BezierEvaluator(PointF control) {
			this.control = control;
		}

		@Override
		public Object evaluate(float t, Object sPointF, Object ePointF) {
			// Both endpoints must be PointF, or the cast throws ClassCastException. A new PointF
			// is returned per frame, and the inputs are not modified.
			return interpolateWithControl(t, (PointF) sPointF, (PointF) ePointF);
		}

		/**
		 * 根据坐标点求在该运动位置上的值
		 * @param t [0.0-1.0]浮点值
		 * @param s 开始点
		 * @param e 结束点
		 * @return 二次贝塞尔曲线运行到该位置的坐标点
		 */
		public PointF interpolateWithControl(float t, PointF s, PointF e) {
			return quadraticBezier(t, s, control, e);
		}
	}
}
