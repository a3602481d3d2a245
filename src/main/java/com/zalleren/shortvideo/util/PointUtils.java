/*
 * Returns count distinct entries of coords in random order by shuffling a copy and taking its
 * head; coords itself keeps its order.
 */
package com.zalleren.shortvideo.util;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PointUtils {
	/**
	 * 从指定的点集合随机获取点
	 * @param coords 坐标集合
	 * @param count 生成的个数
	 * @return 返回多个指定随机点
	 */
	public static Point[] pickRandomPoints(Point[] coords, int count) {
		List<Point> coordList = new ArrayList<>(coords.length);
		for (Point point : coords) {
			coordList.add(point);
		}
		// 洗牌
		Collections.shuffle(coordList);

		// A count above coords.length makes get throw IndexOutOfBoundsException, and a count of 0
		// gives an empty array.
		Point[] result = new Point[count];
		for (int i = 0; i < count; i++) {
			result[i] = coordList.get(i);
		}
		return result;
	}

}
