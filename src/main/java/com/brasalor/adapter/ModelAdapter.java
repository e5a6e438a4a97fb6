package com.brasalor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.ModelListInfo;


/**
 * Models of a series grouped by model year: each group starts with a row holding the year (a
 * String item), followed by its models (ModelInfo items) with their guide price. Model names are
 * kept within the given width.
 */
public class ModelAdapter extends GroupedListAdapter {

    private final float nameWidth;

    public ModelAdapter(Context context, ModelListInfo models, float nameWidth) {
        super(context, R.layout.item_model_group, R.layout.item_model);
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
    protected void bindEntry(int position, View row, TextView text, Object item) {
        ModelInfo info = (ModelInfo) item;
        text.setMaxWidth((int) nameWidth);
        text.setText(info.getName());
        TextView price = row.findViewById(R.id.price);
        price.setText(info.getPrice() > 0 ? info.getPrice() + "万" : "");
    }
}
