/*
 * Adapter for a list of regions with a single selection and two colour styles, 0 and 1. selected
 * holds at most one region, replaced by selectPosition or selectRegion. getView highlights a row
 * when its region is in selected. Every change to the data or the selection calls
 * notifyDataSetChanged.
 */
package com.sollalor.lawyerliving.business.login.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.login.bean.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Region> regions;
    /**
     * Holds at most one entry; it is a list so that getView can test rows with contains.
     */
    private List<Region> selected;
    /**
     * 0 gives parent-list colours and 1 gives child-list colours; any other value sets no colours,
     * so a recycled row keeps the colours it had.
     */
    private int style = 0;

    public RegionAdapter(Context context, int style) {
        this.inflater = LayoutInflater.from(context);
        this.regions = new ArrayList<>();
        this.selected = new ArrayList<>();
        this.style = style;
    }

    public void setRegions(List<Region> regions) {
        // A non-null list is stored by reference. Clearing after an earlier setRegions(list)
        // therefore empties that caller's list too.
        if (regions == null) {
            this.regions.clear();
        } else {
            this.regions = regions;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Object getItem(int position) {
        return getRegion(position);
    }

    public Region getRegion(int position) {
        // An empty list gives null. On a non-empty list, an out-of-range position still throws
        // from List.get.
        if (getCount() == 0) {
            return null;
        }
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RegionViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_region_filter, null);
            holder = new RegionViewHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.item_assistant_filter_layout);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_assistant_filter_name);
            convertView.setTag(holder);
        } else {
            holder = (RegionViewHolder) convertView.getTag();
        }

        Region region = regions.get(position);
        holder.nameView.setText(region.getName());

        switch (style) {
            case 0:
                // contains uses equals, so a region equal to the selected one is highlighted even
                // if it is a different object.
                if (selected.contains(region)) {
                    holder.nameView.setTextColor(Color.rgb(0x2b, 0xaa, 0xfa));
                    holder.container.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
                } else {
                    holder.nameView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
                    holder.container.setBackgroundColor(Color.rgb(0xf8, 0xf8, 0xf8));
                }
                break;
            case 1:
                if (selected.contains(region)) {
                    holder.nameView.setTextColor(Color.rgb(0x2b, 0xaa, 0xfa));
                    holder.container.setBackgroundColor(Color.rgb(0xe9, 0xf7, 0xff));
                } else {
                    holder.nameView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
                    holder.container.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
                }
                break;
        }

        return convertView;
    }

    public void selectPosition(int position) {
        // On an empty list getRegion gives null, which is stored, so getSelectedRegion then
        // returns null.
        selected.clear();

        Region region = getRegion(position);
        selected.add(region);

        notifyDataSetChanged();
    }

    public void selectRegion(Region region) {
        selected.clear();

        // The matching list item is stored, not the argument. If nothing matches, the selection
        // stays empty and getSelectedRegion returns null.
        for (Region item : regions) {
            if (item.equals(region)) {
                selected.add(item);
                break;
            }
        }

        notifyDataSetChanged();
    }

    public Region getSelectedRegion() {
        return selected.size() > 0 ? selected.get(0) : null;
    }

    public List<Region> getRegions() {
        // Returns the live list, not a copy.
        return regions;
    }

    class RegionViewHolder {
        LinearLayout container;
        TextView nameView;
    }
}
