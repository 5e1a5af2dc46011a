// Stand-in for XUtil (com.xuexiang.xutil), which no registry serves: array search.
package com.xuexiang.xutil.common;

public class CollectionUtils {

    /**
     * @return the index of the first entry equal to search (CharSequences compare by their
     * text, so a CharSequence title finds a String entry), or -1
     */
    public static <E> int arrayIndexOf(E[] array, E search) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            E e = array[i];
            if (e == null ? search == null : e.equals(search)
                    || (e instanceof CharSequence && search instanceof CharSequence
                    && e.toString().equals(search.toString()))) {
                return i;
            }
        }
        return -1;
    }
}
