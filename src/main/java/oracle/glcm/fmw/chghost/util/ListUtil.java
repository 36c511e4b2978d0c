/*
 * Null-tolerant helpers for lists: emptiness checks, membership with optional case folding, and
 * joining strings with a separator.
 */
package oracle.glcm.fmw.chghost.util;

import java.util.List;

public final class ListUtil {

    public final static boolean isZeroSize(List list) {
        if (list == null) {
            return true;
        }

        if (list.isEmpty()) {
            return true;
        }

        return false;
    }

    public final static boolean isNonZeroSize(List list) {
        return !isZeroSize(list);
    }
    public final static boolean isListContain(List<String> list, String checkValue, boolean ignoreCase){
        if(isZeroSize(list)){
            return false;
        }
        // The exact contains check runs first, so a null checkValue still matches a null element;
        // only after that does a null checkValue give false.
        if(list.contains(checkValue)){
            return true;
        }
        
        if(checkValue == null){
            return false;
        }
        
        if(ignoreCase){
             for(String str : list){
                if(str != null && str.equalsIgnoreCase(checkValue)){
                    return true;
                }
            }
        }
             
        return false;
    }
    
    public static String getAllElementFromList(List<String> arrayList, String separator) {
		String allElement = "";
		if (arrayList == null || arrayList.isEmpty()) {
			return allElement;
		}

		if (separator == null) {
			separator = ",";
		}
		int arr_len = arrayList.size();
		int cnt = 1;
		// Example: [a, b, c] with separator "-" gives "a-b-c"; the counter keeps a separator off
		// the last element, and a null element is appended as the text null.
		for (String str : arrayList) {
			allElement += str;
			 if(cnt < arr_len){
			 allElement += separator;
			 }
			 cnt++;
		}
		return allElement;

	}

}
