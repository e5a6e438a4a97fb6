/*
 * Contract for a car list that can be read, appended to and cleared.
 */
package com.brasalor.adapter;

import com.brasalor.data.CarInfo;

import java.util.List;

/**
 * 车型列表数据源
 */

public interface CarListSource {
    List<CarInfo> getCars();

    void appendCars(List<CarInfo> cars);

    void clear();
}
