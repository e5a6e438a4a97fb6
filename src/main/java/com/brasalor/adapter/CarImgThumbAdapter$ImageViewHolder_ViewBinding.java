/*
 * Binds CarImgThumbAdapter.ImageViewHolder's imageView to the CarThumbView with id thumb and
 * clears it again on unbind. findRequiredViewAsType fails if that view is absent or of another
 * type. A second unbind throws IllegalStateException because the first call nulls the held holder.
 */
package com.brasalor.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasalor.R;
import com.brasalor.component.CarThumbView;

public class CarImgThumbAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private CarImgThumbAdapter.ImageViewHolder holder;

  @UiThread
  public CarImgThumbAdapter$ImageViewHolder_ViewBinding(CarImgThumbAdapter.ImageViewHolder holder,
      View source) {
    this.holder = holder;

    holder.imageView = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'imageView'", CarThumbView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarImgThumbAdapter.ImageViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.imageView = null;
  }
}
