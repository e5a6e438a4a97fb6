package com.brasalor.activity.comstoncamera;

/**
 * Marker interface.
 */
public interface CameraMarker {
}
