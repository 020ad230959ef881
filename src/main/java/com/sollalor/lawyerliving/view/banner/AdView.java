/*
 * Builds an endlessly scrolling banner: each setAdValue variant turns image resources or URLs into
 * ImageViews held in the views list. A Gallery then shows them through an adapter that reports a
 * huge count and maps positions back with modulo. Selection changes move the FlowIndicator dot,
 * and clicks reach the listener with the real index. Both variants finish by starting the
 * gallery's timed auto scroll.
 */
package com.sollalor.lawyerliving.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.util.image.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class AdView extends LinearLayout {
    /**
     * Shared by the adapter and both gallery listeners; each setAdValue call rebuilds it.
     */
    private List<View> views = new ArrayList<>();
    protected AdAdapter adapter;
    private MyAdGallery gallery;
    private FlowIndicator indicator;
    private Context context;
    private OnAdItemClickListener itemClickListener;

    public void setOnAdItemClickListener(
            OnAdItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AdView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.view_ad, this);
        gallery = (MyAdGallery) itemView.findViewById(R.id.banner);
        indicator = (FlowIndicator) itemView.findViewById(R.id.mIndicator);
    }

    /**
     * The adapter is nulled first, so the null check below always holds and each call installs a
     * new adapter and new listeners.
     */
    public void setAdValue(int[] imageResIds) {
        views.clear();
        adapter = null;

        int length = imageResIds.length;
        for (int i = 0; i < length; i++) {
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.FIT_XY);

            // Gallery.LayoutParams is required because these views are children of a Gallery.
            img.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            img.setBackgroundResource(imageResIds[i]);

            views.add(img);
        }
        indicator.setCount(views.size());
        indicator.enableFullMode();

        if (adapter == null) {
            adapter = new AdAdapter();
            gallery.setAdapter(adapter);
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Maps the virtual position back to a real image; with 3 images, position
                    // 30001 gives 30001 % 3 = 1.
                    position = position % views.size();
                    indicator.setSeletion(position);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    position = position % views.size();
                    if (itemClickListener != null) {
                        itemClickListener.onAdItemClick(parent, view, position, id);
                    }
                }
            });

            // With zero or one image there is nothing to page through, so the dots are hidden.
            if (views.size() <= 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
        if (views.size() > 1) {
            // Starting at size × 10000 lets the user scroll left a long way, and because it is a
            // multiple of size it still lands on image 0, for example 3 × 10000 = 30000 and 30000
            // % 3 = 0.
            gallery.setSelection(views.size() * 10000);
        }

        // Images advance every 3000 ms; startAutoScroll does nothing for a single image or none.
        gallery.setAutoScrollParams(3000, views.size());
        gallery.startAutoScroll();
    }

    /**
     * Matches the resource variant, except that each image is fetched from its URL through
     * ImageLoaderUtils.
     */
    public void setAdValue(List<String> urls) {
        views.clear();
        adapter = null;

        int length = urls.size();
        for (int i = 0; i < length; i++) {
            ImageView img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.FIT_XY);

            img.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            loadImage(urls.get(i), img);

            views.add(img);
        }
        indicator.setCount(views.size());
        indicator.enableFullMode();

        if (adapter == null) {
            adapter = new AdAdapter();
            gallery.setAdapter(adapter);
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    position = position % views.size();
                    indicator.setSeletion(position);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    position = position % views.size();
                    if (itemClickListener != null) {
                        itemClickListener.onAdItemClick(parent, view, position, id);
                    }
                }
            });

            if (views.size() <= 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
        if (views.size() > 1) {
            gallery.setSelection(views.size() * 10000);
        }

        gallery.setAutoScrollParams(3000, views.size());
        gallery.startAutoScroll();
    }

    // 加载图片
    private void loadImage(String url, ImageView mAdImg) {
        ImageLoaderUtils.display(url, mAdImg);
    }

    private class AdAdapter extends BaseAdapter {

        public int getCount() {
            // Fewer than two images report their real count, so the gallery does not wrap;
            // otherwise Integer.MAX_VALUE lets scrolling continue in either direction.
            return views.size() < 2 ? views.size() : Integer.MAX_VALUE;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, and each virtual position returns the same stored ImageView
            // for its index modulo the image count.
            return views.get(position % views.size());
        }
    }

    /**
     * The position passed here is already the real image index, from 0 to count − 1.
     */
    public interface OnAdItemClickListener {
        void onAdItemClick(AdapterView<?> parent, View view, int position, long id);
    }

}
