/*
 * Holds one hyphenation result as an immutable triple of position, type and word, with no logic
 * beyond the getters.
 */
package com.ibm.dltj;

public class HyphenationPoint 
{
	
	private final int position;
	private final int type;
	private final String word;
	
	static String copyright() {return "\n\n(C) Copyright Sample Vendor 2003, 2006.\n\n";}
	
	public HyphenationPoint(int position, int type, String word) {
	    	this.position = position;
	    	this.type = type;
	    	// Interning makes equal words share one String instance; a null word throws
	    	// NullPointerException here.
	    	this.word = word.intern();
	}



	
	public int getPosition() 
	{ 
		return position; 
	}
	
	
	
	
	public int getType() 
	{ 
		return type; 
	}

	

	public String getWord() {
		return word;
	}

}
