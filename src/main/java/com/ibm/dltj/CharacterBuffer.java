package com.ibm.dltj;

import com.ibm.dltj.nondeterm.Pool;
import com.ibm.dltj.nondeterm.Poolable;

/**
 * A simple string buffering object that accepts one character at a time.
 */
public class CharacterBuffer implements Buffer, Poolable
{
    static String getCopyright()
    {
        return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }

    /**
     * Buffers are preallocated only up to this size; larger requests leave the array null.
     */
    public static final int DLTAID_MAX_STRLEN = 127;

    /**
     * The string.
     */
    public char[] /* unsigned */string;

    /**
     * The length of string.
     */
    public /* unsigned */int length;

    /**
     * String form of the string.
     */
    private String string_;

    int id = -1;

    /**
     * Compares only the first length characters; capacity and the cached string are ignored.
     */
    public boolean equals(CharacterBuffer other)
    {
        if (other.length != length)
            return false;
        for (int idx = 0; idx < length; idx++)
            if (other.string[idx] != string[idx])
                return false;
        return true;
    }

    /**
     * Instantiates a CharacterBuffer.
     */
    public CharacterBuffer()
    {
        init(DLTAID_MAX_STRLEN);
    }

    /**
     * Instantiates a CharacterBuffer.
     * @param str starting string
     */
    public CharacterBuffer(String str)
    {
        // For a string longer than DLTAID_MAX_STRLEN the array stays null and the buffer is left
        // empty.
        init(str.length());
        if (string != null)
        {
            System.arraycopy(str.toCharArray(), 0, string, 0, str.length());
            length = str.length();
            string_ = str;
        }
    }

    /**
     * Instantiates a CharacterBuffer.
     * @param max maximum length of intended string allowed by the buffer
     */
    public CharacterBuffer(int max)
    {
        init(max);
    }

    protected void init(int max)
    {
        length = 0;
        if (max > DLTAID_MAX_STRLEN)
        {
            string = null;
        }
        else
        {
            string = new char[max];
        }
    }

    /**
     * The cached string must be reset by every method that changes the content.
     */
    public String toString()
    {
        if (string_ == null)
        {
            string_ = new String(string, 0, length);
        }

        return string_;
    }

    /* (non-Javadoc)
     * @see com.ibm.dltj.Buffer#addAll(com.ibm.dltj.Buffer)
     */
    public void addAll(Buffer text)
    {
        throw new IllegalArgumentException(Messages.getString("notimplement"));
    }

    public void clear()
    {
        length = 0;
        string_ = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dltj.Buffer#decLength()
     */
    public void decLength()
    {
        // Does no underflow check; the caller must ensure length > 0.
        --length;
        string_ = null;
    }

    /*
     * The buffer has insufficient space to grow, so give it more space. Return
     * the new capacity.
     */
    public int grow()
    {
        // Doubles the capacity, with a minimum of 1 so a zero-length buffer can grow. This fails
        // when the array is null.
        final char[] bigger = new char[Math.max(1, string.length * 2)];
        System.arraycopy(string, 0, bigger, 0, string.length);
        string = bigger;

        return string.length;
    }

    /* (non-Javadoc)
     * @see com.ibm.dltj.Buffer#limit()
     */
    public int limit()
    {
        return string.length;
    }

    public void add(char ch)
    {
        if (string.length == length)
            grow(); // Insufficient alloced space; get more.

        string[length] = ch;
        ++length;

        string_ = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dltj.Buffer#position()
     */
    public int position()
    {
        return length;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dltj.Buffer#remaining()
     */
    public int remaining()
    {
        return string.length - length;
    }

    /*
     * Copy the content of the specified word to the this.
     */
    /*package*/void copyFrom(CharacterBuffer src)
    {
        // The destination must hold src.length characters; no growth happens here.
        System.arraycopy(src.string, 0, string, 0, src.length);
        length = src.length;
        string_ = src.string_;
    }

    /*package*/void infix(CharacterBuffer pre, int xstart, CharacterBuffer post, char[] mid, int pstart)
    {
        System.arraycopy(pre.string, 0, string, 0, xstart);
        System.arraycopy(mid, 0, string, xstart, mid.length);
        System.arraycopy(post.string, pstart, string, xstart + mid.length, post.length - pstart);
        length = xstart + mid.length + post.length - pstart;
        string_ = null;
    }

    public void reg4pool(int seq, Pool pool)
    {
        id = seq;
    }

    public int indexOf(CharacterBuffer substr)
    {
        for (int main = 0; main < length; main++)
        {
            if (length - main < substr.length) 
                break;
            
            int sub = 0;
            int tmp = main;
            for (; sub < substr.length && substr.string[sub] == string[tmp]; sub++, tmp++);
            
            if (sub == substr.length)
                return main;
        }
        
        return -1;
    }

    /**
     * Needs length >= 1. Uses a default-size buffer, so the content must fit in DLTAID_MAX_STRLEN
     * characters.
     */
    public CharacterBuffer toFirstTitleCase()
    {
        CharacterBuffer toFirstUpper = new CharacterBuffer();
        toFirstUpper.copyFrom(this);
        toFirstUpper.string[0] = Character.toTitleCase(toFirstUpper.string[0]);
        toFirstUpper.string_ = null;
        
        return toFirstUpper;
    }

    public CharacterBuffer toUpperCase()
    {
        String upp = toString().toUpperCase();
        // added a character at a time, so a buffer longer than DLTAID_MAX_STRLEN keeps its content
        CharacterBuffer upper = new CharacterBuffer();
        for (int i = 0; i < upp.length(); i++)
            upper.add(upp.charAt(i));

        return upper;
    }
}
