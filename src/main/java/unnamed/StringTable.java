/*
 * Maps fixed text keys to English display strings through one static array that holds each key at
 * an even index and its text at the next odd index. getString scans those pairs from the front, so
 * lookup time grows with the table, and if a key were ever repeated the earlier pair would win.
 * Nothing in the class writes to the array after it is built, so lookups share no changing state.
 */
package unnamed;

/** The game's English texts, looked up by key.
 */
public final class StringTable {
    // key, text, key, text, ...
    private static final String[] texts = new String[]{
        "RESULT_STR", "Results",
        "BONUS_STR", "Bonus",
        "BALLS_LEFT_STR", "Balls left",
        "TOTAL_STR", "Total",
        "ATTEMPT_STR", "Attempt",
        "PRESSKEY_STR", "Press any key",
        "HEAD", "Head",
        "SHOULDER", "Shoulder",
        "KNEE", "Knee",
        "FOOT", "Foot",
        "HEEL", "Heel",
        "EASY", "Easy",
        "NORMAL", "Normal",
        "HARD", "Hard",
        "KICKOFF_STR", "Kickoff",
        "PENALTY_STR", "Penalty",
        "FOOTBAG_STR", "Footbag",
        "PLAY", "Play",
        "HISCORE", "Hiscore",
        "HELP", "Help",
        "CREDIT", "Credit",
        "QUIT", "Quit",
        "BACK", "Back",
        "HELP_KICKOFF", "KICKOFF: Kick the ball into the zones between the pylons. "
            + "Up and down aim the kick. Hold select to build power and release it to kick. "
            + "Left and right scroll the field to look ahead. "
            + "The zone where the ball lands adds its points to your score: the bar shows "
            + "your score and the score to reach. The game ends after the last kick or once "
            + "the score is reached, and every kick left is worth 100 points. "
            + "A soft key ends the game.",
        "HELP_PENALTY", "PENALTY: Hit the boards on the goal. Select stops the arrow "
            + "that moves sideways, select again stops the upright arrow and kicks. "
            + "A kick aimed at a board scores its points: the more it is worth, the harder "
            + "it is to hit, and the boards change places after each kick. A miss bounces "
            + "back and scores nothing. Reach the score in the bar before your kicks run "
            + "out: every kick left is worth 100 points. A soft key ends the game.",
        "HELP_FOOTBAG", "FOOTBAG: Keep the ball in the air until the clock runs out. "
            + "Left and right walk, down turns around. Select kicks the ball with your "
            + "foot, knee, shoulder or head, by how high it is, or with your heel when "
            + "you face left. Each trick scores points. Up juggles the ball for a bonus "
            + "that grows with the streak. A ball that falls to the ground costs a ball "
            + "and 50 points; the game ends when the time or the balls run out. "
            + "A soft key ends the game.",
        "CREDIT1LINE0", "TRICK SOCCER",
        "CREDIT1LINE1", "Three football tricks",
        "CREDIT1LINE2", "for MIDP 2.0 phones",
        "CREDIT1LINE3", "Thanks for playing!",
        "RESET_STR", "Reset",
        "NEWHIGH_STR", "New high score!",
        "ENTERNAME_STR", "Enter your name:",
        "OK_STR", "OK",
        "DEL_STR", "DEL",
        "SCORE_STR", "Score",
        "NAME_STR", "Name",
        "NOT_LONG1", "Name too short:",
        "NOT_LONG2", "the first word needs",
        "NOT_LONG3", "4 characters at least",
        "TOO_MANY1", "Too many digits:",
        "TOO_MANY2", "a name may hold",
        "TOO_MANY3", "6 digits at most",
        "ONE_WORD1", "Too many words:",
        "ONE_WORD2", "please enter",
        "ONE_WORD3", "one word only",
        "TOPSCORE_STR", "Top Score"
    };

    /** Returns the text of the key, or null for an unknown key.
     */
    public static String getString(String key) {
        // Steps by two so i always lands on a key. The array holds whole pairs, so its length is
        // even and i + 1 stays in bounds.
        for (int i = 0; i < texts.length; i += 2) {
            // Calls equals on the stored key rather than on the argument, so a null key simply
            // matches nothing instead of throwing. Matching is case-sensitive: "play" does not
            // find "PLAY".
            if (texts[i].equals(key)) {
                // The text sits right after its key. For example, "BONUS_STR" matches at i = 2 and
                // returns texts[3], "Bonus".
                return texts[i + 1];
            }
        }
        // Reached only after every key has failed to match, including for a null key. Callers get
        // null, not an empty string or the key itself.
        return null;
    }
}
