/*
 * Builds an ID suffix from an underscore, the current System.nanoTime value, another underscore
 * and a random six-digit number.
 */
package com.alberio.mp.app.tags.utils;

import java.util.Random;

public class Commons {

	/**
	 * 获取ID后缀：_纳秒时间_六位随机数
	 * @return
	 */
	public static String getIdSuffix(){
		StringBuilder idSuffix = new StringBuilder();
		idSuffix.append("_");
		idSuffix.append(System.nanoTime());
		idSuffix.append("_");
		idSuffix.append(String.valueOf(randomNum(999999, 100000)));
		return idSuffix.toString();
	}

	/**
	 * 生产随机数 
	 * @param maxNum
	 * @param minNum
	 * @return
	 */
	private static int randomNum(int maxNum, int minNum) { // 第一个参数是最大的范围
		Random rand = new Random();
		// >= minNum && < maxNum
		return rand.nextInt(maxNum - minNum) + minNum;
	}
}
