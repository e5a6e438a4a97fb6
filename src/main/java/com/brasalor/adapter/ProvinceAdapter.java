/*
 * Shows provinces in the order given and builds a letter index from the uppercased first character
 * of each province's sld value. A letter is recorded whenever it differs from the previous
 * province's letter, together with the position of the first province carrying it, so the input is
 * expected to be grouped by letter. mergeWithLetters and getLetterPosition let an index bar put
 * extra entries before the letters and jump to the list position for a tapped letter.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.ProvinceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvinceAdapter extends BaseAdapter {

    private ArrayList<ProvinceInfo> provinces = new ArrayList<ProvinceInfo>();

    private Map<String, Integer> letterPositions = new HashMap<String, Integer>();

    private List<String> letters = new ArrayList<String>();

    private Context context;

    public ProvinceAdapter(Context context, List<ProvinceInfo> provinces) {
        this.context = context;
        if (provinces.size() > 0) {
            String lastLetter = "";
            for (ProvinceInfo p : provinces) {
                // E.g. an sld of "bj" yields "B"; an empty sld makes charAt throw.
                String letter = "" + p.getSld().toUpperCase().charAt(0);
                if (!letter.equals(lastLetter)) {
                    letters.add(letter);
                    // The position stored is the index this province is about to take, e.g.
                    // letters A, A, B give A→0 and B→2.
                    letterPositions.put(letter, this.provinces.size());
                    lastLetter = letter;
                }
                this.provinces.add(p);
            }
        }
    }

    /**
     * toArray grows the array if the letter list is longer than the map, as happens when a letter
     * reappears after another one.
     */
    public String[] getLetters() {
        return letters.toArray(new String[letterPositions.size()]);
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return provinces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater theInflater = LayoutInflater.from(context);
            convertView = theInflater.inflate(R.layout.item_city, parent, false);
        }
        ((TextView)convertView).setText(provinces.get(position).getProvinceName());
        return convertView;
    }

    public String[] mergeWithLetters(String...strings) {
    	// The caller's strings come first and the letters follow, e.g. mergeWithLetters("#") with
    	// letters A and B gives ["#", "A", "B"].
    	String[] r = new String[letterPositions.size() + strings.length];
    	for (int i = 0; i < r.length; ++i) {
    		if (i < strings.length) {
    			r[i] = strings[i];
    		} else {
    			r[i] = letters.get(i - strings.length);
    		}
    	}
    	return r;
    }
    
    public int getLetterPosition(String letter) {
        Integer pos = letterPositions.get(letter);
        // An unknown letter maps to position 0, the top of the list.
        return pos == null ? 0 : pos;
    }
}
