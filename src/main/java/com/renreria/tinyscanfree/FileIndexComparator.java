package com.renreria.tinyscanfree;

import java.util.Comparator;

class FileIndexComparator implements Comparator
{
final ExcessiveActivity owner;
FileIndexComparator(ExcessiveActivity owner)
{
	this.owner = owner;
}
	public int compareFileIndex(String leftFilename, String rightFilename)
	{
		// Compares the three characters just before a four-character extension as text, e.g.
		// "x001.jpg" against "x002.jpg"; names shorter than 7 characters throw.
		return leftFilename.substring(leftFilename.length() - 7, leftFilename.length() - 4).compareTo(rightFilename.substring(rightFilename.length() - 7, rightFilename.length() - 4));
	}
	
	@Override
	public int compare(Object leftObj, Object rightObj)
	{
		// Every element must be a String, or the cast throws.
		return compareFileIndex((String)leftObj, (String)rightObj);
	}
}
