package com.brasalor.data.home;

/**
 * 首页板块数据的基类
 */
public class HomeBaseModel {
}
