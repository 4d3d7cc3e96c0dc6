/*
 * Feeds a plain ListView with entries from the country_code_arrays string resource, grouped under
 * letter headers. The constructor loads the array and builds a map from each initial to the first
 * row of its run. getView uses the same initial comparison to decide which rows show a header.
 * getDialDigits and getDialCode pull parts of one entry by position.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelverix.R;
import com.pelverix.util.PinyinUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CountryCodeAdapter extends BaseAdapter {

    private String[] countryCodes;
    private LayoutInflater inflater;

    /**
     * Keys are initials from getInitial, and values are the first position of a run. For entries
     * starting A, A, B the map is {A:0, B:2}. If an initial returns after a different one, the
     * later run overwrites the earlier position.
     */
    private HashMap<String, Integer> alphaIndex = new HashMap<String, Integer>();

    @Override
    public Object getItem(int position) {
        return this.getCountryEntry(position);
    }

    public CountryCodeAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        countryCodes = context.getResources().getStringArray(R.array.country_code_arrays);
        for (int i = 0; i < countryCodes.length; i++) {
            String initial = getInitial(countryCodes[i]);
            // The first entry is compared with "#", so a first entry whose initial is "#" gets no
            // index entry.
            String previousInitial = i - 1 >= 0 ? getInitial(countryCodes[i - 1]) : "#";
            if (!initial.equals(previousInitial)) {
                alphaIndex.put(initial, i);
            }
        }
    }

    public String[] getCountryCodes() {
        // Callers get null rather than an empty array or map.
        return (this.countryCodes == null || this.countryCodes.length == 0) ? null : this.countryCodes;
    }

    public HashMap<String, Integer> getAlphaIndex() {
        return (this.alphaIndex == null || this.alphaIndex.size() <= 0) ? null : this.alphaIndex;
    }

    /**
     * Returns the first run of one to four digits in the entry, or "" if none. For example
     * "Name+1234" yields "1234", and "+12345" yields "1234".
     */
    public String getDialDigits(int position) {
        String countryEntity = this.getCountryEntry(position);
        if (countryEntity != null) {
            return extractDigits(countryEntity);
        } else {
            return null;
        }
    }

    /**
     * Returns the text before the first "+". An entry with no "+" makes indexOf return -1, so
     * substring throws StringIndexOutOfBoundsException.
     */
    public String getDialCode(int position) {
        String countryEntity = this.getCountryEntry(position);
        if (countryEntity != null) {
            return stripDialSuffix(countryEntity);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return countryCodes.length;
    }

    public String getCountryEntry(int position) {
        // Null comes back only for an empty array. An out-of-range position still throws
        // ArrayIndexOutOfBoundsException.
        return this.countryCodes.length > 0 ? countryCodes[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView alphaView;
        TextView countryView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder countryHolder;
        // Rows are recycled: a new view stores its holder as the tag, and a reused view reads the
        // holder back.
        if (convertView == null) {
            countryHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_login_choose_country_list, null);
            countryHolder.alphaView = (TextView) convertView.findViewById(R.id.item_login_choose_country_list_alpha);
            countryHolder.countryView = (TextView) convertView.findViewById(R.id.item_login_choose_country_list_country);
            convertView.setTag(countryHolder);
        } else {
            countryHolder = (ViewHolder) convertView.getTag();
        }


        countryHolder.countryView.setText(countryCodes[position]);


        String initial = getInitial(countryCodes[position]);
        String previousInitial = position - 1 >= 0 ? getInitial(countryCodes[position - 1]) : "#";
        // The header shows only on the first row of each initial run. Visibility is set both ways,
        // because a recycled row may carry the other state.
        if (initial.equals(previousInitial)) {
            countryHolder.alphaView.setVisibility(View.GONE);
        } else {
            countryHolder.alphaView.setVisibility(View.VISIBLE);
            countryHolder.alphaView.setText(initial);
        }

        return convertView;
    }

    private String extractDigits(String paramString) {
        String result = null;
        Pattern p = Pattern.compile("([0-9]{1,4})");
        Matcher m = p.matcher(paramString);
        if (m.find()) {
            result = m.group();
        }
        return result ==null?"":result;
    }

    private String stripDialSuffix(String paramString) {
        return paramString == null ? "" : paramString.substring(0, paramString.indexOf("+"));
    }

    public String getInitial(String country) {
        // Only the first character is converted, then upper-cased. The trim is used only for the
        // blank test, so a leading space is itself the character converted.
        return (country == null || country.trim().length() == 0) ? "#" : PinyinUtil.toPinyinInitials(country.substring(0, 1)).toUpperCase();
    }
}
