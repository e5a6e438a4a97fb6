package com.brasalor.data;

/**
 * VIN 识别出的车型
 */
public class CarModelInfo {
}
