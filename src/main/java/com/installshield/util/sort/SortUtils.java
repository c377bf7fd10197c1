package com.installshield.util.sort;

/**
 * Sorting of object arrays in place.
 */
public class SortUtils {

	/**
	 * Sorts the array in place, in the order the comparison gives (quicksort).
	 */
	public static void qsort(Object[] objs, ObjectCompare compare) {
		if (objs != null && objs.length > 1) {
			qsort(objs, 0, objs.length - 1, compare);
		}
	}

	private static void qsort(Object[] objs, int lo, int hi, ObjectCompare compare) {
		// The sort is not stable: equal objects may change places.
		while (lo < hi) {
			// The unsigned shift halves the sum without going negative on overflow; lo 0 and hi 10
			// pick index 5.
			Object pivot = objs[(lo + hi) >>> 1];
			int i = lo;
			int j = hi;
			while (i <= j) {
				while (compare.compareTo(objs[i], pivot) < 0) {
					i++;
				}
				while (compare.compareTo(objs[j], pivot) > 0) {
					j--;
				}
				if (i <= j) {
					Object tmp = objs[i];
					objs[i] = objs[j];
					objs[j] = tmp;
					i++;
					j--;
				}
			}
			// recurse into the smaller part, loop on the larger one
			if (j - lo < hi - i) {
				// Recursing only into the smaller part keeps the recursion depth near log2 of the
				// length.
				qsort(objs, lo, j, compare);
				lo = i;
			}
			else {
				qsort(objs, i, hi, compare);
				hi = j;
			}
		}
	}
}
