/*
 * Splits a list into consecutive chunks of at most size elements, keeping order, with any
 * remainder in a shorter final chunk.
 */
package android.decorationbest.jiajuol.com.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * collections集合的帮助工具类
 */
public class ListUtils {

    /**
     * 把传入的result按size分组成List<List<T>>
     */
    public static <T> List<List<T>> partition(List<T> result, int size) {
        
        // A null list or a size below 1 yields null rather than an empty result.
        if(result == null || size<1) {
            return null;
        }
        List<List<T>> temp = new ArrayList<>();
        int length = result.size();
        // When everything fits in one chunk, the input list itself is the only chunk, so later
        // changes to it show through; an empty input gives one empty chunk.
        if(length<=size) {
            temp.add(result);
        }else {
            // With 7 items and size 3, count is 2 and yuShu is 1, giving [0..2], [3..5] and [6].
            int count = length/size;//总共能分为多少组
            int yuShu = length%size;//不够一组的数
            //分组添加
            for (int i = 0; i < count; i++) {
                List<T> eachList = new ArrayList<>();
                for (int j = 0; j < size; j++) {//每组添加size个数据
                    eachList.add(result.get(j + (size*i)));
                }
                temp.add(eachList);
            }
            //添加不够一组的数据
            if (yuShu > 0) {
                List<T> eachList = new ArrayList<>();
                for (int s = 0; s < yuShu; s++) {//分配不够一组的数据
                    eachList.add(result.get(count*size + s));
                }
                temp.add(eachList);
            }
        }
        return temp;
    }
}
