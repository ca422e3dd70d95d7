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
		// Compares the sequence numbers from character 15 up to a four-character extension, so
		// "...999.jpg" comes before "...1000.jpg"; names shorter than 19 characters throw.
		return Integer.valueOf(leftFilename.substring(15, leftFilename.length() - 4)).compareTo(Integer.valueOf(rightFilename.substring(15, rightFilename.length() - 4)));
	}
	
	@Override
	public int compare(Object leftObj, Object rightObj)
	{
		// Every element must be a String, or the cast throws.
		return compareFileIndex((String)leftObj, (String)rightObj);
	}
}
