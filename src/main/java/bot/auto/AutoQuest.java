package bot.auto;

import app.ui.MenuItem2;
import app.ui.MenuScreenBase;
import app.ui.MsgDialog;

import game.GameStrings;
import game.OptionItem;
import game.Quest;

import game.entity.AutoPlayer;
import game.entity.Player;

import ui2.GameHud;
import ui2.GameScreen;

import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;

import java.util.Timer;
import java.util.TimerTask;

// Automation handler for quest-related NPC interactions
public class AutoQuest extends Player {
	
	public static int moveX = 500; // moveX, moveY: fixed spot the quest sequence walks to
	public static int moveY = 237;
	public static int timerStage; 
	// timerStage: step of the timed quest sequence, advanced 1..5 by the timers; -1 when a menu marker stopped it

	public static boolean questActive = false;
	public static boolean attackPending = false;   // true once the sequence hands over to updateQuestTarget

	public boolean closeEnough = false;
	public int searchRange = 1000;
	private int sentAnswerQuestId = -1;

	/** Returns 1 or 2 when the current screen's first label holds one of the two stop markers, else 0. */
	public static int getQuestMonsterType() {
		MenuScreenBase screen = MainGameView.activeScreen;
		if (screen == null) return 0;
		String item0 = screen.labels[0];
		if (item0.indexOf(GameStrings.onlyFor) >= 0) return 1;
		if (item0.indexOf(GameStrings.notFound) >= 0) return 2;
		return 0;
	}

	/**
	 * Validates quest target state.
	 * If no quest exists for the quest NPC, stops auto and notifies player.
	 * @return true if we should continue, false if auto was stopped.
	 */
	public static boolean ensureQuestTarget() {
		if (findQuestForTarget() == null) {
			AutoQuest.resetAutoState();
			MainGameView.showMessage(GameStrings.autoQuestNoRepeatQuestOnMap);
			return false;
		}
		return true;
	}

	/**
	 * Finds the index of the first actor of type 2 whose name matches the quest NPC name.
	 * Returns -1 if not found or on error.
	 */
	public static int findQuestMonsterIndex()
	{
		try {
			for (int i = 0; i < GameScreen.players.size(); i++) {
				Player p = (Player) GameScreen.players.get(i);
				if (p.name != null && p.name.equalsIgnoreCase(GameStrings.questNpcName)) {
					if (p.actorType != 2) continue;
					return i;
				}
			}
		}
		catch (Exception e) {}
		return -1;
	}

	/** Finds the status-1 quest belonging to the quest NPC. */
	public static Quest findQuestItemForTarget() {
		Player target = getTargetActor();
		if (target == null) return null;
		try {
			for (int i = 0; i < AutoPlayer.questList.size(); i++) {
				Quest q = (Quest) AutoPlayer.questList.get(i);
				if ((q.npcId == target.id || q.pendingNpcId == target.id) && q.status == 1) return q;
			}
		} catch (Exception e) {}
		return null;
	}

	/** Finds any quest matching the target (regardless of status). */
	public static Quest findQuestForTarget() {
		Player target = getTargetActor();
		if (target == null) return null;
		try {
			for (int i = 0; i < AutoPlayer.questList.size(); i++) {
				Quest q = (Quest) AutoPlayer.questList.get(i);
				if (q.npcId == target.id || q.pendingNpcId == target.id) return q;
			}
		} catch (Exception e) {}
		return null;
	}

	/** Shared: get the quest NPC actor, or null. */
	public static Player getTargetActor() {
		try {
			int idx = findQuestMonsterIndex();
			if (idx >= 0) return (Player) GameScreen.players.get(idx);
		} catch (Exception e) {}
		return null;
	}

	/** Moves main player toward (x,y) if not blocked. Returns true if already there or blocked. */
	public static boolean tryMoveTo(int targetX, int targetY) {
		if (blockedNearby) return true;
		GameScreen.mainPlayer.destX = targetX;
		GameScreen.mainPlayer.destY = targetY;

		int dist = distance(GameScreen.mainPlayer.x, GameScreen.mainPlayer.y, targetX, targetY);
		// Within two steps of the target the player snaps there; otherwise walking starts. With
		// speed 5, anything under 10 units snaps.
		if (distance(GameScreen.mainPlayer.x, GameScreen.mainPlayer.y, GameScreen.mainPlayer.destX, GameScreen.mainPlayer.destY) < GameScreen.mainPlayer.speed * 2) {
			GameScreen.mainPlayer.x = targetX;
			GameScreen.mainPlayer.y = targetY;
		} else {
			GameScreen.mainPlayer.moving = true;
		}
		// The distance is measured before the snap, so a snapping call still returns false and the
		// next call returns true.
		return dist == 0;
	}

	// --- Timer actions (called by timers) ---

	/** Timer 1: sync the target's quest with its NPC */
	public static void useQuestItem() {
		Quest q = findQuestForTarget();
		if (q != null) {
			Quest found = Quest.findById(q.id);
			if (found != null)
				found.syncReply((short)q.npcId);
			// The stage is set only when a quest exists, so sendStartQuest stays idle otherwise.
			timerStage = 1;
		}
	}
	/** Timer 2: close the popup and send the quest answer */
	public static void sendStartQuest() {
		Quest q = findQuestForTarget();
		if (q != null && timerStage == 1) {
			MainGameView.popupMenu.deactivate();
			Network.getInstance().sendQuestAction((byte)1, q.id);
			timerStage = 2;
		}
	}

	/** Timer 3: check menu text and reply */
	public static void handleQuestAction() {
		// When a stop marker appears, stage -1 keeps the remaining timer steps from running.
		if (timerStage == 2) {
			final int type = getQuestMonsterType();
			if (type == 1 || type == 2) {
				final String message = type == 1 ? GameStrings.autoQuestNotEligible : GameStrings.autoQuestLevelTooLow;
				AutoQuest.resetAutoState();
				MainGameView.showMessage(message);
				timerStage = -1;
				return;
			}

			// The current screen must be a MsgDialog with at least one button; its first button is
			// pressed.
			MsgDialog dialog = (MsgDialog)MainGameView.activeScreen;
			((MenuItem2)dialog.buttons.get(0)).activate();   
			timerStage = 3;
		}
	}

	/** Timer 4: move to the fixed quest spot */
	public static void moveToQuestTarget() {
		if (timerStage == 3 && findQuestItemForTarget() != null) {
			tryMoveTo(moveX, moveY);
			timerStage = 4;
		}
	}

	/** Timer 5: reset screens and hand over to updateQuestTarget */
	public static void attackQuestTarget() {
		if (timerStage == 4) {
			MainGameView.resetAllScreens();
			attackPending = true;
			timerStage = 5;
		}
	}
	
	public static void resetAutoState() {
		AutoPlayer.autoStep = 0;

		attackPending = false;
		questActive = false;

		GameScreen.autoQuestOn = false;
		MainGameView.resetInput();
	}
	public static Player currentTarget = null;
    public static boolean namedTarget = false;
    public static boolean blockedNearby = false;
    public static boolean retreating = false;
    public static boolean noTarget = false; // true while no named monster was found
    
	public void updateAutoQuest()
	{
		// If startAutoQuest sets attackPending, the second branch below also runs in the same
		// call.
		if (GameScreen.autoQuestOn == true && questActive == true && attackPending == false) {
			GameScreen.autoQuestOn = true;
			if (GameHud.enabledFlag == false) {
				GameScreen.gameUi.setMode(6);
			}
			startAutoQuest();
		}
		if (GameScreen.autoQuestOn == true && attackPending == true) {
			GameScreen.autoQuestOn = true;
			if (GameHud.enabledFlag == false) {
				GameScreen.gameUi.setMode(6);
			}
			updateQuestTarget();
		}
	}
	
    public boolean isLevelReady() {
        try {
            return GameScreen.mainPlayer.level >= 3;
        }
        catch (Exception e) {
            return false;
        }
    }

	/**
	 * This works on a status-1 quest by fighting its named monster, and on a status-2 quest by
	 * walking to the NPC and answering.
	 */
	public void updateQuestTarget() {
        if (GameScreen.mainPlayer.hp <= 0 || GameScreen.mainPlayer.state == 4) {
        	AutoPlayer.autoStep = 0;
            return;
        }
    	Quest q = findQuestItemForTarget();
        if (q != null) {
            // The strict lookup clears needsLookup, so the flag is set again here to let the loose
            // lookup scan once.
            if (needsLookup) {
            	currentTarget = findNamedMonsterStrict(q);
            }

            if (currentTarget == null) {
                needsLookup = true;
                currentTarget = findNamedMonsterLoose(q);
            }

            if (currentTarget != null) {
                noTarget = false;
                if (currentTarget.dead || currentTarget.hp <= 0) {
                    currentTarget = null;
                    blockedNearby = false;
                    GameScreen.targetPlayer = null;
                    needsLookup = true;
                    return;
                }
                if (GameScreen.targetPlayer != null && !GameScreen.targetPlayer.dead && GameScreen.targetPlayer.hp > 0) {
                    byte targetType = GameScreen.targetPlayer.actorType;
                }
                GameScreen.targetPlayer = currentTarget;
                if (GameScreen.targetPlayer != null) {
                	AutoPlayer.autoStep = 0;
            		// A strict match is already within 140 and is attacked in place. A loose match
            		// is first approached from 100 units to its left.
            		if (!namedTarget)
            			GameScreen.mainPlayer.performAction(2);
            		if (namedTarget) {
            			boolean b = tryMoveTo(GameScreen.targetPlayer.x - 100, GameScreen.targetPlayer.y);
            			// blockedNearby stays set until the target dies, the next loose match or
            			// the next start, so later calls attack without moving.
            			if (b) blockedNearby = true;	            			
            			
        				if (blockedNearby) {
        					GameScreen.mainPlayer.performAction(2);
            			}
            		}
                }
            }
            else {
            	AutoPlayer.autoStep = 0;
            	noTarget = true;
            	// With no monster found, the player walks back and forth between 140 short of the
            	// right edge and the map middle at moveY.
            	if (!retreating) {
    	            if (tryMoveTo(MainGameView.map.mapWidth - 140, moveY))
    	            	retreating = true;
            	}
            	else {
            		if (tryMoveTo(MainGameView.map.mapWidth / 2, moveY))
            			retreating = false;
            	}
            }
        }
        Quest qPlayerQuest = findQuestPlayerTask();
        if (qPlayerQuest != null) {
        	AutoPlayer.autoStep = 0;
        	moveToNearestTarget();
        	if (closeEnough) {
        		
        		if (checkQuestTimeout()) return;
        		
	            if (sentAnswerQuestId != qPlayerQuest.id) {
	            Network.getInstance().sendQuestAction((byte)4, qPlayerQuest.id); // only sent when close enough
	            AutoPlayer.answerNpcId = (short) qPlayerQuest.npcId; // npc to answer
	            sentAnswerQuestId = qPlayerQuest.id;
	            }
        	}
        }
        if (hasCompletionMessage()) {
        	attackPending = false;
            questActive = true;
        }
    }
    
    /** Returns true and stops auto quest when fewer than two inventory slots are free. */
    public boolean checkQuestTimeout() {
    	try {
	    	int nowStep = AutoPlayer.inventoryList.size();
			if (AutoPlayer.inventoryLimit - nowStep < 2) {
				AutoQuest.resetAutoState();
				MainGameView.resetAllScreens();
				MainGameView.showMessage(GameStrings.autoQuestBagFull);
				return true;
			}
    	}
    	catch (Exception e) {}
    	return false;
	}
    
    public boolean hasCompletionMessage() {
    	try {
			if (MainGameView.activeScreen != null) {
				// Any other screen type throws on this cast and counts as no message.
				MsgDialog battle = (MsgDialog) MainGameView.activeScreen;
				if (battle.pageHeight == 0) {
					if (battle.labels[0].indexOf(GameStrings.completeWord) >= 0) 
						return true;
				}
	            
			}
    	}
    	catch (Exception e) {}
    	return false;
    }

    public static boolean needsLookup = true;
    String monsterName = "";
    
	/** Find a monster within 140 whose name exactly matches the quest's monster name */
    public Player findNamedMonsterStrict(Quest quest) {
        try {
            if (needsLookup) {
                needsLookup = false;
                monsterName = getQuestMonsterName(quest);
                System.out.println("nameMonQuest 1:" + monsterName);
                // An empty name means no unfinished task, so there is nothing to look for.
                if (monsterName == null || monsterName == "") return null;
                for (int i = 0; i < GameScreen.players.size(); i++) {
                    Player p = (Player) GameScreen.players.get(i);
                    if (p.actorType != 1) continue;
                    int dist = distance(GameScreen.mainPlayer.x, GameScreen.mainPlayer.y, p.x, p.y);
                	if (monsterName != "" && monsterName.equalsIgnoreCase(p.name) && !p.dead && p.hp > 0 && dist < 140) {
                		namedTarget = false;
                		return p;
                	}

                }
            }
        } catch (Exception e) {}
        return null;
    }
    
    /** Find a monster with the quest's monster name at any distance */
    public Player findNamedMonsterLoose(Quest q) {
        try {
            if (needsLookup) {
                needsLookup = false;
                monsterName = getQuestMonsterName(q);
                System.out.println("nameMonQuest 2:" + monsterName);
                if (monsterName == null || monsterName == "") return null;
                for (int i = 0; i < GameScreen.players.size(); i++) {
                    Player p = (Player) GameScreen.players.get(i);
                    if (p.actorType != 1) continue;
                    if (monsterName != "" && monsterName.equalsIgnoreCase(p.name) && !p.dead && p.hp > 0) {
                    	// namedTarget makes updateQuestTarget walk up to the monster before
                    	// attacking. blockedNearby is cleared so that the walk starts afresh.
                    	namedTarget = true;
                    	blockedNearby = false;
                        return p;
                    }
                }
            }
        } catch (Exception e) {}
        return null;
    }
    
    /**
     * This returns the text of the first unfinished task, one with limit > 0 and clampedLimit
     * below limit. Tier 0 quests always give "".
     */
    public String getQuestMonsterName(Quest q) {
        try {
            int n = q.tasks.size();
            if (n <= 0) return "";
            for (int i = 0; i < n; i++) {
                OptionItem opt = (OptionItem)q.tasks.get(i);
                if (opt.limit <= 0 || opt.clampedLimit >= opt.limit || q.tier == 0) continue;
                return opt.text;
            }
        }
        catch (Exception e) {}
        return "";
    }
    
	/**
	 * Finds the status-2 quest for the quest NPC.
	 */
	public Quest findQuestPlayerTask() {
		Player target = getTargetActor();
		if (target == null)
			return null;
		try {
			for (int i = 0; i < AutoPlayer.questList.size(); i++) {
				Quest q = (Quest) AutoPlayer.questList.get(i);
				if ((q.npcId == target.id || q.pendingNpcId == target.id) && q.status == 2)
					return q;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Moves character toward the quest NPC.
	 * Sets closeEnough=true when the distance was below 10.
	 */
	public void moveToNearestTarget() {
		Player target = getTargetActor();
		if (target == null)
			return;
		int dist = distance(GameScreen.mainPlayer.x, GameScreen.mainPlayer.y, target.x, target.y);
		GameScreen.mainPlayer.destX = target.x;
		GameScreen.mainPlayer.destY = target.y;
		if (distance(GameScreen.mainPlayer.x, GameScreen.mainPlayer.y, GameScreen.mainPlayer.destX, GameScreen.mainPlayer.destY) < GameScreen.mainPlayer.speed * 2) {
			GameScreen.mainPlayer.x = target.x;
			GameScreen.mainPlayer.y = target.y;
		} else {
			GameScreen.mainPlayer.moving = true;
		}
		// The distance is taken before the snap, so the call that snaps leaves closeEnough false
		// unless the player was already under 10.
		closeEnough = (dist < 10);
		GameScreen.targetPlayer = target;
	}

	/** Status 0 opens the quest menu and starts the timers; status 1 walks to the fixed quest spot. */
	public void startQuestStep(Quest quest) {
    	byte status = quest.status;
        NamedList fr = new NamedList();
        switch (status)
        {
        case 0:
        	String questTitle = quest.title;
        	if (quest.tier == 0)
        		questTitle += quest.getTypeName();
			MenuItem2 npc = new MenuItem2(questTitle, 1, quest.id, null);
			fr.add(npc);
		    MainGameView.listMenu.show(fr, 2, GameStrings.autoRepeatQuest);
			// While questActive is set, the menu is shown but no new timer chain starts.
			if (!questActive)
				scheduleTimers();
            break;
            
        case 1:
        	if (tryMoveTo(moveX, moveY)) {
            	attackPending = true;
            	break;
			}
        	break;
        }
       
    }
    public void scheduleTimers() {
    	// Each delay is base / (speedPercent/100 + 1). At 100 the steps fire at 500, 1000, 1500,
    	// 2500 and 5000 ms; at 0 they use the full base.
    	final int factor1 = MainGameView.speedPercent;
    	Timer timer0 = new Timer();
		timer0.schedule(new TimerTask() {
			public void run() {
				useQuestItem();
				// Every step runs on its own Timer thread, and each Timer cancels itself after its
				// single run.
				timer0.cancel();
			}
		}, (int)(1000.0D / ((double)factor1 / 100.0D + 1.0D)));
		Timer timer1 = new Timer();
		timer1.schedule(new TimerTask() {
			public void run() {
				sendStartQuest();
				timer1.cancel();
			}
		}, (int)(2000.0D / ((double)factor1 / 100.0D + 1.0D)));
		Timer timer2 = new Timer();
		timer2.schedule(new TimerTask() {
			public void run() {
				handleQuestAction();
				timer2.cancel();
			}
		}, (int)(3000.0D / ((double)factor1 / 100.0D +1.0D)));
		Timer timer3 = new Timer();
		timer3.schedule(new TimerTask() {
			public void run() {
				moveToQuestTarget();
				timer3.cancel();
			}
		}, (int)(5000.0D / ((double)factor1 / 100.0D + 1.0D)));
		Timer timer4 = new Timer();
		timer4.schedule(new TimerTask() {
			public void run() {
				attackQuestTarget();
				timer4.cancel();
			}
		}, (int)(10000.0D / ((double)factor1 / 100.0D + 1.0D)));
	}

    public void startAutoQuest() {
    	// Every start forces a fresh monster lookup.
    	needsLookup = true;
    	currentTarget = null;
    	blockedNearby = false;
    	sentAnswerQuestId = -1;
        if (GameScreen.mainPlayer.hp <= 0 || GameScreen.mainPlayer.state == 4) {
        	AutoPlayer.autoStep = 0;
            return;
        }
        AutoPlayer.autoStep = 0;
        if (!ensureQuestTarget()) return;
        Quest quest = findQuestForTarget();
        switch (quest.status)
        {
	        case 0: // walk to the quest NPC, then open its quest menu
	        	if (!isLevelReady()) {
	        		AutoQuest.resetAutoState();
	        		MainGameView.showMessage(GameStrings.autoQuestLevelTooLow);
	        		return;
	        	}
	        	moveToNearestTarget();
	            if (!closeEnough)
	            	return;
	            // There is no break here: once close enough, status 0 falls through to
	            // startQuestStep, which opens the quest menu.
	            questActive = false;
	            closeEnough = false;
				MainGameView.resetInput();
				
			case 1:
				startQuestStep(quest);
				return;		
	        case 2:
	        	attackPending = true;
	        	return;
        }
        
    }
    
}
