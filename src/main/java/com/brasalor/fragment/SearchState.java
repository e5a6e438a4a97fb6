package com.brasalor.fragment;

/**
 * Whether the search screen was opened from the car list (CarFragment sets it before starting
 * NewSearchActivity).
 */
public class SearchState {

    public static boolean searchOpened;
}
