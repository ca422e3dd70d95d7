/*
 * Compares file name strings by a fixed-position field, so names that end in a zero-padded
 * three-digit number sort in page order.
 */
package com.renreria.tinyscanfree;

import java.util.Comparator;

class ListPhotosNameComparator implements Comparator{
	
	final Activity_ListPhotos listActivity;
	
	ListPhotosNameComparator(Activity_ListPhotos listActivity){
		this.listActivity = listActivity;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareSuffixes((String)object1, (String)object2);
	}
	
    // compares the three characters before the four-character extension
    public int compareSuffixes(String first,String second)
    {
    	// For example, "scan_007.jpg" (12 characters) gives substring(5, 8) = "007". Names shorter
    	// than 7 characters throw here.
    	String num1 = first.substring(first.length() - 7, first.length() - 4);
    	String num2 = second.substring(second.length() - 7, second.length() - 4);
        return num1.compareTo(num2);
    }

}
