package com.brasalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.ModelListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Models of a series grouped by model year: each group starts with a row holding the year (a
 * String item), followed by its models (ModelInfo items) with their guide price. Model names are
 * kept within the given width.
 */
public class ModelAdapter extends BaseAdapter {

    private static final int TYPE_YEAR = 0;
    private static final int TYPE_MODEL = 1;

    private final Context context;
    private final List<Object> items = new ArrayList<Object>();
    private final float nameWidth;

    public ModelAdapter(Context context, ModelListInfo models, float nameWidth) {
        this.context = context;
        this.nameWidth = nameWidth;
        String year = null;
        for (ModelInfo info : models.getModelInfos()) {
            String modelYear = info.getYear();
            if (modelYear != null && !modelYear.equals(year)) {
                items.add(modelYear);
                year = modelYear;
            }
            items.add(info);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** A String for a year row, a ModelInfo for a model, null outside the list. */
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? TYPE_YEAR : TYPE_MODEL;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_MODEL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean yearRow = getItemViewType(position) == TYPE_YEAR;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(yearRow ? R.layout.item_model_group : R.layout.item_model, parent, false);
        }
        TextView text = convertView.findViewById(R.id.text);
        Object item = items.get(position);
        if (yearRow) {
            text.setText((String) item);
        } else {
            ModelInfo info = (ModelInfo) item;
            text.setMaxWidth((int) nameWidth);
            text.setText(info.getName());
            TextView price = convertView.findViewById(R.id.price);
            price.setText(info.getPrice() > 0 ? info.getPrice() + "万" : "");
        }
        return convertView;
    }
}
