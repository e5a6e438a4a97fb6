package com.brasalor.adapter;

import android.content.Context;
import android.view.View;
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
public class CityAdapter extends GroupedListAdapter {

    private final List<String> letters = new ArrayList<String>();

    public CityAdapter(Context context, List<CityInfo> cities) {
        super(context, R.layout.item_city_letter, R.layout.item_city);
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
    protected void bindEntry(int position, View row, TextView text, Object item) {
        text.setText(((CityInfo) item).getCityName());
    }
}
