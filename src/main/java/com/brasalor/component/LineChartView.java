/*
 * Draws a price line chart. The top four fifths of the view hold one point per entry, joined by a
 * polyline, with a translucent fill down to the baseline at 4/5 of the height and the value
 * written over each point. The lower fifth holds column ticks and entry labels. setPrices copies
 * the entries and clears the cached points, and onMeasure fixes the size and clears them too.
 * onDraw then draws the grid and, when there are entries, rebuilds the points in drawPolyline
 * before the other passes read them by index. One Paint serves every pass, so each pass sets its
 * own color, style and width.
 */
package com.brasalor.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.brasalor.activity.R;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends View {

	/**
	 * Single Paint shared by every draw pass; a setting made in one pass carries into the next
	 * unless that pass resets it.
	 */
	private Paint price;
	/**
	 * Size in pixels as fixed by onMeasure; every coordinate in the draw passes is derived from
	 * these two values.
	 */
	private int viewWidth;
	private int viewHeight;
	private Context context;
	
	/**
	 * Label text size in pixels, read from the styled attributes, or 30 when unset.
	 */
	private int textSize;
	
	public List<PriceEntry> prices = new ArrayList<PriceEntry>();
	/**
	 * Built by drawPolyline from prices, so index i holds the point for prices[i]. setPrices and
	 * onMeasure empty it, and the next draw rebuilds it.
	 */
	public List<PointF> points = new ArrayList<PointF>();
	/**
	 * Height used for value text and label offsets; updateTipSize sets it from the scale at the
	 * start of each draw that has entries.
	 */
	public int tipSize;
	
	/**
	 * One chart entry: the plotted value, its column label and an optional key. The key
	 * "sellCarTime" gives a yellow label and a percent sign, a key that fails CommonUtils.hasValue
	 * gives a grey label, and any other key draws no text.
	 */
	public static class PriceEntry implements Parcelable {
		private float price;
		private String text;
		private String key = null;
		
		public PriceEntry(float price, String text) {
			this.price = price;
			this.text = text;
		}
		
		/**
		 * The key is read back after the price and text, so an unparceled entry keeps its key and
		 * draws as before.
		 */
		protected PriceEntry(Parcel in) {
			price = in.readFloat();
			text = in.readString();
			key = in.readString();
		}

		public static final Creator<PriceEntry> CREATOR = new Creator<PriceEntry>() {
			@Override
			public PriceEntry createFromParcel(Parcel in) {
				return new PriceEntry(in);
			}

			@Override
			public PriceEntry[] newArray(int size) {
				return new PriceEntry[size];
			}
		};

		public float getPrice() {
			return price;
		}

		public String getKey() {
			return key;
		}

		public String getText() {
			return text;
		}

		public PriceEntry(float price, String text, String key) {
			super();
			this.price = price;
			this.text = text;
			this.key = key;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		// The key is written to the parcel after the price and text
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeFloat(price);
			dest.writeString(text);
			dest.writeString(key);
		}
		
		
	}

	public LineChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Reads styled attribute index 0 as the label text size, then recycles the TypedArray, which
	 * must not be read after that.
	 */
	public void init(Context context, AttributeSet attrs) {
		this.context = context;
		
		price = new Paint();
		price.setAntiAlias(true);
		
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LineChart);
		
		textSize = a.getDimensionPixelSize(0, 30);
		a.recycle();
	}

	/**
	 * Copies the entries into the chart's own list, so later edits to the caller's list do not
	 * reach the chart. It then drops the points so the next draw recomputes them.
	 */
	public void setPrices(List<PriceEntry> prices) {
		this.prices.clear();
		this.prices.addAll(prices);
		
		points.clear();
		invalidate();
	}
	
	/**
	 * Traces the points, then after the last one drops to 4/5 of the height, runs back to the
	 * first point's x and rises to the first point, closing the area under the line. With no
	 * points the path stays empty and nothing is drawn.
	 */
	public void fillArea(Canvas canvas){
		price.setStyle(Paint.Style.FILL);
		price.setStrokeWidth(UiUtils.dipToPxFloat(context,1.5f));
		price.setColor(Color.argb(68, 255, 102, 0));
		
		Path path=new Path();
		
		for (int i=0;i<points.size();i++) {
			PointF p = points.get(i);
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
			
			if(i==points.size()-1){
				path.lineTo(p.x, 4 * viewHeight / 5);
				path.lineTo(points.get(0).x, 4 * viewHeight / 5);
				path.lineTo(points.get(0).x, points.get(0).y);
			}
		}
		
		canvas.drawPath(path, price);
	}
	
	/**
	 * Draws n+1 ticks at the column edges below the baseline and each entry's label under its
	 * column. With width 1000 and 4 points, w is 250 and ticks fall at 0, 250, 500, 750 and 1000;
	 * the fifth pass draws the right-edge tick and returns before reading a fifth entry.
	 */
	public void drawLabels(Canvas canvas){
		price.setStyle(Paint.Style.FILL);
		price.setTextSize(textSize);
		price.setStrokeWidth(UiUtils.dipToPxFloat(context, 0.8f));
		int w;
		
		for(int i=0;i<=points.size();i++){
			// Integer division: with width 1000 and 3 points, w is 333, so the last tick sits at
			// 999.
			w = viewWidth / points.size();
			price.setColor(getResources().getColor(R.color.edit_input));
			canvas.drawLine(w * i
					, 4 * viewHeight / 5
					, w * i
					, 4 * viewHeight / 5 + getDefaultScale() * UiUtils.dipToPxFloat(context, 10), price);
			if(i == points.size()){
				return;
			}
			if(CommonUtils.hasValue(prices.get(i).getKey())){
				if(prices.get(i).getKey().equals("sellCarTime")){
					price.setColor(getResources().getColor(R.color.app_text_yellow));
					// Centres the text in its column as if it were 40dp wide times the scale.
					canvas.drawText(prices.get(i).getText(), w * i + (w - getDefaultScale() * UiUtils.dipToPx(context,40)) / 2
							, 4 * viewHeight / 5 + tipSize + UiUtils.dipToPx(context,10) * getDefaultScale(), price);
				}
			}
			if(!CommonUtils.hasValue(prices.get(i).getKey())){
				price.setColor(getResources().getColor(R.color.app_text_light_grey));
				// Keyless labels are centred as if 52dp wide times the scale.
				canvas.drawText(prices.get(i).getText(), w * i + (w - getDefaultScale() * UiUtils.dipToPx(context,52)) / 2
						, 4 * viewHeight / 5 + tipSize + UiUtils.dipToPx(context,10) * getDefaultScale(), price);
			}
		}
	}

	/**
	 * Turns each price into a point with computePoint, then joins consecutive points. A point
	 * equal to one already held is not added, so a redraw at the same size with the same list does
	 * not grow the list.
	 */
	public void drawPolyline(Canvas canvas) {
		price.setColor(getResources().getColor(R.color.app_orange));
		
		for (int i = 0; i < prices.size(); i++) {
			PointF p = computePoint(i, prices.get(i).getPrice());
			if (!points.contains(p)) {
				points.add(p);
			}
		}

		price.setStrokeWidth(UiUtils.dipToPxFloat(context,1.5f));
		
		// Each pass draws the segment from point i to point i+1; on reaching the last point the
		// method returns.
		for(int i = 0 ; i<points.size();i++){
			if(i==points.size()-1){
				return;
			}
			PointF p1 = points.get(i);
			PointF p2 = points.get(i + 1);
			canvas.drawLine(p1.x, p1.y, p2.x, p2.y, price);
		}

		for (int i = 0; i < prices.size(); i++) {
			PointF p = points.get(i);
			price.setColor(Color.WHITE);
			price.setStyle(Paint.Style.FILL);
			canvas.drawArc(new RectF(p.x - UiUtils.dipToPx(context,4), p.y - UiUtils.dipToPx(context,4), p.x + UiUtils.dipToPx(context,4), p.y + UiUtils.dipToPx(context,4)),
					0, 360, true, price);
			
			price.setColor(Color.argb(68, 255, 102, 0));
			canvas.drawArc(new RectF(p.x - UiUtils.dipToPx(context,4), p.y - UiUtils.dipToPx(context,4), p.x + UiUtils.dipToPx(context,4), p.y + UiUtils.dipToPx(context,4)),
					0, 360, true, price);
			
			price.setColor(getResources().getColor(R.color.app_orange));
			price.setStyle(Paint.Style.STROKE);
			canvas.drawArc(new RectF(p.x - UiUtils.dipToPx(context,4), p.y - UiUtils.dipToPx(context,4), p.x + UiUtils.dipToPx(context,4), p.y + UiUtils.dipToPx(context,4)),
					0, 360, true, price);
		}
	}

	/**
	 * Marks each point with a white filled disc of radius 4dp and an app_orange ring over it. This
	 * runs after fillArea, so the discs sit on top of the fill.
	 */
	public void drawPoints(Canvas canvas) {
		price.setStrokeWidth(UiUtils.dipToPxFloat(context,1.5f));
		for (int i = 0; i < points.size(); i++) {
			PointF p = points.get(i);
			price.setColor(Color.WHITE);
			price.setStyle(Paint.Style.FILL);
			canvas.drawArc(new RectF(p.x - UiUtils.dipToPx(context,4), p.y - UiUtils.dipToPx(context,4), p.x + UiUtils.dipToPx(context,4), p.y + UiUtils.dipToPx(context,4)),
					0, 360, true, price);
			
			price.setColor(getResources().getColor(R.color.app_orange));
			price.setStyle(Paint.Style.STROKE);
			canvas.drawArc(new RectF(p.x - UiUtils.dipToPx(context,4), p.y - UiUtils.dipToPx(context,4), p.x + UiUtils.dipToPx(context,4), p.y + UiUtils.dipToPx(context,4)),
					0, 360, true, price);
		}
	}

	/**
	 * Writes each value, formatted by CommonUtils.formatMoneyString, 8dp above its point. Entries
	 * are read by point index, so points and prices must line up one to one. "sellCarTime" values
	 * get a "%" and move a further 4dp left.
	 */
	public void drawValueLabels(Canvas canvas) {
		
		price.setColor(Color.BLACK);
		price.setTextSize(tipSize);

		price.setStyle(Paint.Style.FILL);
		price.setStrokeWidth(UiUtils.dipToPxFloat(context,1f));
		
		for (int i = 0; i < points.size(); i++) {
			PointF p = points.get(i);
			
			if(CommonUtils.hasValue(prices.get(i).getKey())){
				if(prices.get(i).getKey().equals("sellCarTime")){
					canvas
					.drawText(CommonUtils.formatMoneyString(String.valueOf(prices.get(i).getPrice())) + "%", p.x - getDefaultTipSizeWidth() - UiUtils.dipToPx(context,4),
							p.y - UiUtils.dipToPx(context,8), price);
				}
			}
			
			if(!CommonUtils.hasValue(prices.get(i).getKey())){
				canvas
				.drawText(CommonUtils.formatMoneyString(String.valueOf(prices.get(i).getPrice())), p.x - getDefaultTipSizeWidth(),
						p.y - UiUtils.dipToPx(context,8), price);
			}

		}
	}
	
	/**
	 * 10dp times the chart scale, truncated to whole pixels.
	 */
	public int getDefaultButtomHeight(){
		return (int)(getDefaultScale() * UiUtils.dipToPx(context,10));
	}
	
	// Ratio of the chart area (upper 4/5 of the view) to 200dp
	public float getDefaultScale(){
		// For a 250dp-tall view, 4/5 of the height is 200dp, so the scale is 1.0; the fallback
		// 200dp height gives 0.8. The height step uses integer division before the cast.
		return (float)(4 * viewHeight / 5) / UiUtils.dipToPx(context, 200);
	}

	/**
	 * 15dp times the scale; value text starts this far left of its point.
	 */
	public int getDefaultTipSizeWidth(){
		return (int)(getDefaultScale() * UiUtils.dipToPx(context,15));
	}

	/**
	 * Read by updateTipSize as the value text size.
	 */
	public int getDefaultTipSize(){
		return (int)(getDefaultScale() * UiUtils.dipToPx(context,15));
	}
	
	/**
	 * Starts at Integer.MAX_VALUE as a float, so any entry at or below it replaces it; with no
	 * entries that start value comes back.
	 */
	public float getMinPrice(){
	    float min = Integer.MAX_VALUE;
	    for (PriceEntry price : prices) {
	        if(price.price <= min){
	            min = price.price;
	        }
	    }

	    return min;
	}
	
	/**
	 * Largest value minus smallest. Because max starts at 0, the largest value used is never below
	 * 0.
	 */
	public float getDeviationPrice(){
		float max = 0;
	    for (PriceEntry price : prices) {
	        if(price.price >= max){
	        	max = price.price;
	        }
	    }
	    
		return max - getMinPrice();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		price.setColor(getResources().getColor(R.color.divider));
		price.setStrokeWidth(UiUtils.dipToPxFloat(context,1.5f));
		drawGrid(canvas);

		if(prices.size()==0){
			return;
		}
		updateTipSize();
		try{

			drawPolyline(canvas);
			drawValueLabels(canvas);
			fillArea(canvas);
			drawPoints(canvas);
			drawLabels(canvas);
		} catch (Exception e){
			Log.e("LineChartView", String.valueOf(e.getMessage()), e);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w_mode = MeasureSpec.getMode(widthMeasureSpec);
		int h_mode = MeasureSpec.getMode(heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		if (w_mode == MeasureSpec.EXACTLY) {
			viewWidth = w;
		} else {
			viewWidth = UiUtils.getScreenMetrics(context).widthPixels;
		}

		if (h_mode == MeasureSpec.EXACTLY) {
			viewHeight = h;
		} else {
			viewHeight = UiUtils.dipToPx(context, 200);
		}

		// Cached points were computed for the old size, so they are dropped for the next draw to
		// rebuild.
		points.clear();
		setMeasuredDimension(viewWidth, viewHeight);
	}
	
	public void updateTipSize(){
		tipSize = getDefaultTipSize();
	}

	/**
	 * Draws five horizontal lines at 0, h/5, 2h/5, 3h/5 and 4h/5. The last one is the baseline
	 * where the fill stops and the ticks begin, and no line is drawn at the bottom edge.
	 */
	public void drawGrid(Canvas canvas) {
		price.setStrokeWidth(UiUtils.dipToPx(context,0.8f));
		price.setColor(getResources().getColor(R.color.edit_input));
		
		int lines = 5;
		int step = viewHeight / lines;
		for (int i = 0; i < lines; i++) {
			canvas.drawLine(0, i * step, viewWidth, i * step, price);
		}
	}

	/**
	 * x is the middle of the column: with width 1000 and 4 entries, index 1 gives 250 + 125 = 375.
	 * When all values are equal, every point sits at h/5 minus tipSize and 10dp; with h 500 and
	 * tipSize plus 10dp equal to 40, that is 60.
	 */
	public PointF computePoint(int index, float value) {
		PointF p = new PointF();
		
		int viewButtomSpaceHeight = 1 * viewHeight / 5;
		
		if(getDeviationPrice()==0){
			p.y = viewButtomSpaceHeight - (tipSize + UiUtils.dipToPx(context,10));
		}else{
	    	// With h 500 and tipSize plus 10dp equal to 40, the lowest value gives (100 - 0 + 40)
	    	// * 2 = 280 and the highest gives (100 - 100 + 40) * 2 = 80. Both lie above the
	    	// baseline at 400.
	    	p.y = (viewButtomSpaceHeight - viewButtomSpaceHeight * (value - getMinPrice()) / getDeviationPrice() + (tipSize + UiUtils.dipToPx(context,10))) * 2;
		}
		// Each point sits in the middle of its column
		p.x = viewWidth / prices.size() * index + viewWidth / (prices.size() * 2);
		return p;
	}
	
}
