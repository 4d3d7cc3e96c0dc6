/*
 * Random helpers: a gate that checks elapsed time and a percentage, and a weighted pick among keys
 * named by integers.
 */
package com.pelverix.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RandomUtil {

    public static boolean shouldShow(long lastShowTime, long intervalTime, int percent)
    {
        // The interval must have passed first; then a draw from 0 to 99 wins if it is below
        // percent, so percent 30 passes about 30% of the time, 100 or more always and 0 or less
        // never.
        boolean timeResult = System.currentTimeMillis() - lastShowTime >= intervalTime;
        if(timeResult)
        {
            int random = (int)(Math.random()*100);
            if(random<percent)
            {
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    public static int pickWeightedKey(Map<String, Integer> weights) {
        List<String> range = new ArrayList<String>();
        int end = 0;
        int start = 0;
        int index = 0;
        // Each key gets a half-open range that follows the previous one, and keys must parse as
        // int, e.g. {"4":2,"9":3} in this iteration order gives 0,2,4 and 2,5,9, so a draw of 3
        // returns 9.
        for(String key : weights.keySet())
        {
            int weight = weights.get(key).intValue();
            end += weight;
            if(index == 0)
            {
                range.add(start + "," + end + ","+key);
            }else {
                start = Integer.parseInt(range.get(range.size() - 1).split(",")[1]);
                range.add(start + "," + (start + weight) + ","+key);
            }
            index++;
        }
        int limit = (int)(Math.random() * end);
        Iterator<String> rangIt = range.iterator();
        while (rangIt.hasNext())
        {
            String r = rangIt.next();
            String[] rs = r.split(",");
            int rStart = Integer.parseInt(rs[0]);
            int rEnd = Integer.parseInt(rs[1]);
            if(limit >= rStart && limit < rEnd)
            {
                return Integer.parseInt(rs[2]);
            }
        }
        // Reached for an empty map, where end and the draw are both 0 and no range exists.
        return 0;
    }
}
