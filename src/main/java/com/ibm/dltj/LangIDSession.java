/*
 * Runs language identification through a UniLexAnalyzerC held in the inherited uan field. The open
 * overloads fill in defaults and pass on to the five-argument open. Identification feeds text to
 * the analyzer and reads back its classification result, and the tuning methods forward to the
 * analyzer. The identification, reset and tuning methods are synchronized, so those calls on one
 * session never interleave on the shared analyzer.
 */
package com.ibm.dltj;

import com.ibm.dltj.parser.ParsingStream;
import com.ibm.dltj.parser.impl.SimpleParsingStream;

import java.text.CharacterIterator;

public class LangIDSession extends Session {
	static String getCopyright() {
		return "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
	}

public LangIDSession() throws DLTException {
    // Every cast of uan to UniLexAnalyzerC below relies on this assignment.
    this.uan = new UniLexAnalyzerC("c");
}

public void    open(Dictionary[] dicts) throws DLTException {
	// Defaults are one path, limit 0 and normalization 0, and the next overload adds mode 1.
	this.open(dicts, 1, 0, 0);
}

/**
 * Opens the dictionaries as {@link #open(Dictionary[])} does, with mode as the analyzer's
 * processing mode.
 */
public void    open(Dictionary[] dicts, int mode) throws DLTException
{
	this.open(dicts, 1, 0, 0, mode);
}

public void    open(Dictionary[] dicts, int npaths, int limit, int normalization) throws DLTException {
	this.open(dicts, npaths, limit, normalization, 1);
}

public synchronized LanguageGuess[] identifyLanguage(CharacterIterator characterIterator) throws DLTException {
	((UniLexAnalyzerC)this.uan).setRevCharacterIterator(characterIterator);
	// The reverse iterator must be set before processText. The stream filled here is discarded and
	// only the classification result is returned, while identifyLanguagePS lets the caller keep
	// the stream.
	SimpleParsingStream srcPS = new SimpleParsingStream(); 
	this.uan.processText(characterIterator, srcPS);
	return ((UniLexAnalyzerC)this.uan).getClassificationResult();
}

public synchronized LanguageGuess[] identifyLanguagePS(CharacterIterator characterIterator, ParsingStream ps) throws DLTException {
	((UniLexAnalyzerC)this.uan).setRevCharacterIterator(characterIterator);
	this.uan.processText(characterIterator, ps);
	return ((UniLexAnalyzerC)this.uan).getClassificationResult();
}

public synchronized LPS processText(CharacterIterator characterIterator) throws DLTException {
	// Returns no LPS; results for this session come from identifyLanguage.
	return null;
}

public synchronized void reset() {
	((UniLexAnalyzerC)this.uan).reset();
}

public synchronized void unknownProcessing(boolean onOff) {
	((UniLexAnalyzerC)this.uan).doUnknown(onOff);
}

public synchronized void setTieDelta(int tieDelta) {
	((UniLexAnalyzerC)this.uan).setTieDelta(tieDelta);
}

public synchronized int getTieDelta() {
	return ((UniLexAnalyzerC)this.uan).getTieDelta();
}

public synchronized int getConfidenceThreshold(String language) {
	return ((UniLexAnalyzerC)this.uan).getConfidenceThreshold(language);
}

public synchronized int  setConfidenceThreshold(String language, int threshold) {
	return ((UniLexAnalyzerC)this.uan).setConfidenceThreshold(language,threshold);
}

public synchronized int getNormFactor(String language) {
	return ((UniLexAnalyzerC)this.uan).getNormFactor(language);
}

public synchronized int setNormFactor(String language, int normFactor) {
	return ((UniLexAnalyzerC)this.uan).setNormFactor(language,normFactor);
}

}
