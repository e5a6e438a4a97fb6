/*
 * Draws a percentage line chart from a list of price entries on a canvas sized by onMeasure.
 * onDraw paints five horizontal grid lines. When entries exist, it then recomputes the tip text
 * size and turns each entry into a screen point in drawPolyline. Those shared points feed the
 * value labels, the filled area under the line, the point markers and the x-axis ticks with
 * labels. Because points is derived from rates on every draw, anything that reads points depends
 * on drawPolyline having run first in the same pass. Entries survive configuration changes through
 * ChartSavedState, which parcels each price and label.
 */
package com.brasalor.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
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

/**
 * The vertical layout is split at four fifths of the height: the line and its value labels sit
 * above that baseline, and the x-axis ticks and labels sit below it.
 */
public class LineChartRatioView extends View {

    private Context   context;
    private int       viewHeight;
    private int       viewWidth;
    private Paint     paint;
    /**
     * Used for value labels and as an offset in point and label positions; updateTipSize sets it
     * from the current height on each draw with data, so a value assigned from outside is
     * replaced.
     */
    public int        tipTextSize;
    /**
     * Pixel size of the x-axis label text, read once in init.
     */
    private int axisTextSize;
    /**
     * Source entries in display order; setRates copies into this same list, while restoring state
     * swaps in the saved list.
     */
    public List<RateEntry>  rates  = new ArrayList<RateEntry>();
    /**
     * Screen coordinates derived from rates; cleared and rebuilt in drawPolyline, then read by the
     * later draw steps of the same pass.
     */
    public List<PointF> points = new ArrayList<PointF>();

    public LineChartRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        // The first attribute of the LineChart styleable is read as the axis text size, falling
        // back to 30 pixels when it is not set.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineChart);
        axisTextSize = a.getDimensionPixelSize(0, 30);
        a.recycle();
    }

    public void drawFillArea(Canvas canvas) {
        // The fill colour has alpha 68 of 255, so what was drawn earlier shows through the area.
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setStrokeWidth(UiUtils.dipToPxFloat(context, 1.5f));
        paint.setColor(android.graphics.Color.argb(68, 0xFF, 0x66, 0));
        Path path = new Path();
        // The outline follows every point left to right. At the last point it drops to the
        // baseline, runs back along it to the first point's x and climbs to the first point,
        // closing the shape.
        for (int i = 0; i < points.size(); i++) {
            PointF point = points.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
            if (i == points.size() - 1) {
                // This matches the lowest grid line when the height is a multiple of five; a
                // height of 500 gives y 400 for both.
                path.lineTo(point.x, (viewHeight * 4) / 5);
                path.lineTo(points.get(0).x, (viewHeight * 4) / 5);
                path.lineTo(points.get(0).x, points.get(0).y);
            }
        }
        canvas.drawPath(path, paint);
    }

    public void drawXAxisLabels(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(axisTextSize);
        paint.setStrokeWidth(UiUtils.dipToPxFloat(context, 0.8f));
        // Runs one step past the last point, so n points give n+1 ticks on column boundaries; the
        // break skips the label for the extra tick. With a width of 600 and 3 points, dx is 200
        // and ticks fall at 0, 200, 400 and 600.
        for (int i = 0; i <= points.size(); i++) {
            // Columns are equal integer widths, the same spacing computePoint uses for x.
            int dx = viewWidth / points.size();
            paint.setColor(getResources().getColor(R.color.common_gray_darker));
            // Each tick runs down from the baseline by dipToPx(10) times the chart scale.
            canvas.drawLine(dx * i, (viewHeight * 4) / 5, dx * i, (viewHeight * 4) / 5
                    + getDefaultScale() * UiUtils.dipToPxFloat(context, 10), paint);
            paint.setColor(getResources().getColor(R.color.common_black_normal));
            if (i == points.size())
                break;
            // The label is centred in its column on the assumption that it is dipToPx(34) times
            // the scale wide. It sits one tip-text height plus a scaled dipToPx(10) below the
            // baseline.
            canvas.drawText(rates.get(i).getLabel(), dx * i + (dx - getDefaultScale()
                    * UiUtils.dipToPx(context, 34)) / 2, (viewHeight * 4) / 5 + tipTextSize
                    + UiUtils.dipToPx(context, 10) * getDefaultScale(), paint);
        }
    }

    /**
     * Points are recomputed from rates here on every draw. This must run
     * before every other draw step that reads points.
     */
    public void drawPolyline(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.orange_normal));
        // Rebuilt from rates on each call, so size or data changes since the last draw are
        // reflected.
        points.clear();
        for (int i = 0; i < rates.size(); i++) {
            PointF point = computePoint(i, rates.get(i).getPrice());
            // PointF equality compares coordinates, so a point landing exactly on an earlier one
            // is kept only once.
            if (!points.contains(point))
                points.add(point);
        }
        paint.setStrokeWidth(UiUtils.dipToPxFloat(context, 1.5f));// 画笔粗细
        // Each pass joins point i to point i + 1; at the last index there is no next point and the
        // method returns.
        for (int i = 0; i < points.size(); i++) {
            if (i == points.size() - 1) {
                return;
            }
            canvas.drawLine(points.get(i).x, points.get(i).y, points.get(i + 1).x,
                    points.get(i + 1).y, paint);// 在点之间连线
        }
        for (int i = 0; i < rates.size(); i++) {
            PointF point = points.get(i);
            paint.setColor(android.graphics.Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            RectF rectf = new RectF(point.x - UiUtils.dipToPx(context, 4), point.y
                    - UiUtils.dipToPx(context, 4), point.x + UiUtils.dipToPx(context, 4),
                    point.y + UiUtils.dipToPx(context, 4));
            canvas.drawArc(rectf, 0, 360, true, paint);
            paint.setColor(android.graphics.Color.argb(68, 0xFF, 0x66, 0));
            canvas.drawArc(rectf, 0, 360, true, paint);
            paint.setColor(getResources().getColor(R.color.orange_normal));
            paint.setStyle(Paint.Style.STROKE);
            RectF rectf1 = new RectF(point.x - UiUtils.dipToPx(context, 4), point.y
                    - UiUtils.dipToPx(context, 4), point.x + UiUtils.dipToPx(context, 4),
                    point.y + UiUtils.dipToPx(context, 4));
            canvas.drawArc(rectf1, 0, 360, true, paint);
        }
    }

    public void drawPoints(Canvas canvas) {
        paint.setStrokeWidth(UiUtils.dipToPxFloat(context, 1.5f));
        for (int i = 0; i < points.size(); i++) {
            PointF point = points.get(i);
            paint.setColor(android.graphics.Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            RectF rectf = new RectF(point.x - UiUtils.dipToPx(context, 4), point.y
                    - UiUtils.dipToPx(context, 4), point.x + UiUtils.dipToPx(context, 4),
                    point.y + UiUtils.dipToPx(context, 4));
            canvas.drawArc(rectf, 0, 360, true, paint);
            paint.setColor(android.graphics.Color.argb(68, 0xFF, 0x66, 0));
            canvas.drawArc(rectf, 0, 360, true, paint);
            paint.setColor(getResources().getColor(R.color.orange_normal));
            paint.setStyle(Paint.Style.STROKE);
            RectF rectf1 = new RectF(point.x - UiUtils.dipToPx(context, 4), point.y
                    - UiUtils.dipToPx(context, 4), point.x + UiUtils.dipToPx(context, 4),
                    point.y + UiUtils.dipToPx(context, 4));
            canvas.drawArc(rectf1, 0, 360, true, paint);
        }
    }

    public void drawValueLabels(Canvas canvas) {
        paint.setColor(android.graphics.Color.BLACK);
        // Uses the tip size that updateTipSize set earlier in this draw pass.
        paint.setTextSize(tipTextSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(UiUtils.dipToPxFloat(context, 1));
        for (int i = 0; i < points.size(); i++) {
            PointF point = points.get(i);
            // The price times 100 is formatted by CommonUtils and a percent sign is appended. The
            // text is shifted left by half of getDefaultTipSizeWidth to centre it and placed
            // dipToPx(8) above its point.
            canvas.drawText(CommonUtils.formatIntegerString(Double.valueOf(String.valueOf(rates.get(i)
                    .getPrice() * 100)))
                    + "%", point.x - getDefaultTipSizeWidth() / 2, point.y
                    - UiUtils.dipToPx(context, 8), paint);
        }
    }

    public int getDefaultButtomHeight() {
        // A scaled dipToPx(10), using the same scale as the other default sizes.
        return (int) (getDefaultScale() * UiUtils.dipToPx(context, 10));
    }

    public float getDefaultScale() {
        // Ratio of the height above the baseline to dipToPx(200); if dipToPx gives 400 for 200 and
        // the view is 400 tall, the scale is 320 / 400 = 0.8.
        return (float) (viewHeight * 4 / 5) / (float) UiUtils.dipToPx(context, 200);
    }

    public int getDefaultTipSize() {
        // Grows with view height: at scale 0.8, where dipToPx(15) is 30, the tip size is 24.
        return (int) (getDefaultScale() * UiUtils.dipToPx(context, 15));
    }

    public int getDefaultTipSizeWidth() {
        // Assumed width of a value label, used only to centre it horizontally.
        return (int) (getDefaultScale() * UiUtils.dipToPx(context, 30));
    }

    /**
     * 获取最大值与最小值之差
     * 
     * @return
     */
    public float getDeviationPrice() {
        // The maximum starts at 0, so it never falls below 0; prices 0.1, 0.2 and 0.3 give 0.3 -
        // 0.1 = 0.2.
        float max = 0;
        for (RateEntry e : rates) {
            if (e.price >= max) {
                max = e.price;
            }
        }
        return max - getMinPrice();
    }

    public float getMinPrice() {
        // With no entries the result stays at Integer.MAX_VALUE converted to float; onDraw returns
        // before any point is computed in that case.
        float min = Integer.MAX_VALUE;
        for (RateEntry e : rates) {
            if (e.price <= min) {
                min = e.price;
            }
        }
        return min;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getResources().getColor(R.color.common_blue_light));
        paint.setStrokeWidth(UiUtils.dipToPxFloat(context, 1.5f));
        // The grid is drawn even without data, so an empty chart still shows its lines.
        drawGrid(canvas);
        if (rates.size() == 0)
            return;
        // Must precede drawPolyline, because computePoint offsets each y by tipTextSize.
        updateTipSize();
        // An exception from any data step is logged, leaving whatever was drawn before it on the
        // canvas.
        try {
            // Goes first because it rebuilds the points every later step reads.
            drawPolyline(canvas);
            drawValueLabels(canvas);
            drawFillArea(canvas);
            drawPoints(canvas);
            drawXAxisLabels(canvas);
        } catch (Exception e) {
            Log.e("LineChartRatioView", String.valueOf(e.getMessage()), e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only EXACTLY is honoured; AT_MOST and UNSPECIFIED both fall back to the screen width and
        // a height of dipToPx(200). The chosen size is cached in the fields the drawing code
        // reads.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int needWidth = MeasureSpec.getSize(widthMeasureSpec);
        int needHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = needWidth;
        } else {
            viewWidth = UiUtils.getScreenMetrics(context).widthPixels;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = needHeight;
        } else {
            viewHeight = UiUtils.dipToPx(context, 200);
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // States not made by this view go straight to the superclass.
        if (!(state instanceof ChartSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        ChartSavedState chartSavedState = (ChartSavedState) state;
        super.onRestoreInstanceState(chartSavedState.getSuperState());
        // Only rates is restored; points is rebuilt from it on the next draw.
        rates = chartSavedState.rates;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The live rates list is handed over and parcelled entry by entry when the state is
        // written.
        return new ChartSavedState(superState, rates);
    }

    public void setRates(List<RateEntry> rates) {
        // Entries are copied into the existing list, so later changes to the caller's list do not
        // reach the chart.
        this.rates.clear();
        this.rates.addAll(rates);
        // 数据变化后重新计算坐标点
        points.clear();
        invalidate();
    }
    

    public LineChartRatioView(Context context) {
        super(context);
        // Every constructor runs init, so the paint and axis text size are ready before the first
        // draw.
        init(context, null);
    }

    public void updateTipSize() {
        tipTextSize = getDefaultTipSize();
    }

    public LineChartRatioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void drawGrid(Canvas canvas) {
        paint.setStrokeWidth(UiUtils.dipToPx(context, 0.8f));
        paint.setColor(getResources().getColor(R.color.common_gray_darker));
        // Grid spacing is a fifth of the height in whole pixels; a height of 500 gives lines at y
        // 0, 100, 200, 300 and 400, with none at the bottom edge.
        int dx = viewHeight / 5;
        for (int i = 0; i < 5; i++) {
            canvas.drawLine(0, dx * i, viewWidth, dx * i, paint);
        }
    }

    public PointF computePoint(int i, float price) {
        PointF point = new PointF();
        // The highest price maps to the top of this band and the lowest to its bottom. Both are
        // shifted down by tipTextSize plus dipToPx(10) to leave room for the value label above.
        int half = viewHeight * 1 / 5;
        // When all prices are equal, the formula below would divide by zero, so every point gets
        // the same y instead.
        if (getDeviationPrice() == 0) {
            point.y = half - (tipTextSize + UiUtils.dipToPx(context, 10));
        } else {
            // Example: a height of 500 gives half 100. With tipTextSize 30, dipToPx(10) of 20 and
            // prices from 0.1 to 0.3, price 0.3 gives 50, price 0.2 gives 100 - 50 + 50 = 100 and
            // price 0.1 gives 150.
            point.y = half - ((price - getMinPrice()) * half / getDeviationPrice())
                    + (float) (tipTextSize + UiUtils.dipToPx(context, 10));
        }
        // Each point sits in the middle of an equal integer-width column: a width of 600 with 3
        // entries gives x 100, 300 and 500.
        point.x = (viewWidth / rates.size()) * i + viewWidth / (rates.size() * 2); // 确定x坐标
        return point;
    }

    /**
     * 保存图表的数据状态 Class: ChartSavedState
     */
    public static class ChartSavedState extends View.BaseSavedState {

        /**
         * Entries carried across save and restore.
         */
        public List<RateEntry> rates;

        /**
         * Keeps the list reference; entries are only written out when the state is parcelled.
         */
        ChartSavedState(Parcelable superState, List<RateEntry> rates) {
            super(superState);
            this.rates = rates;
        }

        private ChartSavedState(Parcel in) {
            super(in);
            // Reads the count, then one price and one label per entry, in the exact order
            // writeToParcel writes them.
            int size = in.readInt();
            rates = new ArrayList<RateEntry>();
            for (int i = 0; i < size; i++) {
                float price = in.readFloat();
                String label = in.readString();
                rates.add(new RateEntry(price, label));
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            int size = rates.size();
            // The count goes first, so the reading constructor knows how many price and label
            // pairs follow.
            out.writeInt(size);
            for (int i = 0; i < size; i++) {
                out.writeFloat(rates.get(i).getPrice());
                out.writeString(rates.get(i).label);
            }
        }

        /**
         * Lets the framework rebuild the state from a parcel through the private Parcel
         * constructor.
         */
        public static final Parcelable.Creator<ChartSavedState> CREATOR
                = new Parcelable.Creator<ChartSavedState>() {
            @Override
            public ChartSavedState createFromParcel(Parcel in) {
                return new ChartSavedState(in);
            }

            @Override
            public ChartSavedState[] newArray(int size) {
                return new ChartSavedState[size];
            }
        };
    }

    /**
     * 图表数据
     */
    public static class RateEntry implements Parcelable {

        private float  price;
        private String label;

        /**
         * The second argument is stored as the label.
         */
        public RateEntry(float price, String q) {
            this.price = price;
            this.label = q;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Price then label; the Parcel constructor reads them back in this order.
            dest.writeFloat(price);
            dest.writeString(label);
        }

        public float getPrice() {
            return price;
        }

        public String getLabel() {
            return label;
        }

        public static final Parcelable.Creator<RateEntry> CREATOR
                = new Parcelable.Creator<RateEntry>() {
            public RateEntry createFromParcel(Parcel source) {
                return new RateEntry(source);
            }

            public RateEntry[] newArray(int size) {
                return new RateEntry[size];
            }
        };

        protected RateEntry(Parcel in) {
            price = in.readFloat();
            label = in.readString();
        }
    }
}
