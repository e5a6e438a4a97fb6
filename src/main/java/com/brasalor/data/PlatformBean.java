package com.brasalor.data;

/**
 * 车源平台
 */
public class PlatformBean {
}
