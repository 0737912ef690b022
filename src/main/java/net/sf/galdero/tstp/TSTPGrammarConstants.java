package net.sf.galdero.tstp;

/**
 * Token kinds and lexical states of the TSTP/TPTP grammar.
 */

public interface TSTPGrammarConstants {

  /**
   * End of File.
   */
  static final int EOF = 0;
  /**
   * Opening parenthesis.
   */
  static final int LPAREN = 5;
  /**
   * Closing parenthesis.
   */
  static final int RPAREN = 6;
  /**
   * Opening bracket.
   */
  static final int LBRACKET = 7;
  /**
   * Closing bracket.
   */
  static final int RBRACKET = 8;
  /**
   * Comma.
   */
  static final int COMMA = 9;
  /**
   * Colon.
   */
  static final int COLON = 10;
  /**
   * Dot.
   */
  static final int DOT = 11;
  /**
   * Dash.
   */
  static final int DASH = 12;
  /**
   * Each kind number equals its index in tokenImage, so tokenImage[INCLUDE] is the "include"
   * literal. Kinds 1 to 4 are space, tab, newline and carriage return and have no constant;
   * renumbering a kind means moving its tokenImage entry to match.
   */
  static final int INCLUDE = 13;
  /**
   * These two kinds are defined by patterns, shown in angle brackets in tokenImage, not by fixed
   * literals.
   */
  static final int BEGIN_NON_FORMULA_PART = 14;
  static final int END_NON_FORMULA_PART = 15;
  /**
   * input_formula
   */
  static final int INPUT_FORMULA = 16;
  /**
   * input_clause
   */
  static final int INPUT_CLAUSE = 17;
  /**
   * Pattern-defined kinds as well; their accepted spellings are not fixed in this table.
   */
  static final int LANGUAGE = 18;
  static final int INITIAL = 19;
  static final int DERIVED = 20;
  static final int INITIAL_TYPE = 21;
  /**
   * lemma
   */
  static final int DERIVED_TYPE = 22;
  /**
   * unknown
   */
  static final int UNKNOWN = 23;
  /**
   * Inference rule.
   */
  static final int INFERENCE = 24;
  /**
   * Fixed keywords "theory", "file" and "creator".
   */
  static final int THEORY = 25;
  static final int FILE = 26;
  static final int CREATOR = 27;
  /**
   * "++"
   */
  static final int PLUSPLUS = 28;
  /**
   * "--"
   */
  static final int MINUSMINUS = 29;
  /**
   * Universal Quantifier.
   */
  static final int U_QUANTIFIER = 30;
  /**
   * Existential Quantifier.
   */
  static final int E_QUANTIFIER = 31;
  /**
   * And.
   */
  static final int AND = 32;
  /**
   * Equivalence.
   */
  static final int EQUIV = 33;
  /**
   * Implication.
   */
  static final int IMPL = 34;
  /**
   * Reverse implication.
   */
  static final int RIMPL = 35;
  /**
   * Or.
   */
  static final int OR = 36;
  /**
   * Symmetric difference.
   */
  static final int XOR = 37;
  /**
   * Negated Or.
   */
  static final int NOR = 38;
  /**
   * Negated And.
   */
  static final int NAND = 39;
  /**
   * Not.
   */
  static final int NOT = 40;
  /**
   * Equality operator "=".
   */
  static final int EQUAL_OP = 41;
  /**
   * Inequality operator "!=".
   */
  static final int NEQUAL_OP = 42;
  /**
   * Equality predicate "equal".
   */
  static final int EQUAL = 43;
  /**
   * Literals "$true" and "$false", including the dollar sign.
   */
  static final int TRUE = 44;
  static final int FALSE = 45;
  /**
   * Lower case name.
   */
  static final int LNAME = 46;
  /**
   * Upper case name.
   */
  static final int UNAME = 47;
  /**
   * number
   */
  static final int NUMBER = 48;
  /**
   * integer
   */
  static final int INTEGER = 49;
  /**
   * alphanumeric
   */
  static final int ALNUM = 50;
  /**
   * quoted string
   */
  static final int QSTRING = 51;
  /**
   * A lone single quote; whole quoted strings are the separate QSTRING kind. The last tokenImage
   * entry, kind 55, has no constant.
   */
  static final int QUOTE = 52;
  /**
   * Single line comment delimiter.
   */
  static final int COMMENT = 53;
  /**
   * Single line comment token.
   */
  static final int SINGLE_LINE_COMMENT = 54;
  /**
   * Lexical state.
   */
  static final int DEFAULT = 0;
  /**
   * Lexical state.
   */
  static final int IN_SINGLE_LINE_COMMENT = 1;

  /**
   * Literal token values.
   */
  static final String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"(\"",
    "\")\"",
    "\"[\"",
    "\"]\"",
    "\",\"",
    "\":\"",
    "\".\"",
    "\"-\"",
    "\"include\"",
    "<BEGIN_NON_FORMULA_PART>",
    "<END_NON_FORMULA_PART>",
    "\"input_formula\"",
    "\"input_clause\"",
    "<LANGUAGE>",
    "<INITIAL>",
    "<DERIVED>",
    "<INITIAL_TYPE>",
    "\"lemma\"",
    "\"unknown\"",
    "\"inference\"",
    "\"theory\"",
    "\"file\"",
    "\"creator\"",
    "\"++\"",
    "\"--\"",
    "\"!\"",
    "\"?\"",
    "\"&\"",
    "\"<=>\"",
    "\"=>\"",
    "\"<=\"",
    "\"|\"",
    "\"<~>\"",
    "\"~|\"",
    "\"~&\"",
    "\"~\"",
    "\"=\"",
    "\"!=\"",
    "\"equal\"",
    "\"$true\"",
    "\"$false\"",
    "<LNAME>",
    "<UNAME>",
    "<NUMBER>",
    "<INTEGER>",
    "<ALNUM>",
    "<QSTRING>",
    "\"\\'\"",
    "\"%\"",
    "<SINGLE_LINE_COMMENT>",
    "<token of kind 55>",
  };

}
