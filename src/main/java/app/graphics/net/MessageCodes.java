/*
 * Gives the engine's string resource ids names, so other code can pick text by result code. An id
 * is resolved against the resources when the text is looked up, so after setLanguage the same
 * constant yields the new language's text. The constants come in MESSAGE and HINT pairs with
 * matching suffixes, so one code selects both a message and its hint.
 */
package app.graphics.net;

/**
 * String resource ids of the engine: the reset label and the messages and hints for the HTTP
 * result codes.
 */
public final class MessageCodes {
	/**
	 * Stands apart from the code pairs below.
	 */
	public static final int RESET = R.string.reset;
	/**
	 * Suffix 0 is code 0 and MINUS_n is code -n. The codes fall in groups, 0, -1 to -10, -50 to
	 * -55, -80 to -83, -98 and -99, which makes twenty-three messages.
	 */
	public static final int MESSAGE_0 = R.string.message_0;
	public static final int MESSAGE_MINUS_1 = R.string.message_minus_1;
	public static final int MESSAGE_MINUS_2 = R.string.message_minus_2;
	public static final int MESSAGE_MINUS_3 = R.string.message_minus_3;
	public static final int MESSAGE_MINUS_4 = R.string.message_minus_4;
	public static final int MESSAGE_MINUS_5 = R.string.message_minus_5;
	public static final int MESSAGE_MINUS_6 = R.string.message_minus_6;
	public static final int MESSAGE_MINUS_7 = R.string.message_minus_7;
	public static final int MESSAGE_MINUS_8 = R.string.message_minus_8;
	public static final int MESSAGE_MINUS_9 = R.string.message_minus_9;
	public static final int MESSAGE_MINUS_10 = R.string.message_minus_10;
	public static final int MESSAGE_MINUS_50 = R.string.message_minus_50;
	public static final int MESSAGE_MINUS_51 = R.string.message_minus_51;
	public static final int MESSAGE_MINUS_52 = R.string.message_minus_52;
	public static final int MESSAGE_MINUS_53 = R.string.message_minus_53;
	public static final int MESSAGE_MINUS_54 = R.string.message_minus_54;
	public static final int MESSAGE_MINUS_55 = R.string.message_minus_55;
	public static final int MESSAGE_MINUS_80 = R.string.message_minus_80;
	public static final int MESSAGE_MINUS_81 = R.string.message_minus_81;
	public static final int MESSAGE_MINUS_82 = R.string.message_minus_82;
	public static final int MESSAGE_MINUS_83 = R.string.message_minus_83;
	public static final int MESSAGE_MINUS_98 = R.string.message_minus_98;
	public static final int MESSAGE_MINUS_99 = R.string.message_minus_99;
	/**
	 * The hints repeat exactly the message suffixes, so every message constant above has a hint
	 * with the same suffix here.
	 */
	public static final int HINT_0 = R.string.hint_0;
	public static final int HINT_MINUS_1 = R.string.hint_minus_1;
	public static final int HINT_MINUS_2 = R.string.hint_minus_2;
	public static final int HINT_MINUS_3 = R.string.hint_minus_3;
	public static final int HINT_MINUS_4 = R.string.hint_minus_4;
	public static final int HINT_MINUS_5 = R.string.hint_minus_5;
	public static final int HINT_MINUS_6 = R.string.hint_minus_6;
	public static final int HINT_MINUS_7 = R.string.hint_minus_7;
	public static final int HINT_MINUS_8 = R.string.hint_minus_8;
	public static final int HINT_MINUS_9 = R.string.hint_minus_9;
	public static final int HINT_MINUS_10 = R.string.hint_minus_10;
	public static final int HINT_MINUS_50 = R.string.hint_minus_50;
	public static final int HINT_MINUS_51 = R.string.hint_minus_51;
	public static final int HINT_MINUS_52 = R.string.hint_minus_52;
	public static final int HINT_MINUS_53 = R.string.hint_minus_53;
	public static final int HINT_MINUS_54 = R.string.hint_minus_54;
	public static final int HINT_MINUS_55 = R.string.hint_minus_55;
	public static final int HINT_MINUS_80 = R.string.hint_minus_80;
	public static final int HINT_MINUS_81 = R.string.hint_minus_81;
	public static final int HINT_MINUS_82 = R.string.hint_minus_82;
	public static final int HINT_MINUS_83 = R.string.hint_minus_83;
	public static final int HINT_MINUS_98 = R.string.hint_minus_98;
	public static final int HINT_MINUS_99 = R.string.hint_minus_99;
}
