/*
 * Holds one candidate language with its raw score and confidence. It also holds a confidence
 * threshold and a normalization factor, both starting at 1 and set only from within the package.
 * Guesses sort by normalized score, highest first.
 */
package com.ibm.dltj;

public final class LanguageGuess implements Comparable {
  
	static String getCopyright() {
		return "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
	}

  	public LanguageGuess(String language, int score, int confidence) {
		this.language = language;
		this.score = score;
		this.confidence = confidence;
		confThres = 1;
		normFactor = 1;
	}

 	public int getConfidence() {
		return confidence;
	}

 	void setConfidence(int confidence) {
		this.confidence = confidence;
	}

  	public String getLanguage() {
		return language;
	}

 	void setLanguage(String language) {
		this.language = language;
	}

  	public long getScore() {
		return score;
	}

 	void setScore(long score) {
		this.score = score;
	}

  	int getConfThres() {
		return confThres;
	}
	
 	void setConfThres(int confThres) {
		this.confThres = confThres;
	}

  	int getNormFactor() {
		return normFactor;
	}
	
 	void setNormFactor(int normFactor) {
		this.normFactor = normFactor;
	}

  	/**
  	 * The score is a long, so the product does not overflow int, for example a score of
  	 * 3,000,000 with a factor of 1000.
  	 */
  	long getNormalizedScore() {
		return score*normFactor;
	}

	boolean isConfident4Tokens(int ntokens) {
		// Tests the average normalized score per token against the threshold scaled by the same
		// factor. With score 50, factor 2 and 10 tokens, 100/10 = 10 exceeds 1*2 = 2, so the
		// result is true. Zero tokens or a zero score give false, which also avoids dividing by
		// zero.
		if (ntokens != 0 && score != 0 && ((score*normFactor)/ntokens) > (confThres*normFactor)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Orders by normalized score, highest first, and equal scores by language.
	 */
	public int compareTo(Object o) {
		if ((score*normFactor) < ((LanguageGuess)o).getNormalizedScore()) {
			return 1;
		} else if ((score*normFactor) == ((LanguageGuess)o).getNormalizedScore()) {
			return language.compareTo(((LanguageGuess)o).getLanguage());
		}
		return -1;
	}

	private String language;
	private long score;
	private int confidence;
	private int normFactor;
	private int confThres;
}
