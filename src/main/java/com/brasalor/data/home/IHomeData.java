package com.brasalor.data.home;

/**
 * Home data interface
 */
interface IHomeData {
    /**
     * has data to be displayed
     *
     * @return true if there is data to display, otherwise false
     */
    boolean hasData();
}
