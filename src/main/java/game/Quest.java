/*
 * Holds one quest's fields and task list, drives the NPC dialog for it, and raises task counters
 * when game events arrive. Code 3 in onTick makes this the active quest and calls showNextLine,
 * which opens a text menu for the current line with a button from makeNextButton. The codes those
 * buttons carry (0, 2, 3, 4) are the same numbers onTick switches on. lineIndex carries the dialog
 * position between these calls.
 */
package game;

import app.core.Font;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import app.ui.ArchiveListWindow;
import app.ui.MenuItem2;
import bot.auto.AutoQuest;
import com.silvershield.haitacVN.GameMidlet;
import game.entity.AutoPlayer;
import game.entity.Monster2;
import game.entity.Player;
import ui2.GameScreen;

import java.io.DataInputStream;

public class Quest extends GameUi {
   public short id;
   public byte tier;
   public byte status;
   public byte kind;
   public int npcId;
   public short minLevel;
   public short requiredLevel;
   public String title;
   public String textKey;
   public String answer;
   public String[] lines;
   public String note;
   /**
    * syncReply compares this value with an incoming NPC id, but only while status is 2.
    */
   public int pendingNpcId = -32000;
   public String log = "";
   public NamedList tasks = new NamedList("MainQuest.vecTypeQuest");
   int lineIndex = 0;


   public Quest(short id) {
      this.id = id;
   }

   /**
    * Reads a short count, that many UTF names, then, if showVersion, a short that is stored in
    * Network.potionQuestVersion. A null stream sends code 7 instead. Any read error is swallowed, and
    * names not yet read stay null.
    */
   public static void readNames(DataInputStream stream, boolean showVersion) {
      if (stream == null) {
         Network.getSender().sendCode((byte) 7);
      } else {
         try {
            // A negative count makes the array allocation throw; the catch swallows it, and
            // OptionItem.codes keeps its previous array.
            int count = (short) stream.readShort();
            OptionItem.codes = new String[count];

            for (int i = 0; i < count; i++) {
               OptionItem.codes[i] = stream.readUTF();
            }

            if (showVersion) {
               Config.storeShort(Network.potionQuestVersion = (short) stream.readShort(), "VerdataNamePotionquest");
            }
         } catch (Exception err) {
         } finally {
            try {
               stream.close();
            } catch (Exception closeErr) {
            }
         }
      }
   }

   public static Quest findById(short id) {
      for (int i = 0; i < AutoPlayer.questList.size(); i++) {
         Quest quest = (Quest) AutoPlayer.questList.get(i);
         if (quest.id == id) {
            return quest;
         }
      }
      return null;
   }

   // Picks the in-progress quest with an unfinished kind-2 task on the given target (lower tiers preferred,
   // search stops at a tier-1 quest) and advances the first such task.
   public static void advanceKill(short monsterTypeId) {
      Quest candidate = null;
      boolean found = false;

      // Worked case: if a tier-2 quest and then a tier-0 quest both match, the tier-0 quest ends
      // up chosen, because a later quest replaces the candidate when its tier is equal or lower.
      // In the reverse order the tier-2 quest is skipped.
      for (int i = 0; i < AutoPlayer.questList.size() && !found; i++) {
         Quest quest = (Quest) AutoPlayer.questList.get(i);
         if (quest.status == 1 && (candidate == null || candidate.tier >= quest.tier)) {
            for (int t = 0; t < quest.tasks.size(); t++) {
               OptionItem task = (OptionItem) quest.tasks.get(t);
               if (task.kind == 2 && task.value == monsterTypeId && task.clampedLimit < task.limit) {
                  candidate = quest;
                  if (quest.tier == 1) {
                     found = true;
                  }
                  // This ends only the inner loop; one matching task is enough to select the
                  // quest.
                  break;
               }
            }
         }
      }

      if (candidate != null) {
         for (int t = 0; t < candidate.tasks.size(); t++) {
            OptionItem task = (OptionItem) candidate.tasks.get(t);
            if (task.kind == 2 && task.value == monsterTypeId && task.clampedLimit < task.limit) {
               task.clampedLimit++;
               if (GameScreen.autoEnabled) {
                  AutoQuest.needsLookup = true;
                  AutoQuest.currentTarget = null;
                  AutoQuest.namedTarget = false;
               }
               // Only the first matching task of the candidate is raised, by one per call.
               return;
            }
         }
      }
   }

   // Looks up the monster and advances every unfinished kind-1 task on its category in the chosen
   // in-progress quest (search stops at a tier-1 quest).
   public static void advanceCollect(short catId) {
      Monster2 mob = (Monster2) Player.findCharacter(catId, (byte) 1);
      if (mob != null) {
         Quest candidate = null;
         boolean found = false;

         // Unlike advanceKill, there is no tier comparison here: the last matching quest in list
         // order wins unless a tier-1 quest stops the loop. A tier-0 quest followed by a matching
         // tier-2 quest leaves the tier-2 quest chosen.
         for (int i = 0; i < AutoPlayer.questList.size() && !found; i++) {
            Quest quest = (Quest) AutoPlayer.questList.get(i);
            if (quest.status == 1) {
               for (int t = 0; t < quest.tasks.size(); t++) {
                  OptionItem task = (OptionItem) quest.tasks.get(t);
                  if (task.kind == 1 && task.value == mob.monsterCatId && task.clampedLimit < task.limit) {
                     candidate = quest;
                     if (quest.tier == 1) {
                        found = true;
                     }
                  }
               }
            }
         }

         if (candidate != null) {
            for (int t = 0; t < candidate.tasks.size(); t++) {
               OptionItem task = (OptionItem) candidate.tasks.get(t);
               // There is no return after a match, so two tasks on the same category in one quest
               // each go up by one.
               if (task.kind == 1 && task.value == mob.monsterCatId && task.clampedLimit < task.limit) {
                  task.clampedLimit++;
                  if (GameScreen.autoEnabled) {
                     AutoQuest.needsLookup = true;
                     AutoQuest.currentTarget = null;
                     AutoQuest.namedTarget = false;
                  }
               }
            }
         }
      }
   }

   // Restarts the dialog; for this quest's NPC it either continues the dialog or sets the NPC's text to the quest's answer.
   public void syncReply(short npcIdReply) {
      this.lineIndex = 0;
      Player npc;
      if (this.npcId == npcIdReply) {
         // Status 0 or 2: show the dialog.
         if (this.status == 2 || this.status == 0) {
            this.onTick(0, 0);
            return;
         }

         if (this.status != 1) {
            return;
         }

         npc = Player.findCharacter(this.npcId, (byte) 2);
         if (npc == null) {
            return;
         }
      } else {
         // Status 2: the reply may come from the pending NPC.
         if (this.status != 2 || this.pendingNpcId != npcIdReply) {
            return;
         }

         npc = Player.findCharacter(this.pendingNpcId, (byte) 2);
         if (npc == null) {
            return;
         }
      }

      // This is reached only once an NPC has been found: either status 1 with this quest's own
      // NPC, or status 2 with the pending NPC.
      npc.dialogText = this.answer;
   }

   public MenuItem2 getNpcMenu() {
      if (this.status == 0) {
         return ArchiveListWindow.previewPanel;
      }
      return ArchiveListWindow.previewPanel;
   }

   // Maps the tier byte to its quest-type label.
   public String getTypeName() {
      // Tier 1, and any value other than 0, 2 and 3, gives the side-quest label.
      if (this.tier == 0) {
         return GameStrings.mainQuestSuffix;
      }
      if (this.tier == 2) {
         return GameStrings.repeatSuffix;
      }
      return this.tier == 3 ? GameStrings.gangSuffix : GameStrings.sideQuestSuffix;
   }

   public void showNextLine() {
      // If the quest's NPC (type 2) can't be found, the dialog ends by clearing the active quest.
      if (Player.findCharacter(this.npcId, (byte) 2) == null) {
         AutoPlayer.activeQuest = null;
      } else {
         // lines is split once on '>' and then reused by later calls. For an untaken main quest
         // (status 0, tier 0) with the player below requiredLevel, the text is the level-too-low
         // message instead of textKey.
         if (this.lines == null) {
            if (this.status == 0 && GameScreen.mainPlayer.level < this.requiredLevel && this.tier == 0) {
               this.lines = Font.split(GameStrings.levelTooLowPrefix + this.requiredLevel + ".", ">");
            } else {
               this.lines = Font.split(this.textKey, ">");
            }
         }

         if (this.lines == null) {
            AutoPlayer.activeQuest = null;
         } else {
            NamedList menuItems;
            // A line whose trimmed text starts with '0' is shown as spoken by the main player
            // (type 0); any other line is shown as spoken by the NPC (type 2). In both cases the
            // text is cut from index 1.
            if (this.lines[this.lineIndex].trim().startsWith("0")) {
               Player.findCharacter(this.npcId, (byte) 2).pendingTarget = null;
               menuItems = new NamedList();
               menuItems.add(this.makeNextButton());
               MainGameView.textMenu.openTextMenu(menuItems, GameMidlet.cut(this.lines[this.lineIndex], 1, this.lines[this.lineIndex].length()), GameScreen.mainPlayer.id, (byte) 0, true, 0);
            } else {
               GameScreen.mainPlayer.pendingTarget = null;
               menuItems = new NamedList();
               menuItems.add(this.makeNextButton());
               MainGameView.textMenu.openTextMenu(menuItems, GameMidlet.cut(this.lines[this.lineIndex], 1, this.lines[this.lineIndex].length()), this.npcId, (byte) 2, true, 0);
            }

            // This is incremented after the button is built, so makeNextButton sees the index of
            // the line being shown.
            ++this.lineIndex;
         }
      }
   }

   public MenuItem2 makeNextButton() {
      // With three lines, showing index 0 or 1 gives code 0 for the next line. At index 2 the
      // final button gives code 4 when status is 2, and code 2 otherwise.
      return (MenuItem2) (this.lineIndex < this.lines.length - 1
         ? new MenuItem2(GameStrings.nextLabel + " >>", 0, this)
         : (this.status == 2
            ? new MenuItem2(GameStrings.nextLabel + " >>", 4, this)
            : new MenuItem2(GameStrings.nextLabel + " >>", 2, this)));
   }

   public MenuItem2 makeCommandButton() {
      // Status 0 gives the take label and status 2 the hand-in label, both with code 3; any other
      // status returns null.
      return (MenuItem2) (this.status == 0
         ? new MenuItem2(GameStrings.takeQuest, 3, this)
         : (this.status == 2
            ? new MenuItem2(GameStrings.handIn, 3, this)
            : null));
   }

   @Override
   public void onTick(int tick, int action) {
      switch (tick) {
      case 0:
         // If a text block is open and nextLine returns false, the call ends here; otherwise code
         // 0 falls through to showNextLine.
         if (MainGameView.menu.textBlock != null && !MainGameView.menu.textBlock.nextLine()) {
            return;
         }
         break;
      case 1:
         if (MainGameView.menu.textBlock != null && !MainGameView.menu.textBlock.nextLine()) {
            return;
         }

         Player npc = Player.findCharacter(this.npcId, (byte) 2);
         if (npc != null) {
            npc.pendingTarget = null;
         }
         GameScreen.mainPlayer.pendingTarget = null;
         MenuItem2 acceptBtn = this.makeCommandButton();
         AutoPlayer.activeQuest = null;
         MainGameView.clearActiveKeys();
         MainGameView.tapped = false;
         MainGameView.menu.open = false;
         acceptBtn.activate();
         return;
      case 2:
         // This is the same level gate as in showNextLine: an untaken main quest with the player
         // below requiredLevel only closes the menu and sends nothing.
         if (this.status == 0 && GameScreen.mainPlayer.level < this.requiredLevel && this.tier == 0) {
            MainGameView.menu.deactivate();
            MainGameView.resetAllScreens();
            return;
         }

         MainGameView.menu.deactivate();
         Network.getSender().sendQuestAction((byte) 1, this.id);
         MainGameView.resetAllScreens();
         MainGameView.showNotice(GameStrings.confirmText, true);
         return;
      case 3:
         MainGameView.resetAllScreens();
         MainGameView.menu.deactivate();
         this.lineIndex = 0;
         AutoPlayer.activeQuest = this;
         break;
      case 4:
         MainGameView.menu.deactivate();
         // Code 4 comes only from the last line's button while status is 2. It sends quest action
         // 4 and records this quest's NPC as lastQuestNpc.
         Network.getSender().sendQuestAction((byte) 4, this.id);
         MainGameView.resetAllScreens();
         MainGameView.showNotice(GameStrings.confirmText, true);
         AutoPlayer.lastQuestNpc = (short) this.npcId;
         return;
      default:
         return;
      }

      this.showNextLine();
   }
}
