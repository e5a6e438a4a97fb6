package com.brasalor.data;

/**
 * 车身颜色
 */
public class CarColor {
}
