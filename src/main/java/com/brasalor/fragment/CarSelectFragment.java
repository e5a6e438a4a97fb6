/*
 * Lets the user pick a car brand, then a series in a left drawer, then a model in a right drawer,
 * and hands the choice to a PriceFilterCallback as a map. Each list is fetched on a plain
 * background thread through DataLoader. The thread posts a message code to handler, which updates
 * the views on the main thread: 4, 5 and 6 when brands, series or models are loaded, and 1, 7, 8
 * or 9 for errors or empty results. The fields brandId, brandName, seriesId and seriesName carry
 * the current choice between steps and into the result map. The arguments must hold enableNoLimit,
 * carSelectLevel and CarSearchMap.
 */
package com.brasalor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brasalor.R;
import com.brasalor.adapter.HotBrandAdapter;
import com.brasalor.adapter.ModelAdapter;
import com.brasalor.adapter.SeriesAdapter;
import com.brasalor.component.BaseDrawerLayout;
import com.brasalor.component.CorrectMeasureDrawerLayout;
import com.brasalor.component.NetHintView;
import com.brasalor.component.PriceFilterCallback;
import com.brasalor.component.SlideBar;
import com.brasalor.data.BrandInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.ModelListInfo;
import com.brasalor.data.SeriesInfo;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择品牌的Fragment
 * 
 */
public class CarSelectFragment extends  Fragment {
	private View rootView;
	NetHintView netHint;//加载view
	ListView brandList, seriesList;//三级的品牌列表
	private ListView modelList;//车型列表View
	private NetHintView modelHint;
	private CorrectMeasureDrawerLayout drawer;//滑动控件
	private LinearLayout leftPanel, rightPanel;//左右滑动的View
	private SlideBar slideBar;
		
	/**
	 * These three are filled on worker threads and read by handler after the matching message
	 * arrives.
	 */
	private List<BrandInfo> brands = null;
	private List<SeriesInfo> series = null;
	private ModelListInfo models = null;

	/**
	 * Width passed to ModelAdapter: 60% of the screen width minus UiUtils.dipToPxFloat of 25, set
	 * in initViews.
	 */
	private float modelListWidth;
	
	private int brandId;
	/**
	 * Package-visible so BrandSelectRunnable can set it during preselection.
	 */
	String brandName;
	/**
	 * Package-visible for SeriesSelectRunnable; -1 marks the synthetic no-limit series.
	 */
	int seriesId;
	private String seriesName;
	private PriceFilterCallback modelSelectListener;//回调事件
	private boolean enableNoLimit;//是否显示不限品牌
	/**
	 * 1 submits right after a brand, 2 right after a series, and any other value goes on to
	 * models.
	 */
	private int carSelectLevel;//可选等级
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(2131427453, container, false);
		
		initViews();
		return rootView;
	}

	private void loadBrands() {

		//第一步是拿到所有品牌实体类数据
		netHint.showHint("加载品牌中");

		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.obtainMessage(3).sendToTarget();
				FragmentActivity context = getActivity();
				//真正拿到数据的地方
				brands = DataLoader.getInstance(context).getCarBrandList();

				//第二步判断是否可以接着加载下一级，负责禁用是否可用
				if (brands == null || brands.size() == 0) {
					handler.obtainMessage(9).sendToTarget();
					return;
				}

				//第三步 设置查询条件，展示不设置不限接口
				if (!enableNoLimit) {
					// Collections.copy needs a destination at least as long as the source, so the
					// list starts with brands.size() nulls. Removing the first brand from this
					// copy leaves the list DataLoader returned unchanged.
					List<BrandInfo> temp = new ArrayList<>(Arrays.asList(new BrandInfo[brands.size()]));
					Collections.copy(temp, brands);
					brands = temp;
					brands.remove(0);
				}

				handler.obtainMessage(4).sendToTarget();
			}
		}).start();
	}

	/**
	 * Every case first checks getActivity, so messages that arrive after the fragment is detached
	 * are dropped.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			FragmentActivity context = getActivity();
			if (context == null)
				return;

			switch (msg.what) {
			case 4: {
				// 品牌加载完成
				netHint.setVisibility(View.GONE);
				List<String> letters = DataLoader.getInstance(context).getBrandInitials();
				if (!enableNoLimit) {
					letters.remove("#");
				}
				if (letters != null) {
					String[] text = letters.toArray(new String[letters.size()]);
					slideBar.setLetters(text);
				}
				slideBar.invalidate();
				HotBrandAdapter adapter = new HotBrandAdapter(CarSelectFragment.this, brands);
				brandList.setAdapter(adapter);
					
				//将调转前的条件取出，进行选择
				Map<String, String> map = (Map<String, String>) getArguments().getSerializable("CarSearchMap");
				applyArguments(map);
				updateDrawers();
				break;
			}

			case 1:
				// 网络错误
				netHint.setVisibility(View.GONE);
				showToast("网络开小差了，请检查网络！");
				break;

			case 5: {
				// 车系加载完成
				netHint.setVisibility(View.GONE);
				if (series == null)
					return;
					
				final SeriesAdapter adapter = new SeriesAdapter(context, series);
				seriesList.setAdapter(adapter);
				seriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						handler.obtainMessage(3).sendToTarget();

						//判断是否可以选择
						SeriesAdapter adapter = (SeriesAdapter) seriesList.getAdapter();
						Object object = adapter.getItem(position);
						// Only SeriesInfo rows can be chosen; null or String items are ignored.
						if (object == null || object instanceof String)
							return;

						adapter.setSelectedPosition(position);
						adapter.notifyDataSetChanged();
							
						SeriesInfo seriesInfo = (SeriesInfo) object;
						seriesId = seriesInfo.getId();//已经拿到车系Id了呦
						seriesName = seriesInfo.getName();

						// -1 is the synthetic row added by SeriesLoader, so the result names the
						// brand alone. At level 2 the series ends the choice; otherwise the drawer
						// gets lock mode 1 while models load.
						if (seriesId == -1) {
							submitSelection(brandName);

						} else if (carSelectLevel == 2) {
							// 只需要选择车系
							submitSelection(seriesName);

						} else {
							drawer.setDrawerLockMode(1);
							loadModels();
						}
					}
				});
				//第一级抽屉划出
				drawer.slideIn(leftPanel);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
							
						// Set by SeriesSelectRunnable when arguments named a series. After this
						// 300 ms wait the matching row is scrolled to, and 100 ms later it is
						// marked and its models are loaded.
						if (pendingSeriesSelect) {
							int position = adapter.getPositionForSeriesId(seriesId);
							// If the saved series id is not in this list, preselection stops with
							// a toast.
							if (position == -1) {
								showToast("请选择车系");
								return;
							}
							
							seriesName = ((SeriesInfo) adapter.getItem(position)).getName();
								
							seriesList.setSelection(position);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									adapter.setSelectedPosition(position);
									adapter.notifyDataSetChanged();

									ModelAdapter modelAdapter = (ModelAdapter) modelList.getAdapter();
									if (modelAdapter != null) {
										modelAdapter.getClass();
									}
										
									loadModels();
								}
							}, 100);

							pendingSeriesSelect = false;
							
						}
					}
				}, 300);
				
				break;
			}
				
			case 6:
				// 车型加载完成
				if (models == null) {
					return;
				}
				final ModelAdapter modelAdapter = new ModelAdapter(context, models,modelListWidth);
				modelList.setAdapter(modelAdapter);
				modelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Object item = modelList.getAdapter().getItem(position);
							if (item == null || item instanceof String) {
								return;
							}
							
							ModelInfo info = (ModelInfo) item;
							HashMap<String, Serializable> carSelect ;
							// -1 is the synthetic no-limit model and goes through submitSelection
							// with the series name. A real model is sent with its ModelInfo under
							// modelInfo instead of the noLimit key.
							if (info.getId() == -1) {
								//不限车型
								submitSelection(seriesName);

							} else {
								carSelect = new HashMap<>();
								carSelect.put("brandId", brandId);
								carSelect.put("brandName", brandName);
								carSelect.put("seriesId", seriesId);
								carSelect.put("series_name", seriesName);
								carSelect.put("modelInfo", info);

								modelSelectListener.onParamsSelected(carSelect);
							}
						}
					});
				modelList.setVisibility(View.VISIBLE);
				modelHint.setVisibility(View.GONE);
				break;

			case 7:
				// 无车系
				netHint.setVisibility(View.GONE);
				showToast("暂无车系");
				break;

			case 8:
				// 无车型
				netHint.setVisibility(View.GONE);
				showToast("暂无车型");
				break;

			case 9:
				// 品牌加载失败
				netHint.showContent();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sets lock mode 0 and fetches series for the current brandId off the main thread; the result
	 * arrives as message 5, 7 or 1.
	 */
	final void loadSeries() {
		drawer.setDrawerLockMode(0);

		new Thread(new SeriesLoader()).start();
	}
	
	class SeriesLoader implements Runnable {

			@Override
			public void run() {
			
			series = DataLoader.getInstance(getActivity()).getCarSeriesList(brandId);
			if (series == null) {
				handler.obtainMessage(1).sendToTarget();
				return;
			}
			
			if (series.size() == 0) {
				handler.obtainMessage(7).sendToTarget();
				return;
			}
			
			// With the no-limit option, a copy gets a synthetic first row with id -1. Example: 12
			// series become 13, with the no-limit row at position 0.
			if (enableNoLimit) {
				List<SeriesInfo> temp = new ArrayList<>(Arrays.asList(new SeriesInfo[series.size()]));
				Collections.copy(temp, series);
				series = temp;
				
				SeriesInfo seriesNoLimit = new SeriesInfo();
				//不限车系Id是-1
				seriesNoLimit.setId(-1);
				seriesNoLimit.setSeriesGroupName("不限车系");
				seriesNoLimit.setName("不限车系");
				series.add(0, seriesNoLimit);
			}

			handler.obtainMessage(5).sendToTarget();

		}
	}

	/**
	 * Set before loadSeries when a series must be chosen automatically; the message 5 handler
	 * clears it once that series is found.
	 */
	boolean pendingSeriesSelect = false;
	
	/**
	 * Shows the model hint in the right drawer and loads models for seriesId on a worker thread.
	 * Message 6 is posted after 300 ms, or 8 or 1 at once, and the drawer lock mode returns to 0
	 * after 500 ms.
	 */
	private void loadModels() {
		modelList.setVisibility(View.GONE);
		modelHint.showHint("加载车型中");
			
		drawer.slideIn(rightPanel);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				models = DataLoader.getInstance(getActivity()).getCarModelList(seriesId);
				if (models == null) {
					handler.obtainMessage(1).sendToTarget();
					return;
				}
				
				if (models.getModelInfos().size() == 0) {
					handler.obtainMessage(8).sendToTarget();
					return;
				}
					
				if (enableNoLimit) {
					List<ModelInfo> temp = new ArrayList<>(Arrays.asList(new ModelInfo[models.getModelInfos().size()]));
					Collections.copy(temp, models.getModelInfos());
					
					ModelInfo modelNoLimit = new ModelInfo();
					//不限车型是-1
					modelNoLimit.setId(-1);
					modelNoLimit.setSimpleName("不限车型");
					modelNoLimit.setYear("不限车型");
					temp.add(0, modelNoLimit);
					
					// A new ModelListInfo wraps the copied list and keeps the gear map, so the
					// object DataLoader returned is not altered.
					ModelListInfo listInfo = new ModelListInfo();
					listInfo.setModelInfos(temp);
					listInfo.setGearMap(models.getGearMap());
					models = listInfo;
				}

				handler.sendEmptyMessageDelayed(6, 300);
			}
		}).start();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				drawer.setDrawerLockMode(0);
			}
		}, 500);
	}
	/**
	 * With the right drawer open, closeMore makes onDrawerClosed also slide out the left drawer,
	 * so both close; otherwise only the left one closes.
	 */
	public void updateDrawers() {
		
		if(isDrawerOpened(rightPanel)) {
			drawer.setCloseMore(true);
			drawer.slideOut(rightPanel);
		} else if(isDrawerOpened(leftPanel)) {
			drawer.slideOut(leftPanel);
		} 
	}

	public void initViews() {
		FragmentActivity context = getActivity();
		
		netHint = rootView.findViewById(R.id.nethint);
		netHint.findViewById(R.id.reload_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//重新加载品牌列表首页
				loadBrands();
			}
		});
		
		leftPanel = rootView.findViewById(R.id.left_drawer);
		rightPanel = rootView.findViewById(R.id.right_drawer2);
		brandList = rootView.findViewById(R.id.brand_list);
		seriesList = rootView.findViewById(R.id.series_list);
		ViewGroup.LayoutParams lp = leftPanel.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: a 1080 px wide screen at density 3 gives 1080 − 195 = 885 px for the left
		// drawer.
		lp.width = (int)(dm.widthPixels - 65 * dm.density);
		leftPanel.setLayoutParams(lp);
		
		modelList = rootView.findViewById(R.id.model_list);
		lp = modelList.getLayoutParams();
		lp.width = screenWidthRatio(0.6).intValue();
		modelList.setLayoutParams(lp);
		modelListWidth = lp.width - UiUtils.dipToPxFloat(context, 25.0F);
		
		modelHint = rightPanel.findViewById(R.id.model_hint);
		lp = modelHint.getLayoutParams();
		lp.width = screenWidthRatio(0.6).intValue();
		lp.height = (int) (dm.heightPixels - 150 * dm.density);
		modelHint.setLayoutParams(lp);
		
		leftPanel.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the right drawer is open, both drawers close through closeMore; otherwise
				// only the left one does.
				if(drawer.isSlideable(rightPanel)) {
					
					drawer.setCloseMore(true);
					drawer.slideOut(rightPanel);
				} else {
					drawer.slideOut(leftPanel);
				}
			}
		});
		rightPanel.findViewById(R.id.right_title_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击后关闭该抽屉
				drawer.slideOut(rightPanel);
			}
		});
			
		slideBar = rootView.findViewById(R.id.slide_bar);
		slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterListener() {
			@Override
			public void onTouchLetter(MotionEvent event, String word) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					HotBrandAdapter adapter = (HotBrandAdapter) brandList.getAdapter();
					if (adapter == null) {
						return;
					}
					// On press or drag, jumps the brand list to the first row for the touched
					// letter.
					int position = adapter.getPositionForLetter(word);
					brandList.setSelection(position);
					break;
				}
			}
		});
		
		drawer = rootView.findViewById(R.id.drawer_parent);
		drawer.setDrawerLockMode(1);
		drawer.setScrimColor(0);//设置遮罩层颜色，0表示透明色
		drawer.setDrawerListener(new BaseDrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Closing the left drawer restores lock mode 1. Closing the right one also closes
				// the left when closeMore was set, and closeMore is reset after every close.
				switch(drawerView.getId()) {
					case R.id.left_drawer: {
						//滑动完成：设置车系的Lock为关，防止拖拽
						drawer.setDrawerLockMode(1);
						break;
					}
					case R.id.right_drawer2: {
						if(drawer.getCloseMore()) { 
							drawer.slideOut(leftPanel);
						}
						break;
					}
				}
				
				drawer.setCloseMore(false);
			}

		});

		//品牌选销
		//放在initViews()
		brandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				//获取实体类，判断落点，进入车系查询
				handler.obtainMessage(3).sendToTarget();
				final HotBrandAdapter adapter = (HotBrandAdapter) brandList.getAdapter();
				Object object = adapter.getItem(position);
				if (object == null || object instanceof String) {
					return;
				}
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
					
				netHint.showHint("加载车系中");
				SeriesAdapter seriesAdapter = (SeriesAdapter) seriesList.getAdapter();
				if (seriesAdapter != null) {
					seriesAdapter.clearSelection();
				}
				
				BrandInfo info = (BrandInfo) object;
				String initial = info.getInitial();

				brandId = info.getId();
				brandName = info.getName();
				// Brands with the '#' initial, or level 1, end the choice here. Other brands fetch
				// their series; the series hint stays until a message arrives or submitSelection
				// hides it.
				if ("#".equals(initial) || carSelectLevel == 1) {
					//其他品牌、只选品牌进来就直接筛选
					submitSelection(brandName);
					
				} else {
					//设置车系的查询详情
					loadSeries();
				
				}
			}
		});

		// getArguments must not be null. Both options are read before loadBrands starts its
		// thread, which then sees them.
		Bundle args = getArguments();
		enableNoLimit = args.getBoolean("enableNoLimit", false);
		carSelectLevel = args.getInt("carSelectLevel");
		loadBrands();
	}
	

	/**
	 * Closes at most one drawer per call, right before left, and returns true only when it did.
	 * Returns false when hidden, before the drawer exists, or when nothing is open.
	 */
	public boolean closeDrawerIfOpen() {
		if (!isVisible()) {
			return false;
		}
		
		if (drawer == null) {
			return false;
		}
		
		if (isDrawerOpened(rightPanel)) {
			drawer.slideOut(rightPanel);
			
			return true;
		} else if (isDrawerOpened(leftPanel)) {
			drawer.slideOut(leftPanel);
			
			return true;
		}

		return false;
	}
	
	private void showToast(String msg) {
		FragmentActivity context = getActivity();
		if (context == null)
			return;
		
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Sends the current brand and series with the given name under noLimit; callers pass brandName
	 * or seriesName depending on where the choice stopped. setModelSelectListener must have been
	 * called first.
	 */
	private void submitSelection(String subSeriesName) {
	
		netHint.setVisibility(View.GONE);

		HashMap<String, Serializable> carSelect = new HashMap<>();
		carSelect.put("brandId", brandId);
		carSelect.put("brandName", brandName);
		carSelect.put("seriesId", seriesId);
		carSelect.put("series_name", seriesName);
		carSelect.put("noLimit", subSeriesName);

		modelSelectListener.onParamsSelected(carSelect);
	
	}

	/**
	 * Uses the default display's pixel width; example: 1080 × 0.6 = 648.0.
	 */
	private Double screenWidthRatio(double ratio) {
		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels * ratio;
	}

	/**
	 * A null view or an unset drawer counts as closed; otherwise isSlideable is taken as open.
	 */
	private boolean isDrawerOpened(View view) {
		if (view == null) {
			return false;
		}
		
		if (drawer == null) {
			return false;
		}
		
		return drawer.isSlideable(view);
	}

	public void setModelSelectListener(PriceFilterCallback modelSelectListener) {
		this.modelSelectListener = modelSelectListener;
	}
	
	/**
	 * Marks the brand and loads its series 100 ms after scrolling to it. Unlike applyArguments, it
	 * does not set pendingSeriesSelect, so no series is picked automatically.
	 */
	public void selectBrand(BrandInfo brand) {
		brandId = brand.getId();
		brandName = brand.getName();

		// 先选中品牌，再调度出一系列
		final HotBrandAdapter adapter = (HotBrandAdapter) brandList.getAdapter();
		int position = adapter.getPositionForBrand(brandId);

		brandList.setSelection(position);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				netHint.showHint("加载车系中");
				SeriesAdapter seriesAdapter = (SeriesAdapter) seriesList.getAdapter();

				if (seriesAdapter != null) {
					seriesAdapter.clearSelection();
				}
				loadSeries();

			}
		}, 100);
	}
	
	public void applyArguments(Map<String, String> arguments) {
		if (arguments == null) {
			return;
		}

		// Reads the keys brand, series, brandName and series_name, turning the ids into ints with
		// CommonUtils.toInt.
		brandId = CommonUtils.toInt((Object) (arguments.get("brand")));
		seriesId = CommonUtils.toInt((Object) (arguments.get("series")));
		brandName = arguments.get("brandName");
		seriesName = arguments.get("series_name");
		// 默认选中指定品牌和车系
		if (carSelectLevel == 2 && seriesId > 0) {
			//只选到车系
			submitSelection(seriesName);
			return;
		}

		if (brandId <= 0) {
			return;
		}

		updateDrawers();

		final HotBrandAdapter adapter = (HotBrandAdapter) brandList.getAdapter();
		if (adapter == null) {
			return;
		}

		int position = adapter.getPositionForBrand(brandId);
		
		if (position == -1) {
			
			showToast("该品牌不支持");
			
			return;
		}

		// Starts the preselection chain: 500 ms here, 100 ms in BrandSelectRunnable, then
		// SeriesSelectRunnable loads the series, and the message 5 handler picks the saved one.
		new Handler().postDelayed(new BrandSelectRunnable(this, adapter, position), 500);
	}
}
