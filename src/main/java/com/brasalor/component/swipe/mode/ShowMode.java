/*
 * Chooses whether SwipeHelper tracks one open row or several.
 */
package com.brasalor.component.swipe.mode;

public enum ShowMode {
    Single,
    Multiple
}
