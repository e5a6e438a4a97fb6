/*
 * Shows a residual-rate ranking of car series for a chosen car level and province, and opens a
 * filtered car list when a row is tapped. At start-up the car level list loads on a worker thread
 * and is handed to cheHomeFatherHandler25 on the main thread, which fills twoInfos and the title
 * dropdown before the first ranking request. Each ranking request reads the current title and
 * province text, maps them to ids and replaces rankList, which RankAdapter renders. Province
 * picks, dropdown choices and the reload button all trigger a new request.
 */
package com.brasalor.activity;

import app.network.ApiClient;

import com.google.gson.JsonArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.umengsocial.R;
import com.brasalor.component.DropdownPopup;
import com.brasalor.component.NetHintView;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.PriceMaintenanceBean;
import com.brasalor.data.PriceMaintenanceBean.PriceBean;
import com.brasalor.data.RestResult;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.CommonUtils;

import rx.Subscriber;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class PriceMaintenanceRankActivity extends BaseActivity {
	@BindView(R.id.content) LinearLayout content;
	@BindView(R.id.netHintView) NetHintView netHintView;
	@BindView(R.id.back) ImageView back;
	@BindView(R.id.list_view) ListView listview;
	@BindView(R.id.ll_location) LinearLayout llLocation;
	@BindView(R.id.prov) TextView prov;
	@BindView(R.id.reload) TextView reload;
	@BindView(R.id.title) TextView title;

	/**
	 * rankList is the one list RankAdapter reads; it is refilled in place rather than replaced, so
	 * the adapter always sees current data.
	 */
	private ArrayList<PriceMaintenanceBean> rankList = new ArrayList<PriceMaintenanceBean>();
	private RankAdapter adapter = new RankAdapter();

	/**
	 * carTypeNames holds the main name of each entry in twoInfos, in the same order, for the
	 * dropdown.
	 */
	private ArrayList<String> carTypeNames = new ArrayList<>();
	private ArrayList<TwoInfo> twoInfos = new ArrayList<>();

	@OnClick(R.id.reload)
	public void ReLoad(){
		loadRankData();
	}

	@OnClick(R.id.ll_location)
	public void selectProvince(){
		Intent intent = new Intent(this, GetProvActivity.class);
		// Request code 7000 is matched in onActivityResult to read the picked province.
		intent.putExtra("getAll",false);
		startActivityForResult(intent,7000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a missing "prov" extra leaves the current province and data
		// unchanged.
		if (resultCode != RESULT_OK) return;

		if (requestCode == 7000) {
			String prov = data.getStringExtra("prov");

			if (prov == null) return;

			// The new name must be on screen before loadRankData runs, because that method reads
			// the province from this view.
			this.prov.setText(prov);

			loadRankData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_maintenance_rank_activity);
		ButterKnife.bind(this);

		setupListView();

		String title = this.getIntent().getStringExtra("car_type");

		String provText = this.getIntent().getStringExtra("province_name");

		this.title.setText(title);
		// An empty province extra falls back to a fixed default name, so a province name is set
		// before the first request.
		if(CommonUtils.isEmptyString(provText)){
			this.prov.setText("江苏");
		}else{
			this.prov.setText(provText);
		}

		this.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The ranking is not requested here. It waits for the car level list, because the
		// car_level parameter is looked up from twoInfos.
		loadCarLevelData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	private void loadCarLevelData() {
		netHintView.showLoading();
		
		// dataLoader.loadCarLevel runs off the main thread. Its result goes to the handler as
		// message 98, because views may only be touched on the main thread; the handler treats a
		// null result as a failure.
		new Thread(new Runnable() {

			@Override
			public void run() {
				RestResult result = dataLoader.loadCarLevel();
				
				Message message = new Message();
				message.obj = result;
				message.what = 98;
				
				cheHomeFatherHandler25.sendMessage(message);

			}
		}).start();
	}
	
	/**
	 * Created on the main thread during construction, so handleMessage runs there. Case 98 comes
	 * from loadCarLevelData. Cases 97 and 96 are not sent by this class, but the handler is passed
	 * to DropdownPopup in setupTitle.
	 */
	private Handler cheHomeFatherHandler25 = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// car level list loaded
			case 98:
				RestResult restResult = (RestResult) msg.obj;
				if (restResult == null || !restResult.isSuccess()) {
					netHintView.showContent();
					content.setVisibility(View.GONE);

				} else {
					// On success the data is cast to a list of TwoInfo, whose main values become
					// dropdown entries. The first ranking load follows only after twoInfos is
					// filled.
					twoInfos = (ArrayList<TwoInfo>) restResult.getData();
					for (int i = 0; i < twoInfos.size(); i++) {
						carTypeNames.add(twoInfos.get(i).getMain());
					}
					setupTitle();

					loadRankData();
				}
				break;
			// only resets the dropdown icon
			case 97:
				title.setCompoundDrawablesWithIntrinsicBounds(null, null, getApplication().getResources().getDrawable(R.drawable.newcar_dropdown_open), null);
				break;
			// new title text in obj, reload the ranking
			case 96:
				title.setCompoundDrawablesWithIntrinsicBounds(null, null, getApplication().getResources().getDrawable(R.drawable.newcar_dropdown_open), null);
				title.setText(msg.obj.toString());
				loadRankData();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Posts a rank_length of 10, the attach value matching the title, and the province id for the
	 * displayed name; the request runs on the io scheduler and callbacks arrive on the main
	 * thread. If the title matches no entry, car_level is sent as an empty string, for instance
	 * when reload is tapped before the level list arrives.
	 */
	private void loadRankData() {
		netHintView.showLoading();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("rank_length", "10");
		paramsMap.put("car_level", findAttachByMain(title.getText().toString()));
		paramsMap.put("prov_id", Data.getProvinceIdByProvinceName(prov.getText().toString()));
		ApiClient.postInfo(true, ApiClient.TYPE_NEWCAR, "Used_car_rank/series_residual_rank", paramsMap).
				subscribeOn(rx.schedulers.Schedulers.io()).
				observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
				subscribe(new Subscriber<JsonArray>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// On failure, netHintView shows its content state and the list container
						// is hidden, the same as a failed level load.
						netHintView.showContent();
						content.setVisibility(View.GONE);
					}

					@Override
					public void onNext(JsonArray infoResponse) {
						netHintView.setVisibility(View.GONE);
						content.setVisibility(View.VISIBLE);

						Gson gson = new Gson();
						Type listType = new TypeToken<ArrayList<PriceMaintenanceBean>>() {}.getType();
						// Gson turns the array into PriceMaintenanceBean objects; clearing before
						// addAll keeps only the latest response.
						ArrayList<PriceMaintenanceBean> list = gson.fromJson(infoResponse.toString(), listType);
						rankList.clear();
						rankList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				});
	}
	
	/**
	 * Matches main case-insensitively; the first match wins, and no match gives an empty string.
	 */
	private String findAttachByMain(String main) {
		for (int i = 0; i < twoInfos.size(); i++) {
			if(twoInfos.get(i).getMain().equalsIgnoreCase(main)){
				return twoInfos.get(i).getAttach();
			}
		}
		return "";
	}

	private void setupListView() {
		this.listview.setAdapter(adapter);
		
		this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The ids and brand name are turned into strings with +"", so a null value becomes
				// the text "null". City and province are added later in openFilterCarList.
				PriceMaintenanceBean bean = rankList.get(position);
				
				SubscribeInfo info = new SubscribeInfo();
				
				info.setBrandId(bean.getBrand_id()+"");
				info.setBrandName(bean.getBrand_name()+"");
				info.setSeriesId(bean.getSeries_id()+"");
		        info.setSeriesName(bean.getSeries_name());
		        
		        openFilterCarList(info);
			}
		});
		
	}
	
	private void setupTitle() {
		// The popup receives the handler and the title view it is attached to.
		DropdownPopup dropdownPopup = new DropdownPopup(PriceMaintenanceRankActivity.this,cheHomeFatherHandler25,carTypeNames,title);

		title.setOnClickListener(dropdownPopup);
		title.setCompoundDrawablesWithIntrinsicBounds(null, null, getApplication().getResources().getDrawable(R.drawable.newcar_dropdown_open), null);
		title.setCompoundDrawablePadding(15);
	}
	
	/**
	 * Pads the rates of up to five beans with "--" to exactly five entries; for example, two beans
	 * give [r0, r1, --, --, --]. A list longer than five falls through every branch and comes back
	 * empty.
	 */
	private ArrayList<String> buildResidualRates(ArrayList<PriceBean> beans) {
		ArrayList<String> rates = new ArrayList<String>();

		if (beans.size() == 0) {
			rates.add("--");
			rates.add("--");
			rates.add("--");
			rates.add("--");
			rates.add("--");
		} else if (beans.size() == 1) {
			rates.add(beans.get(0).getResidual_rate());
			rates.add("--");
			rates.add("--");
			rates.add("--");
			rates.add("--");
		} else if (beans.size() == 2) {
			rates.add(beans.get(0).getResidual_rate());
			rates.add(beans.get(1).getResidual_rate());
			rates.add("--");
			rates.add("--");
			rates.add("--");
		} else if (beans.size() == 3) {
			rates.add(beans.get(0).getResidual_rate());
			rates.add(beans.get(1).getResidual_rate());
			rates.add(beans.get(2).getResidual_rate());
			rates.add("--");
			rates.add("--");
		} else if (beans.size() == 4) {
			rates.add(beans.get(0).getResidual_rate());
			rates.add(beans.get(1).getResidual_rate());
			rates.add(beans.get(2).getResidual_rate());
			rates.add(beans.get(3).getResidual_rate());
			rates.add("--");
		} else if (beans.size() == 5) {
			rates.add(beans.get(0).getResidual_rate());
			rates.add(beans.get(1).getResidual_rate());
			rates.add(beans.get(2).getResidual_rate());
			rates.add(beans.get(3).getResidual_rate());
			rates.add(beans.get(4).getResidual_rate());
		}
		
		return rates;
	}

	private void openFilterCarList(SubscribeInfo subscribeInfo) {
		// The stored car city is converted to ids: attach becomes the city id and main becomes the
		// province id.
		String source = dataLoader.getCarCity();

		TwoInfo cityId_and_provId = Data.getCityAndProvId(source);
		subscribeInfo.setCityId(cityId_and_provId.getAttach()+"");
		subscribeInfo.setProvId(cityId_and_provId.getMain()+"");

		Intent intent = new Intent(this, FilterCarListActivity.class);
		intent.putExtra("subscribeInfo", subscribeInfo);
		intent.putExtra("flag", "carRank");

		String flag = "To_FilterCarList_Activity";
		// The flag "To_FilterCarList_Activity" is saved as "carRank" through DataLoader before the
		// screen starts, alongside the same value in the intent's "flag" extra.
		DataLoader.getInstance(PriceMaintenanceRankActivity.this).save(PriceMaintenanceRankActivity.this,flag,"carRank");

		this.startActivity(intent);
	}

	private class RankAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rankList.size();
		}

		@Override
		public Object getItem(int position) {
			return rankList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RankViewHolder holder = null;
			
			// Rows are inflated once and then reused through the holder in the tag, so every
			// branch below must set all the visibilities and texts it touches.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.price_maintenance_rank_item_layout, null);
				
				holder = new RankViewHolder();
				
				holder.rankText = (TextView)convertView.findViewById(R.id.rank);
				holder.rankIcon = (ImageView)convertView.findViewById(R.id.icon);
				holder.seriesNameText = (TextView)convertView.findViewById(R.id.car_series_name);
				holder.price1Text = (TextView)convertView.findViewById(R.id.price).findViewById(R.id.name);
				holder.price2Text = (TextView)convertView.findViewById(R.id.price).findViewById(R.id.text2);
				holder.price3Text = (TextView)convertView.findViewById(R.id.price).findViewById(R.id.text3);
				holder.price4Text = (TextView)convertView.findViewById(R.id.price).findViewById(R.id.text4);
				holder.price5Text = (TextView)convertView.findViewById(R.id.price).findViewById(R.id.text5);
				
				convertView.setTag(holder);
			} else {
				holder = (RankViewHolder)convertView.getTag();
			}
			
			PriceMaintenanceBean bean = rankList.get(position);
			
			// The first three rows show a rank image and hide the number. Later rows show position
			// + 1, so position 3 reads 4.
			if (position == 0 || position == 1 || position == 2) {
				holder.rankText.setVisibility(View.GONE);
				
				if (position == 0) {
					holder.rankIcon.setImageDrawable(getResources().getDrawable(R.drawable.price_maintenance_icon_1));
				} else if (position == 1) {
					holder.rankIcon.setImageDrawable(getResources().getDrawable(R.drawable.price_maintenance_icon_2));
				} else {
					holder.rankIcon.setImageDrawable(getResources().getDrawable(R.drawable.price_maintenance_icon_3));
				}
				
				holder.rankIcon.setVisibility(View.VISIBLE);
			} else {
				holder.rankText.setVisibility(View.VISIBLE);
				
				holder.rankIcon.setVisibility(View.GONE);
				
				holder.rankText.setText((position+1)+"");
			}
			
			holder.seriesNameText.setText(bean.getSeries_name());
			
			ArrayList<PriceBean> beans = bean.getData();
			
			ArrayList<String> rates = buildResidualRates(beans);
			
			// An empty list from buildResidualRates, which happens with more than five beans,
			// shows "--" in all five cells.
			if (!rates.isEmpty()) {
				holder.price1Text.setText(rates.get(0));
				holder.price2Text.setText(rates.get(1));
				holder.price3Text.setText(rates.get(2));
				holder.price4Text.setText(rates.get(3));
				holder.price5Text.setText(rates.get(4));
			} else {
				holder.price1Text.setText("--");
				holder.price2Text.setText("--");
				holder.price3Text.setText("--");
				holder.price4Text.setText("--");
				holder.price5Text.setText("--");
			}
			
			return convertView;
		}
	}
	
	/**
	 * Caches the rank views and the five rate cells of one row, so getView skips findViewById when
	 * a row is reused.
	 */
	public final class RankViewHolder {
		TextView rankText;
		ImageView rankIcon;
		TextView seriesNameText;
		TextView price1Text;
		TextView price2Text;
		TextView price3Text;
		TextView price4Text;
		TextView price5Text;
	}
}
