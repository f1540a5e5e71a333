package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;
import com.ibm.dltj.CharacterBufferPool;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.GlossListElement;
import com.ibm.dltj.GlossTypes;
import com.ibm.dltj.fst.MatchBuffer;
import com.ibm.dltj.fst.Node;
import com.ibm.dltj.gloss.CaseGloss;
import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.IntegerGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.gloss.TCRGloss;

import java.text.StringCharacterIterator;

/**
 * Base class for ApproximateMatcher algorithms.  Implements much of
 * the basic functionality expecting some processor instance to set up
 * the different costs for the algorithm.
 *
 */
abstract class ApproximateMatcher extends NondeterministicWalker {
  /*-------  CONSTANTS   ----------*/
  static String getCopyright(){return"\n\n"+"(C) Copyright Sample Vendor 2003, 2006.\n\n"; }

  /** Default cost for a missing character */
  public static final int DLTAID_REM_COSTINC     = 40;
  /** Default cost for a wrong character */
  public static final int DLTAID_SUB_COSTINC     = 65;
  /** Default cost for two transposed characters */
  public static final int DLTAID_TRN_COSTINC	   = 35;
  /** Default cost for an additional character */
  public static final int DLTAID_INS_COSTINC	   = 35;
  /** Default cost for a missing whitespace */
  public static final int DLTAID_WHT_COSTINC	   = 75;
  /** Default Cost increment for Beginning of a word/inflection change (BOFA) */
  public static final int DLTAID_BOFA_COSTINC	   = 80;
  /** Global default cost increment */
  public static final int DLTAID_DEFAULT_COSTINC = 35;
  /** Default Cost increment for correcting lead characters. */
  public static final int DLTAID_DEFAULT_EXTRACOST_1 = 10;
  /** Default Cost increment for correcting trailing characters. */
  public static final int DLTAID_DEFAULT_EXTRACOST_2 = 10;

  /** Default difference in cost between highest - lowest */
  public static final int DLTAID_DEFAULT_DELTA   = 45;
  /** Default edit limit */
  public static final int DICTAID_EDIT_LIMIT    = 256;

  /*-------  MEMBERS     ----------*/
  /** Cost for removing a character from mistyped word*/
  int remInc;
  /** Cost for simply substituting one char with another */
  int subInc;
  /** Cost for switching two characters */
  int trnInc;
  /** Extra cost when the first or the last character differs from the target */
  int ext1Inc;
  /** Extra cost carried over to the edit that follows an edit */
  int ext2Inc;
  /** Cost for inserting a character into mistyped word */
  int insInc;
  /** Cost for inserting a whitespace character into mistyped word */
  int whtInc;
  /** Cost increment for each applied rule */
  int rulInc = 0;
  /** Cost increment for skipping a boundary */
  int bofaInc;
  /** the actual number of allowable errors  */
  int actualTolerance;
  /** dictionary currently being walked */
  public Dictionary iDict;

  Dictionary rDict = null;
  
  /** Largest allowed cost gap between two consecutive suggestions; the
	list of suggestions is cut at the first larger gap.  0 disables the cut. */
  protected int deltaCost = 0;  // can be set externally.

    // iterator over the target used for rule matching
    final StringCharacterIterator itr = new StringCharacterIterator("");

  /** buffer for the list of suggestions */
  public SuggestionSet sgSet = null;

  /** Report whitespace insertion */
  public boolean doWhiteSpaces = true;

  /** Allow suggestions that drop trailing characters of the target */
  public boolean doExtraSuffix = true;

  /** Is katakana middle dot considered a valid concatenation point */
  public boolean doKatakanaMiddleDot = false;
  /** katakana middle dot character */
  private static final char KATAKANA_MIDDLE_DOT = '\u30fb';

  /** Insertable apostrophe */
    private static final char INSERTABLE_APOSTROPHE = '\'';

  /** Strict rules for MWU expressions used where whitespaceTokenization is true */
  public boolean strictMWU = false;


  /**
   * Construct an ApproximateMatcher algorithm
   */
  public ApproximateMatcher(CharacterBufferPool pools){
    super(pools);
    optionsPool=new Pool();
    optionsPool.init(appmWalkerOptionsClass==null?appmWalkerOptionsClass=classForName("com.ibm.dltj.nondeterm.AppmWalkerOptions"):appmWalkerOptionsClass, 32);

    matchBufferPool=new Pool();
    matchBufferPool.init(poolableMatchBufferClass==null?poolableMatchBufferClass=classForName("com.ibm.dltj.nondeterm.ApproximateMatcher$PoolableMatchBuffer"):poolableMatchBufferClass, 32);
  }
  
  /**
   * Construct an ApproximateMatcher algorithm for a thread
   *
   *@param pools the character buffer pool
   *@param options the options set
   *@param matches the set of dictionary entries that match a given word
   */
  public ApproximateMatcher(CharacterBufferPool pools, Pool options,Pool matches) {
    super(pools, options);
    matchBufferPool=matches;
  }

  /**
   *
   *@param next
   *@param current
   */
  void preSwichHandler(WalkerOptions next, WalkerOptions current){
    AppmWalkerOptions n = (AppmWalkerOptions)next;
    AppmWalkerOptions c = (AppmWalkerOptions)current;
    n.end = c.end;
    n.bofaLevel = c.bofaLevel;
    n.bofaPos = c.bofaPos;
    n.posAnalyzer = c.posAnalyzer;
    n.originalCase = c.originalCase;
    n.bofaCase = c.bofaCase;
  }  

  /**
   * After Fork node, like Switch
   *
   *@param fork a node
   *@param chars the character buffer
   *@param next
   *@param current
   */
  void forkNodeHandler(Node fork, CharacterBuffer chars, WalkerOptions next, WalkerOptions current) throws DLTException {
    int count = fork.num_trans();
    AppmWalkerOptions n = (AppmWalkerOptions)next;
    AppmWalkerOptions c = (AppmWalkerOptions)current;
    prepLoop(n, c);
    for(int i = count-1;i >= 0; i--){
      Node node = fork.get_trans(i);
      if(node != null) {
        enumWords(node, chars, next);
        node.dispose();
      }
    }
  }

  /**
   * After Ptr. Gloss node
   *@param ptr a node
   *@param chars the character buffer to contain data
   *@param next  options for next state
   *@param current options for current state
   */
  void ptrGlossNodeHandler(Node ptr,CharacterBuffer chars,
                           WalkerOptions next, WalkerOptions current) throws DLTException{
    if(!doExtraSuffix)
      return;
    AppmWalkerOptions n = (AppmWalkerOptions)next;
    AppmWalkerOptions c = (AppmWalkerOptions)current;
    // Dropping the remaining target characters after an entry is charged as a single removal,
    // unless a removal is being skipped at this point.
    if(c.skipRemoval == 0){
      preSwichHandler(n, c);
      n.cost=c.cost+remInc+c.extraCost;
      if(canContinue(c.editDistance+1, chars.length, n.cost)){
        prepRemoval(n, c);
        n.target=c.target;
        enumWords(ptr, chars, next);
      }
    }
  }

  /**
   * After default node
   *
   *@param dflt a node
   *@param chars the character buffer
   *@param next
   *@param current
   */
  void defaultNodeHandler(Node dflt, CharacterBuffer chars,
                          WalkerOptions next, WalkerOptions current) throws DLTException {
    AppmWalkerOptions n = (AppmWalkerOptions)next;
    AppmWalkerOptions c = (AppmWalkerOptions)current;
    CharacterBuffer tmp;
    int trans = dflt.num_trans();

    if(trans == 0) {
        return;
    }

    boolean doIns = c.skipInsertion==0,
            doSub = c.skipSubstitution==0,
            doTrn = c.skipTransposition==0,
            doRem = c.skipRemoval==0;
        
    if(canContinue(c.editDistance+1, chars.length)){
      /*
       * The target array is matched character for character from the
       * user query.  The level is where on the target array the letter
       * match is attempted.
       */
      if(c.skipRules==0 && rDict!=null && c.level<c.target.length){
        doRules(dflt,chars,(AppmWalkerOptions)next,(AppmWalkerOptions)current);
      }
    } else doIns=doSub=doRem=false;

    char ch = '\0';
    n.target = c.target;
    boolean ch_isupper = false;
    if(c.level < c.target.length){
      ch = c.target.string[c.level];
      ch_isupper = Character.isUpperCase(ch);
    } else { // no target character left: substitution, transposition and removal not possible
      doSub = doTrn = doRem = false;
      if(chars.length != 0)
        ch_isupper = Character.isUpperCase(chars.string[chars.length-1]);
    }
  
    // When no buffer can be had from the pool, nothing is explored from this node.
    if((tmp = characterBufferPool.newBuffer(chars)) == null)
        return;

    if(doRem){
      n.cost=c.cost+remInc+c.extraCost;
      if(canContinue(c.editDistance+1, chars.length, n.cost)){
        prepRemoval(n, c);
        enumWords(dflt,tmp, next);
      }
    }
	
    // The transitions are walked from the last one to the first. tmp carries one extra character
    // for each branch and must be shortened by one before the next branch.
    for(int i=trans-1;i>=0; i--){
      Node node=dflt.get_trans(i);
      if(node==null)
        continue;
      char node_ch = dflt.get_char(i);
      if(ch!=node_ch && !doTrn && !doSub && !doIns && !doKatakanaMiddleDot) {
        node.dispose();
        continue;
      }
      boolean ignoreCaseOfNodeChar = Character.isUpperCase(node_ch);
      // When the node character and the target character differ only in case, the node character
      // is treated as having the target's case, so such a case change still passes the case test.
      if(ignoreCaseOfNodeChar != ch_isupper && (Character.toLowerCase(node_ch)==Character.toLowerCase(ch))) 
        ignoreCaseOfNodeChar = ch_isupper;
      tmp.add(node_ch);
      if(node_ch != ch){
        /*
         * Swapped first two characters of the target
         */
        if(doTrn && c.level == 0 && c.target.length > 1 && c.target.string[1] == node_ch){
          n.cost=c.cost+subInc+c.extraCost;
          prepSubstitution(n, c);
          enumWords(node, tmp, next);
        }

        /*
         * Two transposed characters (ie, hel(lo)->hel(ol))
         */
        if(doTrn && c.level != 0 && (chars.length != 0) && c.target.string[c.level-1] == tmp.string[chars.length] &&
           c.target.string[c.level] == tmp.string[chars.length-1] &&
           !(c.editDistance==0 && c.level != 1)) {
          // a single transposed letter.
          prepTransposition(n, c);
          // Clearing doTrn makes sure only one transposition branch is taken among the transitions
          // of this node.
          doTrn = false;
          enumWords(node, tmp,n);
          tmp.decLength();
          node.dispose();
          continue;
        }
        if(doSub){
          // substituted character (ie, help/helm->helo)
          n.cost=c.cost+subInc+c.extraCost;
          if(canContinue(c.editDistance+1, tmp.length)){
            if(!ch_isupper && ignoreCaseOfNodeChar){
              if(Character.toLowerCase(node_ch)==ch) {
                ignoreCaseOfNodeChar=ch_isupper;
              }
            }
            if(ignoreCaseOfNodeChar==ch_isupper){
              prepSubstitution(n, c);
              enumWords(node, tmp, next);
            }
          }
        }
        if(doIns && (ignoreCaseOfNodeChar==ch_isupper || node_ch==INSERTABLE_APOSTROPHE))
        { // extra character (ie, help-> hel(p)o); an apostrophe may be inserted whatever the case
          n.cost=c.cost+insInc+c.extraCost;
          if(canContinue(c.editDistance+1,tmp.length, n.cost)){
            prepInsertion(n, c);
            enumWords(node, tmp, next);
          }
        }
        if(doKatakanaMiddleDot && ignoreCaseOfNodeChar==ch_isupper && node_ch==KATAKANA_MIDDLE_DOT){ 
          // permit inserting katakana middle dot
          n.cost=c.cost+insInc+c.extraCost;
          if(canContinue(c.editDistance+1,tmp.length, n.cost)){
            prepInsertion(n, c);
            enumWords(node, tmp, next);
          }
        }
      }
      else{
        // exact match
        prepMatch(n, c);
        enumWords(node, tmp, next);
      }
      tmp.decLength();
      node.dispose();
    }
    characterBufferPool.releaseBuffer(tmp);
  }

  /****************************************************************************
   *
   *Perform rules matching on the input buffers, in conjunction with the main
   *ApproximateMatcher algorithm
   *
   ****************************************************************************/
    private void doRules(Node node, CharacterBuffer chars, 
                         AppmWalkerOptions next, AppmWalkerOptions current) throws DLTException {
        CharacterBuffer tmp;
        
        // collect the rules matching the target from the current level
        itr.setText(current.target.toString());
        itr.setIndex(current.level);
        PoolableMatchBuffer buff = (PoolableMatchBuffer)matchBufferPool.evoke();        
        buff.clear();
        rDict.traverse(itr, buff);
        
        for(int i=buff.mpos-1; i>=0; i--){  // for every TCR
            GlossCollection rule= (GlossCollection)buff.gloss[i];
            int level=buff.index[i];
            // retrieve the gloss collection for the token and walk across it to find the List Elements
            for(GlossListElement tmpLE = rule.getFirst(); tmpLE != null; tmpLE=tmpLE.next) {
                if(tmpLE.gloss.getType() == GlossTypes.TYPE_TCR){     // get the TCR Gloss element
                    TCRGloss tcrg = (TCRGloss)tmpLE.gloss;      // cast it to a TCR Gloss
                    int bofa = tcrg.getBOFA();          // get the BOFA bits
                    // The BOFA bits allow a rule by position: at level 0, bit 1 allows a rule that
                    // runs to the end of the target and bit 2 one that does not; past level 0, bit
                    // 8 allows a rule that runs to the end and bit 4 one that does not.
                    if(current.level == 0 ?        // bofamatch
                       (current.target.length == level ? 
                        ((bofa & 1) == 0 ? false : true) :
                        ((bofa & 2) == 0 ? false : true)) : 
                       (current.level > 0 ? 
                        (current.target.length == level ? 
                         ((bofa & 8) == 0 ? false : true) :
                         ((bofa & 4) == 0 ? false : true)) :
                        true)){
                        char []ruleChar = tcrg.charValue;
                        // A rule whose replacement is a prefix of the target at the current level
                        // would leave the word unchanged. Such a rule is skipped so that it is not
                        // charged as an edit that changes nothing.
                        if(ruleChar.length >= (level - current.level)){  // skip rules that leave the target unchanged
                            boolean trivial = ruleChar.length == 0;
                            for(int pos = 0; pos < ruleChar.length; ++pos){
                                if(pos + current.level >= current.target.length)
                                    break;
                                if(ruleChar[pos] != current.target.string[pos + current.level])
                                    break;
                                if(pos + 1 == ruleChar.length)
                                    trivial = true;
                            }
                            if (trivial) {
                                continue;
                            }
                        }
                        int tcrCost = (rulInc!=0?rulInc:tcrg.getCost()); // get the cost

                        next.cost = current.cost + tcrCost + current.extraCost;
                        String str=tcrg.value;
                        int tokLen = str.length();
                        prepRule(next,current,tokLen);
                        if(canContinue(next.editDistance, chars.length, next.cost)){
                            // The rewritten target is a pooled buffer and must be released once
                            // the branch that uses it has been walked.
                            next.target=characterBufferPool.infix(chars,chars.length, current.target,ruleChar,level);
                            // adopLen follows the length of the rewritten target: a 3-character
                            // token that replaces 2 target characters adds 1.
                            next.adopLen=current.adopLen+(tokLen-(level-current.level));
                            tmp = characterBufferPool.newBuffer(chars);
                            if(tmp!=null){
                                enumWords(node,tmp, next);
                                characterBufferPool.releaseBuffer(tmp);
                            }
                            characterBufferPool.releaseBuffer(next.target);
                        }
                    }
                }
            }
        }
        matchBufferPool.reclaim(buff.id);
    }

	private boolean canContinue(int d, int l, int c){
	// Prunes a branch before it is walked: its cost already reaches the worst suggestion kept in
	// sgSet, its edit count is over actualTolerance, or the word built so far is longer than 125
	// characters.
	if(c>=sgSet.worstCost)
		return false;
	if(d>actualTolerance)
		return false;
	if(l>125)  // longest word that is walked
		return false;
	else return true;
	}

    /**
     * Same test without the cost bound, for checks made before a cost is known, such as whether
     * rules may be tried or any edit is still allowed at this node.
     */
    private boolean canContinue(int d, int l) {
        if(d>actualTolerance) 
	    return false;
        if(l>125)  // longest word that is walked
	    return false;
        else return true;
    }
    
    /* 
       finalise() is called at a final node.  It records the suggestions
       found there and continues the walk across whitespace and word
       boundaries.  It always returns false.
    */
    boolean finalise(Node n, CharacterBuffer word, 
                     WalkerOptions next, WalkerOptions current) throws DLTException {
        GlossListElement gle;
        GlossCollection gc;
        FeatureSetGloss fsg;
        IntegerGloss ig;
        int type;
        int bofa = 0, POS = 0, weight = 0;
        boolean wsTokenizationDone = !doWhiteSpaces;
        boolean exactDidSuffix = false;
        AppmWalkerOptions next2 = (AppmWalkerOptions)next;
        AppmWalkerOptions current2 = (AppmWalkerOptions)current;
        
        gc = (GlossCollection)n.getGloss();
        
        // go down the GlossCollection and find the FSG:
        for(gle=gc.getFirst();gle!=null;gle=gle.next) {
            type = gle.gloss.getType();
            switch(type) {
            case GlossTypes.TYPE_MORPH: // mid gloss holding a feature set gloss
                fsg = ((MidGloss)gle.gloss).getFeatureGloss();  // get the FSG
                if(fsg != null){        // make sure it's there
                    if(fsg.isSuggestion()) {
                        bofa = fsg.getBOFA();
                        POS = fsg.getPOS();
                        // enforce case on first letter when suggesting case
                        if(current2.originalCase != null
                           && current2.bofaLevel == 0){
                            for(int i = 0, ttl = gle.gloss.numChildren();
                                i < ttl; ++i){
                                if(gle.gloss.getChild(i).getType()
                                   == GlossTypes.TYPE_CASE){ // case gloss
                                    next2.bofaCase
                                        = (CaseGloss)gle.gloss.getChild(i);
                                    // A case gloss resets these flags so that the suffix and
                                    // whitespace steps run again for this case-carrying entry.
                                    exactDidSuffix = false;
                                    wsTokenizationDone = false;
                                    break;
                                }
                            }
                        }
                    } else
                        return false;
                }
                break;
            case GlossTypes.TYPE_FEATURESET: // feature set gloss
                fsg = (FeatureSetGloss)gle.gloss;
                if(fsg.isSuggestion()) {
                    bofa = fsg.getBOFA();
                    POS = fsg.getPOS();
                } else 
                    return false;
                break;
            case GlossTypes.TYPE_TCR: // TCR gloss
                continue;
            default:
                bofa = 1;
            } 
            if(next2.posAnalyzer.canContinueWithPos(POS, 
                                                   current2.bofaPos, 
                                                   current2.bofaLevel, 
                                                   word)){
                if(extraRanking && bofa == 1) {
                    // extra ranking using the frequency gloss
                    switch(type){
                    case GlossTypes.TYPE_MORPH: // if there's frequency gloss then figure the weight
                        ig = (IntegerGloss)((MidGloss)gle.gloss).getGloss(GlossTypes.TYPE_INTEGER);
                        if(ig != null) {
                            weight = ig.weight;
                        }
                        break;
                    case GlossTypes.TYPE_INTEGER: // frequency gloss
                        weight = ((IntegerGloss)gle.gloss).weight;
                        break;
                    }
                }
            
                if((bofa & current2.end) != 0){
                    // end transition
                    int extraCharsBy = current2.adopLen- word.length;
                    
                    // Only one suggestion is recorded for each word and state, the exact-length
                    // one taking precedence over the shortened one.
                    if(!exactDidSuffix){
                        // Words differ in length test
                        if(extraCharsBy==0){  // no extra characters ?
                            exactDidSuffix = true;
                            process(word,current2.cost + weight, 
                                    next2.bofaCase,next2.originalCase);
                        }
                        if(extraCharsBy>0 && doExtraSuffix){
                            // shorter words
                            int didExtraSuffix = current2.cost+(extraCharsBy*remInc)
                                +((extraCharsBy-1)*ext2Inc) + weight;
                            if(!exactDidSuffix && canContinue(
                                current2.editDistance+extraCharsBy, 
                                word.length, didExtraSuffix)){
                                exactDidSuffix=true;
                                process(word,didExtraSuffix,
                                        next2.bofaCase,next2.originalCase);
                            }
                        }
                    }

                    if(!wsTokenizationDone && extraCharsBy>0){
                        // extra space == new word begin
                        wsTokenizationDone=true;
                        // When the target has no space at this point, the inserted space is
                        // charged as an edit costing whtInc. When the target does have a space, it
                        // is matched exactly, and only with whitespace tokenization.
                        if(current2.target.string[current2.level] != ' '){  
                            next2.cost=current2.cost+whtInc+current2.extraCost + weight;
                            if(canContinue(current2.editDistance+1, word.length,next2.cost)){
                                CharacterBuffer tmp = 
                                    characterBufferPool.newBuffer(word);
                                if(tmp!=null){
                                    tmp.add(' ');
                                    prepWhiteSpace(next2,current2);
                                    // strict rules for multi word units
                                    if(strictMWU && next2.editDistance!=0)
                                        next2.editDistance=actualTolerance;
                                    Node super_node = (iDict.getNet()).first();
                                    enumWords(super_node, tmp, next);
                                    super_node.dispose(); 
                                    characterBufferPool.releaseBuffer(tmp);
                                }
                            }
                        } else {
                            // the target has a whitespace here; with embedded
                            // whitespace tokenization it is matched exactly.
                            if(whiteSpaceTokenization){
                                CharacterBuffer tmp = characterBufferPool.newBuffer(word);
                                Node super_node;
                                if(tmp!=null){
                                    tmp.add(' ');

                                    prepMatch(next2,current2);
                                    next2.target=current2.target;
                                    next2.cost+=weight;
                                    if(strictMWU && next2.editDistance!=0)
                                        next2.editDistance=actualTolerance;
                                    if(extraRanking) next2.cost += insInc; 
                                    super_node = (iDict.getNet()).first();
                                    enumWords(super_node, tmp, next);
                                    super_node.dispose(); 
                                    characterBufferPool.releaseBuffer(tmp);
                                }
                            }
                        }
                    }
                }
                if((word.length < current2.adopLen)&&
                    (  ((current2.bofaLevel!=0) && ((bofa & 4)!=0)) ||
                    ((current2.bofaLevel==0)&&((bofa & 2) !=0)  )   )){
                    // start a new word at the root of the dictionary
                    prepLoop(next2,current2);
                    // The part of speech of the first word is kept for every word that is joined
                    // after it, so the analyzer can check later words against the first one.
                    next2.bofaPos = current2.bofaLevel!=0?current2.bofaPos:POS;  // start of new word, bofapos is pos of success.
                    next2.bofaLevel=current2.bofaLevel+1;
                                
                    // Joining a further word costs nothing while the walk is still exact; after
                    // any edit it costs bofaInc.
                    next2.cost = current2.cost + (current2.editDistance==0?0:bofaInc);
                    if(canContinue(current2.editDistance,word.length, next2.cost)){
                        CharacterBuffer tmp = characterBufferPool.newBuffer(word);
                        if(tmp!=null){
                            Node root = (iDict.getNet()).first();
                            enumWords(root,tmp, next);
                            root.dispose();
                            characterBufferPool.releaseBuffer(tmp);
                        }
                    }
                }
            } // if(next2.posAnalyzer.canContinueWithPos(...))        
        }  
        return false;
    }

    private void process(CharacterBuffer word, int cost,
                         CaseGloss bofaCase, CaseGloss regularCase){
	// With a case gloss from the start of the word, the suggestion is recorded again with each
	// form of case that the dictionary case and the original case allow together. In that case the
	// word is not recorded in its plain form.
	if(bofaCase != null){
        if(bofaCase.isLowerCase()){
            if(!regularCase.isFirstTitleCase()){
                process(word, cost, null, null);
            }
            if(!regularCase.isUpperCase()){
                process(word.toFirstTitleCase(), cost, null, null);
            } 
            if(regularCase.isUpperCase()){
                process(word.toUpperCase(), cost, null, null);
            } 
        }
        if(bofaCase.isFirstTitleCase()){
            process(word.toFirstTitleCase(), cost, null, null);
            if(regularCase.isUpperCase()){
            process(word.toUpperCase(), cost, null, null);
            }
        } 
        if((bofaCase.isUpperCase() || bofaCase.isCrazyCase()) &&
            regularCase.isUpperCase()){
            process(word.toUpperCase(), cost, null, null);
        }
        return;
    }
	// When exact matches are not allowed, a word equal to the target is never recorded.
	if(!allowExactMatch && word.equals(sgSet.target))
            return;
    int extraPcost = 0;
    // Adds ext1Inc when the first letter differs from the target's, unless the first two letters
    // are only swapped. The check at the last letter below works the same way and applies only to
    // words longer than 3 characters.
    if(word.length>2 && sgSet.target.length > 2 &&
        sgSet.target.string[0] != word.string[0] &&
        (sgSet.target.string[1] != word.string[0] ||
            sgSet.target.string[0] != word.string[1]))
            extraPcost += ext1Inc;
        if(word.length>3 && sgSet.target.length > 3 && 
            sgSet.target.string[sgSet.target.length-1] != word.string[word.length-1] &&
            ((sgSet.target.string[sgSet.target.length-1] != word.string[word.length-2] ||
                sgSet.target.string[sgSet.target.length-2] != word.string[word.length-1]) ) )
                extraPcost += ext1Inc;
        
        sgSet.add(word.toString(),extraPcost + cost);
    }

    /**
     * Returns 1 when word0 is word1 with only its first letter raised to upper case, 2 when word1
     * is word0 with its first letter raised, and 0 in every other case, including words of
     * different lengths.
     */
    private int checkCapital(String word0, String word1){
	if(word0.length() != word1.length())
            return 0;
        if(!word0.regionMatches(1, word1, 1, word1.length()-1))
            return 0;
        char ch0 = word0.charAt(0);
        char ch1 = word1.charAt(0);
        if(ch0 == ch1)
            return 0;
		if(ch0 == Character.toUpperCase(ch1))
		   return 1;
		else if(ch1 == Character.toUpperCase(ch0))
		   return 2;
        return 0;
    }

    /**
       Here we go through the list of potential suggestions and
       collect the best at the head of the list.
    */
    private String[] retResult(){
        String [] result = new String[replySize];
        int [] costs = new int[replySize];
        int best = -1, j;
        if (sgSet.count==0)
            return null;
        boolean lowerCase;
        lowerCase = Character.isLowerCase(sgSet.target.string[0]);
        // Collect the best results at the head of the list
        j = 0;
        int len;
        while(j < result.length) {
            len=Integer.MAX_VALUE;
            for(int k=0; k<sgSet.count; k++){
                if(sgSet.sgsSet[k]!=null && sgSet.sgsCost[k]<=len){
                    len=sgSet.sgsCost[k];
                    best=k;
                }
            }
            if(len==Integer.MAX_VALUE)
                break;
            result[j] = sgSet.sgsSet[best];
            costs[j] = sgSet.sgsCost[best];
            sgSet.sgsSet[best] = null;
            // For a lower-case target, a word that differs from an earlier result only in the case
            // of its first letter keeps only the cheaper form. When the form is dropped, j does
            // not advance and the slot is used again.
            if(lowerCase){
                // keep only one of two words differing in the case of the first letter
                int k;
                for(k = 0; k < j; ++k){
                    if(result[k] != null){
                        int res = checkCapital(result[j], result[k]);
                        if(res == 1 && costs[j] >= costs[k])
                            break;
                        else if(res == 2){
                            if(costs[j] <= costs[k]){
                                result[k] = result[j];
                                costs[k] = costs[j];
                            }
                            break;
                        }
                    }
                }
                if(k == j)
                    ++j;
            }else
                ++j;
        }
        // The list is cut at the first step between neighbours larger than deltaCost. For example,
        // with costs 35, 70, 140 and deltaCost 45, only the first two results are returned.
        if(deltaCost != 0){
           for( int k = 0; k < (j - 1); ++k)
                if((costs[k + 1] - costs[k]) > deltaCost){
                String[] tmp = new String[k + 1];
                System.arraycopy(result, 0, tmp, 0, tmp.length);
                return tmp;
            }
        }
        if(j < result.length){
            String[]tmp = new String[j];
            System.arraycopy(result, 0, tmp, 0, j);
            return tmp;
        }
        return result;
    }

    /**
     * Decrement if not zero
     * @param value
     * @return int 
     */
    static int aidSkipDec(int value){
        return value!=0?value-1:0;
    }
    

    /**
     *  Increment if zero
     * @param value
     * @return int
     */
    static final int aidSkipInc(int value){
        return value==0?value+1:value;
    }


    private void prepRemoval(AppmWalkerOptions next, AppmWalkerOptions current){
        next.adopLen=current.adopLen-1;
        next.editDistance=current.editDistance+1;
        next.level=current.level+1;
        next.skipRemoval =  aidSkipDec(current.skipRemoval);
        next.skipInsertion =  aidSkipInc(current.skipInsertion);
        next.skipSubstitution=  aidSkipInc(current.skipSubstitution);
        next.skipTransposition=  aidSkipInc(current.skipTransposition);
        next.skipRules =  aidSkipDec(current.skipRules);
        next.extraCost=ext2Inc;
    }

    private void prepTransposition(AppmWalkerOptions next, AppmWalkerOptions current){
        next.adopLen=current.adopLen;
        next.editDistance=current.editDistance;
        next.level=current.level + 1;

        next.skipRemoval =  aidSkipDec(current.skipRemoval);
        next.skipInsertion =  aidSkipDec(current.skipInsertion);
        next.skipSubstitution =  aidSkipDec(current.skipSubstitution);
        next.skipTransposition = aidSkipInc(current.skipTransposition);
        next.skipRules =  aidSkipDec(current.skipRules);
        next.extraCost=ext2Inc;
        // The caller that reaches this point has not added subInc, so the result here is
        // current.cost + trnInc - subInc; with the defaults that is 35 - 65 = -30 below the
        // current cost. The edit distance is not raised, so a transposition does not count against
        // actualTolerance.
        next.cost = current.cost - subInc + trnInc;
    }

    private void prepSubstitution(AppmWalkerOptions next, AppmWalkerOptions current){
        next.adopLen=current.adopLen;
        next.editDistance=current.editDistance+1;
        next.level=current.level + 1;

        next.skipRemoval =  aidSkipDec(current.skipRemoval);
        next.skipInsertion =  aidSkipInc(current.skipInsertion);
        next.skipSubstitution =  aidSkipDec(current.skipSubstitution);
        next.skipTransposition =  aidSkipDec(current.skipTransposition);
        next.skipRules =  aidSkipDec(current.skipRules);
        next.extraCost=ext2Inc;
    }

    private void prepInsertion(AppmWalkerOptions next, AppmWalkerOptions current){
        next.adopLen=current.adopLen+1;
        next.editDistance=current.editDistance+1;
        next.level=current.level;
        //skip field
        next.skipRemoval =  aidSkipInc(current.skipRemoval);
        next.skipInsertion =  aidSkipDec(current.skipInsertion);
        next.skipSubstitution =  aidSkipDec(current.skipSubstitution);
        next.skipTransposition =  aidSkipInc(current.skipTransposition);
        next.skipRules =  aidSkipDec(current.skipRules);
        next.extraCost=ext2Inc;
    }

    private void prepMatch(AppmWalkerOptions next, AppmWalkerOptions current){
        next.adopLen=current.adopLen;
        next.bofaLevel=current.bofaLevel;
        next.editDistance=current.editDistance;
        next.level=current.level + 1;

        next.skipRemoval =  aidSkipDec(current.skipRemoval);
        next.skipInsertion =  aidSkipDec(current.skipInsertion);
        next.skipSubstitution =  aidSkipDec(current.skipSubstitution);
        next.skipTransposition =  aidSkipInc(current.skipTransposition);
        next.skipRules =  aidSkipDec(current.skipRules);
        // The extra cost left by an edit is cleared only when rules are not being skipped; inside
        // a span adopted by a rule, the ext2Inc set by that rule stays on the next edit.
        next.extraCost=current.skipRules==0?0:current.extraCost; 
        // previous edit affects remaining progress of extra cost
        next.cost = current.cost;
    }

    private void prepWhiteSpace(AppmWalkerOptions next, AppmWalkerOptions current){
        next.target = current.target;
        next.bofaLevel = current.bofaLevel;
        next.end = 1;
        next.adopLen=current.adopLen+1;
        next.editDistance=current.editDistance+1;
        next.level=current.level;
        //skip field
        next.skipRemoval =  aidSkipDec(current.skipRemoval);
        next.skipInsertion =  aidSkipDec(current.skipInsertion);
        next.skipSubstitution =  aidSkipDec(current.skipSubstitution);
        next.skipTransposition =  aidSkipInc(current.skipTransposition);
        next.skipRules =  aidSkipDec(current.skipRules);
        next.extraCost=ext2Inc+remInc;
    }

    private void prepLoop(AppmWalkerOptions next, AppmWalkerOptions current){
        next.target = current.target;
        next.end=8;
        next.adopLen=current.adopLen;
        next.editDistance=current.editDistance;
        next.level=current.level;
        //skip field
        next.skipRemoval = current.skipRemoval;
        next.skipInsertion= current.skipInsertion;
        next.skipSubstitution =  current.skipSubstitution;
        next.skipTransposition =  current.skipTransposition;
        next.skipRules =  current.skipRules;
        next.cost = current.cost;
        next.extraCost=current.extraCost;
    }

    private void prepRule(AppmWalkerOptions next, AppmWalkerOptions current, int toklen){
        // we have adopted many characters
        next.editDistance=current.editDistance+1;
        // point in the lower target where exact matching can continue.
        next.level=current.level - (current.target.length-current.adopLen);
        // Each skip counter grows by the length of the rule's token, so a further edit of any kind
        // is not tried until that many steps have been matched, since each step lowers the
        // counters by one.
        next.skipRemoval =  current.skipRemoval + toklen;
        next.skipInsertion =  current.skipInsertion + toklen;
        next.skipSubstitution =  current.skipSubstitution +  toklen;
        next.skipTransposition =  current.skipTransposition +  toklen;
        next.skipRules =  current.skipRules +  toklen;
        next.extraCost=ext2Inc;
    }
    
  /**
   * The destructive method.  Go through each suggestion and match it
   *  against the dictionary -- if it isn't a suggestion
   *  get rid of it.
   */
  void verifyIsSuggestion( String[] suggestions, int count, Dictionary dictStack)
  {
    for(int t=0;t< count;t++)
    {
      if( suggestions[t] == null )
	continue;

      if( !checkIsSuggestion( suggestions[t], dictStack ) )
      {
	suggestions[t] = null;
      }
    }
  }

  /**
   * Return false if the dictionary marks the word as not to be suggested
   */
  private boolean checkIsSuggestion( String word, Dictionary dictStack)
  {
    GlossCollection glossCollection = dictStack.get( word );
    if( glossCollection == null )
      return true;  // not found in dictionary, so it is a suggestion

    for( GlossListElement tmpLE = glossCollection.getFirst();
	 tmpLE != null; tmpLE=tmpLE.next) {
	Gloss g = tmpLE.gloss;
	int type = g.getType();

	if(type == GlossTypes.TYPE_MORPH){ // mid gloss holding a feature set gloss
	    FeatureSetGloss fsg = ((MidGloss)g).getFeatureGloss();
	  if( fsg != null )
	  {
	    if( !fsg.isSuggestion() )
	    {
	      return false;
	    }
	  }
        } else if(type == GlossTypes.TYPE_FEATURESET){ // feature set gloss
          FeatureSetGloss fsg = (FeatureSetGloss)g;
	  if( !fsg.isSuggestion() )
	  {
	    return false;
	  }
	}
    }
    return true;
  }


    /**
     * Collects the suggestions for a word from the given dictionaries.
     * @param target the word to correct
     * @param dlist the dictionaries to walk
     * @param ruleDict the rule dictionary; when null the walked dictionary is used
     * @param replySize the maximum number of suggestions
     * @param isThereVisualRules whether rules are applied
     * @return the suggestions
     * @throws DLTException
    */
    public String[] gather(String target, Dictionary []dlist, Dictionary ruleDict, int replySize, boolean isThereVisualRules) throws DLTException {
        sgSet = new SuggestionSet(replySize, new  CharacterBuffer(target));
        this.replySize = replySize;

        // for more languages; process each dict
        for(int runNo = 0; runNo<dlist.length; runNo++){
            iDict=dlist[runNo];
            if(iDict==null) continue;
            AppmWalkerOptions opts = 
                (AppmWalkerOptions)optionsPool.evoke();
            // rule dictionary, only when rules are applied
            rDict = isThereVisualRules?(ruleDict!=null?ruleDict:iDict):null; 
            
            // With a lower-case dictionary the case of the original word is
            // kept and the walk starts with the lower-case form of the word.
            if(iDict.getSummary().isLowerCase()){
                opts.originalCase = new CaseGloss(target);
                if(!opts.originalCase.isLowerCase()){
                    opts.target= new CharacterBuffer(target.toLowerCase());
                    // walker starts with lowercase form
                } else
                    opts.target=new CharacterBuffer(target); 
                    // walker starts with original word
            } else {
                opts.originalCase = null;
                opts.target=new CharacterBuffer(target);
            }
            if(opts.target.string==null)
                return null;
            opts.end = 1;
            int targ_len = target.length();
            opts.adopLen = targ_len;
            opts.editDistance=0;
            opts.level=0;
			        
            opts.skipRemoval = 0;
            opts.skipTransposition = 0;
            opts.skipRules=0;
            opts.extraCost=0;
			
            // cost of current branch, starting from zero
            opts.cost = 0;
            opts.bofaLevel = 0;
            opts.bofaPos = 0;
            opts.bofaCase = null;
            assignIncrements();
            assignOperations(opts);
            actualTolerance = getTolerance(targ_len);
            setPosAnalyzer(opts);
            
            CharacterBuffer buff = characterBufferPool.newBuffer();
            buff.clear();
            Node first_node = iDict.getNet().first();
            enumWords(first_node, buff, opts);
            first_node.dispose();

            optionsPool.reclaim(opts.id);
            characterBufferPool.releaseBuffer(buff);
        }
        // run through all provided dictionaries as dictStack
        // purging not suggestables
        for( int i=0;i<dlist.length;i++){
            if(dlist[i]!=null)
                verifyIsSuggestion(sgSet.sgsSet, sgSet.count, dlist[i]);
        }
        return retResult();
    }
    /** Algorithms shall all be able to assign specific increments
        when certain errors take place.
    */
  public abstract void assignIncrements( );
  public abstract void assignOperations(AppmWalkerOptions opts)throws DLTException;
  public abstract int getTolerance(int target_length);

  /**
   * Assigns a position analyzer to the algorithm based on the
   * language tags of the dictionary.
   * @throws DLTException
   *
   */
    protected void setPosAnalyzer(AppmWalkerOptions aw) throws DLTException {
        aw.posAnalyzer
            = ApproximateMatcher.POS_ANALYZER;
        String [] lang = iDict.getLanguages();
	
        for( int i = 0; i < lang.length; ++i ){
            String langTrim=lang[i].toLowerCase();
            if(langTrim.startsWith("de") && langTrim.indexOf("reform")>0 ){
                aw.posAnalyzer
                    = ApproximateMatcher.DE_REFORMED_POS_ANALYZER;
                // For reformed German, joining words costs what a space would have cost, and an
                // inserted space becomes one cheaper than an insertion.
                this.bofaInc=this.whtInc;
                this.whtInc=this.insInc-1;
                break;
                
            }
            if(langTrim.startsWith("en") || langTrim.startsWith("sv")){
                aw.posAnalyzer
                    = ApproximateMatcher.HYPHEN_APOSTROPHE_POS_ANALYZER;
                break;
            }
            if(langTrim.startsWith("es")){
                aw.posAnalyzer
                    = ApproximateMatcher.ES_POS_ANALYZER;
                break;
            }
        } 
    }

    // Match buffer that can be kept in a Pool (used by doRules())
    public static class PoolableMatchBuffer
        extends MatchBuffer
        implements Poolable {
        public int id=-1;
        public void reg4pool(int poolId, Pool p){
            id=poolId;
        }
    }
    
    protected Pool matchBufferPool=null;

    // Predefined position analyzers
    protected static final PosAnalyzer DE_REFORMED_POS_ANALYZER
        = new DeReformedPosAnalyzer();
    protected static final PosAnalyzer ES_POS_ANALYZER
        = new EsPosAnalyzer();
    protected static final PosAnalyzer HYPHEN_APOSTROPHE_POS_ANALYZER
        = new HyphenApostrofePosAnalyzer();
    protected static final PosAnalyzer POS_ANALYZER
        = new DefaultPosAnalyzer();

    static Class appmWalkerOptionsClass;
    static Class poolableMatchBufferClass;


    /**
     * Loads a class by name.
     *
     * @param class_name
     * @return Class
     */
    static Class classForName(String class_name){
        try{
            return Class.forName(class_name);
        } catch(ClassNotFoundException exception){
            // A class that cannot be found is reported as an Error, so the constructor does not
            // have to declare a checked exception.
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }
    

}
