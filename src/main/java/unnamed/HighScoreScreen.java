/*
 * Shows the high-score screen for the mode in gameMode, offers on-screen name entry when newScore
 * beats the top score, and keeps every mode's five-rank table in one RMS record. The constructor
 * points the current* fields at the kickoff, penalty or footbag arrays, loads the record into them
 * and picks the starting screenState. paint() draws through the shared TrickSoccer.buffer, while
 * keyPressed() moves the cursor, validates the name, inserts the entry and saves. screenState and
 * the tables are static and outlive each instance, while frameCount holds back keys until ten
 * frames have been painted.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import game.TrickSoccer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class HighScoreScreen extends Canvas {
   public int frameCount = 0;
   /**
    * Each mode keeps five ranks in parallel arrays of scores, names and difficulties indexed by
    * rank, best first; save() and load() map them to the record.
    */
   public static int[] kickoffScores = new int[]{0, 0, 0, 0, 0};
   public static int[] penaltyScores = new int[]{0, 0, 0, 0, 0};
   public static int[] footbagScores = new int[]{0, 0, 0, 0, 0};
   /**
    * The ten-character "PLAYER    " marks an empty rank; drawScoreTable compares against it
    * exactly, so stored names keep a width of ten.
    */
   public static String[] kickoffNames = new String[]{"PLAYER    ", "PLAYER    ", "PLAYER    ", "PLAYER    ", "PLAYER    "};
   public static String[] penaltyNames = new String[]{"PLAYER    ", "PLAYER    ", "PLAYER    ", "PLAYER    ", "PLAYER    "};
   public static String[] footbagNames = new String[]{"PLAYER    ", "PLAYER    ", "PLAYER    ", "PLAYER    ", "PLAYER    "};
   public static byte[] kickoffDifficulties = new byte[]{0, 0, 0, 0, 0};
   public static byte[] penaltyDifficulties = new byte[]{0, 0, 0, 0, 0};
   public static byte[] footbagDifficulties = new byte[]{0, 0, 0, 0, 0};

   /**
    * Labels are fetched once from StringTable when the class initialises.
    */
   public static final String kickoffTitle = StringTable.getString("KICKOFF_STR");
   public static final String penaltyTitle = StringTable.getString("PENALTY_STR");
   public static final String footbagTitle = StringTable.getString("FOOTBAG_STR");
   public static final String resetLabel = StringTable.getString("RESET_STR");
   public static final String newHighScoreLabel = StringTable.getString("NEWHIGH_STR");
   public static final String enterNameLabel = StringTable.getString("ENTERNAME_STR");
   public static final String okLabel = StringTable.getString("OK_STR");
   public static final String deleteLabel = StringTable.getString("DEL_STR");

   // These labels are looked up but not kept.
   static {
      StringTable.getString("SCORE_STR");
      StringTable.getString("NAME_STR");
   }

   public static final String notLongLine1 = StringTable.getString("NOT_LONG1");
   public static final String notLongLine2 = StringTable.getString("NOT_LONG2");
   public static final String notLongLine3 = StringTable.getString("NOT_LONG3");
   public static final String tooManyLine1 = StringTable.getString("TOO_MANY1");
   public static final String tooManyLine2 = StringTable.getString("TOO_MANY2");
   public static final String tooManyLine3 = StringTable.getString("TOO_MANY3");
   public static final String oneWordLine1 = StringTable.getString("ONE_WORD1");
   public static final String oneWordLine2 = StringTable.getString("ONE_WORD2");
   public static final String oneWordLine3 = StringTable.getString("ONE_WORD3");
   public static final String topScoreSuffix = " " + StringTable.getString("TOPSCORE_STR");
   /**
    * The constructor sets these to alias one mode's arrays, so writes through currentScores and
    * the like change that mode's tables directly.
    */
   public static String currentTitle = null;
   public static int[] currentScores = null;
   public static String[] currentNames = null;
   public static byte[] currentDifficulties = null;
   public String enteredName;
   public static int gameMode = 0;
   public static int newScore = 0;
   public static boolean enteringName = false;
   /**
    * Cursor value: 'A'–'Z' and '0'–'9' are grid cells, '(' stands for OK and ')' for DEL.
    */
   public char selectedChar;
   /**
    * Serves as the column counter for drawChar and as the loop index in keyPressed, save and load;
    * each use resets it first.
    */
   public int position = 0;
   /**
    * 3 shows the table or the entry grid; 4, 5 and 6 show the too-short, too-many-digits and
    * one-word hints; 1 and 2 leave the screen on the next key.
    */
   public static int screenState = 0;
   public static RecordStore recordStore;
   public byte[] recordData;
   public int byteIndex;
   /**
    * Last accepted name, restored by load() and offered as the starting text of the next entry.
    */
   public String lastName = "";

   public HighScoreScreen() {
      this.setFullScreenMode(true);

      // A gameMode outside 0..2 leaves the static current* fields as a previous instance set them.
      switch(gameMode) {
      case 0:
         currentTitle = kickoffTitle;
         currentScores = kickoffScores;
         currentNames = kickoffNames;
         currentDifficulties = kickoffDifficulties;
         break;
      case 1:
         currentTitle = penaltyTitle;
         currentScores = penaltyScores;
         currentNames = penaltyNames;
         currentDifficulties = penaltyDifficulties;
         break;
      case 2:
         currentTitle = footbagTitle;
         currentScores = footbagScores;
         currentNames = footbagNames;
         currentDifficulties = footbagDifficulties;
      }

      this.load();
      // Set true only so the test below decides: only a score above rank 0 opens the grid, with
      // lastName pre-filled and 'A' selected.
      enteringName = true;
      if (enteringName && currentScores != null) {
         if (newScore > currentScores[0]) {
            this.selectedChar = 'A';
            this.enteredName = this.lastName;
            screenState = 3;
         } else {
            enteringName = false;
            // State 1 is kept so the next key still leaves the screen; otherwise the table is
            // shown.
            if (screenState != 1) {
               screenState = 3;
            }
         }
      } else {
         enteringName = false;
      }

      this.compareTopPlayers();
      this.frameCount = 0;
   }

   public final void paint(Graphics g) {
      // Draws into the shared off-screen buffer, then copies it to the display in one call.
      Image image = TrickSoccer.buffer;
      this.drawScreen(image.getGraphics());
      g.drawImage(image, 0, 0, 0);
   }

   private void drawScreen(Graphics g) {
      g.translate(0, 0);
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      g.setClip(0, 0, 176, 208);
      DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
      // Fills the polygon from TrickSoccer.xPointsFull/yPointsFull with ARGB 0xC0606060, whose
      // 0xC0 alpha lets the buffer's earlier contents show through as grey.
      directGraphics.fillPolygon(TrickSoccer.xPointsFull, 0, TrickSoccer.yPointsFull, 0, 4, 0xC0606060);
      g.setColor(0xFFFF00);
      g.drawRect(0, 0, 175, 207);
      if (screenState == 3) {
         if (!enteringName) {
            drawScoreTable(g);
         } else {
            this.drawNameEntry(g);
         }
      } else if (screenState == 4) {
         drawNotLongHint(g);
      } else if (screenState == 5) {
         drawTooManyHint(g);
      } else if (screenState == 6) {
         drawOneWordHint(g);
      } else if (screenState == 1) {
         enteringName = false;
      } else if (screenState == 2) {
         enteringName = false;
      } else if (screenState == 3) {
         enteringName = false;
         drawScoreTable(g);
      }

      // Counts painted frames; keyPressed ignores keys until this reaches 10 after each reset.
      ++this.frameCount;
      g.translate(0, 0);
      g.setColor(0);
      g.setClip(0, 0, 176, 208);
      g.fillRect(0, 0, 176, 0);
      g.fillRect(0, 208, 176, 208);
      g.fillRect(0, 0, 0, 208);
      g.fillRect(176, 0, 176, 208);
   }

   private static void drawNotLongHint(Graphics g) {
      g.setColor(0);
      g.setColor(255, 255, 255);
      g.drawString(notLongLine1, 86, 23, 17);
      g.drawString(notLongLine2, 86, 47, 17);
      g.drawString(notLongLine3, 86, 71, 17);
   }

   private static void drawTooManyHint(Graphics g) {
      g.setColor(0);
      g.setColor(255, 255, 255);
      g.drawString(tooManyLine1, 86, 23, 17);
      g.drawString(tooManyLine2, 86, 47, 17);
      g.drawString(tooManyLine3, 86, 71, 17);
   }

   private static void drawOneWordHint(Graphics g) {
      g.setColor(0);
      g.setColor(255, 255, 255);
      g.drawString(oneWordLine1, 86, 23, 17);
      g.drawString(oneWordLine2, 86, 47, 17);
      g.drawString(oneWordLine3, 86, 71, 17);
   }

   private static void drawScoreTable(Graphics g) {
      g.setColor(0xFFFFFF);
      // Anchor 17 is TOP|HCENTER, centring text on x.
      g.drawString(currentTitle + topScoreSuffix, 88, 10, 17);
      int shownCount = 0;

      // Only rank 0 is shown. substring(0, 10) drops the two zero characters that load() leaves on
      // names read from the record, so the placeholder test can match.
      for(int i = 0; i < 1; ++i) {
         currentNames[0] = currentNames[0].substring(0, 10);
         if (currentNames[0].compareTo("PLAYER    ") != 0) {
            ++shownCount;
            g.setColor(0xFFFFFF);
            g.drawString(currentNames[0].trim(), 88, 48, 17);
            g.drawString(Integer.toString(currentScores[0]), 88, 68, 17);
         }
      }

      if (shownCount == 0) {
         g.setColor(0xFFFFFF);
         g.drawString("-----", 88, 48, 17);
      }

      g.setColor(0xFFFFFF);
      // Anchor 40 is BOTTOM|RIGHT; key code -7 in keyPressed acts on this label.
      g.drawString(resetLabel, 169, 203, 40);
   }

   private void drawNameEntry(Graphics g) {
      g.setColor(0xFFFFFF);
      g.drawString(newHighScoreLabel, 86, 18, 17);
      g.drawString(enterNameLabel, 86, 44, 17);
      // Lays out a grid 12 pixels apart from x = 14: A–M, then N–Z, then the digits starting one
      // column in.
      this.position = 0;

      for(char i = 'A'; i <= 'M'; ++i) {
         this.drawChar(g, i, 82);
      }

      this.position = 0;

      for(char i = 'N'; i <= 'Z'; ++i) {
         this.drawChar(g, i, 106);
      }

      this.position = 1;

      for(char i = '0'; i <= '9'; ++i) {
         this.drawChar(g, i, 130);
      }

      // OK and DEL turn orange when the cursor holds their sentinel character.
      if (this.selectedChar == '(') {
         g.setColor(0xFFA000);
      } else {
         g.setColor(0xFFFFFF);
      }

      g.drawString(okLabel, 42, 152, 17);
      if (this.selectedChar == ')') {
         g.setColor(0xFFA000);
      } else {
         g.setColor(0xFFFFFF);
      }

      g.drawString(deleteLabel, 130, 152, 17);
      g.setColor(0xFFFFFF);
      g.drawString(this.enteredName, 86, 178, 17);
   }

   private void drawChar(Graphics g, char c, int y) {
      char c2 = c;
      // Maps the three punctuation cursor values to what they add to the name: '.', a space shown
      // as '_', and '!'.
      if (c == ':') {
         c2 = '.';
      }

      if (c == ';') {
         c2 = '_';
      }

      if (c == '<') {
         c2 = '!';
      }

      if (this.selectedChar == c) {
         g.setColor(0xFFA000);
      } else {
         g.setColor(0xFFFFFF);
      }

      g.drawString(String.valueOf(c2), 14 + this.position * 12, y - 2, 17);
      ++this.position;
   }

   public final void keyPressed(int keyCode) {
      if (screenState == 5 || screenState == 6 || screenState == 4) {
         // Hint screens return to the table on any key, but only after ten painted frames; the
         // counter restarts, so the table also waits ten frames.
         if (this.frameCount < 10) {
            return;
         }

         this.frameCount = 0;
         screenState = 3;
         return;
      }

      if (!enteringName) {
         if (this.frameCount < 10) {
            return;
         }

         switch(screenState) {
         // Case 1 has no break and falls into case 2; both leave via STATE_STOP_HISCORE.
         case 1:
            if (this.frameCount < 10) {
               return;
            }
         case 2:
            if (this.frameCount < 10) {
               return;
            }

            TrickSoccer.setAppState(TrickSoccer.STATE_STOP_HISCORE);
            break;
         case 3:
            if (this.frameCount < 10) {
               return;
            }

            // Key -7 resets all five ranks of the current mode to the placeholder name and 0, then
            // saves; difficulties and lastName are kept. Any other key leaves.
            if (!enteringName && keyCode == -7) {
               this.frameCount = 0;
               int[] resetScores = new int[]{0, 0, 0, 0, 0};

               for(this.position = 0; this.position < 5; ++this.position) {
                  switch(gameMode) {
                  case 0:
                     kickoffNames[this.position] = "PLAYER    ";
                     kickoffScores[this.position] = resetScores[this.position];
                     break;
                  case 1:
                     penaltyNames[this.position] = "PLAYER    ";
                     penaltyScores[this.position] = resetScores[this.position];
                     break;
                  case 2:
                     footbagNames[this.position] = "PLAYER    ";
                     footbagScores[this.position] = resetScores[this.position];
                  }
               }

               this.save();
               return;
            }

            TrickSoccer.setAppState(TrickSoccer.STATE_STOP_HISCORE);
         }
      } else {
         switch(keyCode) {
         // -5 and KEY_NUM5 act on the selected cell.
         case -5:
         case Canvas.KEY_NUM5:
            if (this.frameCount < 10) {
               return;
            }

            if (!enteringName) {
               TrickSoccer.setAppState(TrickSoccer.STATE_STOP_HISCORE);
            }

            if (this.selectedChar == '(') {
               this.frameCount = 0;
               // Checks run in order: a non-space after a space gives hint 6, fewer than four
               // leading non-space characters give hint 4, and more than six digits give hint 5.
               // For example "AB CD" gives 6, "ABC" gives 4 and "A1234567" gives 5; trailing
               // spaces pass the first check.
               int spaceCount = 0;
               int digitCount = 0;

               for(this.position = 0; this.position < this.enteredName.length(); ++this.position) {
                  if (this.enteredName.charAt(this.position) == ' ') {
                     ++spaceCount;
                  } else if (spaceCount != 0) {
                     screenState = 6;
                     return;
                  }
               }

               for(this.position = 0; this.position < this.enteredName.length() && this.enteredName.charAt(this.position) != ' '; ++this.position) {
                  ;
               }

               if (this.position < 4) {
                  screenState = 4;
                  return;
               }

               for(this.position = 0; this.position < this.enteredName.length(); ++this.position) {
                  if (this.enteredName.charAt(this.position) >= '0' && this.enteredName.charAt(this.position) <= '9') {
                     ++digitCount;
                  }
               }

               if (digitCount > 6) {
                  screenState = 5;
                  return;
               }

               this.lastName = null;
               System.gc();
               this.lastName = new String(this.enteredName);
               // Names have at least four characters here, so six spaces of padding guarantee ten,
               // which save() needs to copy ten name bytes and drawScoreTable needs for
               // substring(0, 10).
               this.enteredName = this.enteredName + "      ";

               // Insert the new entry and shift the lower ones down.
               byte carriedDifficulty = TrickSoccer.difficulty;
               // The list is best-first, so each rank the carried entry beats swaps with it, and
               // the displaced entry is carried down; whatever remains after rank 4 is dropped.
               // Scores 50,30,10,0,0 with 40 become 50,40,30,10,0. Equal scores go to the higher
               // difficulty. newScore ends up holding the last carried score.
               for(this.position = 0; this.position < 5; ++this.position) {
                  if (newScore > currentScores[this.position] || newScore == currentScores[this.position] && carriedDifficulty > currentDifficulties[this.position]) {
                     String name = currentNames[this.position];
                     int score = currentScores[this.position];
                     byte difficulty = currentDifficulties[this.position];
                     currentNames[this.position] = this.enteredName;
                     currentScores[this.position] = newScore;
                     currentDifficulties[this.position] = carriedDifficulty;
                     this.enteredName = name;
                     newScore = score;
                     carriedDifficulty = difficulty;
                  }
               }

               this.enteredName = "";
               this.save();
               enteringName = false;
               screenState = 3;
               return;
            }

            if (this.selectedChar == ')') {
               // DEL removes the last character and does nothing on an empty name.
               if (this.enteredName.length() > 0) {
                  this.enteredName = this.enteredName.substring(0, this.enteredName.length() - 1);
               }
               return;
            }

            // Caps names at ten characters before padding.
            if (this.enteredName.length() < 10) {
               if (this.selectedChar == ':') {
                  this.enteredName = this.enteredName + '.';
                  return;
               }

               if (this.selectedChar == ';') {
                  this.enteredName = this.enteredName + ' ';
                  return;
               }

               if (this.selectedChar == '<') {
                  this.enteredName = this.enteredName + '!';
                  return;
               }

               this.enteredName = this.enteredName + this.selectedChar;
            }
            break;
         case -4:
         case Canvas.KEY_NUM6:
            // Left and right wrap within a row (M to A, Z to N, 9 to 0) and toggle between OK and
            // DEL.
            if (this.selectedChar == 'M') {
               this.selectedChar = 'A';
               return;
            }

            if (this.selectedChar == 'Z') {
               this.selectedChar = 'N';
               return;
            }

            if (this.selectedChar == '9') {
               this.selectedChar = '0';
               return;
            }

            if (this.selectedChar == '(') {
               this.selectedChar = ')';
               return;
            }

            if (this.selectedChar == ')') {
               this.selectedChar = '(';
               return;
            }

            ++this.selectedChar;
            return;
         case -3:
         case Canvas.KEY_NUM4:
            if (this.selectedChar == 'A') {
               this.selectedChar = 'M';
               return;
            }

            if (this.selectedChar == 'N') {
               this.selectedChar = 'Z';
               return;
            }

            if (this.selectedChar == '0') {
               this.selectedChar = '9';
               return;
            }

            if (this.selectedChar == '(') {
               this.selectedChar = ')';
               return;
            }

            if (this.selectedChar == ')') {
               this.selectedChar = '(';
               return;
            }

            --this.selectedChar;
            return;
         case -2:
         case Canvas.KEY_NUM8:
            // Down moves A–M to N–Z and N–W to 0–9; X–Z land past '9' and are clamped to '9'
            // below. Digits 0–6 go to OK and 7–9 to DEL; OK goes to D and DEL to J.
            if (this.selectedChar == '(') {
               this.selectedChar = 'D';
            } else if (this.selectedChar == ')') {
               this.selectedChar = 'J';
            } else if (this.selectedChar >= 'A' && this.selectedChar <= 'M') {
               this.selectedChar = (char)(this.selectedChar + 13);
            } else if (this.selectedChar >= 'N' && this.selectedChar <= 'Z') {
               this.selectedChar = (char)('0' + (this.selectedChar - 'N'));
            } else if (this.selectedChar >= '0' && this.selectedChar <= '6') {
               this.selectedChar = '(';
            } else {
               this.selectedChar = ')';
            }

            if (this.selectedChar > '9' && this.selectedChar < '=') {
               this.selectedChar = '9';
               return;
            }
            break;
         case -1:
         case Canvas.KEY_NUM2:
            // Up moves OK to 3, DEL to 9, A–G to OK, H–M to DEL and N–Z back to A–M, and takes
            // each digit d to 'N' + d.
            if (this.selectedChar == '(') {
               this.selectedChar = '3';
            } else if (this.selectedChar == ')') {
               this.selectedChar = '9';
            } else if (this.selectedChar >= 'A' && this.selectedChar <= 'G') {
               this.selectedChar = '(';
            } else if (this.selectedChar >= 'H' && this.selectedChar <= 'M') {
               this.selectedChar = ')';
            } else if (this.selectedChar >= 'N' && this.selectedChar <= 'Z') {
               this.selectedChar = (char)(this.selectedChar - 13);
            } else {
               this.selectedChar = (char)('N' + (this.selectedChar - '0'));
            }

            if (this.selectedChar > '9' && this.selectedChar < '=') {
               this.selectedChar = '9';
               return;
            }
         }
      }

   }

   // Record layout: per rank three 15-byte entries (2 score bytes, 10 name bytes, difficulty at +14),
   // the last 10 bytes hold the last entered name.
   private void save() {
      // Scores are stored as two 7-bit halves, so only bits 0–13 survive (0–16383) and neither
      // byte goes negative. For example, 300 stores 2 and 44, and load() rebuilds (2 << 7) + 44 =
      // 300. Bytes 12–13 of each entry and bytes 225–229 stay zero.
      this.recordData = new byte[240];

      byte[] nameBytes;
      for(this.position = 0; this.position < 5; ++this.position) {
         this.recordData[45 * this.position] = (byte)((kickoffScores[this.position] & 16256) >> 7);
         this.recordData[45 * this.position + 1] = (byte)(kickoffScores[this.position] & 127);
         nameBytes = kickoffNames[this.position].getBytes();

         for(this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
            this.recordData[45 * this.position + 2 + this.byteIndex] = nameBytes[this.byteIndex];
         }

         this.recordData[45 * this.position + 14] = kickoffDifficulties[this.position];
         this.recordData[15 + 45 * this.position] = (byte)((penaltyScores[this.position] & 16256) >> 7);
         this.recordData[15 + 45 * this.position + 1] = (byte)(penaltyScores[this.position] & 127);
         nameBytes = penaltyNames[this.position].getBytes();

         for(this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
            this.recordData[15 + 45 * this.position + 2 + this.byteIndex] = nameBytes[this.byteIndex];
         }

         this.recordData[15 + 45 * this.position + 14] = penaltyDifficulties[this.position];
         this.recordData[30 + 45 * this.position] = (byte)((footbagScores[this.position] & 16256) >> 7);
         this.recordData[30 + 45 * this.position + 1] = (byte)(footbagScores[this.position] & 127);
         nameBytes = footbagNames[this.position].getBytes();

         for(this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
            this.recordData[30 + 45 * this.position + 2 + this.byteIndex] = nameBytes[this.byteIndex];
         }

         this.recordData[30 + 45 * this.position + 14] = footbagDifficulties[this.position];
      }

      nameBytes = this.lastName.getBytes();

      for(this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
         if (this.byteIndex >= nameBytes.length) {
            // Pads lastName with spaces to ten bytes so load() can cut it at the first space.
            this.recordData[this.recordData.length - 10 + this.byteIndex] = ' ';
         } else {
            this.recordData[this.recordData.length - 10 + this.byteIndex] = nameBytes[this.byteIndex];
         }
      }

      try {
         // Opens or creates the store and adds the record when none exists, otherwise overwrites
         // record 1. Any exception is swallowed, which leaves the tables only in memory.
         recordStore = RecordStore.openRecordStore("TrickSoccer2008HiScores", true);
         if (recordStore.getNumRecords() <= 0) {
            recordStore.addRecord(this.recordData, 0, this.recordData.length);
         } else {
            recordStore.setRecord(1, this.recordData, 0, this.recordData.length);
         }
         recordStore.closeRecordStore();
      } catch (Exception e) {
      }
   }

   private void load() {
      try {
         recordStore = RecordStore.openRecordStore("TrickSoccer2008HiScores", true);
         if (recordStore.getNumRecords() > 0) {
            this.recordData = recordStore.getRecord(1);
            if (this.recordData != null) {
               // Holds twelve bytes but only the first ten are filled, so each rebuilt name ends
               // in two zero characters that drawScoreTable cuts off.
               byte[] nameBytes = new byte[12];

               for(this.position = 0; this.position < 5; ++this.position) {
                  // Both stored halves are in 0–127, so the signed bytes combine without sign
                  // extension.
                  kickoffScores[this.position] = (this.recordData[45 * this.position] << 7) + this.recordData[45 * this.position + 1];

                  for(this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
                     nameBytes[this.byteIndex] = this.recordData[45 * this.position + 2 + this.byteIndex];
                  }

                  kickoffNames[this.position] = new String(nameBytes);
                  kickoffDifficulties[this.position] = this.recordData[45 * this.position + 14];
                  penaltyScores[this.position] = (this.recordData[15 + 45 * this.position] << 7) + this.recordData[15 + 45 * this.position + 1];

                  for(this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
                     nameBytes[this.byteIndex] = this.recordData[15 + 45 * this.position + 2 + this.byteIndex];
                  }

                  penaltyNames[this.position] = new String(nameBytes);
                  penaltyDifficulties[this.position] = this.recordData[15 + 45 * this.position + 14];
                  footbagScores[this.position] = (this.recordData[30 + 45 * this.position] << 7) + this.recordData[30 + 45 * this.position + 1];

                  for(this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
                     nameBytes[this.byteIndex] = this.recordData[30 + 45 * this.position + 2 + this.byteIndex];
                  }

                  footbagNames[this.position] = new String(nameBytes);
                  footbagDifficulties[this.position] = this.recordData[30 + 45 * this.position + 14];
               }

               for(this.byteIndex = 0; this.byteIndex < 10; ++this.byteIndex) {
                  nameBytes[this.byteIndex] = this.recordData[this.recordData.length - 10 + this.byteIndex];
               }

               String saved = new String(nameBytes);
               int spaceIndex;
               // Cuts the saved name at its first space; a name with no space keeps all ten
               // characters.
               if ((spaceIndex = saved.indexOf(' ')) == -1) {
                  this.lastName = saved.substring(0, 10);
               } else {
                  this.lastName = saved.substring(0, spaceIndex);
               }
            } else {
               this.save();
            }
         } else {
            // With no record yet, save() writes the current in-memory tables as the first record.
            this.save();
         }

         recordStore.closeRecordStore();
      } catch (Exception e) {
      }
   }

   private void compareTopPlayers() {
      // Adds the top penalty player's footbag score (from the first footbag entry with the same
      // name) to their penalty score; setting the index to 1000 ends the search at that match. A
      // penalty leader with 40 and a footbag entry of 25 totals 65.
      String name = penaltyNames[0];
      int penaltyTotal = penaltyScores[0];

      int j;
      for(j = 0; j < footbagNames.length; ++j) {
         if (name.compareTo(footbagNames[j]) == 0) {
            penaltyTotal += footbagScores[j];
            j = 1000;
         }
      }

      // Does the same for the top footbag player, adding their penalty score.
      name = footbagNames[0];
      j = footbagScores[0];

      for(int i = 0; i < penaltyNames.length; ++i) {
         if (name.compareTo(penaltyNames[i]) == 0) {
            j += penaltyScores[i];
            i = 1000;
         }
      }

      // The larger total, or the penalty total on a tie, decides which leader's ten-character name
      // is copied.
      if (penaltyTotal >= j) {
         System.gc();
         new String(penaltyNames[0].substring(0, 10));
      } else {
         System.gc();
         new String(footbagNames[0].substring(0, 10));
      }
   }
}
