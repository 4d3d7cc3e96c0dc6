/*
 * Keeps values keyed by non-negative integer position, stored as decimal strings, up to maxSize.
 * When full, put evicts whichever end of the current key range lies farther from the new position,
 * so the cache stays clustered around recent positions. Every method except getEntries takes the
 * same lock.
 */
package com.pelverix.util;

import java.util.LinkedHashMap;

/**
 * 位置到内容缓存器
 */
public class PositionCache<V> {
    private final int maxSize;
    private final Object lock=new Object();
    private LinkedHashMap<String,V> entries = null;

    public PositionCache(int maxSize) {
        this.maxSize = maxSize;
        this.entries = new LinkedHashMap<>();
    }

    public boolean contains(int position) {
        synchronized (lock) {
           return this.entries.containsKey(String.valueOf(position));
        }
    }


    public V get(int position) {
       synchronized (lock){
           return this.entries.get(String.valueOf(position));
       }
    }

    public void put(int position,V v) {
       // Negative positions and null values are ignored without any error.
       if(position>=0&&v!=null){
           synchronized (lock){
               String positionStr=String.valueOf(position);
               int entriesSize=this.entries.size();
               if(entriesSize==0){
                   this.entries.put(positionStr,v);
                   return;
               }


               if(this.entries.containsKey(positionStr)){
                   // 已存在，直接覆盖。
                   this.entries.put(positionStr,v);
                   return;
               }


               // Eviction happens only when a new key arrives and the size has already reached
               // maxSize.
               if(entriesSize>=maxSize){

                   // 已满，再put新值就要扔一个旧值出去
                   KeyRange keyRange=getKeyRange();
                   int minValue=keyRange.getMin();
                   int maxValue=keyRange.getMax();
                   // 要put的值比所有值都大，那把最小的值删除
                   if(position>maxValue){
                       this.entries.remove(String.valueOf(minValue));
                   }else if(position<minValue){ // 要put的值比所有值都小，把最大值删除
                       this.entries.remove(String.valueOf(maxValue));
                   }else{ // 如果要put的值，大小在 minValue和maxValue中间，那就把离新值较远的一端删除
                       int diff1=Math.abs(position-maxValue);
                       int diff2=Math.abs(position-minValue);
                       int maxDiff=Math.max(diff1,diff2);
                       // With keys 10, 11, 13, 14, 15 and 12 arriving, diff1 is 3 and diff2 is 2,
                       // so 15 goes. Ties drop the maximum: with keys 10 and 14 and 12 arriving,
                       // both diffs are 2, so 14 goes.
                       if(maxDiff==diff1){
                           // 离最大值较远，把最大值删除
                           this.entries.remove(String.valueOf(maxValue));
                       }else{
                           // 离最小值较远，把最小值删除
                           this.entries.remove(String.valueOf(minValue));
                       }
                   }
               }


               this.entries.put(positionStr,v);
           }
       }
    }

    public void clear(){
        synchronized (lock) {
            entries.clear();
        }
    }

    /**
     * Returns the live map without taking the lock.
     */
    public LinkedHashMap<String, V> getEntries() {
        return entries;
    }


    /**
     * Called from put while the lock is already held. Java monitors are reentrant, so the nested
     * synchronized does not block. max starts at -1, below any stored key, because put rejects
     * negative positions.
     */
    private KeyRange getKeyRange(){
        synchronized (lock) {
            int min = Integer.MAX_VALUE;
            int max = -1;
            for (String key : entries.keySet()) {
                int k=Integer.valueOf(key);
                if (k <= min) {
                    min = k;
                }
                if (k > max) {
                    max = k;
                }
            }
            return new KeyRange(min, max);
        }
    }

    private static class KeyRange{
        private int min;
        private int max;

        public KeyRange(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }

}
