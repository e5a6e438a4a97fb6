/*
 * Binds a list of car entries to list rows, choosing for each item between a full-width
 * promotional banner and a car summary row. getItemViewType decides the row kind from two URL
 * fields, and getView either builds a new clickable banner ImageView or fills a car row whose
 * child views are cached in a ViewHolder stored as the row's tag. One static set of image options,
 * built once when the class loads, is shared by every car row; the list passed in is kept by
 * reference.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.HomeInfo.CarListBean.CarListBeanInner;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.ImageLoader.DisplayOptions;
import com.brasalor.util.ImageLoader.DisplayOptions.DisplayOptionsBuilder;
import com.brasalor.util.UiUtils;

import java.text.MessageFormat;
import java.util.List;

public class CarListAdapter2 extends BaseAdapter {

  /**
   * Both the error and placeholder images are the default car picture, so a car row always shows
   * something while its photo loads or if it fails.
   */
  private static DisplayOptions imageOptions;

  static {
    DisplayOptionsBuilder builder = new DisplayOptionsBuilder();
    builder.setError(R.drawable.default_pic_car);
    builder.setPlaceholder(R.drawable.default_pic_car);
    imageOptions = builder.build();
  }

  private Context context;

  private List<CarListBeanInner> carList;

  public CarListAdapter2(Context context, List<CarListBeanInner> carList) {
    this.context = context;
    this.carList = carList;
  }

  @Override
  public int getCount() {
    // The list must be non-null, since its size is read directly.
    return carList.size();
  }

  // Type 1 is a promotional banner row, shown when both its link and image are set.
  @Override
  public int getItemViewType(int position) {
    CarListBeanInner item = getItem(position);
    if (CommonUtils.hasValue(item.getBooking_buy_car_url())
        && CommonUtils.hasValue(item.getBooking_buy_car_image_url())) {
      return 1;
    }
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(context);
    final CarListBeanInner item = getItem(position);
    // Banner rows ignore convertView and build a new ImageView on every call; that view carries no
    // tag, so if it is later offered back as convertView for a car row, the tag check below
    // inflates a fresh layout instead.
    if (getItemViewType(position) == 1) {
      ImageView imageView = new ImageView(context);
      int width = UiUtils.getScreenMetrics(context).widthPixels;
      // The height is 30% of the screen width, truncated to an int; for example, a 1080-pixel-wide
      // screen gives a 324-pixel-tall banner.
      imageView.setLayoutParams(
          new AbsListView.LayoutParams(width, (int) (width * 0.3)));

      // Banner options use the banner drawable as fallback rather than the car picture and are
      // rebuilt for each banner.
      DisplayOptionsBuilder builder = new DisplayOptionsBuilder();
      builder.setError(R.drawable.banner_banner_main);
      builder.setPlaceholder(R.drawable.banner_banner_main);
      ImageLoader.loadWithOptions(item.getBooking_buy_car_image_url(), imageView, builder.build());
      imageView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // The click is reported to analytics first, then the item's link is opened; item is
          // final so the listener can capture it.
          AnalyticsReporter.getInstance().clickBuyHelpService("宣传图");
          CommonUtils.openLink(item.getBooking_buy_car_url(), context, "", true);
        }
      });
      return imageView;
    }
    ViewHolder viewHolder;
    // Rows are reused only when they carry a ViewHolder tag, which only car rows set.
    if (convertView != null && convertView.getTag() != null) {
      viewHolder = (ViewHolder) convertView.getTag();
    } else {
      convertView = inflater.inflate(R.layout.listitem_car_list2, parent, false);
      viewHolder = new ViewHolder();
      viewHolder.image = (ImageView) convertView.findViewById(R.id.car_list_item_image);
      viewHolder.modelName = (TextView) convertView.findViewById(R.id.car_list_item_model_name);
      viewHolder.vprText = (TextView) convertView.findViewById(R.id.car_list_item_vpr_text);
      viewHolder.reducePriceText =
          (TextView) convertView.findViewById(R.id.car_list_item_original_price);
      viewHolder.detailsText = (TextView) convertView.findViewById(R.id.car_list_item_details);
      viewHolder.sourceText = (TextView) convertView.findViewById(R.id.car_list_item_source);
      viewHolder.updateTimeText =
          (TextView) convertView.findViewById(R.id.car_list_item_update_time);
      viewHolder.priceText = (TextView) convertView.findViewById(R.id.car_list_item_price);
      viewHolder.vprLayout = (LinearLayout) convertView.findViewById(R.id.car_list_vpr_layout);
      viewHolder.reducePriceLayout =
          (LinearLayout) convertView.findViewById(R.id.car_list_price_reduce_layout);
      viewHolder.divider = convertView.findViewById(R.id.vertical_line);
      convertView.setTag(viewHolder);
    }
    ImageLoader.loadWithOptions(item.getPic_url(), viewHolder.image, imageOptions);
    viewHolder.modelName.setText(item.getModel_name());
    // A null vpr hides its block; otherwise, for a value of 85, the text reads "85%".
    if (item.getVpr() == null) {
      viewHolder.vprLayout.setVisibility(View.GONE);
    } else {
      viewHolder.vprLayout.setVisibility(View.VISIBLE);
      viewHolder.vprText.setText(MessageFormat.format("{0}%", item.getVpr()));
    }

    // The cast drops any fraction of the parsed offset, so 1.8 shows as 1 and 0.5 becomes 0, which
    // hides the price-reduction block.
    int reduceOffset = (int) CommonUtils.toDouble(item.getPrice_reduce_offset());
    if (reduceOffset <= 0) {
      viewHolder.reducePriceLayout.setVisibility(View.GONE);
    } else {
      viewHolder.reducePriceLayout.setVisibility(View.VISIBLE);
      viewHolder.reducePriceText.setText(reduceOffset + "");
    }
    // This must run after both visibilities above are set: the divider appears only when both
    // blocks are shown side by side.
    if (viewHolder.vprLayout.getVisibility() == View.VISIBLE
        && viewHolder.reducePriceLayout.getVisibility() == View.VISIBLE) {
      viewHolder.divider.setVisibility(View.VISIBLE);
    } else {
      viewHolder.divider.setVisibility(View.GONE);
    }
    // Builds the details line from registration date, mileage in units of 万 km, and city name.
    viewHolder.detailsText.setText(MessageFormat.format("{0}上牌/{1}万公里/{2}",
        item.getRegister_date(),
        item.getMile_age(), item.getCity_name()));
    viewHolder.sourceText.setText(item.getSource_name());
    viewHolder.updateTimeText.setText(item.getUpdate_time());
    // The price is shown in units of 万, with the suffix added here.
    viewHolder.priceText.setText(item.getPrice() + "万");
    return convertView;
  }

  @Override
  public CarListBeanInner getItem(int position) {
    return carList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is the position, so ids shift if the list changes order.
    return position;
  }

  /**
   * Holds one car row's child views so that a recycled row skips repeated findViewById lookups.
   */
  private static class ViewHolder {
    ImageView image;
    TextView modelName;
    TextView vprText;
    TextView reducePriceText;
    LinearLayout vprLayout;
    LinearLayout reducePriceLayout;
    TextView detailsText;
    TextView sourceText;
    TextView updateTimeText;
    TextView priceText;
    View divider;
  }
}
