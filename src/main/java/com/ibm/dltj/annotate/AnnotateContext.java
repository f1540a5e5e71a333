package com.ibm.dltj.annotate;

import com.ibm.dltj.Gloss;

/**
 * Interface through which an analyzer builds feature structure annotations.
 * <p>
 * Besides the feature structure methods, a "current" surface form can be
 * retrieved.
 */
public interface AnnotateContext {

	/**
	 * The copyright string.
	 */
	public static final String COPYRIGHT =
		"\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";

	/**
	 * Create a new feature structure of the given type.
	 *
	 * @param	type		the non-null name of the type that is used to construct
	 * 						the feature structure instance.
	 *
	 * @return	the new feature structure
	 *
	 * @exception	AnnotateException	for a variety of reasons
	 */
	public abstract int createFS(String type) throws AnnotateException;

	/**
	 * Return the current feature structure that is being constructed.
	 *
	 * @return	The current feature structure.
	 *
	 * @exception	AnnotateException	there is no feature structure instance
	 * 									under construction.
	 */
	public abstract int getCurrentFS() throws AnnotateException;

	/**
	 * Add a new feature structure to the annotation index.
	 *
	 * @param	fs		the feature structure to be added to the annotation
	 * 					index.
	 *
	 * @exception	AnnotateException	when adding the feature structure failed.
	 */
	public abstract void addFS(int fs) throws AnnotateException;

	/**
	 * Add a new child feature structure to a parent feature structure.
	 *
	 * @param	fs		the parent feature structure
	 * @param	child	the non-null name of the type that is used to construct
	 * 					the child feature structure.
	 *
	 * @exception	AnnotateException	when creating the child structure failed.
	 */
	public abstract void addChildFS(int fs, String child) throws AnnotateException;

	/**
	 * Set the value of a feature in a feature structure.
	 *
	 * @param	fs		the feature structure
	 * @param	name	the non-null name of the feature being updated.
	 * @param	str		the non-null string that is being added to the feature.
	 *
	 * @exception	AnnotateException	when setting the string of the feature failed.
	 */
	public abstract void setString(int fs, String name, String str) throws AnnotateException;

	/**
	 * Set the value of a feature in a feature structure.
	 *
	 * @param	fs		the feature structure
	 * @param	name	the non-null name of the feature being updated.
	 * @param	dbl		the double value that is being added to the feature.
	 *
	 * @exception	AnnotateException	when setting the string of the feature failed.
	 */
	public abstract void setString(int fs, String name, Double dbl) throws AnnotateException;

	/**
	 * Set the value of a feature in a feature structure.
	 *
	 * @param	fs		the feature structure
	 * @param	name	the non-null name of the feature being updated.
	 * @param	flt		the float value that is being added to the feature.
	 *
	 * @exception	AnnotateException	when setting the string of the feature failed.
	 */
	public abstract void setString(int fs, String name, Float flt) throws AnnotateException;

	/**
	 * Set the value of a feature in a feature structure.
	 *
	 * @param	fs		the feature structure
	 * @param	name	the non-null name of the feature being updated.
	 * @param	lng		the long value that is being added to the feature.
	 *
	 * @exception	AnnotateException	when setting the string of the feature failed.
	 */
	public abstract void setString(int fs, String name, Long lng) throws AnnotateException;

	/**
	 * Set the value of a feature in a feature structure.
	 *
	 * @param	fs		the feature structure
	 * @param	name	the non-null name of the feature being updated.
	 * @param	num		the integer value that is being added to the feature.
	 *
	 * @exception	AnnotateException	when setting the integer of the feature failed.
	 */
	public abstract void setInteger(int fs, String name, Integer num) throws AnnotateException;

	/**
	 * Set the value of a feature in a feature structure.
	 *
	 * @param	fs		the feature structure
	 * @param	name	the non-null name of the feature being updated.
	 * @param	bool	the boolean value that is being added to the feature.
	 *
	 * @exception	AnnotateException	when setting the boolean integer of the feature failed.
	 */
	public abstract void setInteger(int fs, String name, Boolean bool) throws AnnotateException;

	/**
	 * Set the value of a feature in a feature structure.
	 *
	 * @param	fs		the feature structure
	 * @param	name	the non-null name of the feature being updated.
	 * @param	byt		the byte value that is being added to the feature.
	 *
	 * @exception	AnnotateException	when setting the byte value of the feature failed.
	 */
	public abstract void setInteger(int fs, String name, Byte byt) throws AnnotateException;

	/**
	 * Set the value of a feature in a feature structure.
	 *
	 * @param	fs		the feature structure
	 * @param	name	the non-null name of the feature being updated.
	 * @param	sht		the short value that is being added to the feature.
	 *
	 * @exception	AnnotateException	when setting the short value of the feature failed.
	 */
	public abstract void setInteger(int fs, String name, Short sht) throws AnnotateException;

	/**
	 * Add new feature structure(s) for the given glosses to a parent feature structure.
	 *
	 * @param	fs			the parent feature structure.
	 * @param	glosses		the array of glosses to be added to the parent.
	 *
	 * @exception	AnnotateException	when creating a gloss feature structure failed.
	 */
	public abstract void addChildGlosses(int fs, Gloss[] glosses) throws AnnotateException;

	/**
	 * Return the current surface form that is being constructed.
	 *
	 * @return	The current surface form.
	 *
	 * @exception	AnnotateException	there is no feature structure instance
	 * 									under construction.
	 */
	public abstract String getCurrentSurfaceForm() throws AnnotateException;

}
