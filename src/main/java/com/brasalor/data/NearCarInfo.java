package com.brasalor.data;

/**
 * 附近推荐车源
 */
public class NearCarInfo {
}
