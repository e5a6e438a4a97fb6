/*
 * Displays a car's images as a swipeable ViewPager of large images kept in step with a horizontal
 * RecyclerView of thumbnails. The images come either from an intent "list" extra, used for both
 * thumbnails and large images, or from dataLoader.getCarImgs on a background thread. Both paths
 * post to handler4, which builds the pager and thumbnail adapters. Swiping calls
 * updateThumbSelection through the ButterKnife page listener. A thumbnail tap sets thumbSelected
 * and moves the pager, which in turn reaches updateThumbSelection.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.R;

import com.brasalor.adapter.CarImagePagerAdapter;
import com.brasalor.adapter.CarImgThumbAdapter;
import com.brasalor.adapter.CarImgThumbAdapter.ImageViewHolder;
import com.brasalor.component.NetHintView;
import com.brasalor.data.CarImagesInfo;
import com.brasalor.data.RestResult;
import com.brasalor.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CarImageActivity extends BaseActivity {

	/**
	 * Position recorded when the thumbnail strip was scrolled to its end, or -1 otherwise; read by
	 * the next updateThumbSelection.
	 */
	int currentIndex;

	@BindView(R.id.vp_)
	ViewPager vp_;
	@BindView(R.id.gallery)
	RecyclerView gallery;
	@BindView(R.id.net_hint_view)
	NetHintView netHintView;

	private String carId, carSource;
	private int imgIndex;
	private CarImgThumbAdapter thumbAdapter;
	/**
	 * True from a thumbnail tap until updateThumbSelection runs, so that branch knows the change
	 * came from the strip.
	 */
	private boolean thumbSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_image);

		setupTitleBar("车源图片", R.drawable.title_back_selector, 0);

		// The binding fills gallery, so it must run before initGallery uses that field.
		ButterKnife.bind(this);

		initGallery();

		Intent data = getIntent();
		carId = data.getStringExtra("carId");
		carSource = data.getStringExtra("carSource");
		imgIndex = CommonUtils.toInt((Object) data.getStringExtra("imgIndex"));


		ArrayList<String> list = data.getStringArrayListExtra("list");
		if (list != null) {

			CarImagesInfo info = new CarImagesInfo();
			info.setThumbs(list);
			info.setBigImgs(list);
			// The local list takes the same handler path as a network result; sendToTarget only
			// queues the message, so it is handled after onCreate returns.
			handler4.obtainMessage(0, info).sendToTarget();
		}else{

			loadImages();
		}

	}

	private Handler handler4 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// A background load can finish after the user leaves; those results are dropped.
			if(isFinishing()){

				return;
			}

			netHintView.setVisibility(View.GONE);

			switch (msg.what) {
				case 0:
					CarImagesInfo info = (CarImagesInfo) msg.obj;

					List<String> gallery = info.getThumbs();
					CarImagePagerAdapter adapter = new CarImagePagerAdapter(CarImageActivity.this, info.getBigImgs());
					vp_.setAdapter(adapter);

					// to avoid out of bounds error
					if (imgIndex >= gallery.size())
						imgIndex = 0;

					// Thumbnails are set up first because updateThumbSelection returns early while
					// thumbAdapter is null.
					setupThumbs(gallery, imgIndex);
					updateThumbSelection(imgIndex);
					vp_.setCurrentItem(imgIndex);

					break;
				case 1:
					netHintView.showContent();
					break;
			}
		}
	};

	@Override
	@OnClick({R.id.back, R.id.no_net_refresh_button})
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.icon1:
			case R.id.back:
				finish();
				break;
			case R.id.no_net_refresh_button:
				loadImages();
				break;
			default:
				break;
		}
	}


	public void loadImages() {

		netHintView.showLoading();
		// The network call runs off the main thread, and only messages return to handler4, which
		// touches the views.
		new Thread(new Runnable() {
			@Override
			public void run() {

				RestResult res = dataLoader.getCarImgs(carId, carSource);
				if (res.isSuccess()) {

					Message no = handler4.obtainMessage(0, res.getData());
					no.sendToTarget();
				} else {

					Message no = handler4.obtainMessage(1, res.getMessage());
					no.sendToTarget();
				}
			}
		}).start();
	}

	private void initGallery() {

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		gallery.setLayoutManager(layoutManager);

		gallery.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

				//第一个可见view的位置
				int startPosition = ((LinearLayoutManager) gallery.getLayoutManager()).findFirstVisibleItemPosition();
				//最后一个可见view的位置
				int endPosition = ((LinearLayoutManager) gallery.getLayoutManager()).findLastVisibleItemPosition();
				// Recycled holders can show a stale checked state, so on every scroll each visible
				// holder is re-checked against the adapter's checkedStates list, and a checked one
				// becomes the selected position.
				for (int i = startPosition; i <= endPosition; i++) {

					ImageViewHolder holder = (ImageViewHolder) gallery.findViewHolderForAdapterPosition(i);
					if (holder != null) {

						if (thumbAdapter.getCheckedStates().get(i)) {

							holder.imageView.setChecked(true);
							thumbAdapter.setSelectedPosition(i);
							thumbAdapter.updateChecked(i);
						} else {

							holder.imageView.setChecked(false);
							thumbAdapter.getCheckedStates().set(i, false);
						}
					}
				}
			}
		});
	}

	private void updateThumbSelection(int position) {

		if (thumbAdapter == null)
			return;

		// Marks the new page checked and scrolls its thumbnail to the left edge of the strip.
		thumbAdapter.getCheckedStates().set(position, true);
		((LinearLayoutManager) gallery.getLayoutManager()).scrollToPositionWithOffset(position, 0);

		int lastIndex = thumbAdapter.getItemCount() - 1;
		int lastVisiableIndex = ((LinearLayoutManager) gallery.getLayoutManager()).findLastVisibleItemPosition();
		int lastSelected = thumbAdapter.getSelectedPosition();

		// For swipes only, when the previous currentIndex is within the last three positions,
		// selection moves directly. With 10 thumbnails, lastIndex is 9, so currentIndex 7 or more
		// qualifies.
		if (!thumbSelected && currentIndex >= lastIndex - 2) {

			thumbAdapter.setSelectedPosition(position);
			thumbAdapter.getCheckedStates().set(lastSelected, false);
			thumbAdapter.updateChecked(position);
			ImageViewHolder holder1 = (ImageViewHolder) gallery.findViewHolderForAdapterPosition(position);
			ImageViewHolder holder2 = (ImageViewHolder) gallery.findViewHolderForAdapterPosition(currentIndex);


			if (holder1 != null) {
				holder1.imageView.setChecked(true);
			}
			if (holder2 != null) {

				holder2.imageView.setChecked(false);
			}
		}

		// When the last thumbnail is laid out as visible, the strip cannot scroll further.
		// Selection is moved by hand and the position is kept in currentIndex; otherwise
		// currentIndex is cleared to -1.
		if (lastVisiableIndex == lastIndex) {

			currentIndex = position;
			ImageViewHolder holder = (ImageViewHolder) gallery.findViewHolderForAdapterPosition(position);
			ImageViewHolder lastHolder = (ImageViewHolder) gallery.findViewHolderForAdapterPosition(lastSelected);
			thumbAdapter.setSelectedPosition(position);
			thumbAdapter.updateChecked(position);
			thumbAdapter.getCheckedStates().set(lastSelected, false);

			if (holder != null) {
				holder.imageView.setChecked(true);
				if (lastHolder != null) {

					lastHolder.imageView.setChecked(false);
				}
			}
		} else {
			currentIndex = -1;
		}

		thumbSelected = false;

	}

	/**
	 * Called through the page listener installed by CarImageActivity_ViewBinding.
	 */
	@OnPageChange(R.id.vp_)
	void onPageSelected(int position) {

		updateThumbSelection(position);
	}


	private void setupThumbs(List<String> thumbs, int index) {


		thumbAdapter = new CarImgThumbAdapter(this, thumbs, index);
		thumbAdapter.setOnItemClickListener(new CarImgThumbAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				// The flag is set before setCurrentItem because a page change notifies listeners,
				// and so reaches updateThumbSelection, during that call.
				thumbSelected = true;
				vp_.setCurrentItem(position);  //切换页面
				int lastSelected = thumbAdapter.getSelectedPosition();
				ImageViewHolder lastHolder = (ImageViewHolder) gallery.findViewHolderForAdapterPosition(lastSelected);

				if (lastHolder != null) {
					lastHolder.imageView.setChecked(false);
				}
			}
		});
		gallery.setAdapter(thumbAdapter);

	}
}
