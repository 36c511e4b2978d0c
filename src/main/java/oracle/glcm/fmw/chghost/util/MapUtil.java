/*
 * Converts between a String map and a flat array of alternating keys and values, in both
 * directions.
 */
package oracle.glcm.fmw.chghost.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapUtil {

    public static String[] getStringArrFromMap(Map<String, String> keyValue){

        // Null or empty input gives null here, whereas the reverse conversion returns an empty
        // map.
        if (keyValue == null || keyValue.isEmpty()) {
            return null;
        }

        int mapSize = keyValue.size();
        String arr[] = new String[mapSize * 2];
        int i=0;
        for (Iterator<Map.Entry<String, String>> it = keyValue.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry<String, String> mvalue = it.next();
            arr[i] = mvalue.getKey();
            // The pre-increment puts each value right after its key; {a=1, b=2} becomes [a, 1, b,
            // 2] in the map's iteration order.
            arr[++i] = mvalue.getValue();
            i++;
        }
        return arr;
    }

    public static Map<String, String> getMapFromStringArray(String[] arr){
               Map<String, String> keyValue = new HashMap<String, String>();

               if (arr == null || arr.length == 0) {
                   return keyValue;
               }

               // Expects an even length, with the loop stepping two entries per pair; a repeated
               // key keeps its last value.
               for(int i=0;i<arr.length;i++){
                   String s = arr[i];
                   i++;
                   keyValue.put(s, arr[i]);
               }
               return keyValue;
    }
}
