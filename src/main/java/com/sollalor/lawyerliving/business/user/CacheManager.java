/*
 * Produces a cache-size label from two shared-preference values: a start time, set once by
 * initCacheTime and reset by clearCache, and a stored size. Within an hour of that time the stored
 * size is shown. After that, the label is a random figure that grows with the elapsed hours.
 */
package com.sollalor.lawyerliving.business.user;

import android.content.Context;

import com.sollalor.lawyerliving.util.storage.SharedPrefsUtils;

import java.util.Random;

/**
 * Cache manager.
 */
public class CacheManager {

    private static CacheManager instance;

    private Context context;

    private CacheManager(Context context) {
        this.context=context;
    }

    /**
     * The first context passed is kept for every later call; contexts passed later are ignored.
     */
    public static CacheManager getInstance(Context context){
        if(instance==null){
            instance=new CacheManager(context);
        }
        return instance;
    }

    public void initCacheTime(){


        long cacheTime=SharedPrefsUtils.getLong("cache_time",0L,context);
        // The time is stored only once, and 0 means none is stored yet. Until one is,
        // getCacheSizeText measures from the epoch.
        if(cacheTime==0){
            SharedPrefsUtils.putLong("cache_time",System.currentTimeMillis(),context);
        }
    }

    public String getCacheSizeText(int initSize){
        long cache=SharedPrefsUtils.getLong("cache_size",0L,context);
        long cacheTime=SharedPrefsUtils.getLong("cache_time",0L,context);
        long hourMillis=1*60*60*1000;
        long delta=System.currentTimeMillis()-cacheTime;
        if(delta>hourMillis){
            int hours=(int)(delta/hourMillis);
            // E.g. 3 hours with a random factor of 0.5 gives 75 plus initSize; the float result is
            // truncated.
            cache= (long) (hours*50*new Random().nextFloat())+initSize;
        }
        return formatSize(cache);
    }

    public void setCacheSize(long value){
        SharedPrefsUtils.putLong("cache_size",value,context);
    }

    public void clearCache(){
        //restart the simulated cache from now
        SharedPrefsUtils.putLong("cache_time",System.currentTimeMillis(),context);
        SharedPrefsUtils.putLong("cache_size",0L,context);
    }

    private String formatSize(long kSize){
        StringBuilder sb=new StringBuilder();
        if(kSize<1000){
            sb.append(kSize).append("k");
        }else{
            // Sizes are in k. From 1000 up they are divided by 1024 and truncated, e.g. 1536
            // becomes 1M.
            int mSize=(int)((kSize*1.0f/1024*10/10));
            sb.append(mSize).append("M");
        }
        return sb.toString();
    }
}
