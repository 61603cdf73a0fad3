/* Stand-in for the host utility library's collections.ArrayUtils: copies of listener arrays with one element more or less. */
package net.ixsavex.util.collections;

public class ArrayUtils {

    protected ArrayUtils() {
    }

    /**
     * The array with the object added at the end, in newArray (one longer); the array itself when
     * it already holds the object.
     */
    public static Object[] addUnique(Object[] array, Object object, Object[] newArray) {
        for (Object o : array) {
            if (o.equals(object)) {
                return array;
            }
        }
        System.arraycopy(array, 0, newArray, 0, array.length);
        newArray[array.length] = object;
        return newArray;
    }

    /**
     * The array without the object, in newArray (one shorter); the array itself when it does not
     * hold the object.
     */
    public static Object[] removeUnique(Object[] array, Object object, Object[] newArray) {
        int index = -1;
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(object)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return array;
        }
        System.arraycopy(array, 0, newArray, 0, index);
        System.arraycopy(array, index + 1, newArray, index, array.length - index - 1);
        return newArray;
    }

}
