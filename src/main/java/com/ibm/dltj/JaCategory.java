/*
 * Maps a morpheme's jpos and, for some jpos values, its jkom to a set of category flags.
 * InflectionParsingStreamJa.store tests these flags to decide whether adjacent tokens join into
 * one word. Each flag is a distinct single bit, so a token can carry several at once and callers
 * test them with &.
 */
package com.ibm.dltj;

abstract class JaCategory {

    static String getCopyright() { return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n"; }

	/**
	 * ZERO is the empty set; every other constant is one bit from 0x000001 to 0x100000, so any OR
	 * of them can be taken apart again with &.
	 */
	public static final int ZERO												= 0x000000;
	/**
	 * Returned alone for any jpos not listed in getType; no merge rule in store tests it on the
	 * new token, so such a token never joins a pending one.
	 */
	public static final int ANY													= 0x000001;
	public static final int KATSUYOU_GOBI										= 0x000002;
	public static final int DOUSHI_GOKAN										= 0x000004;
	public static final int DOUSHI_GOBI											= 0x000008;
	public static final int SAHEN_DOUSHI_GOKAN									= 0x000010;
	public static final int SAHEN_DOUSHI_GOBI									= 0x000020;
	public static final int MIZENKEI											= 0x000040;
	public static final int MIZENKEI_SETSUZOKU									= 0x000080;
	public static final int RENYOUKEI											= 0x000100;
	public static final int RENYOUKEI_SETSUZOKU									= 0x000200;
	public static final int KATEIKEI											= 0x000400;
	public static final int KATEIKEI_SETSUZOKU									= 0x000800;
	public static final int JODOUSHI_GOKAN										= 0x001000;
	public static final int JODOUSHI_GOBI										= 0x002000;
	public static final int JOSHI												= 0x004000;
	public static final int RENGO_JOSHI											= 0x008000;
	public static final int KEIYOUSHI_GOKAN										= 0x010000;
	public static final int KEIYOUSHI_GOBI										= 0x020000;
	public static final int KEIYOUDOUSHI_GOKAN									= 0x040000;
	public static final int MEISHIKA											= 0x080000;
	public static final int KEIYOUSHITEKI_JODOUSHI								= 0x100000;

	/**
	 * Starts from 0 and ORs in bits: jpos picks the base set, and for some jpos values a nested
	 * switch on jkom adds form bits; every path adds at least one bit, so the result is never 0.
	 * Examples: getType(5, 1) = RENYOUKEI|MIZENKEI|KATEIKEI|DOUSHI_GOKAN = 0x544, getType(13, 1)
	 * swaps in SAHEN_DOUSHI_GOKAN for 0x550, and getType(0, 0) = ANY = 0x1.
	 */
	public static final int getType(int jkom, int jpos) {
		int result = 0;
		switch (jpos) {
		case 1:	/* JKA_JPOS											*/
			result |= RENYOUKEI | MIZENKEI | KATEIKEI;
			// jkom 13 and 14 are the only values that make a jpos 1 token SAHEN_DOUSHI_GOKAN
			// instead of DOUSHI_GOKAN, and store lets no following token join such a token.
			switch (jkom) {
			case    13:
			case    14:
				result |= SAHEN_DOUSHI_GOKAN;
				break;
			default:
				result |= DOUSHI_GOKAN;
				break;
			}
			break;
		case 2:	/* JKB_JPOS											*/
			result |= RENYOUKEI | DOUSHI_GOKAN | MIZENKEI | KATEIKEI;
			break;
		case 3:	/* JKC_JPOS											*/
			result |= RENYOUKEI | DOUSHI_GOKAN | MIZENKEI | KATEIKEI;
			break;
		case 7:	/* Noun										*/
			result |= MEISHIKA;
			break;
		case 17:	/* KEJ_JPOS											*/
			result |= KEIYOUDOUSHI_GOKAN;
			break;
		case 18:	/* Inflected Adjective								*/
			result |= KEIYOUDOUSHI_GOKAN;
			break;
		case 19:	/* JM_JPOS											*/
			result |= KEIYOUDOUSHI_GOKAN;
			break;
		case 22:	/* RESERVED_0_JPOS									*/
			result |= KEIYOUSHI_GOKAN;
			break;
		case 23:	/* RESERVED_1_JPOS									*/
			result |= KEIYOUSHI_GOKAN;
			break;
		case 31:	/* JKS_JPOS											*/
			result |= JODOUSHI_GOKAN;
			// Here jkom adds only form bits; any jkom not listed leaves just JODOUSHI_GOKAN.
			switch (jkom) {
			case    12:
			case    45:
			case    59:
			case    61:
				result |= RENYOUKEI;
				break;
			case    27:
				result |= MIZENKEI | RENYOUKEI_SETSUZOKU;
				break;
			case    44:
				result |= KATEIKEI;
				break;
			case    50:
				result |= RENYOUKEI_SETSUZOKU | KATEIKEI;
				break;
			case    63:
				result |= RENYOUKEI_SETSUZOKU;
				break;
			case    66:
				result |= MIZENKEI_SETSUZOKU;
				break;
			default:
				break;
			}
			break;
		case 32:	/* Noun plus special verb						*/
			// The only jpos yielding KEIYOUSHITEKI_JODOUSHI, which store lets join any pending
			// token that earlier rules did not decide.
			result |= KEIYOUSHITEKI_JODOUSHI|JODOUSHI_GOKAN;
			break;
		case 33:	/* irregular verb, ba conjugation					*/
			result |= JODOUSHI_GOKAN|DOUSHI_GOBI;
			switch (jkom) {
			case    12:
				result |= RENYOUKEI;
				break;
			default:
				break;
			}
			break;
		case 34:	/* regular verb, ba conjugation						*/
			result |= JODOUSHI_GOKAN|DOUSHI_GOBI;
			switch (jkom) {
			case    12:
				result |= RENYOUKEI;
				break;
			default:
				break;
			}
			break;
		case 35:	/* passive or spontaneous motion						*/
			result |= JODOUSHI_GOKAN;
			break;
		case 36:	/* verbal noun								*/
			result |= JODOUSHI_GOKAN|JODOUSHI_GOBI;
			switch (jkom) {
			case    12:
				result |= RENYOUKEI;
				break;
			default:
				break;
			}
			break;
		case 37:	/* non-past tense									*/
			// jpos 37 to 57 all yield JOSHI; among them only 42 and 51 add RENGO_JOSHI, the bit
			// store needs to join a token onto a pending JOSHI token.
			result |= JOSHI;
			break;
		case 38:	/* causative form, desiderative form					*/
			result |= JOSHI;
			break;
		case 39:	/* non-past, continuative, and perfective				*/
			result |= JOSHI;
			break;
		case 40:	/* continuative										*/
			result |= JOSHI;
			break;
		case 41:	/* non-past										*/
			result |= JOSHI;
			break;
		case 42:	/* non-past, negative								*/
			result |= JOSHI|RENGO_JOSHI;
			switch (jkom) {
			case    12:
				result |= RENYOUKEI;
				break;
			default:
				break;
			}
			break;
		case 43:	/* non-past, question								*/
			result |= JOSHI;
			switch (jkom) {
			case    50:
				result |= KATEIKEI;
				break;
			case    69:
				result |= RENYOUKEI_SETSUZOKU;
				break;
			case    73:
				result |= KATEIKEI_SETSUZOKU;
				break;
			default:
				break;
			}
			break;
		case 44:	/* non-past, discontinuative							*/
			result |= JOSHI;
			break;
		case 45:	/* past										*/
			result |= JOSHI;
			break;
		case 46:	/* past, conditional								*/
			result |= JOSHI;
			break;
		case 47:	/* past, negative									*/
			result |= JOSHI;
			break;
		case 48:	/* past, continuative								*/
			result |= JOSHI;
			break;
		case 49:	/* past, negative, continuative						*/
			result |= JOSHI;
			break;
		case 50:	/* conditional										*/
			result |= JOSHI;
			break;
		case 51:	/* presumptive										*/
			result |= JOSHI|RENGO_JOSHI;
			break;
		case 52:	/* presumptive, negative							*/
			result |= JOSHI;
			break;
		case 53:	/* presumptive, continuative						*/
			result |= JOSHI;
			break;
		case 54:	/* presumptive, continuative, negative				*/
			result |= JOSHI;
			break;
		case 55:	/* imperative										*/
			result |= JOSHI;
			break;
		case 56:	/* invitational										*/
			result |= JOSHI;
			break;
		case 57:	/* desiderative										*/
			result |= JOSHI;
			break;
		case 58:	/* imperfective										*/
			// Unlike the other endings, jpos 58 sets no bits before its inner switch: jkom 35 to
			// 38 give SAHEN_DOUSHI_GOBI, which store gives a lemma and fixed overrides, e.g.
			// getType(35, 58) = 0x20. Every other jkom gives the general ending bits, plus one
			// form bit for 12, 27, 28 to 30 and 32.
			switch (jkom) {
			case    12:
			case    28:
			case    29:
			case    30:
				result |= KATSUYOU_GOBI | DOUSHI_GOBI | JODOUSHI_GOBI | RENGO_JOSHI | RENYOUKEI;
				break;
			case    27:
				result |= KATSUYOU_GOBI | DOUSHI_GOBI | JODOUSHI_GOBI | RENGO_JOSHI | MIZENKEI;
				break;
			case    32:
				result |= KATSUYOU_GOBI | DOUSHI_GOBI | JODOUSHI_GOBI | RENGO_JOSHI | KATEIKEI;
				break;
			case    35:
			case    36:
			case    38:
				result |= SAHEN_DOUSHI_GOBI;
				break;
			case    37:
				result |= SAHEN_DOUSHI_GOBI | RENYOUKEI;
				break;
			default:
				result |= KATSUYOU_GOBI | DOUSHI_GOBI | JODOUSHI_GOBI | RENGO_JOSHI;
				break;
			}
			break;
		case 59:	/* imperfective, stem								*/
			result |= KATSUYOU_GOBI|DOUSHI_GOBI|JODOUSHI_GOBI|RENGO_JOSHI;
			switch (jkom) {
			case    12:
			case    28:
				result |= RENYOUKEI;
				break;
			default:
				break;
			}
			break;
		case 60:	/* imperfective, stem adverb						*/
			result |= KATSUYOU_GOBI|DOUSHI_GOBI|JODOUSHI_GOBI|RENGO_JOSHI;
			switch (jkom) {
			case    12:
			case    28:
			case    29:
			case    37:
				result |= RENYOUKEI;
				break;
			default:
				break;
			}
			break;
		case 61:	/* imperfective, conjunctive						*/
			// KEIYOUSHI_GOBI is set only here and for jpos 62, so only these two can be joined by
			// a following MEISHIKA token through store's KEIYOUSHI_GOBI rule.
			result |= KATSUYOU_GOBI|DOUSHI_GOBI|JODOUSHI_GOBI|RENGO_JOSHI|KEIYOUSHI_GOBI;
			switch (jkom) {
			case    12:
			case    41:
			case    42:
				result |= RENYOUKEI;
				break;
			case    27:
				result |= MIZENKEI;
				break;
			case    44:
				result |= KATEIKEI;
				break;
			default:
				break;
			}
			break;
		case 62:	/* perfective, conjunctive							*/
			result |= KATSUYOU_GOBI|DOUSHI_GOBI|JODOUSHI_GOBI|RENGO_JOSHI|KEIYOUSHI_GOBI;
			switch (jkom) {
			case    12:
			case    45:
			case    47:
				result |= RENYOUKEI;
				break;
			case    27:
				result |= MIZENKEI;
				break;
			case    50:
				result |= KATEIKEI;
				break;
			default:
				break;
			}
			break;
		case 63:	/* perfective										*/
			result |= KATSUYOU_GOBI|DOUSHI_GOBI|JODOUSHI_GOBI|RENGO_JOSHI;
			switch (jkom) {
			case    12:
			case    41:
			case    42:
			case    47:
				result |= RENYOUKEI;
				break;
			case    27:
				result |= MIZENKEI;
				break;
			case    44:
				result |= KATEIKEI;
				break;
			default:
				break;
			}
			break;
		case 64:	/* perfective, past									*/
			result |= KATSUYOU_GOBI|DOUSHI_GOBI|JODOUSHI_GOBI|RENGO_JOSHI;
			break;
		case 65:	/* perfective, negative								*/
			result |= KATSUYOU_GOBI|DOUSHI_GOBI|JODOUSHI_GOBI|RENGO_JOSHI;
			break;
		// Any jpos not listed ends here, including the 0 that storeStd passes when no JaMorphGloss
		// was found.
		default:
			result |= ANY;
			break;
		}
		return result;
	}
}
