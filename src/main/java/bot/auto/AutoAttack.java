/*
 * Chooses an enemy player and fires one attack action at it. startAttack turns the mode on only on
 * the five listed map ids and stops it anywhere else. attackSelectedTarget acts only while both
 * autoAttackOn and attacking are set. It prefers the first qualifying player closer than
 * attackRange and otherwise takes the first one at or beyond it. It then clears attacking, so one
 * arming yields one attack. Both finders apply the same enemy filter to the static shared state.
 */
package bot.auto;

import game.GameStrings;

import game.entity.AutoPlayer;
import game.entity.Player;

import ui2.GameScreen;

import app.game.MainGameView;

public class AutoAttack extends Player {
	/**
	 * Splits the two finders: a distance of 139 counts as in range, while 140 goes to the fallback
	 * search.
	 */
	public static int attackRange = 140;
	public static boolean attacking = false;
	public static boolean usedFallback = false; // true when current target is the out-of-range fallback
	public static boolean targetLocked = false;
	
	public static void startAttack() {
		String message;
		if (isProtectedState()) {
			GameScreen.autoAttackOn = true;
			message = GameStrings.autoIslandDungeonEnabled;
		}
		else {
			stopAttack();
			message = GameStrings.autoIslandDungeonUnsupported;
		}
		MainGameView.showMessage(message);
	}
	
	public static void attackSelectedTarget() {
		if (GameScreen.autoAttackOn == true && attacking == true) {
			Player target = findNearestEnemyInRange();
			usedFallback = false;
			targetLocked = false;
			if (target == null) {
				target = findEnemyOutOfRange();
				usedFallback = true;
			}
			if (target != null) {
				GameScreen.targetPlayer = target;
				Player player = GameScreen.mainPlayer;
				// A player with no hp or in state 4 does not attack; autoStep is reset instead.
				if (player.hp > 0 && player.state != 4) {
					player.performAction(2);
					System.out.println("Đánh quái");
					attacking = false;
				} else {
					AutoPlayer.autoStep = 0;
				}
			}
		}
	}
	
	public static void stopAttack() {
		GameScreen.autoAttackOn = false;
		attacking = false;
	}
	
	public static boolean isProtectedState() {
		int id = MainGameView.map.id;
		return id == 157 || id == 159 || id == 161 || id == 163 || id == 165;
	}

	// Returns the first valid enemy within attackRange, or null
	public static Player findNearestEnemyInRange() {
		Player nearest = null;
		try {
			Player me = GameScreen.mainPlayer;
			byte myType = me.pkType;
			// A missing clan maps to -1, so two clanless type-3 players count as the same clan.
			short myClanId = me.clan == null ? (short)-1 : me.clan.clanId;
			for (int i = 0; i < GameScreen.players.size(); i++) {
				Player other = (Player)GameScreen.players.get(i);
				if (other == null || other.id == GameScreen.mainPlayer.id) continue;
				byte type = other.pkType;
				int dist = distance(GameScreen.mainPlayer.x, GameScreen.mainPlayer.y, other.x, other.y);
				short clanId = other.clan != null ? other.clan.clanId : (short)-1;
				// Example: my pkType 3 with clan 5 skips a type-3 player in clan 5 but keeps one
				// in clan 7. Any different type other than -1 qualifies. A dead flag alone does
				// not exclude a player whose hp is still above 0.
				if (myType > 0 && (type != myType || (type == 3 && myClanId != clanId)) && type != -1 && other.actorType == 0 && (!other.dead || other.hp > 0)) {
					if (dist < attackRange) { nearest = other; usedFallback = false; break; }
				}
			}
		} catch (Exception e) {}
		return nearest;
	}

	// Returns the first valid enemy at or beyond attackRange (fallback), or null
	public static Player findEnemyOutOfRange() {
		Player fallback = null;
		try {
			Player me = GameScreen.mainPlayer;
			byte myType = me.pkType;
			short myClanId = me.clan == null ? (short)-1 : me.clan.clanId;
			for (int i = 0; i < GameScreen.players.size(); i++) {
				Player other = (Player)GameScreen.players.get(i);
				if (other == null || other.id == GameScreen.mainPlayer.id) continue;
				byte type = other.pkType;
				int dist = distance(GameScreen.mainPlayer.x, GameScreen.mainPlayer.y, other.x, other.y);
				short clanId = other.clan != null ? other.clan.clanId : (short)-1;
				if (myType > 0 && (type != myType || (type == 3 && myClanId != clanId)) && type != -1 && other.actorType == 0 && (!other.dead || other.hp > 0)) {
					if (dist >= attackRange) { fallback = other; usedFallback = false; break; }
				}
			}
		} catch (Exception e) {}
		return fallback;
	}

}
