package com.brasalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.CityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Cities grouped by initial letter: each group starts with a row holding the letter (a String
 * item), followed by its cities (CityInfo items).
 */
public class CityAdapter extends BaseAdapter {

    private static final int TYPE_LETTER = 0;
    private static final int TYPE_CITY = 1;

    private final Context context;
    private final List<Object> items = new ArrayList<Object>();
    private final List<String> letters = new ArrayList<String>();

    public CityAdapter(Context context, List<CityInfo> cities) {
        this.context = context;
        TreeMap<String, List<CityInfo>> groups = new TreeMap<String, List<CityInfo>>();
        for (CityInfo city : cities) {
            String initial = city.getInitial() == null ? "" : city.getInitial().toUpperCase();
            List<CityInfo> group = groups.get(initial);
            if (group == null) {
                group = new ArrayList<CityInfo>();
                groups.put(initial, group);
            }
            group.add(city);
        }
        for (String letter : groups.keySet()) {
            letters.add(letter);
            items.add(letter);
            items.addAll(groups.get(letter));
        }
    }

    /** The initial letters, in list order. */
    public String[] getLetters() {
        return letters.toArray(new String[0]);
    }

    /** head followed by the initial letters. */
    public String[] mergeWithLetters(String[] head) {
        List<String> merged = new ArrayList<String>();
        for (String h : head) {
            merged.add(h);
        }
        merged.addAll(letters);
        return merged.toArray(new String[0]);
    }

    /** Position of the letter's row, or -1 when no city has that initial. */
    public int getLetterPosition(String letter) {
        return items.indexOf(letter);
    }

    public int getPositionForLetter(String letter) {
        return getLetterPosition(letter);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** A String for a letter row, a CityInfo for a city, null outside the list. */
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
        return items.get(position) instanceof String ? TYPE_LETTER : TYPE_CITY;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_CITY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean letterRow = getItemViewType(position) == TYPE_LETTER;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(letterRow ? R.layout.item_city_letter : R.layout.item_city, parent, false);
        }
        TextView text = convertView.findViewById(R.id.text);
        Object item = items.get(position);
        text.setText(letterRow ? (String) item : ((CityInfo) item).getCityName());
        return convertView;
    }
}
