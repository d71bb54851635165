/*
 * Plain mutable holder of one string and three ints; getInstance returns a new one on each call.
 */
package com.sw.assetmgr.util;

/**
 * 存储单元
 * 
 */
class Data {

    public String string;
    public int val;
    public int position;
    public int index;

    public static Data getInstance() {
        return new Data();
    }
}
