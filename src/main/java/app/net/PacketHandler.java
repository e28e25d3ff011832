package app.net;

import app.core.Font;
import app.core.GameImage;
import app.core.NamedList;
import app.core.SysUtil;
import app.data.GameConfig;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.io.MessageReader;
import app.ui.MenuItem2;
import app.ui.ScreenUpgradeSpecial;
import app.ui.SettingsMenu;
import app.ui.SkillTab;
import game.GameStrings;
import game.GameUi;
import game.OptionItem;
import game.Quest;
import game.buff.Companion;
import game.entity.AutoPlayer;
import game.entity.CacheManager;
import game.entity.ChatMessage;
import game.entity.Gem;
import game.entity.MainItem;
import game.entity.Message;
import game.entity.PetActor;
import game.entity.PlayerSave;
import ui2.GameHud;
import game.MenuScreen;
import ui2.GameScreen;
import ui2.GameplayScreen;
import ui2.ScreenUpgrade;
import ui2.TabScreen;
import ui2.TabbedPanel;
import app.core.SoundPlayer;
import app.ui.ListScreen;
import app.ui.SpamOptionsPanel;
import com.silvershield.haitacVN.GameMidlet;
import game.Config;
import game.GameMath;
import game.MenuEntry;
import game.entity.BigBossEntry;
import game.entity.MonsterTemplate;
import game.entity.OtherPlayer;
import game.entity.Player;
import game.entity.Unit;
import game.entity.UpgradeItem;
import game.entity.EquipItem;
import game.entity.Decoration;
import ui2.DungeonPanel;
import ui2.DungeonScreen;
import ui2.ListMenuScreen;
import ui2.ServerSelectScreen;
import ui2.Session;
import ui2.SlotMenu;
import app.anim.KeyState;
import app.ui.Shop;
import app.ui.MenuPanel;
import app.ui.Bubble;
import app.ui.ArchiveListWindow;
import app.ui.Popup;
import game.entity.Boat;
import game.entity.ClanMember;
import game.entity.MonsterData;
import game.entity.Squad;
import ui2.LuckyWheelScreen;
import app.anim.SkillAnimation;
import app.ui.ShopMenu;
import app.ui.ShopTab;
import game.entity.BuffItem;
import game.entity.Inventory;
import game.entity.SpawnInfo;
import game.entity.TargetRef;
import ui2.AuctionScreen;
import ui2.JourneyScreen;
import ui2.SplitScreen;
import app.data.ActionRunner;
import app.data.AmbientSound;
import app.data.SpriteData;
import game.ClassInfo;
import game.buff.ActionHandler;
import game.entity.ClanProfile;
import game.entity.Notice;
import game.entity.TimedItem;
import ui2.CardListMenu;
import ui2.ShopView;
import app.ui.ArchiveDailyWindow;
import app.ui.MsgDialog;
import app.ui.PageMenu;
import game.Actor;
import game.ProgressTracker;
import game.SaveQueueWorker;
import game.SpriteFrame;
import game.buff.ActionRequest;
import game.entity.FloatingText;
import game.entity.ImageCache;
import game.entity.ItemEntry;
import ui2.CharCreateScreen;
import ui2.CharListScreen;
import ui2.LoginScreen2;
import ui2.ScreenJoinItem;
import ui2.Ui;
import app.anim.SubSkillAnimation;
import app.ui.Carousel;
import app.ui.MenuItem;
import game.buff.BuffEffect;
import game.entity.BigBossEntry;
import ui2.InventoryPanel;
import ui2.ItemListPanel2;
import ui2.ItemListPanel3;
import ui2.ItemPagerPanel;
import ui2.SimpleItemPanel;
import ui2.SkillUpgradeScreen;
import app.anim.Sprite;
import app.ui.ShopTab2;
import game.entity.Monster2;
import game.entity.Sign;
import ui2.ItemListWindow;
import ui2.JourneyMenu;
import ui2.PagedItemScreen;
import ui2.UnitMenuScreen;
import app.ui.CommandMenu;
import app.ui.UnitPanel;
import app.ui.UpgradePanel;
import game.Mover;
import game.entity.Index;
import game.entity.ItemTemplate;
import ui2.DungeonListScreen;
import app.data.MapRecord;
import game.MenuScreen;
import game.Particle;
import ui2.ChatTabScreen;
import ui2.WindowBase;
import app.core.GameView;
import game.ValueSlider;
import game.entity.NameList;
import entity.ObjectMove;
import app.ui.Character;
import app.ui.Dialog;
import ui2.LoginScreen;
import ui2.TradePanel;
import app.anim.ActionCommand;
import game.entity.CountdownEntry;
import entity.StatusEffect;
import entity.TimedEffect;
import ui2.ActionMenuScreen;
import ui2.SicBoPanel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

// Decodes incoming server packets and applies them to the game state: items, quests, menus,
// skills and player data.
public class PacketHandler extends GameUi {
	public static MenuItem2 buyButton;
	public static MenuItem2 sellButton;
	public static MenuItem2 useButton;
	public static MenuItem2 dropButton;
	public static MenuItem2 equipButton;
	public static MenuItem2 upgradeButton;
	public static MenuItem2 tradeButton;
	public static MenuItem2 giftButton;
	public static MenuItem2 storeButton;
	public static MenuItem2 cancelButton;
	public static byte pendingMode;
	public static short nextSkillIndex;
	public static short dialogId = -1;
	public static short actionTargetId;
	public static byte[] blobData;
	public static short lastPacketId = -1;
	public static short selectedS = -1;
	public static short lastSelectedId = -1;
	public static byte lastDayOfWeek;
	public static byte lastType = -1;
	public static String dialogTitle = "";
	
	// colour ids applied to the first three skill entries
	short [][] paletteCA = new short[][]{{33,35,37},{15,29,122},{44,48,50},{51,53,55},{58,66,68}};
	/**
	 * Each row holds exactly three ids, matching the loops that stop after index 2. Rows are
	 * chosen by the palette argument.
	 */
	short [][] paletteCB = new short[][]{{83,84,85},{86,87,123},{124,125,12},{52,63,56},{126,127,69}};
	short [][] paletteCC = new short[][]{{180,181,182},{183,184,185},{186,187,188},{189,190,191},{192,193,194}};
	short [][] paletteCD = new short[][]{{212,213,214},{215,216,217},{218,219,220},{221,222,223},{224,225,226}};
	public MessageReader currentPacket = null;
	public short currentSlotCount = 0;
	
	private void roonCA(int _colA){
		// Sets colorId of at most the first three skills from row _colA of paletteCB. _colA must
		// be 0 to 4, and each visited entry must be a Companion.
		for (int i = 0; i < AutoPlayer.skillList.size(); i++) {
			Companion it = (Companion) AutoPlayer.skillList.get(i);
			it.colorId = paletteCB[_colA][i];
			if(i==2)break;
		}
	}
	
	private void roonCB(int _colA){
		// Same as roonCA, reading paletteCC.
		for (int i = 0; i < AutoPlayer.skillList.size(); i++) {
			Companion it = (Companion) AutoPlayer.skillList.get(i);
			it.colorId = paletteCC[_colA][i];
			if(i==2)break;
		}
	}
	
	private void roonCC(int _colA){
		// Same as roonCA, reading paletteCD.
		for (int i = 0; i < AutoPlayer.skillList.size(); i++) {
			Companion it = (Companion) AutoPlayer.skillList.get(i);
			it.colorId = paletteCD[_colA][i];
			if(i==2)break;
		}
	}
	
	private void randomSkill(int _colA){
		// Same as roonCA, reading paletteCA.
		for (int i = 0; i < AutoPlayer.skillList.size(); i++) {
			Companion it = (Companion) AutoPlayer.skillList.get(i);
			it.colorId = paletteCA[_colA][i];
			if(i==2)break;
		}
	}
	
	private void handleMapTransition() {
		// The menu check takes precedence. The level check only applies when lastMenuId is not 13.
		if (GameScreen.lastMenuId == 13) {
			GameScreen.addHitEffect(13, 0);
		} else if (GameScreen.mainPlayer.level == 20) {
			GameScreen.addHitEffect(19, 0);
		}
	}
	
	private MenuItem2 addBuyPacket(MenuItem2 item,byte typeItem){
		// Returns the same item so the call can be chained.
		item.setIconSprite(new MainItem((byte)100,(short)typeItem,(short)0));
		return item;
	}
	
	private void readCharDataPacket(MessageReader msg){
		try {
			// The remaining bytes are parsed from a copy and then stored raw. If parsing throws,
			// the save is skipped and the error is silently dropped.
			byte [] temp = new byte[msg.data().available()];
			msg.data().read(temp);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(temp);
			DataInputStream inputStream = new DataInputStream(byteArrayInputStream);
			CacheManager.loadVerdata(inputStream, 1);
			Config.saveBytes(temp, "dataCharPart");
		} catch (Exception e) {
		}
	}
	
	private boolean triggerMatchingAction(int _mode){
		// With no trigger table, nothing matches and the method returns false.
		if(GameConfig.mapTriggers!=null){
			for (int i = 0; i < GameConfig.mapTriggers.length; i++) {
				// Row layout: column 0 is the map id and column 1 is the mode. Column 2 is a
				// one-based state converted to zero-based, and columns 3 and 4 are passed through.
				// The first matching row wins.
				if(GameConfig.mapTriggers[i][1]==_mode && GameConfig.mapTriggers[i][0]==MainGameView.mapInfo.id){
					GameScreen.mainPlayer.enterState((byte)(GameConfig.mapTriggers[i][2]-1), GameConfig.mapTriggers[i][3], GameConfig.mapTriggers[i][4]);
					return true;
				}
			}
		}
		return false;
	}
	
	private void readItemMapPacket(MessageReader msg){
		SysUtil.logError("000000000000000000 Get_Data_Item_Map");
		try {
			// Same copy, parse and store pattern. A parse failure also skips the save.
			byte [] temp = new byte[msg.data().available()];
			msg.data().read(temp);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(temp);
			DataInputStream inputStream = new DataInputStream(byteArrayInputStream);
			GameConfig.loadItemMap(inputStream, true);
			Config.saveBytes(temp, "dataItemMap");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads a quest with status 0. The read order must match the server layout exactly.
	 */
	private Quest readQuestPacketType0(MessageReader msg){
		Quest quest = null;
		try {
			short id = msg.data().readShort();
			quest = new Quest(id);
			quest.status = (byte) 0;
			quest.tier = msg.data().readByte();
			quest.kind = msg.data().readByte();
			quest.title = msg.data().readUTF();
			quest.npcId = msg.data().readShort();
			quest.textKey = msg.data().readUTF();
			// The option type byte sits between textKey and note on the wire. It is read here even
			// though the option is built after note.
			byte _jString = msg.data().readByte();
			quest.note = msg.data().readUTF();
			OptionItem option = new OptionItem(_jString);
			quest.tasks.add(option);
			quest.log = msg.data().readUTF();
			quest.requiredLevel = msg.data().readShort();
			System.out.println("Quest add");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return quest;
	}
	
	private void refreshTaskStatus(){
		for (int i = 0; i < AutoPlayer.inventoryList.size(); i++) {
			MainItem tt = (MainItem) AutoPlayer.inventoryList.get(i);
			// Type 3 items whose targetId equals the player's new level get every TYPE_WEAPON line set to
			// rarity 4.
			if(tt.type==3 && tt.targetId==GameScreen.mainPlayer.level){
				for (int j = 0; j < tt.lines.size(); j++) {
					Message co = (Message)tt.lines.get(j);
					if(co.slot==Message.TYPE_WEAPON){
						co.rarity = 4;
					}
				}
			}
		}
	}
	
	private void readNameMapPacket(MessageReader msg){
		try {
			byte [] temp = new byte[msg.data().available()];
			msg.data().read(temp);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(temp);
			DataInputStream inputStream = new DataInputStream(byteArrayInputStream);
			GameConfig.loadNameMap(inputStream, true);
			Config.saveBytes(temp, "dataNameMap");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads a quest with status 1 whose options come as a counted list.
	 */
	private Quest readDialogQuestPacket(MessageReader msg) {
		Quest quest = null;
		try {
			short id = msg.data().readShort();
			quest = new Quest(id);
			quest.status = (byte) 1;
			quest.tier = msg.data().readByte();
			quest.kind = msg.data().readByte();
			quest.title = msg.data().readUTF();
			quest.npcId = msg.data().readShort();
			quest.answer = msg.data().readUTF();
			quest.note = msg.data().readUTF();
			byte nseed = msg.data().readByte();
			// A zero or negative count reads no options.
			for (int i = 0; i < nseed; i++) {
				byte b = msg.data().readByte();
				OptionItem option = new OptionItem(b);
				// Only option types 1 and 2 carry three location shorts. Other types have no extra
				// fields.
				if(b==2 || b==1){
					option.setLocation(msg.data().readShort(),msg.data().readShort(),msg.data().readShort());
				}
				quest.tasks.add(option);
			}
			quest.log = msg.data().readUTF();
			quest.minLevel = msg.data().readShort();
			
			System.out.println("strShowDialog:"+quest.note);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return quest;
	}
	
	private void readPotionQuestPacket(MessageReader msg){
		try {
			byte [] temp = new byte[msg.data().available()];
			msg.data().read(temp);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(temp);
			DataInputStream inputStream = new DataInputStream(byteArrayInputStream);
			Quest.readNames(inputStream, true);
			Config.saveBytes(temp, "dataNamePotionquest");
		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads a quest with status 2. It carries pendingNpcId right after npcId and ends with the
	 * answer text.
	 */
	private Quest readFinishQuestPacket(MessageReader msg){
		Quest quest = null;
		try {
			short id = msg.data().readShort();
			quest = new Quest(id);
			quest.status = (byte) 2;
			quest.tier = msg.data().readByte();
			quest.kind = msg.data().readByte();
			quest.title = msg.data().readUTF();
			quest.npcId = msg.data().readShort();
			quest.pendingNpcId = msg.data().readShort();
			quest.textKey = msg.data().readUTF();
			byte _jString = msg.data().readByte();
			OptionItem option = new OptionItem(_jString);
			quest.tasks.add(option);
			quest.note = msg.data().readUTF();
			quest.log = msg.data().readUTF();
			quest.answer = msg.data().readUTF();
			System.out.println("Finishh");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return quest;
	}
	
	private void readUpgradeSavePacket(MessageReader msg){
		try {
			// A parse failure skips the save, so the stored copy only ever holds data that loaded.
			byte [] temp = new byte[msg.data().available()];
			msg.data().read(temp);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(temp);
			DataInputStream inputStream = new DataInputStream(byteArrayInputStream);
			PlayerSave.load(inputStream, true);
			Config.saveBytes(temp, "dataUpgradeSave");
		} catch (Exception e) {
		}
	}
	
	private void readAttriPacket(MessageReader msg){
		try {
			// Unlike the other loaders, a failure here prints its stack trace.
			byte [] temp = new byte[msg.data().available()];
			msg.data().read(temp);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(temp);
			DataInputStream inputStream = new DataInputStream(byteArrayInputStream);
			MainItem.loadAttrDefs(inputStream, true);
			Config.saveBytes(temp, "dataAttri");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void readPotionData(MessageReader msg,byte id){
		try {
			byte [] temp = new byte[msg.data().available()];
			msg.data().read(temp);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(temp);
			DataInputStream inputStream = new DataInputStream(byteArrayInputStream);
			Gem.loadData(inputStream, true,id);
			// Only ids 4 and 8 are persisted, each under its own key. Other ids are parsed but not
			// stored.
			if(id == 4 ){
				Config.saveBytes(temp, "dataPotion");
			} if(id == 8){
				Config.saveBytes(temp, "dataPotionClan");
			}
		} catch (Exception e) {
		}
	}
	
	private void readItemListPacket(MessageReader msg){
		try {
			// The list is rebuilt from scratch on every packet.
			nextSkillIndex = 0;
			AutoPlayer.skillList.clear();
			byte nseed = msg.data().readByte();

			for (int i = 0; i < nseed; i++) {
				MainItem item = readCharacterInfo2(msg);
				if (item != null) {
					// listIndex records arrival order before sortList reorders the list. Null
					// entries are skipped and do not consume an index.
					item.order = nextSkillIndex;
					AutoPlayer.skillList.add(item);
					++nextSkillIndex;
				}
			}
			AutoPlayer.skillList = MainItem.sortList(AutoPlayer.skillList);
			Network.getInstance().sendRequest((byte)0, (byte)0, null);
			AutoPlayer.needsSkillSetup = false;
			for (int i = 0; i < AutoPlayer.skillList.size(); i++) {
				Companion skill = (Companion) AutoPlayer.skillList.get(i);
				if (skill.slotLevel == -1) {
					// && binds tighter than ||, so an unassigned skill (targetId -1) of type 3 or
					// 6 forces setup only while readySkillCount is below maxReadySkills. Any other
					// unassigned skill forces it outright.
					if (skill.skillType != 3 && skill.skillType != 6 || SkillTab.readySkillCount < AutoPlayer.maxReadySkills) {
						AutoPlayer.needsSkillSetup = true;
						break;
					}
				}
			}
			AutoPlayer.rebuildHotbar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void readItemUpdate2(MessageReader msg){
		try {
			
			short type =msg.data().readShort(); 
			String name =msg.data().readUTF();
			ChatMessage item = TabbedPanel.findItemByName(name);
			boolean isAdd = false;
			// Members are matched by exact name. An unknown name creates an entry that is appended
			// only after all its fields were read, so a failed read adds nothing.
			if(item==null){
				isAdd = true;
				item = new ChatMessage(type);
			}
			// Java evaluates arguments left to right, so these nested reads consume the fields in
			// wire order. Splitting them into locals must keep the same sequence.
			item.setCharacterInfo( name,  msg.data().readShort(),msg.data().readByte(),msg.data().readShort(),msg.data().readShort(),msg.data().readShort(),msg.data().readInt());
			item.setStats( msg.data().readShort(),  msg.data().readShort(),msg.data().readShort() );
			item.priority = msg.data().readByte();
			if(isAdd){
				GameScreen.mainPlayer.clan.memberList.add(item);
			}
			// The member of role 0 leads the clan: the info tab's captain.
			if(item.role==0){
				GameScreen.mainPlayer.clan.className = name;
			}
			// compareTo is an exact, case-sensitive match. Only the player's own entry updates
			// memberRole.
			if(name.compareTo(GameScreen.mainPlayer.name)==0){
				AutoPlayer.memberRole =item.role;
			}
			TabbedPanel tab =MainGameView.clanPanel;
			if(tab!=null){
				tab.equipTab.refresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void readPotionDataLegacy(MessageReader msg,byte id){
		try {
			byte [] temp = new byte[msg.data().available()];
			msg.data().read(temp);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(temp);
			DataInputStream inputStream = new DataInputStream(byteArrayInputStream);
			Gem.loadData(inputStream, true,id);
			// Same storage rule as readPotionData: only ids 4 and 8 are saved.
			if(id == 4 ){
				Config.saveBytes(temp, "dataPotion");
			} if(id == 8){
				Config.saveBytes(temp, "dataPotionClan");
			}
		} catch (Exception e) {
		}
	}
	
	// Clears the session state and asks the server to resend the base data sets.
	public static void resetGameState() {
		// Credentials are saved from the login fields before any state is cleared.
		MainGameView.loginScreen2.save(MainGameView.loginScreen2.userField.getText(), MainGameView.loginScreen2.passField.getText());
		GameScreen.players.add(GameScreen.mainPlayer);
		MainGameView.chatPanel.entries.clear();
		AutoPlayer.partyList.clear();
		AutoPlayer.shortcutIds = new short[0];
		TabScreen mainPanel = MainGameView.itemScreen;
		mainPanel.selectedIndex = 0;
		mainPanel.selectActiveTab();
		MainGameView.itemScreen.activeTab.reset();
		GameHud.infoMessages.clear();
		GameHud.eventMessages.clear();
		GameHud.noticeText = "";
		GameHud.noticeTimer = 0;
		GameHud.popup = null;
		GameConfig.timer.reset();
		GameConfig.loadStep = 0;
		AutoPlayer.buffList.clear();
		AutoPlayer.equipList.clear();
		AutoPlayer.inventoryList.clear();
		AutoPlayer.chestList.clear();
		AutoPlayer.selectedTarget = null;
		AutoPlayer.targetCount = 0;
		AutoPlayer.waitingResponse = false;
		AutoPlayer.lastActionTime = 0L;
		MenuPanel.cursorTimer.setSeconds(0);
		MenuPanel.pageTimer.setSeconds(0);
		MenuPanel.moveTimer.setSeconds(0);
		MenuPanel.idleTimer.setSeconds(0);
		GameConfig.gameMode = 0;
		GameScreen.lastMenuId = -1;
		GameScreen.selectedObject = null;
		MainGameView.chatPanel.addEntry(GameStrings.chatPrefix, "", GameStrings.enterContent, (byte) 1, false);
		MainGameView.chatPanel.selectEntry(0);
		MainGameView.chatPanel.refresh();
		GameScreen.idleTicks = 0;
		MenuScreen.active = false;
		AutoPlayer.showHud = true;
		AutoPlayer.showChat = true;
		AutoPlayer.gameMode = 1;
		AutoPlayer.currentTab = 0;
		AutoPlayer.selectedSlot = -1;
		for (int i = 0; i < AutoPlayer.timedItems.length; i++) {
			AutoPlayer.timedItems[i] = null;
		}
		GameScreen.mainPlayer.clan = null;
		MainGameView.clanPanel = null;
		SettingsMenu.instance = null;
		TabScreen.instance = null;
		AutoPlayer.setAutoMode(false);
		Network.getInstance().sendRequest((byte) 0, (byte) 1, null);
		Network.getInstance().sendRequest((byte) 0, (byte) 8, null);
		Network.getInstance().sendRequest((byte) 0, (byte) 2, null);
		Network.getInstance().sendRequest((byte) 0, (byte) 3, null);
		Network.getInstance().sendRequest((byte) 0, (byte) 4, null);
		Network.getInstance().sendRequest((byte) 0, (byte) 5, null);
		Network.getInstance().sendRequest((byte) 0, (byte) 6, null);
		Network.getInstance().sendRequest((byte) 0, (byte) 7, null);
		Network.getInstance().sendRequest((byte) 0, (byte) 9, null);
		Network.getInstance().sendRequest((byte) 0, (byte) 10, null);
		if (AutoPlayer.loginState == 1) {
			GameHud.showText(GameStrings.resetNotice, Font.small);
		}
	}
	
	/**
	 * Like queueOutgoingPacket, except that the entry is tagged priority 1 before it is queued.
	 */
	public void queueOutgoingPacketPriority(MessageReader msg) {
		try {
			// Packets arriving while gameplay is not running are discarded, not buffered.
			if (!GameplayScreen.isRunning) {
				return;
			}
			if(MainGameView.limitQueue){
				// With limiting on, one entry at index 1 is dropped per add once the size exceeds
				// 20. The queue therefore stays at most 21 long, and the head entry is never the
				// one dropped.
				if (GameScreen.objFireQueue.size() > 20) {
					GameScreen.objFireQueue.removeAt(1);
				}
			}
			
			msg.priority = 1;
			GameScreen.objFireQueue.add(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void handlePetPacket(MessageReader msg) {
		try {
			byte action = msg.data().readByte();
			if (action == 0) {
				short ownerId = msg.data().readShort();
				short actorId = msg.data().readShort();
				short templateId = msg.data().readShort();
				byte state = msg.data().readByte();
				PetActor actor = PetActor.findById(actorId);
				if (actor == null) {
					GameScreen.addActor(new PetActor(ownerId, actorId, templateId, state));
				} else {
					actor.update(ownerId, templateId, state);
				}
			} else if (action == 1) {
				// This short is read and dropped so that the next read lands on the actor id.
				msg.data().readShort();
				PetActor actor = PetActor.findById(msg.data().readShort());
				if (actor != null) {
					actor.removed = true;
				}
			}
			if (action == 3) {
				short count = msg.data().readShort();
				NamedList items = new NamedList();
				for (int i = 0; i < count; i++) {
					short itemId = msg.data().readShort();
					String name = msg.data().readUTF();
					String description = msg.data().readUTF();
					short iconId = msg.data().readShort();
					byte itemType = msg.data().readByte();
					SysUtil.logError("PET_INVEN " + itemId + " " + iconId + " " + itemType);
					MainItem item = new MainItem(itemType, itemId, iconId, name, (byte) 0);
					item.displayName = name;
					item.lastText = description;
					// A flag byte of 1 marks the item bound and adds the locked line. Any other
					// value leaves it unbound.
					if (msg.data().readByte() == 1) {
						item.insertLine(GameStrings.locked, (byte) 1);
						item.isLocked = true;
					}
					byte attrCount = msg.data().readByte();
					for (int j = 0; j < attrCount; j++) {
						item.addAttribute((short) msg.data().readByte(), msg.data().readShort(), Message.TYPE_BONUS, (byte) 1);
					}
					items.add(item);
				}
				MainGameView.petPanel = new TabScreen(MenuPanel.panelX, (byte) 0);
				NamedList tabs = new NamedList();
				MainGameView.petPanel.hasBorder = false;
				(MainGameView.petTab = new ShopTab(GameStrings.pet, items, (byte) 7, MenuPanel.panelX)).createTabButtons();
				tabs.add(MainGameView.petTab);
				MainGameView.petPanel.setTabs(tabs);
				TabScreen panel = MainGameView.petPanel;
				panel.selectedIndex = 0;
				panel.openChild(MainGameView.gameScreen);
				panel = MainGameView.petPanel;
				panel.mode = 1;
				panel.selectActiveTab();
			} else if (action == 4) {
				short iconId = msg.data().readShort();
				SysUtil.logError("action use idIcon " + iconId);
				// petTab is only built by action 3. An action 4 arriving first throws, and the
				// catch below swallows it without logging.
				MainGameView.petTab.selectItemById(iconId);
			}
		} catch (Exception e) {
		}
	}
	
	public void handleUpgradePacket(MessageReader msg) {
		try {
			byte action = msg.data().readByte();
			// Every action except 7 gets an instance here, and 7 builds its own fresh one. That is
			// why actions 2 to 6 use instance without a null check.
			if (action != 7 && ScreenUpgrade.instance == null) {
				ScreenUpgrade.instance = new ScreenUpgrade((byte) 5, -1);
			}
			if (action == 0) {
				String text = msg.data().readUTF();
				if (ScreenUpgrade.autoUpgradeOn) {
					ScreenUpgrade.clearAutoUpgrade();
				}
				MainGameView.showMessage(text);
			} else if (action == 1) {
				String text = msg.data().readUTF();
				int gold = msg.data().readInt();
				short gems = msg.data().readShort();
				actionTargetId = msg.data().readShort();
				NamedList options = new NamedList();
				// Gold and gem options appear only when positive. Close is always added last, so
				// the menu is never empty.
				if (gold > 0) {
					MenuItem2 item = new MenuItem2("" + gold, 1, 1, this);
					item.setAnimationWithOffset(GameUi.currencyIcons, 1, 0, 0);
					options.add(item);
				}
				if (gems > 0) {
					MenuItem2 item = new MenuItem2("" + gems, 1, 2, this);
					item.setAnimationWithOffset(GameUi.currencyIcons, 1, 1, 0);
					options.add(item);
				}
				options.add(new MenuItem2(GameStrings.closeLabel, 1, 0, this));
				MainGameView.showMenu(text, options, false);
			} else if (action == 2) {
				String text = msg.data().readUTF();
				ScreenUpgrade screen = ScreenUpgrade.instance;
				screen.pendingMessage = text;
				screen.phase = 1;
				if (ScreenUpgrade.autoUpgradeOn) {
					ScreenUpgrade.autoUpgradeRepeat = true;
				}
			} else if (action == 3) {
				String text = msg.data().readUTF();
				ScreenUpgrade screen = ScreenUpgrade.instance;
				screen.pendingMessage = text;
				screen.phase = 2;
				if (ScreenUpgrade.autoUpgradeOn) {
					ScreenUpgrade.autoUpgradeRepeat = false;
				}
			} else if (action == 4) {
				MainItem found = MainItem.findByTypeAndId((byte) 3, msg.data().readShort(), AutoPlayer.inventoryList);
				if (found != null) {
					// The slot gets a new one-unit item built from the found entry, not the
					// inventory object itself.
					MainItem copy = new MainItem((byte) 3, found.subId, found.itemId, (short) 1, found.subType, found.level);
					ScreenUpgrade.upgradeSlots[0] = copy;
					ScreenUpgrade.instance.refreshSelection();
				}
				ScreenUpgrade.instance.refreshSelection();
			} else if (action == 5) {
				byte hasItem = msg.data().readByte();
				// The item id is read even when the slot is being cleared, which keeps the stream
				// aligned.
				short itemId = msg.data().readShort();
				// A cleared catalyst slot resets the rate to 1.
				if (hasItem == 0) {
					ScreenUpgrade.upgradeSlots[1] = null;
					ScreenUpgrade.successRate = 1;
				} else {
					MainItem found = MainItem.findByTypeAndId((byte) 7, itemId, AutoPlayer.inventoryList);
					if (found != null) {
						// Grade 4 gives a rate of 10 and grade 2 gives 20. Any other grade leaves
						// the previous successRate unchanged.
						byte grade = found.typeFlagA;
						if (grade == 4) {
							ScreenUpgrade.successRate = 10;
						} else if (grade == 2) {
							ScreenUpgrade.successRate = 20;
						}
						MainItem copy = new MainItem((byte) 7, found.subId, found.itemId, (short) 1, found.subType, found.level);
						ScreenUpgrade.upgradeSlots[1] = copy;
					}
				}
				ScreenUpgrade.instance.refreshSelection();
			} else if (action == 6) {
				byte hasItem = msg.data().readByte();
				short itemId = msg.data().readShort();
				if (hasItem == 0) {
					ScreenUpgrade.upgradeSlots[2] = null;
				} else {
					MainItem found = MainItem.findByTypeAndId((byte) 7, itemId, AutoPlayer.inventoryList);
					if (found != null) {
						MainItem copy = new MainItem((byte) 7, found.subId, found.itemId, (short) 1, found.subType, found.level);
						ScreenUpgrade.upgradeSlots[2] = copy;
					}
				}
				ScreenUpgrade.instance.refreshSelection();
			} else if (action == 7) {
				ScreenUpgrade screen = new ScreenUpgrade((byte) 5, -1);
				ScreenUpgrade.instance = screen;
				screen.show(MainGameView.gameScreen);
			} else if (action == 15) {
				if (ScreenUpgradeSpecial.current == null) {
					ScreenUpgradeSpecial.current = new ScreenUpgradeSpecial();
				}
				ScreenUpgradeSpecial.current.show(MainGameView.gameScreen);
			} else if (action == 16 || action == 17) {
				String text = msg.data().readUTF();
				// current is only created by action 15. A 16 or 17 arriving first throws, and the
				// exception is printed and the packet ignored.
				ScreenUpgradeSpecial.current.onResult(action, text);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void queueOutgoingPacket(MessageReader msg) {
		try {
			if (!GameplayScreen.isRunning) {
				return;
			}
			if(MainGameView.limitQueue){
				// Same bound as the priority variant: at most 21 entries, and index 0 is kept.
				if (GameScreen.objFireQueue.size() > 20) {
					GameScreen.objFireQueue.removeAt(1);
				}
			}
			
			GameScreen.objFireQueue.add(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
 * Decodes server messages by reading fields from the reader's stream in the order they arrive.
 * Every handler catches its own exceptions, so a failed read abandons only the rest of that
 * message, and no handler rethrows.
 */
  /**
   * Keeps AutoPlayer.friendList up to date. Action 0 adds or updates a system chat entry, 1
   * removes one entry by id, 2 replaces the whole list, and 3 appends one entry. Other actions
   * read nothing more.
   */
  public void onItemUpdate(MessageReader reader) {
    try {
      byte actionType = reader.getStream().readByte();

      if (actionType == 0) {
        short messageId = reader.getStream().readShort();
        String name = reader.getStream().readUTF();
        ChatMessage.addOrUpdate(messageId, (byte) 0, name, GameStrings.friendInvitation, 0, 0);
      } else if (actionType == 1) {
        int itemId = reader.getStream().readInt();
        // Only the first entry with a matching id is removed. The return ends the loop right after
        // the removal, so the loop never skips an element because of the shifted index.
        for (int i2 = 0; i2 < AutoPlayer.friendList.size(); i2++) {
          ChatMessage entry = (ChatMessage) AutoPlayer.friendList.get(i2);
          if (entry.id == itemId) {
            AutoPlayer.friendList.remove(entry);
            return;
          }
        }
      } else {
        NamedList list;
        byte count;
        ChatMessage entry;
        if (actionType == 2) {
          list = new NamedList();
          count = reader.getStream().readByte();
          // The count is a signed byte, so a value above 127 arrives negative and this loop does
          // not run.
          for (int i3 = 0; i3 < count; i3++) {
            entry = readNearbyPlayer(reader);
            // An entry that readNearbyPlayer returns as null is left out, so the list can end up
            // shorter than count.
            if (entry != null) {
              list.add(entry);
            }
          }
          // The open menu is pointed at the new list object, because the old list is replaced
          // rather than cleared.
          AutoPlayer.friendList = list;
          ServerSelectScreen.friendsLoaded = true;
          ServerSelectScreen.getCurrentMenu().items = AutoPlayer.friendList;
          ServerSelectScreen.getCurrentMenu().refresh();
          // spamWarned stops the menu from opening for a single full refresh and is always reset
          // afterwards. The next refresh opens the menu again.
          if (!SpamOptionsPanel.spamWarned) {
            ServerSelectScreen.getCurrentMenu().openChild(MainGameView.currentScreen);
          }
          SpamOptionsPanel.spamWarned = false;
        } else if (actionType == 3) {
          entry = readNearbyPlayer(reader);
          if (entry != null) {
            AutoPlayer.friendList.add(entry);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Set by action 4 of onUpgradeSkin.
   */
  public static short pendingItemId;

  public void onPlayerInfo(MessageReader reader) {
    try {
      ListScreen screen = new ListScreen();

      String title = reader.getStream().readUTF();
      String info = reader.getStream().readUTF();

      byte len = reader.getStream().readByte();
      // A negative length throws here. The catch below handles it, and the screen is not shown.
      Unit[] units1 = new Unit[len];
      for (int i = 0; i < len; i++) {
        byte clazz = reader.getStream().readByte();
        String name = reader.getStream().readUTF();

        short level = reader.getStream().readShort();
        byte state = reader.getStream().readByte();

        units1[i] = new Unit((short) i, clazz, name, 0, 0, level, state);
        Unit unit = units1[i];
        unit.speed = reader.getStream().readShort();
        // Level is read twice. The short is passed to the constructor, then this byte overwrites
        // it. Both reads are needed to keep the stream aligned.
        units1[i].level = reader.getStream().readByte();
      }

      short refreshPrice = reader.getStream().readShort();
      byte refreshGold = reader.getStream().readByte();
      MainItem refreshItem = new MainItem(refreshGold, (short) -1, refreshPrice);
      refreshItem.name = title;

      screen.open((byte) 1, title, "", units1, (byte) 0, info, refreshItem);

      MainGameView.setSecondScreen(screen);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onNpcDialog(MessageReader reader) {
    try {
      // setState(action) runs for every action, including ones that read no extra fields. The
      // instance is created on first use.
      byte action = reader.getStream().readByte();
      if (ListMenuScreen.instance == null) {
        ListMenuScreen.instance = new ListMenuScreen();
      }
      if (action == 3) {
        String name = reader.getStream().readUTF();
        byte role = reader.getStream().readByte();
        Player unit = new OtherPlayer((short) 0, (byte) 0, name, 0, 0);
        unit.teamRole = role;
        ListMenuScreen.instance.setUnit(unit);
      } else if (action == 4) {
        byte side = reader.getStream().readByte();
        if (side == 0) {
          ListMenuScreen.instance.leftEnabled = true;
        } else {
          ListMenuScreen.instance.rightEnabled = true;
        }
      } else if (action == 6) {
        String message = reader.getStream().readUTF();
        ListMenuScreen.instance.setMessage(message);
      } else if (action == 0) {
        ListMenuScreen.instance.levelNumber = reader.getStream().readShort();
      }
      ListMenuScreen.instance.setState(action);
    } catch (Exception ignored) {
    }
  }

  public static int selectedIndex = -1;

  /**
   * Action 0 builds the skin and material lists and opens the upgrade screen. Action 5 reads the
   * same layout but only stores the lists. Actions 1, 3 and 6 change Session.screen, so they
   * depend on it already existing.
   */
  public void onUpgradeSkin(MessageReader reader) {
    try {
      byte action = reader.getStream().readByte();
      SysUtil.logError("nhan type upgrade skin =" + action);
      if (action == 0) {
        byte len;
        // Read only to advance the stream. The value is not used here.
        byte typeUpgradeSkin = reader.getStream().readByte();
        len = reader.getStream().readByte();
        SysUtil.logError("size skin " + len);
        NamedList listSkin = new NamedList();
        for (int i = 0; i < len; i++) {
          short id = reader.getStream().readShort();
          String name = reader.getStream().readUTF();
          String des = reader.getStream().readUTF();
          short bookID = reader.getStream().readShort();
          byte rarity = reader.getStream().readByte();
          SysUtil.logError(id + " " + name + " " + bookID + " " + rarity);

          MainItem item = new UpgradeItem(id, bookID, name, des, null);
          item.isSingleLine = false;
          item.level = rarity;
          item.applyText(item.lastText);
          // Items whose subId equals AutoPlayer.specialSubType get attribute line A with subType
          // 4. All other items get line B with subType 1.
          if (item.subId == AutoPlayer.specialSubType) {
            item.insertLine(GameStrings.inUseText, (byte) 4);
            item.subType = 4;
          } else {
            item.insertLine(GameStrings.attrLabelB, (byte) 1);
            item.subType = 1;
          }

          listSkin.add(item);
        }
        byte size = reader.getStream().readByte();
        SysUtil.logError("size da kham " + size);
        NamedList damlist = new NamedList();
        for (int i = 0; i < size; i++) {
          byte type = reader.getStream().readByte();
          short idDa = reader.getStream().readShort();
          short countDa = reader.getStream().readShort();
          String nameDa = reader.getStream().readUTF();
          short examp = reader.getStream().readShort();
          SysUtil.logError(type + " " + idDa + " " + countDa + " " + nameDa + " " + examp);
          // Materials of type 4 become Gem entries. Type 7 entries are rebuilt from the cached
          // MonsterTemplate. Any other type has its fields consumed but is not listed.
          if (type == 4) {
            MainItem dai = new Gem(type, idDa, examp, nameDa, (byte) 0);
            dai.count = countDa;
            damlist.add(dai);

          } else if (type == 7) {
            // The cache key is the decimal text of the id, so 12 looks up "12". The id is narrowed
            // to a byte in the new template.
            MainItem mainItem = (MonsterTemplate) MainItem.textCache.get("" + idDa);
            damlist.add(new MonsterTemplate((byte) 7, (byte) idDa, mainItem.name, mainItem.typeFlagA, (byte) mainItem.itemId, countDa, mainItem.rowCount, mainItem.baseAttack, mainItem.category));

          }

        }
        Session.screen = new Session((byte) 22, -1, listSkin, damlist);

        Session.screen.openChild(MainGameView.currentScreen);

      } else if (action == 1) {
        byte type = reader.getStream().readByte();
        short bookID = reader.getStream().readShort();
        byte index = reader.getStream().readByte();
        byte posItem = reader.getStream().readByte();
        byte size = reader.getStream().readByte();
        SysUtil.logError("nhan upgrade skin " + type + " " + bookID + " " + index + " posItem " + posItem + " "
            + size);
        // A size of 0 empties the slot. If the item is not found, the slot keeps its previous
        // content.
        if (size == 0) {
          ScreenUpgrade.upgradeSlots[posItem] = null;
        } else {

          // Type 105 searches upgradeListA. Every other type searches upgradeListB.
          MainItem item = MainItem.findByTypeAndId(type, bookID,
              type == 105 ? Session.upgradeListA : Session.upgradeListB);
          if (item != null) {
            MainItem tempItem = new MainItem(type, item.subId, item.itemId, (short) 1, item.subType, item.level);
            tempItem.spriteIndex = index;
            ScreenUpgrade.upgradeSlots[posItem] = tempItem;
          }
        }
        // These three values are read on every action-1 message, whatever happened to the slot
        // above.
        int maxLvl = reader.getStream().readInt();
        short phankm = reader.getStream().readShort();
        int gold = reader.getStream().readInt();
        SysUtil.logError("set money " + maxLvl + " " + phankm + " " + gold);
        Session.screen.setMoney(maxLvl, phankm, gold);
        Session.screen.refreshItems();
        Session.screen.refreshMenu();

      } else if (action == 4) {
        String speaker = reader.getStream().readUTF();
        actionTargetId = reader.getStream().readShort();
        NamedList menuItems = new NamedList();
        menuItems.add(new MenuItem2(GameStrings.upgradeText, 15, 0, Session.screen));
        menuItems.add(new MenuItem2(GameStrings.backLabel, 1, 0, this));

        MainGameView.showMenu(speaker, menuItems, false);
      } else if (action == 3) {
        byte typeUpgradeSkin = reader.getStream().readByte();
        short id = reader.getStream().readShort();
        byte status = reader.getStream().readByte();
        String mess = reader.getStream().readUTF();
        SysUtil.logError("ACTION_SUCC " + typeUpgradeSkin + " " + id + " " + status + " " + mess);

        Session.screen.pendingMessage = mess;
        // Type 0 moves the screen to phase 1 and, with auto-upgrade on, requests a refresh. Any
        // other type moves it to phase 2, and the hint flag is raised only when the message
        // contains the success keyword.
        if (typeUpgradeSkin == 0) {
          Session.screen.phase = 1;
          if (ScreenUpgrade.autoUpgradeEnabled) {
            Session.refreshUpgrade();
          }
        } else {
          Session.screen.phase = 2;
          if (mess.indexOf(GameStrings.successKeyword) > -1) {
            if (ScreenUpgrade.autoUpgradeEnabled) {
              ScreenUpgrade.upgradeHintShown = true;
            }
          }
        }

      } else if (action == 5) {// ACTION_UPDATE_LIST
        SysUtil.logError("nhan type upgrade skin = ACTION_UPDATE_LIST" + action);
        byte len;
        byte typeUpgradeSkin = reader.getStream().readByte();
        len = reader.getStream().readByte();
        SysUtil.logError("size skin " + len);
        NamedList listSkin = new NamedList();
        for (int i = 0; i < len; i++) {
          short id = reader.getStream().readShort();
          String name = reader.getStream().readUTF();
          String des = reader.getStream().readUTF();
          short bookID = reader.getStream().readShort();
          byte rarity = reader.getStream().readByte();
          SysUtil.logError(id + " " + name + " " + bookID + " " + rarity);

          MainItem item = new UpgradeItem(id, bookID, name, des, null);
          item.isSingleLine = false;
          item.level = rarity;
          item.applyText(item.lastText);
          if (item.subId == AutoPlayer.specialSubType) {
            item.insertLine(GameStrings.inUseText, (byte) 4);
            item.subType = 4;
          } else {
            item.insertLine(GameStrings.attrLabelB, (byte) 1);
            item.subType = 1;
          }

          listSkin.add(item);
        }
        byte size = reader.getStream().readByte();
        SysUtil.logError("size da kham " + size);
        NamedList damlist = new NamedList();
        for (int i = 0; i < size; i++) {
          byte type = reader.getStream().readByte();
          short idDa = reader.getStream().readShort();
          short countDa = reader.getStream().readShort();
          String nameDa = reader.getStream().readUTF();
          short examp = reader.getStream().readShort();
          SysUtil.logError(idDa + " " + countDa + " " + nameDa + " " + examp);
          if (type == 4) {
            MainItem dai = new Gem(type, idDa, examp, nameDa, (byte) 0);
            dai.count = countDa;
            damlist.add(dai);

          } else if (type == 7) {
            MainItem mainItem = (MonsterTemplate) MainItem.textCache.get("" + idDa);
            damlist.add(new MonsterTemplate((byte) 7, (byte) idDa, mainItem.name, mainItem.typeFlagA, (byte) mainItem.itemId, countDa, mainItem.rowCount, mainItem.baseAttack, mainItem.category));

          }

        }
        Session.upgradeListA = listSkin;
        Session.upgradeListB = damlist;

      } else if (action == 6) {
        Session.screen.stepCount = reader.getStream().readByte();
        SysUtil.logError("valueMayMan " + Session.screen.stepCount);

      }
      SysUtil.logError("DONE nhan type upgrade skin =" + action);

    } catch (Exception e) {
      e.printStackTrace();

    }
  }

  public void onHudUpdate(MessageReader reader) {
    try {
      byte actionType = reader.getStream().readByte();
      // Action 4 returns before SlotMenu is touched, so an experience update never creates the
      // menu.
      if (actionType == 4) {
        int expValue = reader.getStream().readInt();
        GameScreen.mainPlayer.exp = expValue;
        return;
      }
      if (SlotMenu.current == null) {
        SlotMenu.current = new SlotMenu();
      }
      if (actionType == 5) {
        int offset = reader.getStream().readInt();
        SlotMenu.current.scrollBy(offset);
        return;
      }
      // Every other action, including unknown ones, is passed to setMode.
      SlotMenu.current.setMode(actionType);
    } catch (Exception ignored) {
    }
  }

  public void onRoomState(MessageReader reader) {
    try {
      byte action = reader.getStream().readByte();
      // Action 0 must come first. Actions 1 to 3 use DungeonPanel.instance and itemList without
      // checking for null.
      if (action == 0) {
        DungeonPanel.instance = new DungeonPanel();
        DungeonPanel.instance.openChild(MainGameView.currentScreen);
        DungeonPanel.instance.owner = null;
        WindowBase.normalCursor.setMode((byte) 3);
        DungeonPanel.wheelItems = new NamedList();
      } else {
        byte count;
        if (action != 1 && action != 2) {
          short index;
          if (action == 3) {
            DungeonPanel.wheelItems.clear();
            count = reader.getStream().readByte();
            for (index = 0; index < count; index++) {
              byte category = reader.getStream().readByte();
              short id = reader.getStream().readShort();

              // The item's position in the received list is passed as its third argument.
              MainItem itemTemp = new MainItem(category, id, index);

              DungeonPanel.wheelItems.add(itemTemp);
            }

            DungeonPanel.instance.refreshItems();
          }
        } else {
          count = reader.getStream().readByte();
          DungeonPanel.instance.dungeonType = 0;
          // A count of 9 marks dungeon type 1 and plays sound 50. Any other count gives type 0 and
          // sound 48.
          if (count == 9) {
            DungeonPanel.instance.dungeonType = 1;
            SoundPlayer.play(50, SoundPlayer.defaultChannel);
          } else {
            SoundPlayer.play(48, SoundPlayer.defaultChannel);
          }
          DungeonPanel.instance.state = 1;
          DungeonPanel.instance.stateTimer = 0;
          Unit[] units = new Unit[count];
          // Slots are filled from last to first, so the first record on the wire lands in slot
          // count-1. For example, with a count of 3, slots are filled in the order 2, 1, 0. A
          // count of 0 or less fills nothing.
          for (byte slot = (byte) (count - 1); slot >= 0; slot--) {
            byte clazz = reader.getStream().readByte();
            String data = reader.getStream().readUTF();
            short level = reader.getStream().readShort();
            int speed = reader.getStream().readInt();
            byte state = reader.getStream().readByte();
            units[slot] = new Unit((short) slot, clazz, data, 0, 0, level, state);
            units[slot].speed = speed;
          }
          DungeonPanel.instance.setItems(units);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Follows the same layout as onRoomState but drives DungeonScreen.current. It still shares
   * DungeonPanel.wheelItems. Action 4 adds three short values.
   */
  public void onDungeonScreenUpdate(MessageReader reader) {
    try {
      byte action = reader.getStream().readByte();
      SysUtil.logError("vao nao>>>>>>>>>>> action=" + action);
      if (action == 0) {
        DungeonScreen.current = new DungeonScreen();
        DungeonScreen.current.openChild(MainGameView.currentScreen);
        DungeonScreen.current.owner = null;
        WindowBase.normalCursor.setViewMode((byte) 3);
        DungeonPanel.wheelItems = new NamedList();
      } else {
        byte count;
        if (action != 1 && action != 2) {
          short index;
          if (action == 3) {
            DungeonPanel.wheelItems.clear();
            count = reader.getStream().readByte();
            SysUtil.logError("vao nao>>>>>>>>>>> size=" + count);
            for (index = 0; index < count; index++) {
              byte category = reader.getStream().readByte();
              short id = reader.getStream().readShort();
              SysUtil.logError("vao nao>>>>>>>>>>> cat=" + category);
              SysUtil.logError("vao nao>>>>>>>>>>> id=" + id);
              MainItem itemTemp = new MainItem(category, id, index);

              DungeonPanel.wheelItems.add(itemTemp);
            }

            DungeonScreen.current.refreshItems();
          } else if (action == 4) {
            DungeonScreen.current.valueA = reader.getStream().readShort();
            DungeonScreen.current.valueB = reader.getStream().readShort();
            DungeonScreen.current.valueC = reader.getStream().readShort();
            SysUtil.logError("nhan " + DungeonScreen.current.valueA + " " + DungeonScreen.current.valueB + " " + DungeonScreen.current.valueC);
          }
        } else {
          count = reader.getStream().readByte();
          DungeonScreen.current.dungeonType = 0;
          if (count == 9) {
            DungeonScreen.current.dungeonType = 1;
            SoundPlayer.play(50, SoundPlayer.defaultChannel);
          } else {
            SoundPlayer.play(48, SoundPlayer.defaultChannel);
          }
          DungeonScreen.current.state = 1;
          DungeonScreen.current.stateTimer = 0;
          Unit[] units = new Unit[count];
          for (byte slot = (byte) (count - 1); slot >= 0; slot--) {
            byte clazz = reader.getStream().readByte();
            String data = reader.getStream().readUTF();
            short level = reader.getStream().readShort();
            int speed = reader.getStream().readInt();
            byte state = reader.getStream().readByte();
            units[slot] = new Unit((short) slot, clazz, data, 0, 0, level, state);
            units[slot].speed = speed;
          }
          DungeonScreen.current.setItems(units);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onHpUpdate(MessageReader reader) {
    try {
      // All six fields are read before the lookup, so the stream is fully consumed even when the
      // player is unknown.
      short playerId = reader.getStream().readShort();
      byte playerType = reader.getStream().readByte();
      int hp = reader.getStream().readInt();
      int maxHp = reader.getStream().readInt();
      short effectId = reader.getStream().readShort();
      short effectDuration = reader.getStream().readShort();

      Player player = Player.findPlayer(playerId, playerType);
      if (player != null && !player.isRemoved()) {
        player.maxHp = maxHp;
        SysUtil.logError("add hp eff name=" + player.name + " maxhp=" + player.maxHp);
        // The text shows the change, not the new value. Going from 100 to 80 shows "-20", going
        // from 100 to 120 shows "+20", and no change shows nothing.
        String hpText = "" + (hp - player.hp);
        if (hp > player.hp) {
          hpText = "+" + (hp - player.hp);
        }
        if (hp - player.hp != 0) {
          // Integer division happens first. A height of 50 gives 50/4*3 = 36 pixels above posY.
          GameScreen.addDamageText(hpText, player.x, player.y - player.height / 4 * 3, (byte) 3);
        }
        // This must follow the text, which needs the old hp.
        player.hp = hp;
        // An effectId of -1 means no effect to play.
        if (effectId != -1) {
          player.playEffect(effectId, effectDuration);
        }
        if (player == GameScreen.mainPlayer) {
          WindowBase.normalCursor.setCenter((short) player.x, (short) player.y);
        }

        SysUtil.logError("nhan update HP=" + hp + "  " + maxHp + " ideff = " + effectId);
      }
    } catch (Exception ignored) {
    }
  }

  public void onStatusUpdate(MessageReader reader) {
    try {
      // Outside mode 7 the message is left unread.
      if (GameConfig.gameMode != 7) {
        return;
      }
      short playerId = reader.getStream().readShort();
      byte targetType = reader.getStream().readByte();
      byte bossIdx = reader.getStream().readByte();
      Player player = (Unit) Player.findPlayer(playerId, targetType);
      if (player != null && !player.isRemoved()) {
        BigBossEntry boss = null;
        for (int i = 0; i < GameScreen.bigBossList.size(); i++) {
          boss = (BigBossEntry) GameScreen.bigBossList.get(i);
          if (boss.id == bossIdx) {
            break;
          }
          // boss is cleared after each miss, so it stays null when no id matches.
          boss = null;
        }
        if (boss != null) {
          player.bossInfo = boss;
        } else {
          player.needsRefresh = true;
        }
      }
    } catch (Exception ignored) {
    }
  }

  public void onAttack(MessageReader reader) {

    try {
      short attackerIdx = reader.getStream().readShort();
      byte attackerType = reader.getStream().readByte();
      short targetIdx = reader.getStream().readShort();
      Player attacker = (Unit) Player.findPlayer(attackerIdx, attackerType);
      if (attacker != null && !attacker.isRemoved()) {
        // The target is always looked up with type 0, whatever attackerType is.
        Player target = Player.findPlayer(targetIdx, (byte) 0);
        if (target != null && !target.isRemoved()) {
          // When the main player is attacked, a pending confirm menu (id 9) is answered false and
          // menus of type 8 are closed.
          if (target == GameScreen.mainPlayer) {
            if (GameScreen.lastMenuId == 9) {
              MenuEntry.handleConfirm(false);
            }
            MenuEntry.removeMenusOfType(8);
          }
          if (!MainGameView.pressHandled || target == GameScreen.mainPlayer) {
            // Effect type 4 at level 5 uses the full-text style in the accent colour. Types 3 and
            // 4 with a positive level use style -level. Everything else uses style 5.
            if (attacker.effectType == 4 && attacker.effectLevel == 5) {
              GameScreen.addDamageTextFull(attacker.name, target.x, target.y - target.height / 2, (byte) 10, GameUi.accentColor, 0);
            } else if (attacker.effectType == 3 || attacker.effectType == 4) {
              byte effectLevel = attacker.effectLevel;
              if (effectLevel > 0) {
                GameScreen.addDamageText(attacker.name, target.x, target.y - target.height / 2, (byte) -effectLevel);
              } else {
                GameScreen.addDamageText(attacker.name, target.x, target.y - target.height / 2, (byte) 5);
              }
            } else {
              GameScreen.addDamageText(attacker.name, target.x, target.y - target.height / 2, (byte) 5);
            }
          }
          attacker.target = target;
          // Only attackers of type 5 that hit the main player count toward the kill quest.
          if (target == GameScreen.mainPlayer && attackerType == 5) {
            Quest.advanceKill(attacker.monsterId);
          }
        } else {
          // When the target is unknown, the attacker is flagged for refresh.
          attacker.needsRefresh = true;
        }
      }
    } catch (Exception ignored) {
    }
  }

  public void onItemAttribute(MessageReader reader) {
    try {
      short playerId = reader.getStream().readShort();
      byte playerType = reader.getStream().readByte();
      Player player = Player.findPlayer(playerId, playerType);
      if (player != null) {
        // The key and value are read only when the player exists. Otherwise they stay unread.
        byte attributeKey = reader.getStream().readByte();
        short attributeValue = reader.getStream().readShort();
        if (player.name == GameScreen.mainPlayer.name && attributeKey == 0) {
          AutoPlayer.pointsLeft = attributeValue;
        }
        // Key 6 applies to any player, while key 0 (the potential points left) counts only for
        // the main player.
        if (attributeKey == 6) {
          player.applyStatus(attributeValue);
        }
      }
    } catch (Exception ignored) {
    }
  }

  public void onMenuAction(MessageReader reader) {
    try {
      byte cmd = reader.getStream().readByte();
      GameHud.setEffectState(cmd);
    } catch (Exception ignored) {
    }
  }

  /**
   * Saves the team string followed by one byte holding the login slot, then wipes the stored user
   * name and password and the login fields.
   */
  public void onSaveLogin(MessageReader reader) {
    try {
      String teamData = reader.getStream().readUTF();
      SysUtil.logError("CMd -57 team str=" + teamData);
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bos);
      dos.writeUTF(teamData);
      dos.writeByte((byte) MainGameView.loginSlot);
      // toByteArray is called before close. This works because the DataOutputStream writes
      // straight into the ByteArrayOutputStream without buffering.
      GameMath.saveBytes("MAIN_frist_login", bos.toByteArray());
      dos.close();

      GameMidlet.deleteRecord("MAIN_user_pass");
      MainGameView.loginScreen2.userField.setText("");
      MainGameView.loginScreen2.passField.setText("");
      GameMidlet.deleteRecord("MAIN_user_last");
      Config.savedUser = "";

    } catch (Exception ignored) {
    }
  }

/**
 * Decodes server messages into client state. Each handler reads fields in the exact order the
 * server writes them, so adding, dropping or reordering a read shifts every later field. Most
 * handlers catch all exceptions, so a short or malformed message leaves state partly updated.
 */
	public static MenuItem2 dialogPanel;
	public static MenuItem2 activeOption;

	public void handleCharWearing(MessageReader reader) {
		Player player = null;

		try {
			short playerId = reader.stream().readShort();
			byte category = reader.stream().readByte();
			player = Player.findPlayer(playerId, category);
			if (player == null) {
				return;
			}

			SysUtil.logDebug("update charwearing name=" + player.name);
			player.setWeaponId(reader.stream().readShort());
			player.setArmorId(reader.stream().readShort());
			byte slotCount = reader.stream().readByte();
			short[] slots = new short[slotCount];

			int slot;
			for (slot = 0; slot < slotCount; ++slot) {
				slots[slot] = -1;
			}

			for (slot = 0; slot < slotCount; ++slot) {
				byte hasDetails = reader.stream().readByte();
				if (hasDetails == 1) {
					if (player == GameScreen.mainPlayer) {
						MainItem item = this.readItemTemplate(reader, false);
						// Details are keyed by slot index as a string, e.g. slot 2 is stored under
						// "2".
						GameScreen.mainPlayer.equipped.put("" + slot, item);
						if (item.levelDigitMode == 1) {
							GameScreen.mainPlayer.displayLevel = item.level;
						}
					}
				}

				slots[slot] = reader.stream().readShort();
			}

			// Category 1 fills weapon slots; every other category fills armor slots.
			if (category == 1) {
				player.setWeaponSlots(slots);
			} else {
				player.setArmorSlots(slots);
			}

			if (player == GameScreen.mainPlayer) {
				if (MainGameView.currentScreen == MainGameView.tabScreen) {
					for (slot = 0; slot < MainGameView.tabScreen.tabs.size(); ++slot) {
						((MenuPanel) MainGameView.tabScreen.tabs.get(slot)).onHide();
					}
				}

				TabScreen.refreshRequested = true;
				Squad.refreshAll(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Past this point player is non-null, because the block above returns on a missing player
		// or on any exception.
		try {
			short clanId = -1;

			// The four trailing shorts are optional and each defaults to -1. Once the stream is
			// exhausted, every later read fails too, so all remaining ids stay -1.
			try {
				clanId = reader.stream().readShort();
			} catch (Exception ignored) {
			}

			player.setClanId(clanId);
			short rankId = -1;

			try {
				rankId = reader.stream().readShort();
			} catch (Exception ignored) {
			}

			player.setRankId(rankId);
			short guildId = -1;

			try {
				guildId = reader.stream().readShort();
			} catch (Exception ignored) {
			}

			player.setGuildId(guildId);
			short titleId = -1;

			try {
				titleId = reader.stream().readShort();
			} catch (Exception ignored) {
			}

			player.setTitleId(titleId);
			SysUtil.logError("charWearing name = " + player.name + " bay : " + clanId + " " + rankId + " " + guildId + " " + titleId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleItemData(MessageReader reader) {
		try {
			byte action = reader.stream().readByte();
			if (action == 0) {
				LuckyWheelScreen.instance = new LuckyWheelScreen();
				LuckyWheelScreen.instance.message = reader.stream().readUTF();
				LuckyWheelScreen.instance.openChild(MainGameView.gameScreen);
				LuckyWheelScreen.instance.owner = null;
				Network.session().sendCommand((byte) 1);
				DungeonPanel.wheelItems = new NamedList();
			} else if (action == 1) {
				DungeonPanel.wheelItems.clear();
				// The count is a signed byte, so at most 127 entries. A negative count makes the
				// array allocation throw, which the catch below logs.
				byte count = reader.stream().readByte();
				byte[] claimedFlags = new byte[count];

				// Each entry is 9 bytes: quantity, type, id (short), value (int), then its claimed
				// flag. claimedFlags[i] belongs to entries item i.
				for (byte index = 0; index < count; ++index) {
					byte quantity = reader.stream().readByte();
					byte itemType = reader.stream().readByte();
					short itemId = reader.stream().readShort();
					int value = reader.stream().readInt();
					MainItem item = new MainItem(itemType, itemId, (short) quantity, value);
					DungeonPanel.wheelItems.add(item);
					claimedFlags[index] = reader.stream().readByte();
				}

				LuckyWheelScreen.instance.setClaimedFlags(claimedFlags);
				LuckyWheelScreen.instance.positionItems();
			} else if (action == 2) {
				byte slot = reader.stream().readByte();
				LuckyWheelScreen.instance.selectSlot(slot);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void handleCharInfo(MessageReader reader) {
		try {
			short playerId = reader.stream().readShort();
			byte category = reader.stream().readByte();
			Player player = Player.findPlayer(playerId, category);
			if (player != null) {
				// playerType is read here but assigned after name, keeping the wire order intact.
				byte playerType = reader.stream().readByte();
				player.classId = reader.stream().readByte();
				player.hairId = reader.stream().readByte();
				byte role = reader.stream().readByte();
				player.side = reader.stream().readByte();
				player.name = reader.stream().readUTF();
				player.playerType = playerType;
				player.maxMp = reader.stream().readShort();
				player.maxHp = reader.stream().readInt();
				SysUtil.logError(GameScreen.mainPlayer.name + "char info name=" + player.name + " maxhp=" + player.maxHp + " cat " + category + " typePlayer " + player.playerType);
				player.hp = reader.stream().readInt();
				player.mp = reader.stream().readShort();
				player.exp = reader.stream().readInt();
				player.job = reader.stream().readByte();
				if (player.playerType == 1) {
					player.animState = 4;
				}

				// A player arriving with hp at or below 0 is marked dead with no killer. Otherwise
				// any pending death timer is cleared.
				if (player.hp <= 0) {
					player.setKiller((Player) null);
					player.dead = true;
				} else {
					player.deathTimer = 0;
				}

				// Types 2 and 3 carry boat fields after maxHp/hp/mp/exp/job; all other types carry
				// body, face and, for category 2, NPC name and chat.
				if (player.playerType != 2 && player.playerType != 3) {
					// Mode 4 gives the player a boat with a 4x3 sprite and speed 100; other modes
					// use a 7x7 sprite and speed 26.
					if (GameConfig.gameMode == 4) {
						player.boat = new Boat(player.id, player.x, player.y, 0, (byte) player.facing);
						player.setSpriteSize(4, 3);
						player.moveSpeed = 100;
						player.stance = 4;
					} else {
						player.boat = null;
						player.setSpriteSize(7, 7);
						player.moveSpeed = 26;
					}

					player.bodyId = reader.stream().readByte();
					player.faceId = reader.stream().readByte();
					if (category == 2) {
						player.npcName = reader.stream().readUTF();
						player.chatText = reader.stream().readUTF();
						SysUtil.logError("NPC name " + player.npcName + " chat " + player.chatText);
					}

					// The display level is optional and only read if bytes remain. It must stay
					// the last field before the clan fields.
					if (reader.stream().available() > 0) {
						player.displayLevel = reader.stream().readByte();
					}

					if (GameConfig.gameMode == 3) {
						Network.session().requestData(playerId);
						player.refreshStats();
					}

					if (GameScreen.screenMode == 1) {
						this.assignTeamSlots();
						if (GameScreen.autoTarget && GameScreen.selectedPlayer == null) {
							GameScreen.selectedPlayer = player;
						}
					}
				} else {
					// Only in this branch is role 3 mapped to -1 before setRole below.
					if (role == 3) {
						role = -1;
					}

					player.animState = 4;
					if (player.playerType == 3) {
						player.animState = 2;
					}

					player.boatId = reader.stream().readShort();
					byte boatDir = reader.stream().readByte();
					short boatX = reader.stream().readShort();
					byte classId = reader.stream().readByte();
					player.setSpriteSize(2, 2);
					player.classId = classId;
					player.boatX = boatX;
					player.setBoatDir(boatDir);
					if (GameConfig.gameMode == 4) {
						player.boat = new Boat(player.id, player.x, player.y, 0, (byte) player.facing);
						player.stance = 4;
					}
				}

				player.infoLoaded = true;
				player.setRole(role);
				player.refreshView();
				short clanId = -1;

				// Same optional trailing ids as in handleCharWearing, each -1 when absent.
				try {
					clanId = reader.stream().readShort();
				} catch (Exception ignored) {
				}

				player.setClanId(clanId);
				short rankId = -1;

				try {
					rankId = reader.stream().readShort();
				} catch (Exception ignored) {
				}

				player.setRankId(rankId);
				short guildId = -1;

				try {
					guildId = reader.stream().readShort();
				} catch (Exception ignored) {
				}

				player.setGuildId(guildId);
				short titleId = -1;

				try {
					titleId = reader.stream().readShort();
				} catch (Exception ignored) {
				}

				player.setTitleId(titleId);
				SysUtil.logError("char_info name = " + player.name + " bay : " + clanId + " " + rankId + " " + guildId + " " + titleId);
			} else {
				SysUtil.logDebug("name null chang");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean isSpecialZone() {
		int mapId = MainGameView.mapInfo.id;
		// True only for these seven map ids.
		return mapId == 58 || mapId == 59 || mapId == 109 || mapId == 119 || mapId == 120 || mapId == 121 || mapId == 123;
	}

	public void handleCmdEvent(MessageReader reader) {
		try {
			byte action = reader.stream().readByte();
			SysUtil.logError(" cmdEvent action = " + action);
			if (action == 2) {
				// Action 2 runs init only when it creates the popup. Action 3 re-inits on every
				// call.
				if (MainGameView.popup == null) {
					MainGameView.popup = new Popup();
					MainGameView.popup.init();
				}

				byte count = reader.stream().readByte();
				byte[] values = new byte[count];

				for (byte index = 0; index < count; ++index) {
					values[index] = reader.stream().readByte();
				}

				MainGameView.popup.load(values);
			} else if (action == 3) {
				if (MainGameView.popup == null) {
					MainGameView.popup = new Popup();
				}

				MainGameView.popup.init();
				MainGameView.setSecondScreen(MainGameView.popup);
			} else if (action == 1) {
				MainGameView.resetAllScreens();
			}
		} catch (Exception e) {
		}

	}

	public void handleEffectCommand(MessageReader reader) {
		// While input is locked or a transition runs, the whole message is ignored and its two
		// bytes are never read.
		if (!MainGameView.inputLocked && !GameplayScreen.isTransitioning) {
			try {
				byte effect = reader.stream().readByte();
				byte param = reader.stream().readByte();
				// A negative effect clears the key state instead of creating one.
				if (effect < 0) {
					GameScreen.keyState = null;
				} else {
					GameScreen.keyState = new KeyState(effect, param);
					if (effect == 9) {
						MainGameView.effectPlayer.start();
						// Effect 9 sets isTransitioning, so later effect commands are dropped
						// until something clears it.
						GameplayScreen.isTransitioning = true;
					} else if (effect == 8) {
						if (MainGameView.effectPlayer != null) {
							MainGameView.effectPlayer.pause();
						}
					} else if (effect == 1) {
						if (MainGameView.effectPlayer != null) {
							MainGameView.effectPlayer.resume();
						}
					}
				}
			} catch (Exception e) {
			}

		}
	}

	public void handleSkillList(MessageReader reader) {
		try {
			byte count = reader.stream().readByte();
			// A zero or negative count keeps the previous shortcutIds array; the selection is
			// reset either way.
			if (count <= 0) {
				GameHud.hasShortcuts = false;
				AutoPlayer.selectedShortcut = -1;
			} else {
				GameHud.hasShortcuts = true;
				AutoPlayer.selectedShortcut = -1;
				AutoPlayer.shortcutIds = new short[count];

				for (int index = 0; index < count; ++index) {
					AutoPlayer.shortcutIds[index] = reader.stream().readShort();
				}

				GameHud.shortcutTimer = 30;
			}

			GameHud.selectedIndex = -1;
		} catch (Exception e) {
		}

	}

	/**
	 * Returns the same item. It is changed only for state 1 with a non-negative frame.
	 */
	public MenuItem2 applyStateIcon(byte state, short frame, MenuItem2 item) {
		if (state == 1 && frame >= 0) {
			item.setAnimationWithOffset(iconSheet, 1, frame, 0);
		}

		return item;
	}

	public void handleChatMessage(MessageReader reader) {
		try {
			short playerId = reader.stream().readShort();
			byte category = reader.stream().readByte();
			byte phraseIndex = reader.stream().readByte();
			Player player = Player.findPlayer(playerId, category);
			// The bounds check keeps a bad phrase index from indexing past the phrases table.
			if (player != null && phraseIndex >= 0 && phraseIndex < GameStrings.phrases.length) {
				player.lastChat = GameMidlet.convertText(GameStrings.phrases[phraseIndex]);
				// A muted player's line is still stored in lastChat but is not added to the chat
				// box.
				if (player.chatMuted == 0) {
					MainGameView.chatBox.addEntry(GameStrings.quickChat, "", player.name + ": " + player.lastChat, (byte) 1, false);
				}
			}
		} catch (Exception e) {
		}

	}

	public void handleMenuList(MessageReader reader) {
		try {
			SysUtil.logError("vao cmd 60");
			ListScreen screen = new ListScreen();
			String title = reader.stream().readUTF();
			String message = reader.stream().readUTF();
			byte count = reader.stream().readByte();
			Unit[] units = new Unit[count];

			for (byte index = 0; index < count; ++index) {
				byte unitType = reader.stream().readByte();
				String unitName = reader.stream().readUTF();
				short unitId = reader.stream().readShort();
				byte unitFlag = reader.stream().readByte();
				// A Unit's first id is its list position; the server's unitId is passed
				// separately.
				units[index] = new Unit((short) index, unitType, unitName, 0, 0, unitId, unitFlag);
				units[index].speed = reader.stream().readShort();
				units[index].level = reader.stream().readByte();
			}

			screen.open((byte) 0, title, "", units, (byte) 0, message, null);
			MainGameView.setScreen(screen);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the difference between each stored previous value and the new one, e.g. prevHp 120 and
	 * hplastvalue 95 give "-25". The last argument of each call is 0 for exp, 1 for hp and 2 for
	 * mp.
	 */
	public void showStatChange(long explastvalue, int hplastvalue, short mplastvalue) {
		String text;
		if (GameScreen.mainPlayer.prevExp != explastvalue) {
			if (GameScreen.mainPlayer.prevExp > explastvalue) {
				text = "-" + (GameScreen.mainPlayer.prevExp - explastvalue);
			} else {
				text = "+" + (explastvalue - GameScreen.mainPlayer.prevExp);
			}

			if (MainGameView.currentScreen != MainGameView.altScreen && MainGameView.currentScreen != MainGameView.tabScreen) {
				if (MainGameView.currentScreen == MainGameView.gameScreen) {
					GameScreen.addDamageTextFull(text, GameScreen.mainPlayer.x, GameScreen.mainPlayer.y - GameScreen.mainPlayer.height, (byte) 10, GameUi.damageNumberSheet, 0);
				}
			} else {
				// On the tab and alt screens, changes go to TabScreen at fixed offsets instead of
				// above the player.
				TabScreen.addEffect(text, MenuPanel.edgeOffset - 20, MenuPanel.padding + 10, (byte) 10, GameUi.damageNumberSheet, 0);
			}
		}

		if (GameScreen.mainPlayer.prevHp != hplastvalue) {
			if (GameScreen.mainPlayer.prevHp > hplastvalue) {
				text = "-" + (GameScreen.mainPlayer.prevHp - hplastvalue);
			} else {
				text = "+" + (hplastvalue - GameScreen.mainPlayer.prevHp);
			}

			if (MainGameView.currentScreen != MainGameView.altScreen && MainGameView.currentScreen != MainGameView.tabScreen) {
				if (MainGameView.currentScreen == MainGameView.gameScreen) {
					GameScreen.addDamageTextFull(text, GameScreen.mainPlayer.x, GameScreen.mainPlayer.y - GameScreen.mainPlayer.height, (byte) 10, GameUi.damageNumberSheet, 1);
					GameHud.swayTimer = 40;
					GameHud.shakeX = 0;
				} else if (MainGameView.currentScreen == LuckyWheelScreen.instance) {
					LuckyWheelScreen.instance.addText(text, MenuPanel.edgeOffset - 10, MenuPanel.padding + 36, (byte) 10, GameUi.damageNumberSheet, 1);
				}
			} else {
				TabScreen.addEffect(text, MenuPanel.edgeOffset - 20, MenuPanel.padding + 23, (byte) 10, GameUi.damageNumberSheet, 1);
			}
		}

		// MP shows only decreases, and only on the game screen.
		if (AutoPlayer.prevMp > mplastvalue && MainGameView.currentScreen == MainGameView.gameScreen) {
			text = "-" + (AutoPlayer.prevMp - mplastvalue);
			GameScreen.addDamageTextFull(text, GameScreen.mainPlayer.x, GameScreen.mainPlayer.y - GameScreen.mainPlayer.height, (byte) 10, GameUi.damageNumberSheet, 2);
			GameHud.swayTimer = 40;
			GameHud.shakeX = 1;
		}

	}

	public void handleMapState(MessageReader reader) {
		try {
			GameHud.lockMode = reader.stream().readByte();
		} catch (Exception e) {
		}

	}

	public void handleMonsterData(MessageReader reader) {
		try {
			// Takes every remaining byte of the message as the monster table.
			byte[] data = new byte[reader.stream().available()];
			reader.stream().read(data);
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			MonsterData.loadAll(new DataInputStream(stream), true);
			// Saved only after loadAll returns, so data that fails to parse is never stored.
			Config.saveBytes(data, "dataMon");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void handleTileData(MessageReader reader) {
		try {
			byte screenType = reader.stream().readByte();
			byte action = reader.stream().readByte();
			int count;
			if (action == 2) {
				// A cell update can arrive before any full grid, so the screen is created with an
				// empty grid first.
				if (MainGameView.battleScreen == null) {
					MainGameView.battleScreen = new Shop(screenType);
					MainGameView.battleScreen.loadGrid((short[][]) null);
				}

				count = reader.stream().readByte();
				short[] cellIds = new short[count];
				byte[] cellValues = new byte[count];

				for (int index = 0; index < count; ++index) {
					cellIds[index] = reader.stream().readShort();
					cellValues[index] = reader.stream().readByte();
				}

				MainGameView.battleScreen.updateCells(cellIds, cellValues);
			} else if (action == 3) {
				if (MainGameView.battleScreen == null) {
					MainGameView.battleScreen = new Shop(screenType);
				}

				// The row count is a short and each row carries its own length, so rows may differ
				// in size.
				count = reader.stream().readShort();
				short[][] grid = new short[count][];

				for (int row = 0; row < count; ++row) {
					short rowLength = reader.stream().readShort();
					grid[row] = new short[rowLength];

					for (int column = 0; column < rowLength; ++column) {
						grid[row][column] = reader.stream().readShort();
					}
				}

				MainGameView.battleScreen.loadGrid(grid);
				MainGameView.setSecondScreen(MainGameView.battleScreen);
			} else if (action == 1) {
				MainGameView.resetAllScreens();
			}
		} catch (Exception e) {
		}

	}

	public void handleCharDeath(MessageReader reader) {
		try {
			// All five fields are read before any lookup, keeping the stream aligned even when a
			// player is missing.
			short killerId = reader.stream().readShort();
			byte killerCategory = reader.stream().readByte();
			short victimId = reader.stream().readShort();
			byte victimCategory = reader.stream().readByte();
			short attackerTargetId = reader.stream().readShort();
			Player victim = Player.findPlayer(victimId, victimCategory);
			Player killer = Player.findPlayer(killerId, killerCategory);
			// Only a living killer of category 0 records the attack target.
			if (killerCategory == 0 && killer != null && !killer.isDead()) {
				killer.lastAttackerId = attackerTargetId;
			}

			if (victim == null || victim.isDead()) {
				return;
			}

			// The kill applies only once; a victim already at 0 hp keeps its first killer.
			if (victim.hp > 0) {
				victim.hp = 0;
				victim.setKiller(killer);
				// The main player always plays a death sound. Other unmuted victims play one about
				// one time in three.
				if (victim == GameScreen.mainPlayer || victim.chatMuted == 0 && GameMath.randomBelow(3) == 0) {
					if (victim.bodyId == 4) {
						SoundPlayer.playSound(36, SoundPlayer.defaultChannel);
					} else {
						SoundPlayer.playSound(35, SoundPlayer.defaultChannel);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Numbers players per side in list order, starting at 0 for each side. For example, sides 1,
	 * 2, 1 give indices 0, 0, 1. Players on other sides keep their old index.
	 */
	public void assignTeamSlots() {
		byte firstTeamCount = 0;
		byte secondTeamCount = 0;

		for (int index = 0; index < GameScreen.players.size(); ++index) {
			Player player = (Player) GameScreen.players.get(index);
			if (player.side == 1) {
				player.teamIndex = firstTeamCount++;
			} else if (player.side == 2) {
				player.teamIndex = secondTeamCount++;
			}
		}

	}

	/**
	 * Returns null if the id cannot be read, or a partly filled message if a later field fails.
	 */
	public ChatMessage readPlayerSummary(MessageReader reader) {
		ChatMessage message = null;

		try {
			short id = reader.stream().readShort();
			message = new ChatMessage(id);
			message.name = GameMidlet.convertText(reader.stream().readUTF());
			message.senderName = reader.stream().readUTF();
			message.hp = reader.stream().readShort();
			message.score = reader.stream().readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return message;
	}

	public void handleServerName(MessageReader reader) {
		try {
			MainGameView.serverName = reader.stream().readUTF();
			Network.session().refreshServerList();
		} catch (Exception e) {
		}

	}

	public ChatMessage readNearbyPlayer(MessageReader reader) {
		ChatMessage message = null;

		try {
			int id = reader.stream().readInt();
			message = new ChatMessage(id);
			message.name = reader.stream().readUTF();
			// Marked visible only on an exact name match with the main player.
			if (message.name.compareTo(GameScreen.mainPlayer.name) == 0) {
				message.visible = true;
			}

			message.lastId = reader.stream().readShort();
			message.str = reader.stream().readShort();
			message.agi = reader.stream().readShort();
			message.intel = reader.stream().readShort();
			message.priority = reader.stream().readByte();
			message.senderName = reader.stream().readUTF();
			message.score = reader.stream().readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return message;
	}

	public void handleItemList(MessageReader reader) {
		try {
			NamedList members = new NamedList();
			byte count = reader.stream().readByte();

			for (int index = 0; index < count; ++index) {
				ClanMember member = new ClanMember();
				member.name = reader.stream().readUTF();
				member.level = reader.stream().readShort();
				member.joinedAt = reader.stream().readInt();
				members.add(member);
			}

			// If reading fails, the exception is thrown before this line, so the old list is kept.
			GameHud.skillList.clear();
			GameHud.skillList = members;
		} catch (Exception e) {
		}

	}

	public void setGameMode(MessageReader reader) {
		try {
			GameConfig.serverMode = reader.stream().readByte();
			GameConfig.serverId = reader.stream().readByte();
		} catch (Exception e) {
		}

	}

	public ChatMessage readPlayerStats(MessageReader reader) {
		ChatMessage message = null;

		try {
			int id = reader.stream().readInt();
			message = new ChatMessage(id);
			message.name = reader.stream().readUTF();
			if (message.name.compareTo(GameScreen.mainPlayer.name) == 0) {
				message.visible = true;
			}

			// Java evaluates arguments left to right, so the six shorts are read in wire order.
			message.setFrameBounds(reader.stream().readShort(), reader.stream().readShort(), reader.stream().readShort(), reader.stream().readShort(), reader.stream().readShort(),
				reader.stream().readShort());
			message.sprite.playDelay = reader.stream().readInt();
			message.sprite.loopCount = reader.stream().readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return message;
	}

/**
 * Reads messages sent by the server and applies them to the client's game state.
 */

    public void handleServerCommand(MessageReader msg) {
        // Any read failure is swallowed here. A short payload leaves that case's array allocated
        // but only partly filled, and earlier messages are unaffected.
        try {
            // The first byte selects the payload layout. Values with no case are dropped without
            // reading the rest.
            byte command = msg.stream().readByte();
            // One counter serves every case. Only one case runs per message, so it always starts
            // at 0 where it is used. Case 19 runs its first loop on its own index, which leaves
            // this one at 0 for the second loop.
            int i = 0;
            switch (command) {
                case 2:
                    readAttriPacket(msg);
                    break;
                case 3:
                    readItemListPacket(msg);
                    break;
                case 4: {
                    // Counts in this reader are signed bytes, so they allow 0 to 127 entries. A
                    // byte above 127 reads as negative, the array allocation throws, and the catch
                    // drops the message.
                    byte count = msg.stream().readByte();
                    GameConfig.extraBytes = new byte[count];
                    for (; i < count; i++) {
                        GameConfig.extraBytes[i] = msg.stream().readByte();
                    }
                    break;
                }
                case 5:
                case 23:
                    readCharDataPacket(msg);
                    break;
                case 6:
                    readNameMapPacket(msg);
                    break;
                case 7:
                    readPotionQuestPacket(msg);
                    break;
                case 8:
                    ShopTab.upgradeCostFactor = msg.stream().readShort();
                    ShopTab.maxUpgradeCost = msg.stream().readShort();
                    ShopTab.unitPrice = msg.stream().readShort();
                    break;
                case 9:
                    readItemMapPacket(msg);
                    break;
                case 10: {
                    byte count = msg.stream().readByte();
                    GameConfig.extraShorts = new short[count];
                    for (; i < count; i++) {
                        GameConfig.extraShorts[i] = msg.stream().readShort();
                    }
                    break;
                }
                case 11: {
                    byte count = msg.stream().readByte();
                    for (; i < count; i++) {
                        MainItem monsterTemplate = new MonsterTemplate(msg.stream().readByte(), msg.stream().readUTF(), msg.stream().readByte(), msg.stream().readByte(),
                                msg.stream().readInt(), msg.stream().readShort(), msg.stream().readByte());
                        // Keyed by the template's subId as text. A repeated id replaces the
                        // earlier template.
                        MainItem.textCache.put("" + monsterTemplate.subId, monsterTemplate);
                    }
                    // Set only after every template is read, so a payload that fails midway leaves
                    // the flag unchanged.
                    Network.ready = true;
                    break;
                }
                case 12:
                    readUpgradeSavePacket(msg);
                    break;
                case 13: {
                    byte count = msg.stream().readByte();
                    GameConfig.shortRows = new short[count][];
                    for (int row = 0; row < count; row++) {
                        // Each row is fixed at six shorts, so the payload must carry count × 6
                        // shorts. For example, 3 rows take 18 shorts, which is 36 bytes.
                        GameConfig.shortRows[row] = new short[6];
                        for (int col = 0; col < GameConfig.shortRows[row].length; col++) {
                            GameConfig.shortRows[row][col] = msg.stream().readShort();
                        }
                    }
                    break;
                }
                case 15:
                    handleMonsterData(msg);
                    break;
                case 17:
                    // Stores server time minus local time. Server 10,000 with local 9,400 gives
                    // 600, so adding the offset to the local time yields server time.
                    MainGameView.timeOffset = msg.stream().readLong() - MainGameView.currentTime;
                    break;
                case 18:
                    readPotionData(msg, (byte) 8);
                    break;
                case 19: {
                    byte bonusCount = msg.stream().readByte();
                    ScreenUpgrade.bonusRates = new short[bonusCount];
                    for (int j = 0; j < bonusCount; j++) {
                        ScreenUpgrade.bonusRates[j] = msg.stream().readShort();
                    }
                    byte costCount = msg.stream().readByte();
                    ScreenUpgrade.levelCosts = new short[costCount];
                    for (; i < costCount; i++) {
                        ScreenUpgrade.levelCosts[i] = msg.stream().readShort();
                    }
                    break;
                }
                case 21:
                    // Only 0 gives no offset. Any other byte gives 12.
                    if (msg.stream().readByte() == 0) {
                        GameScreen.menuYOffset = 0;
                    } else {
                        GameScreen.menuYOffset = 12;
                    }
                    // Labels are laid out again and the UI is reset after the offset changes, so
                    // both use the new value.
                    GameHud.layoutLabels();
                    GameScreen.gameUi.reset();
                    break;
                case 22: {
                    // Only 1, 0 and 2 change state, each touching a different field. Other values
                    // are ignored.
                    byte flag = msg.stream().readByte();
                    if (flag == 1) {
                        GameScreen.flagOn = true;
                        break;
                    }
                    if (flag == 0) {
                        GameScreen.flagOff = false;
                        break;
                    }
                    if (flag == 2) {
                        GameScreen.flagBoth = true;
                    }
                    break;
                }
                case 25:
                    readPotionData(msg, (byte) 4);
                    break;
                case 26: {
                    // Set before the strings are read, so it is true even if reading fails
                    // partway.
                    Network.listLoaded = true;
                    byte count = msg.stream().readByte();
                    for (; i < count; i++) {
                        String str = msg.stream().readUTF();
                        // Keys are the positions "0", "1" and so on, in the order sent.
                        MainItem.detailCache.put("" + i, str);
                    }
                    break;
                }
                case 27:
                    // Only the value 1 turns the flag on. Any other byte turns it off.
                    if (msg.stream().readByte() == 1) {
                        GameScreen.sessionFlag = true;
                        break;
                    }
                    GameScreen.sessionFlag = false;
                    break;
                case 28:
                case 29:
                    readPotionDataLegacy(msg, (byte) 4);
                    break;
                case 30: {
                    byte count = msg.stream().readByte();
                    GameStrings.labels = new String[count];
                    for (; i < count; i++) {
                        GameStrings.labels[i] = msg.stream().readUTF();
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public void readObjectStatus(MessageReader msg) {
        try {
            Player player = Player.getOrCreate(msg.stream().readShort(), (byte) 0);
            if (player != null) {
                player.dirState = msg.stream().readByte();
                player.pathX = msg.stream().readShort();
                player.pathY = msg.stream().readShort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readSessionStats(MessageReader msg) {
        try {
            GameConfig.statA = msg.stream().readInt();
            GameConfig.statB = msg.stream().readInt();
        } catch (Exception e) {
        }
    }

    public ChatMessage readCharacterInfo(MessageReader msg) {
        // Stays null if the first read fails. A later failure returns the message partly filled.
        ChatMessage chatMessage = null;
        try {
            chatMessage = new ChatMessage(msg.stream().readShort());
            // An exact name match with the main player marks the message visible. The main player
            // and its name must be set; otherwise the catch returns the message with only its id
            // and name.
            if ((chatMessage.name = msg.stream().readUTF()).compareTo(GameScreen.mainPlayer.name) == 0) {
                chatMessage.visible = true;
            }
            if (chatMessage.sprite == null) {
                chatMessage.sprite = new Player();
            }
            chatMessage.sprite.uid = msg.stream().readInt();
            chatMessage.sprite.name = msg.stream().readUTF();
            chatMessage.sprite.rank = msg.stream().readShort();
            chatMessage.setBounds(msg.stream().readShort(), msg.stream().readShort(), msg.stream().readShort());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatMessage;
    }

    public void readObjectUpdate(MessageReader msg) {
        try {
            short id;
            byte command = msg.stream().readByte();
            Player player;
            byte x;
            byte y;
            // Sub-command 0 hands the rest of the message to the animation loader. 1 is a full
            // update, 2 changes only the image, and other values are ignored.
            if (command != 0) {
                if (command != 1) {
                    if (command == 2) {
                        id = msg.stream().readShort();
                        short image = msg.stream().readShort();
                        player = GameScreen.findPlayerById(id);
                        if (player != null) {
                            player.setValue(image);
                        }
                    }
                } else {
                    // id and image are read before the lookup, so the stream stays in step even
                    // when no player matches.
                    id = msg.stream().readShort();
                    short image = msg.stream().readShort();
                    int nameColor = msg.stream().readInt();
                    x = msg.stream().readByte();
                    y = msg.stream().readByte();
                    player = GameScreen.findPlayerById(id);
                    if (player != null) {
                        player.applyUpdate(image, nameColor, x, y);
                    }
                }
            } else {
                // available() sizes the buffer to everything left in the stream, so nothing can
                // follow this payload.
                byte[] abyte = new byte[msg.stream().available()];
                msg.stream().read(abyte);
                SkillAnimation.loadEntry(abyte, true);
            }
        } catch (Exception e) {
        }
    }

    public void readObjectState(MessageReader msg) {
        try {
            Player player = Player.getOrCreate(msg.stream().readShort(), (byte) 0);
            if (player != null) {
                // Mode starts at 0, so states above 10 leave it at 0. The mapping is: 1 gives 6, 2
                // or 3 gives 1, above 10 gives 0, and any other value up to 10 (including 0 and
                // negatives) gives 4.
                player.mode = 0;
                // stateTime comes before the state byte and is stored even when the state leaves
                // mode at 0.
                player.stateTime = msg.stream().readInt();
                byte state = msg.stream().readByte();
                int mode;
                if (state == 1) {
                    mode = 6;
                } else {
                    if (state == 2 || state == 3) {
                        player.mode = 1;
                        return;
                    }
                    if (state > 10) {
                        return;
                    }
                    mode = 4;
                }
                player.mode = (byte) mode;
            }
        } catch (Exception e) {
        }
    }

    public void readLastCommand(MessageReader msg) {
        try {
            lastType = msg.stream().readByte();
            dialogTitle = msg.stream().readUTF();
        } catch (Exception e) {
        }
    }

    public void readItemGroup(MessageReader msg) {
        try {
            short groupId = msg.stream().readShort();
            // The slot count comes from one byte. Each slot then takes a short and two bytes, so 4
            // bytes per slot.
            Inventory group = new Inventory(msg.stream().readByte());
            for (int i = 0; i < group.slots.length; i++) {
                group.slots[i] = new SpawnInfo();
                group.slots[i].x = msg.stream().readShort();
                group.slots[i].kind = msg.stream().readByte();
                group.slots[i].index = msg.stream().readByte();
            }
            // Keyed by group id as text. A new group with the same id replaces the cached one.
            CacheManager.cache.put("" + groupId, group);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readInfoText(MessageReader msg) {
        try {
            short playerId = msg.stream().readShort();
            String info = msg.stream().readUTF();
            Gem.entries.put("" + playerId, info);
            Gem.store(playerId, info);
        } catch (Exception e) {
        }
    }

    public void readChestUpdate(MessageReader msg) {
        // Code 99 sends this through the chest branches of readItemUpdate: timeA and timeB in
        // action 3, and slotLevel in action 6.
        readItemUpdate(msg, AutoPlayer.chestList, (byte) 99);
        SysUtil.logError("update_Chest size vec = " + AutoPlayer.chestList.size());
    }

    public void readMapAndItems(MessageReader msg) {
        try {
            byte action = msg.stream().readByte();
            SysUtil.logError("Hanh_Trinh>>>>>>>>>>> action=" + action);
            // Actions 1 to 3 edit SplitScreen.current, which action 0 creates. Without it they
            // throw and the error is printed.
            switch (action) {
                case 0: {
                    short mapId = msg.stream().readShort();
                    String title = msg.stream().readUTF();
                    byte sizeItem = msg.stream().readByte();
                    SysUtil.logError("minimap=" + mapId + " size=" + sizeItem + " ten map=" + title);
                    NamedList vitem = new NamedList();
                    for (byte b = 0; b < sizeItem; b++) {
                        String name = msg.stream().readUTF();
                        byte itemType = msg.stream().readByte();
                        short itemId = msg.stream().readShort();
                        // This layout has an extra byte between id and icon, and it is skipped.
                        // Action 1 entries carry no such byte.
                        msg.stream().readByte();
                        short iconId = msg.stream().readShort();
                        MainItem item = new Gem(itemType, itemId, iconId, "", (byte) 0);
                        item.displayName = name;
                        item.setText(item.lastText = msg.stream().readUTF());
                        vitem.add(item);
                        SysUtil.logError("item " + itemId + " icon " + iconId + " info " + item.lastText);
                    }
                    SplitScreen screenS = new SplitScreen((byte) 21, -1);
                    SplitScreen.current = screenS;
                    screenS.itemList = vitem;
                    screenS.buildLayout();
                    SplitScreen.current.selectedCommand = mapId;
                    SplitScreen.current.statusText = title;
                    SplitScreen.current.show(MainGameView.rootWindow);
                    break;
                }
                case 1: {
                    byte idx = msg.stream().readByte();
                    SysUtil.logError("size=" + idx);
                    NamedList vitem = new NamedList();
                    for (byte b = 0; b < idx; b++) {
                        String title = msg.stream().readUTF();
                        byte itemType = msg.stream().readByte();
                        short itemId = msg.stream().readShort();
                        short iconId = msg.stream().readShort();
                        MainItem item = new Gem(itemType, itemId, iconId, "", (byte) 0);
                        item.displayName = title;
                        item.setText(item.lastText = msg.stream().readUTF());
                        vitem.add(item);
                    }
                    SplitScreen.current.actionList = vitem;
                    // An empty list clears the first upgrade slot. Otherwise the first item is
                    // placed there.
                    if (idx == 0) {
                        ScreenUpgrade.upgradeSlots[0] = null;
                    } else {
                        ScreenUpgrade.upgradeSlots[0] = (MainItem) vitem.get(0);
                    }
                    SplitScreen.current.refreshNextButton();
                    break;
                }
                case 2: {
                    short removeId = msg.stream().readShort();
                    SysUtil.logError("xoa da id = " + removeId);
                    SplitScreen.current.removeItemById(removeId);
                    break;
                }
                case 3: {
                    String title = msg.stream().readUTF();
                    byte itemType = msg.stream().readByte();
                    short itemId = msg.stream().readShort();
                    msg.stream().readByte();
                    short iconId = msg.stream().readShort();
                    MainItem item = new Gem(itemType, itemId, iconId, "", (byte) 0);
                    item.displayName = title;
                    item.setText(item.lastText = msg.stream().readUTF());
                    SplitScreen.current.itemList.add(item);
                    SysUtil.logError("item " + itemId + " icon " + iconId + " info " + item.lastText);
                    // Adding an item clears the first upgrade slot before the button is refreshed.
                    ScreenUpgrade.upgradeSlots[0] = null;
                    SplitScreen.current.refreshNextButton();
                    break;
                }
                case 4: {
                    JourneyScreen.instance = new JourneyScreen();
                    JourneyScreen.instance.title = msg.stream().readUTF();
                    byte idx = msg.stream().readByte();
                    SysUtil.logError("size=" + idx);
                    // Names and states are parallel arrays of the same length, filled pair by
                    // pair.
                    JourneyScreen.instance.stationNames = new String[idx];
                    JourneyScreen.instance.stationStates = new short[idx];
                    for (byte b = 0; b < idx; b++) {
                        JourneyScreen.instance.stationNames[b] = msg.stream().readUTF();
                        JourneyScreen.instance.stationStates[b] = msg.stream().readShort();
                    }
                    JourneyScreen.instance.show(MainGameView.rootWindow);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readObjectCooldown(MessageReader msg) {
        try {
            short id = msg.stream().readShort();
            byte cat = msg.stream().readByte();
            Player player = Player.getOrCreate(id, cat);
            player.timer = msg.stream().readShort();
            player.state = msg.stream().readByte();
            // The local arrival time is stored alongside the timer.
            player.lastUpdate = SysUtil.now();
            SysUtil.logError("id " + id + " cat " + cat + " time " + player.timer + " state" + player.state);
        } catch (Exception e) {
        }
    }

    public void readServerInfo(MessageReader msg) {
        try {
            // The main player's clan record: a fresh one replaces the previous one before reading, so
            // a failed read leaves a partly filled record rather than the old values.
            GameScreen.clanInfo = GameScreen.mainPlayer.clan = new ClanMember();
            GameScreen.clanInfo.clanId = msg.stream().readShort();
            GameScreen.clanInfo.rank = msg.stream().readShort();
            GameScreen.clanInfo.name = msg.stream().readUTF();
            GameScreen.clanInfo.title = msg.stream().readUTF();
            GameScreen.clanInfo.points = msg.stream().readShort();
            GameScreen.clanInfo.role = msg.stream().readByte();
            GameScreen.clanInfo.flags = msg.stream().readByte();
            GameScreen.clanInfo.contribution = msg.stream().readInt();
        } catch (Exception e) {
        }
    }

    public void readItemUpdate(MessageReader msg, NamedList itemList, byte code) {
        try {
            BuffItem buffItem;
            MainItem readItemTemplate;
            MainItem oldItem;
            int i;
            byte action = msg.stream().readByte();
            byte type = msg.stream().readByte();
            // Action 0 replaces every item of this type. Old ones are removed first, then size
            // entries are read. Types other than 3, 4, 5, 7 and 8 are removed but not refilled,
            // and their entries are not read.
            if (action == 0) {
                MainItem.removeByType(type, itemList);
                byte size = msg.stream().readByte();
                if (type == 4 || type == 8) {
                    for (i = 0; i < size; i++) {
                        Gem item = readObject(msg, false, type);
                        // Null entries are skipped, so the list can end up shorter than size.
                        if (item != null) {
                            itemList.add(item);
                        }
                    }
                } else if (type == 3) {
                    for (i = 0; i < size; i++) {
                        readItemTemplate = readItemTemplate(msg, false);
                        if (readItemTemplate != null) {
                            itemList.add(readItemTemplate);
                        }
                    }
                } else if (type == 5) {
                    for (i = 0; i < size; i++) {
                        buffItem = readTextEntry(msg);
                        if (buffItem != null) {
                            itemList.add(buffItem);
                        }
                    }
                } else if (type == 7) {
                    for (i = 0; i < size; i++) {
                        MonsterTemplate monster = readItem(msg, false);
                        if (monster != null) {
                            itemList.add(monster);
                        }
                    }
                }
            } else if (action == 1) {
                int index;
                if (type == 4 || type == 8) {
                    readItemTemplate = readObject(msg, false, type);
                    if (readItemTemplate == null) {
                        // Returning here skips the reload flag and the refresh steps at the end.
                        return;
                    }
                    // This is an upsert by type and subId. An existing entry is replaced at its
                    // own index, which keeps list order. A new one goes to the end.
                    oldItem = MainItem.findByTypeAndId(type, readItemTemplate.subId, itemList);
                    if (oldItem != null) {
                        index = itemList.indexOf(oldItem);
                        itemList.set(readItemTemplate, index);
                    } else {
                        itemList.add(readItemTemplate);
                    }
                } else if (type == 3) {
                    readItemTemplate = readItemTemplate(msg, false);
                    if (readItemTemplate == null) {
                        return;
                    }
                    oldItem = MainItem.findByTypeAndId(type, readItemTemplate.subId, itemList);
                    if (oldItem != null) {
                        index = itemList.indexOf(oldItem);
                        itemList.set(readItemTemplate, index);
                    } else {
                        itemList.add(readItemTemplate);
                    }
                } else if (type == 5) {
                    buffItem = readTextEntry(msg);
                    if (buffItem == null) {
                        return;
                    }
                    oldItem = MainItem.findByTypeAndId(type, buffItem.subId, itemList);
                    if (oldItem != null) {
                        int index2 = itemList.indexOf(oldItem);
                        itemList.set(buffItem, index2);
                    } else {
                        itemList.add(buffItem);
                    }
                } else if (type == 7) {
                    MonsterTemplate npcItem = readItem(msg, false);
                    if (npcItem == null) {
                        return;
                    }
                    oldItem = MainItem.findByTypeAndId(type, npcItem.subId, itemList);
                    if (oldItem != null) {
                        index = itemList.indexOf(oldItem);
                        itemList.set(npcItem, index);
                    } else {
                        itemList.add(npcItem);
                    }
                }
                // The reload flag is set for any type under action 1, including types no branch
                // reads.
                ShopMenu.listNeedsReload = true;
            } else if (action == 2) {
                short removeId = msg.stream().readShort();
                MainItem item = MainItem.findByTypeAndId(type, removeId, itemList);
                if (item != null) {
                    // Count is zeroed and the item locked before removal, so any other holder of
                    // this reference sees it as empty.
                    item.count = 0;
                    item.isLocked = true;
                    itemList.remove(item);
                }
                if (code == 100 && type == 4) {
                    // For inventory removals (code 100) of type 4, target slots pointing at the
                    // removed subId are cleared. The match is on subId alone.
                    for (int ind = 0; ind < AutoPlayer.targetGrid.length; ind++) {
                        for (int j = 0; j < AutoPlayer.targetGrid[ind].length; j++) {
                            TargetRef target = AutoPlayer.targetGrid[ind][j];
                            if (target.actor != null && target.actor.subId == removeId) {
                                target.actor = null;
                            }
                        }
                    }
                }
                if (MainGameView.currentScreen == MainGameView.tabScreen) {
                    MainGameView.tabScreen.activeTab.refresh();
                }
            } else if (action == 3) {
                long stamp = msg.stream().readLong();
                int v = msg.stream().readInt();
                short mapX;
                byte dirB;
                boolean changed;
                if (code == 100) {
                    mapX = msg.stream().readShort();
                    // Called before the main player's tick and value are overwritten, so it still
                    // sees the previous ones if it reads them.
                    showStatChange(stamp, v, mapX);
                    GameScreen.mainPlayer.serverTick = stamp;
                    GameScreen.mainPlayer.serverValue = v;
                    AutoPlayer.worldX = mapX;
                    AutoPlayer.worldY = msg.stream().readShort();
                    dirB = msg.stream().readByte();
                    // The first direction byte is compared before flagA is read. If either
                    // direction byte differs from the stored one, swayTimer is set to 40 and
                    // shakeX to 1.
                    changed = dirB != AutoPlayer.dirA;
                    AutoPlayer.flagA = msg.stream().readByte();
                    AutoPlayer.dirA = dirB;
                    dirB = msg.stream().readByte();
                    if (dirB != AutoPlayer.dirB) {
                        changed = true;
                    }
                    AutoPlayer.dirB = dirB;
                    AutoPlayer.flagB = msg.stream().readByte();
                    if (changed) {
                        GameHud.swayTimer = 40;
                        GameHud.shakeX = 1;
                    }
                } else if (code == 99) {
                    AutoPlayer.timeA = stamp;
                    AutoPlayer.timeB = v;
                }
                // hp, mp and gold follow for every code, so chest and inventory payloads share
                // this tail. A difference shows as signed text: hp going from 500 to 430 shows
                // "-70", and from 430 to 500 shows "+70".
                int newHp = msg.stream().readInt();
                // hp text needs the stat screen showing. mp and gold text need the auction screen.
                if (newHp != GameScreen.mainPlayer.hp && MainGameView.statScreen != null && MainGameView.currentScreen == MainGameView.statScreen) {
                    String message = newHp < GameScreen.mainPlayer.hp ? "-" + (GameScreen.mainPlayer.hp - newHp) : "+" + (newHp - GameScreen.mainPlayer.hp);
                    TabScreen.addEffect(message, MenuPanel.edgeOffset - 20, MenuPanel.padding + 36, (byte) 10, GameUi.smallFont, 7);
                }
                GameScreen.mainPlayer.hp = newHp;
                newHp = msg.stream().readInt();
                if (newHp != GameScreen.mainPlayer.mp && MainGameView.currentScreen == AuctionScreen.current) {
                    String message = newHp < GameScreen.mainPlayer.mp ? "-" + (GameScreen.mainPlayer.mp - newHp) : "+" + (newHp - GameScreen.mainPlayer.mp);
                    AuctionScreen.addEffect(message, MenuPanel.edgeOffset - 10, MenuPanel.padding + 36, (byte) 10, GameUi.smallFont, 8);
                }
                GameScreen.mainPlayer.mp = newHp;
                newHp = msg.stream().readInt();
                if (newHp != GameScreen.mainPlayer.gold && MainGameView.currentScreen == AuctionScreen.current) {
                    String message = newHp < GameScreen.mainPlayer.gold ? "-" + (GameScreen.mainPlayer.gold - newHp) : "+" + (newHp - GameScreen.mainPlayer.gold);
                    SysUtil.logError("Add effect num diemNap " + message);
                    TabScreen.addEffect(message, MenuPanel.edgeOffset - 20, MenuPanel.padding + 36, (byte) 10, GameUi.smallFont, 9);
                }
                GameScreen.mainPlayer.gold = newHp;
            } else if (action == 6) {
                if (code == 100) {
                    // Code 100 sets the inventory limit and lays out the active tab's rows again.
                    // Code 99 sets the slot level and copies it to tabs of kind 7, but only while
                    // the item screen is showing.
                    AutoPlayer.inventoryLimit = msg.stream().readShort();
                    MainGameView.tabScreen.activeTab.layoutRows(AutoPlayer.inventoryLimit);
                } else if (code == 99) {
                    AutoPlayer.slotLevel = msg.stream().readShort();
                    if (MainGameView.currentScreen == MainGameView.itemScreen) {
                        for (int p = 0; p < MainGameView.itemScreen.tabs.size(); p++) {
                            MenuPanel tab = (MenuPanel) MainGameView.itemScreen.tabs.get(p);
                            if (tab.kind == 7) {
                                tab.extraFlag = AutoPlayer.slotLevel;
                            }
                        }
                    }
                }
            }
            // Set after every action, including unknown ones.
            TabScreen.refreshRequested = true;
            // A wait for inventory space ends once the list is under the limit.
            if (code == 100 && AutoPlayer.waitingInventory && AutoPlayer.inventoryList.size() < AutoPlayer.inventoryLimit) {
                AutoPlayer.waitingInventory = false;
            }
            // Sorting waits until a list screen is showing. Otherwise the flag stays set for a
            // later update.
            if (ShopMenu.listNeedsReload && (MainGameView.currentScreen == MainGameView.tabScreen || MainGameView.currentScreen == MainGameView.itemScreen)) {
                MainItem.sortList(itemList);
                ShopMenu.listNeedsReload = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * Each handler reads fields in the exact order they sit in the message, so a read added, dropped
 * or moved shifts every later field. Most handlers catch every exception, so a short or malformed
 * message keeps whatever was assigned before the failure.
 */
    public static MenuItem2 currentMenuItem;
    public static short selectedId;
    public static GameImage[] images;
    public static byte selectedType;
    public static int reloadTimer = -1;
    public static byte selectedSlot = -1;

    public void handlePlayerMenu(MessageReader n) {
        try {
            short id = n.stream().readShort();
            Player player = (Player.find(id, (byte) 2));
            // No menu is shown for an unknown player or one with menuDisabled. The text is split
            // on the backspace character, and its first part becomes the menu title.
            if (player == null || player.menuDisabled) {
                return;
            }
            Player.menuPages = Font.split(n.stream().readUTF(), "\b");
            Player.menuIndex = 0;
            NamedList NamedList = new NamedList();
            NamedList.add(new MenuItem2(GameStrings.BUTTON_INFO, 3, id, this));
            MainGameView.popupMenu.openIconMenu(NamedList, Player.menuPages[0], id, (byte) 2, true, 2, false);
        } catch (Exception e) {
        }
    }

    public void handleClanMessage(MessageReader n) {
        // i is shared by every branch and starts at 0. The type 4 and type 9 loops count up from
        // it without resetting it, so any earlier use of i on those paths would change how many
        // values they read.
        int i = 0;
        ChatMessage random;
        String g;
        try {
            // The first byte selects how the rest of the message is read.
            byte t = n.stream().readByte();
            SysUtil.logError("Read SUDO type = " + t);
            int slot = 0;
            if (t == 3) {
                NamedList listItem = new NamedList();
                byte chucDanh = n.stream().readByte();
                SysUtil.logError("Read SUDO chucDanh = " + chucDanh);
                AutoPlayer.relationTitle = chucDanh;
                if (chucDanh == 0) {
                    // A title of 0 ends handling here. relationTitle is already 0 by then, and the
                    // remaining fields are not read.
                    return;
                }
                if (AutoPlayer.relationTitle == 2) {
                    g = GameStrings.titleLabel + GameStrings.disciple;
                } else if (AutoPlayer.relationTitle == 1) {
                    g = GameStrings.titleLabel + GameStrings.mentor;
                } else {
                    g = "";
                }
                listItem.add(new Notice(g, 0));
                byte lt = n.stream().readByte();
                SysUtil.logError("Read SUDO level = " + lt);
                listItem.add(new Notice(GameStrings.mentorshipLevelLabel, lt));
                short cap = n.stream().readShort();
                short exp = n.stream().readShort();
                SysUtil.logError("Read SUDO lvExp = " + cap + " exp = " + exp);
                listItem.add(new Notice(GameStrings.mentorshipRelation, 0));
                listItem.add(new Notice(GameStrings.mentorshipPoints + ": " + cap, 0));
                // Only the first short is shown as text. The second goes to the shop view's
                // selected value.
                ShopView.activeInstance.selectedValue = exp;
                byte sizeAtt = n.stream().readByte();
                SysUtil.logError("Read SUDO sizeAtt = " + sizeAtt);
                for (i = 0; i < sizeAtt; i++) {
                    String nameAtt = n.stream().readUTF();
                    SysUtil.logError("Read SUDO nameAtt = " + nameAtt);
                    listItem.add(new Notice(nameAtt, 0));
                }
                ShopView.sharedItems = listItem;
                ShopView.activeInstance.rebuildScrollArea();
                MainGameView.relationScreen.open(MainGameView.mainScreen);
            } else {
                NamedList listItem2;
                if (t == 2) {
                    listItem2 = new NamedList();
                    byte sizeList = n.stream().readByte();
                    SysUtil.logError("Read SUDO sizeList = " + sizeList);
                    for (i = 0; i < sizeList; i++) {
                        ChatMessage simpleList = new ChatMessage(-1);
                        String name = n.stream().readUTF();
                        String card = n.stream().readUTF();
                        short l = n.stream().readShort();
                        short o = n.stream().readShort();
                        short p = n.stream().readShort();
                        simpleList.name = name;
                        simpleList.senderName = card;
                        simpleList.setStats(l, o, p);
                        SysUtil.logError("Read SUDO " + name + " " + card + " " + l + " " + o + " " + p);
                        simpleList.color = n.stream().readByte();
                        simpleList.lastId = n.stream().readShort();
                        simpleList.posX = n.stream().readUTF();
                        simpleList.priority = n.stream().readByte();
                        listItem2.add(simpleList);
                        // The entry whose charName matches the main player also refreshes
                        // relationTitle.
                        if (card.compareTo(GameScreen.mainPlayer.charName) == 0) {
                            AutoPlayer.relationTitle = simpleList.color;
                        }
                    }
                    CardListMenu.cards = listItem2;
                } else if (t == 0) {
                    if (GameScreen.mainPlayer.clan == null) {
                        // Java evaluates arguments left to right, so the id short is read before
                        // the name, the same order as the update below.
                        GameScreen.mainPlayer.clan = new ClanMember(n.stream().readShort(), n.stream().readUTF());
                        return;
                    }
                    GameScreen.mainPlayer.clan.clanId = n.stream().readShort();
                    GameScreen.mainPlayer.clan.name = n.stream().readUTF();
                } else if (t == 1) {
                    // Without a clan the update is not applied. Command 9 is sent instead, and the
                    // rest of the message is left unread.
                    if (GameScreen.mainPlayer.clan == null) {
                        Network.getInstance().send((byte) 9, "", 0, (byte) 0);
                        return;
                    }
                    String name2 = n.stream().readUTF();
                    byte cv = n.stream().readByte();
                    ChatMessage card2 = TabbedPanel.findItemByName(name2);
                    if (card2 == null) {
                        return;
                    }
                    card2.rank = cv;
                    if (card2.name.compareTo(GameScreen.mainPlayer.charName) == 0) {
                        ClanMember.applyRole(cv);
                    }
                } else if (t == 4) {
                    if (GameScreen.mainPlayer.clan == null) {
                        Network.getInstance().send((byte) 9, "", 0, (byte) 0);
                        return;
                    }
                    short exp2 = n.stream().readShort();
                    short level = n.stream().readShort();
                    short[] MSexpInfo = new short[5];
                    while (i < 5) {
                        MSexpInfo[i] = n.stream().readShort();
                        i++;
                    }
                    GameScreen.mainPlayer.clan.level = level;
                    GameScreen.mainPlayer.clan.exp = exp2;
                    GameScreen.mainPlayer.clan.setExpTable(MSexpInfo);
                } else if (t == 13) {
                    Player id = Player.find(n.stream().readShort(), (byte) 0);
                    // An unknown player ends handling without reading the profile fields.
                    if (id == null) {
                        return;
                    }
                    short relationId = n.stream().readShort();
                    byte role = n.stream().readByte();
                    if (id.clanProfile == null) {
                        id.clanProfile = new ClanProfile(relationId, role);
                    } else {
                        id.clanProfile.icon = relationId;
                        id.clanProfile.rankId = role;
                    }
                    if (id == GameScreen.mainPlayer) {
                        ClanProfile.applyRole(role);
                    }
                    // Points and partner name come after the role in the stream, so they are read
                    // after the role has been applied.
                    short points = n.stream().readShort();
                    String partnerName = n.stream().readUTF();
                    id.clanProfile.points = points;
                    id.clanProfile.partnerName = partnerName;
                } else if (t == 8) {
                    if (GameScreen.mainPlayer.clan == null || MainGameView.clanPanel == null) {
                        return;
                    }
                    readClanMemberEntry(n, 0);
                    MainGameView.clanPanel.changePanel(MainGameView.clanPanel.statsTab);
                } else if (t == 7) {
                    // Arguments are evaluated left to right, so the int is read before the string.
                    ChatMessage.addOrUpdate(n.stream().readInt(), (byte) 8, n.stream().readUTF(), GameStrings.gangInvitation, 0, 0);
                } else if (t == 9) {
                    if (GameScreen.mainPlayer.clan == null || MainGameView.clanPanel == null) {
                        return;
                    }
                    GameScreen.mainPlayer.clan.members.clear();
                    // Members are cleared before the count is read, so a count of 0 or below
                    // leaves an empty list.
                    short num = n.stream().readShort();
                    while (i < num) {
                        readClanMemberEntry(n, 0);
                        i++;
                    }
                } else if (t == 11) {
                    if (GameScreen.mainPlayer.clan == null || MainGameView.clanPanel == null) {
                        return;
                    }
                    short memberId = n.stream().readShort();
                    MainGameView.clanPanel.statsTab.removeEntries(memberId);
                } else if (t == 10) {
                    Player id2 = Player.find(n.stream().readShort(), (byte) 0);
                    if (id2 != null && id2.clanProfile != null) {
                        id2.clanProfile = null;
                    }
                    // If the main player loses its own profile while the relation screen is
                    // showing, the main screen is activated, that screen is dropped and
                    // relationIndex is reset to -1.
                    if (id2 == GameScreen.mainPlayer && MainGameView.currentScreen == MainGameView.relationScreen) {
                        MainGameView.mainScreen.activate();
                        MainGameView.relationScreen = null;
                        AutoPlayer.relationIndex = -1;
                    }
                } else if (t == 12) {
                    if (GameScreen.mainPlayer.clan == null || MainGameView.clanPanel == null) {
                        return;
                    }
                    byte action = n.stream().readByte();
                    // Any other action reads nothing further but still switches to the equip tab.
                    if (action == 0) {
                        readItemUpdate2(n);
                    } else if (action == 1) {
                        TabbedPanel.removeItemByName(n.stream().readUTF());
                    }
                    MainGameView.clanPanel.changePanel(MainGameView.clanPanel.equipTab);
                } else if (t == 13) {
                    int time = n.stream().readInt();
                    MenuPanel.shakeTimer.start(time);
                    int amount = n.stream().readInt();
                    random = TabbedPanel.findItemById(GameScreen.mainPlayer.charId);
                    if (random == null) {
                        return;
                    }
                    random.contribution = amount;
                } else if (t == 14) {
                    if (GameScreen.mainPlayer.clan == null || MainGameView.clanPanel == null) {
                        return;
                    }
                    String notice = n.stream().readUTF();
                    GameScreen.mainPlayer.clan.notice = notice;
                    // The notice is wrapped 6 units narrower than the tab.
                    MainGameView.clanPanel.itemTab.wrapText(notice, MainGameView.clanPanel.itemTab.panelY - 6);
                    MainGameView.clanPanel.changePanel(MainGameView.clanPanel.itemTab);
                } else if (t == 15) {
                    short[] slotValues = new short[5];
                    for (i = 0; i < 5; i++) {
                        slotValues[i] = n.stream().readShort();
                    }
                    // The clan's five skill levels (the info tab's skill bars). All five values are
                    // read before this loop, so the stream stays in step even without a clan.
                    while (true) {
                        if (slot >= GameScreen.mainPlayer.clan.skillLevels.length) {
                            return;
                        }
                        if (slot < 5) {
                            GameScreen.mainPlayer.clan.skillLevels[slot] = slotValues[slot];
                        }
                        slot++;
                    }
                } else {
                    if (t == 16) {
                        if (GameScreen.mainPlayer.clan == null) {
                            return;
                        }
                        GameScreen.mainPlayer.clan.statPoints = n.stream().readByte();
                        GameScreen.mainPlayer.clan.skillPoints = n.stream().readInt();
                        return;
                    }
                    if (t == 17) {
                        if (GameScreen.mainPlayer.clan == null) {
                            return;
                        }
                        GameScreen.mainPlayer.clan.funds = n.stream().readInt();
                        GameScreen.mainPlayer.clan.fundsLimit = n.stream().readInt();
                        return;
                    }
                    if (t == 19) {
                        readClanInventory(n);
                        return;
                    }
                    if (t == 20) {
                        if (GameScreen.mainPlayer.clan == null) {
                            return;
                        }
                        if (MainGameView.clanPanel == null) {
                            return;
                        }
                        MainGameView.clanPanel.skillTab.entries.clear();
                        // Type 20 carries no count. Entries are read until the stream is empty, so
                        // they must be the last thing in the message, and any trailing field would
                        // be read as an entry.
                        while (n.stream().available() > 0) {
                            readClanMemberEntry(n, 1);
                        }
                        MainGameView.clanPanel.changePanel(MainGameView.clanPanel.skillTab);
                        return;
                    }
                    if (t == 21) {
                        g = n.stream().readUTF();
                        // When the loading screen is current, the main screen is activated before
                        // the message is shown.
                        if (MainGameView.currentScreen == MainGameView.loadingScreen) {
                            MainGameView.mainScreen.activate();
                        }
                        MainGameView.showMessage(g);
                    }
                }
            }
        } catch (Exception e) {
            // Fields assigned before the exception keep their new values.
            e.printStackTrace();
        }
    }

    /**
     * One entry of the clan panel's logs: short entry id, short player id, sender name, text, byte
     * kind and long time, in that order. Target 0 adds it to the chat log tab (clan sub-types 8
     * and 9), target 1 to the message board tab (sub-type 20).
     */
    public void readClanMemberEntry(MessageReader n, int target) throws IOException {
        short entryId = n.stream().readShort();
        short playerId = n.stream().readShort();
        String name = n.stream().readUTF();
        String text = n.stream().readUTF();
        byte kind = n.stream().readByte();
        long time = n.stream().readLong();
        if (target == 0) {
            MainGameView.clanPanel.statsTab.addMessage(entryId, playerId, name, text, kind, time);
        } else {
            MainGameView.clanPanel.skillTab.addEntry(entryId, playerId, name, text, kind, time);
        }
    }

    public void updateStatTexts() {
        AutoPlayer.statTexts[0] = MainItem.formatStat(AutoPlayer.stats[1][0], (byte) 0);
        AutoPlayer.statTexts[1] = MainItem.formatStat(AutoPlayer.stats[1][1], (byte) 1);
        String[] texts = AutoPlayer.statTexts;
        int[] values = AutoPlayer.stats[1];
        // For example, base 2000 and values[3] = 150 give 2000 + 150 * 2000 / 1000 = 2300. The
        // product is taken before the division, so it truncates only once, but a large base and
        // bonus can overflow int.
        int base = values[2];
        // Base value raised by a per-mille bonus.
        texts[2] = "" + (base + values[3] * base / 1000);
        // Stats 2 and 3 merge into one text, so texts 3 to 5 come from stats 4 to 6.
        AutoPlayer.statTexts[3] = MainItem.formatStat(AutoPlayer.stats[1][4], (byte) 1);
        AutoPlayer.statTexts[4] = MainItem.formatStat(AutoPlayer.stats[1][5], (byte) 1);
        AutoPlayer.statTexts[5] = MainItem.formatStat(AutoPlayer.stats[1][6], (byte) 1);
    }

    public void readClanInventory(MessageReader n) {
        // This shares readItemUpdate with readInventory and differs only in the list and the tag,
        // 110 here and 100 there.
        readItemUpdate(n, AutoPlayer.clanInventoryList, (byte) 110);
    }

    public void readPrimaryMenu(MessageReader n) {
        int i;
        try {
            short sv = n.stream().readShort();
            String title = n.stream().readUTF();
            byte sl = n.stream().readByte();
            // sl is a signed byte, so there are at most 127 entries. A negative count throws, the
            // exception is caught, and primaryMenu is left unchanged.
            String[] list = new String[sl];
            for (i = 0; i < sl; i++) {
                list[i] = n.stream().readUTF();
            }
            MainGameView.activeScreen = MainGameView.createMenu(list, title, sv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleUpgrade(MessageReader n) {
        int i;
        try {
            byte status = n.stream().readByte();
            // Only status 0 opens a screen. Every other status needs one already open and is
            // dropped unread otherwise.
            if (status != 0 && SplitScreen.current == null) {
                return;
            }
            if (status == 0) {
                SplitScreen.current = new SplitScreen(n.stream().readByte(), -1);
                SplitScreen.current.open(MainGameView.mainScreen);
                return;
            }
            int i2 = 0;
            if (status == 1) {
                short id = n.stream().readShort();
                byte category = n.stream().readByte();
                i = 0;
                byte mode = SplitScreen.current.screenMode;
                // In modes 1, 10 and 11 an item outside category 3 goes to slot 1. Everything else
                // goes to slot 0.
                if ((mode == 1 || mode == 10 || mode == 11) && category != 3) {
                    i = 1;
                }
                short amount = n.stream().readShort();
                MainItem inventoryItem = MainItem.findByTypeAndId(category, id, AutoPlayer.inventoryList);
                // An item missing from the inventory leaves the slot as it was, but the screen is
                // still refreshed.
                if (inventoryItem != null) {
                    // A category 3 item keeps its inventory subtype. Other categories get subtype
                    // 5.
                    byte subType = category == 3 ? inventoryItem.subType : 5;
                    MainItem slotItem = new MainItem(category, inventoryItem.subId, inventoryItem.itemId, amount, subType, inventoryItem.level);
                    slotItem.options = inventoryItem.options;
                    ScreenUpgrade.upgradeSlots[i] = slotItem;
                }
                SplitScreen.current.refresh();
            } else if (status == 2) {
                short id2 = n.stream().readShort();
                byte category2 = n.stream().readByte();
                // Every slot holding this id and category is cleared, not just the first.
                while (i2 < ScreenUpgrade.upgradeSlots.length) {
                    MainItem slotItem2 = ScreenUpgrade.upgradeSlots[i2];
                    if (slotItem2 != null && slotItem2.subId == id2 && slotItem2.type == category2) {
                        ScreenUpgrade.upgradeSlots[i2] = null;
                    }
                    i2++;
                }
            } else if (status == 3) {
                MainGameView.showMessage(n.stream().readUTF());
            } else if (status == 4) {
                String errMsg = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.pendingMessage = errMsg;
                SplitScreen.current.phase = 1;
            } else if (status == 5) {
                String errMsg2 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                // This short is read only to move past it.
                n.stream().readShort();
                short id3 = n.stream().readShort();
                short amount3 = n.stream().readShort();
                byte category3 = n.stream().readByte();
                MainItem inventoryItem2 = MainItem.findByTypeAndId(category3, id3, AutoPlayer.inventoryList);
                // The preview goes into slot 1 only for an item found in the inventory with a
                // positive amount.
                if (!(inventoryItem2 == null || amount3 <= 0)) {
                    MainItem slotItem3 = new MainItem(category3, inventoryItem2.subId, inventoryItem2.itemId, amount3, inventoryItem2.subType, inventoryItem2.level);
                    slotItem3.preview = true;
                    ScreenUpgrade.upgradeSlots[1] = slotItem3;
                }
                SplitScreen.current.pendingMessage = errMsg2;
                SplitScreen.current.phase = 1;
            } else if (status == 6) {
                String errMsg3 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.pendingMessage = errMsg3;
                SplitScreen.current.phase = 1;
            } else if (status == 7) {
                String errMsg4 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.pendingMessage = errMsg4;
                SplitScreen.current.phase = 1;
            } else if (status == 20 || status == 21 || status == 22 || status == 23) {
                String errMsg5 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.pendingMessage = errMsg5;
                // Statuses 20 and 22 use message type 1. Statuses 21 and 23 use type 3.
                if (status == 20 || status == 22) {
                    SplitScreen.current.phase = 1;
                } else {
                    SplitScreen.current.phase = 3;
                }
            } else if (status == 25) {
                String errMsg6 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.pendingMessage = errMsg6;
                SplitScreen.current.phase = 1;
            } else if (status == 28 || status == 29) {
                // Status 28 fills slot 0 and status 29 fills slot 1. The rate shown is set even
                // when the item is not found.
                if (status == 29) {
                    i2 = 1;
                }
                short id4 = n.stream().readShort();
                byte category4 = n.stream().readByte();
                short amount2 = n.stream().readShort();
                byte shopId = n.stream().readByte();
                MainItem inventoryItem3 = MainItem.findByTypeAndId(category4, id4, AutoPlayer.inventoryList);
                if (inventoryItem3 != null) {
                    byte subType2 = category4 == 3 ? inventoryItem3.subType : 5;
                    MainItem slotItem4 = new MainItem(category4, inventoryItem3.subId, inventoryItem3.itemId, amount2, subType2, inventoryItem3.level);
                    ScreenUpgrade.upgradeSlots[i2] = slotItem4;
                }
                SplitScreen.current.progressPercent = shopId;
            } else if (status == 25) {
                String errMsg7 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.pendingMessage = errMsg7;
                SplitScreen.current.phase = 1;
            } else if (status == 27 || status == 30) {
                String errMsg8 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.pendingMessage = errMsg8;
                if (status == 30) {
                    SplitScreen.current.phase = 3;
                } else {
                    SplitScreen.current.phase = 1;
                }
            } else if (status == 31) {
                String errMsg9 = n.stream().readUTF();
                // The id of the item the smash leaves (mode 14) follows the message string.
                SplitScreen.current.lastItemId = n.stream().readShort();
                SplitScreen.current.clearResult();
                SplitScreen.current.pendingMessage = errMsg9;
                SplitScreen.current.phase = 1;
            } else if (status == 32) {
                String errMsg10 = n.stream().readUTF();
                SplitScreen.current.clearResult();
                SplitScreen.current.pendingMessage = errMsg10;
                SplitScreen.current.phase = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first byte picks the decoder. Failures and unknown types are ignored without any
     * message.
     */
    public void handleResourceData(MessageReader n) {
        try {
            byte sizeData = n.stream().readByte();
            // The rest of the message is copied into its own buffer, and each decoder reads from
            // that buffer.
            byte[] mdata = new byte[n.stream().available()];
            n.stream().read(mdata);
            ByteArrayInputStream is = new ByteArrayInputStream(mdata);
            DataInputStream dis = new DataInputStream(is);
            if (sizeData == 4) {
                Gem.read(dis, (byte) 4);
                Gem.apply();
            } else if (sizeData == 1) {
                MonsterData.read(dis);
            } else if (sizeData == 98) {
                MainGameView.resourceStore.load(dis);
                // Type 98 also restarts reloadTimer at 30 and counts one pending load as done.
                reloadTimer = 30;
                GameConfig.pendingLoads--;
            } else if (sizeData == 97) {
                ActionHandler.read(dis);
            } else if (sizeData == 96) {
                // The index is stored under its decimal text, so index 7 becomes key "7".
                int index = dis.readByte();
                String imgName = dis.readUTF();
                MainItem.detailCache.put(index + "", imgName);
                TimedItem.refresh();
            }
        } catch (Exception e) {
        }
    }

    public void readInventory(MessageReader n) {
        readItemUpdate(n, AutoPlayer.inventoryList, (byte) 100);
    }

    public void readSecondaryMenu(MessageReader n) {
        int i;
        try {
            short sv = n.stream().readShort();
            String title = n.stream().readUTF();
            byte sl = n.stream().readByte();
            // sl is a signed byte, so there are at most 127 entries. A negative count throws, the
            // exception is caught, and secondaryMenu is left unchanged.
            String[] list = new String[sl];
            for (i = 0; i < sl; i++) {
                list[i] = n.stream().readUTF();
            }
            MainGameView.secondScreen = MainGameView.createMenu(list, title, sv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleResourceSync(MessageReader n) {
        try {
            byte flag = n.stream().readByte();
            int id;
            if (flag == 0) {
                byte count = n.stream().readByte();
                // Flag 0 finishes the sprite state with 0 before loading. Flag 3 instead sets the
                // main player's image mode to 1.
                SpriteData.finish((byte) 0);
                // count is a signed byte. A negative value throws, the exception is caught, and
                // images is not replaced.
                images = new GameImage[count];
                for (id = 0; id < count; id++) {
                    int sz = n.stream().readInt();
                    // A size that is negative or larger than the remaining bytes stops loading
                    // before any allocation. images then holds the images read so far, and later
                    // slots stay null.
                    if (sz < 0 || sz > n.stream().available()) {
                        throw new IOException("Invalid image size: " + sz);
                    }
                    byte[] buf = new byte[sz];
                    n.stream().read(buf);
                    images[id] = GameImage.fromBytes(buf, 0, sz);
                }
                SpriteData.total = n.stream().readInt();
                SpriteData.startTick = MainGameView.frameCounter;
                AutoPlayer.pendingImage = -1;
            } else if (flag == 1) {
                images = null;
                GameHud.showText(GameStrings.imageRejected, Font.defaultStyle);
                AutoPlayer.pendingImage = -1;
                SpriteData.finish((byte) 1);
                return;
            } else if (flag == 2) {
                images = null;
                GameHud.showText(GameStrings.imageFailed, Font.defaultStyle);
                AutoPlayer.pendingImage = -1;
                SpriteData.finish((byte) 2);
                return;
            } else if (flag == 3) {
                byte count2 = n.stream().readByte();
                GameScreen.mainPlayer.imageMode = (byte) 1;
                images = new GameImage[count2];
                for (id = 0; id < count2; id++) {
                    int sz2 = n.stream().readInt();
                    if (sz2 < 0 || sz2 > n.stream().available()) {
                        throw new IOException("Invalid image size: " + sz2);
                    }
                    byte[] buf2 = new byte[sz2];
                    n.stream().read(buf2);
                    images[id] = GameImage.fromBytes(buf2, 0, sz2);
                }
                SpriteData.total = n.stream().readInt();
                SpriteData.startTick = MainGameView.frameCounter;
                AutoPlayer.pendingImage = -1;
            } else if (flag == 5) {
                images = null;
                GameHud.showText(GameStrings.imageDenied, Font.defaultStyle);
                AutoPlayer.pendingImage = -1;
                byte m10 = GameConfig.gameMode;
                // After a denial the follow-up depends on GameConfig.mode. Mode 8 runs action 3,
                // mode 12 plays sound 3, and other modes do nothing.
                if (m10 == 8) {
                    ActionRunner.run((byte) 3);
                } else if (m10 == 12) {
                    AmbientSound.play((byte) 3);
                }
                return;
            } else if (flag == 4) {
                images = null;
                GameHud.showText(GameStrings.imageCancelled, Font.defaultStyle);
                AutoPlayer.pendingImage = -1;
                ActionRunner.run((byte) 2);
                return;
            } else {
                // Unknown flags change nothing.
                return;
            }
            // Only flags 0 and 3 reach this point. Every other flag returns earlier.
            SpriteData.progress = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readPlayerIcons(MessageReader n) {
        try {
            short id = n.stream().readShort();
            byte type = n.stream().readByte();
            Player player = (Player.find(id, type));
            // An unknown or inactive player's icon bytes are left unread. Errors here are dropped
            // silently.
            if (player == null || player.isInactive()) {
                return;
            }
            player.iconType = n.stream().readByte();
            player.iconLevel = n.stream().readByte();
            player.iconFrame = n.stream().readByte();
        } catch (Exception e) {
        }
    }

/**
 * Each method decodes one server message by reading fields in sequence from the stream, so reads
 * must stay in the exact order and width the sender writes them. Most handlers catch every
 * exception, so a short or malformed message is dropped without any report.
 */
	/**
	 * Cycles 0, 10, 20, 0 across hits, so consecutive damage numbers on the same actor are drawn
	 * at staggered heights instead of on top of each other.
	 */
	int hitOffset = 0;

	public void readShortTable(MessageReader reader) {
		try {
			// The count is a signed byte, so at most 127 entries. A negative count throws, the
			// exception is swallowed, and buffIds keeps its old contents.
			byte count = reader.stream().readByte();
			AutoPlayer.buffIds = new short[count];
			for (int i = 0; i < count; i++) {
				AutoPlayer.buffIds[i] = reader.stream().readShort();
			}
		} catch (Exception e) {
		}
	}

	public void readSpawnList(MessageReader reader) {
		try {
			NamedList items = new NamedList();
			byte count = reader.stream().readByte();
			for (int i = 0; i < count; i++) {
				int id = reader.stream().readShort();
				byte type = reader.stream().readByte();
				int itemId = reader.stream().readShort();
				byte kind = reader.stream().readByte();
				String name = reader.stream().readUTF();
				MainItem item = new MainItem((byte) type, (short) id, (short) itemId, name, (byte) 0);
				item.subType = kind;
				items.add(item);
			}

			int mapId = reader.stream().readShort();
			byte mapLevel = reader.stream().readByte();
			int mapAlt = reader.stream().readShort();
			// Lookup order is mapId with mapLevel first, then mapAlt with kind 0, then the fixed
			// point below.
			Player mapEntry = Player.findPlayer((short) mapId, mapLevel);
			int centerX;
			int centerY;
			if (mapEntry != null) {
				centerX = mapEntry.x;
				centerY = mapEntry.y;
			} else {
				mapEntry = Player.findPlayer((short) mapAlt, (byte) 0);
				if (mapEntry != null) {
					centerX = mapEntry.x;
					centerY = mapEntry.y;
				} else {
					centerX = 456;
					centerY = 240;
				}
			}

			int startAngle;
			int stepAngle;
			int radius;
			// Three or fewer entries are all placed on the centre point with no offset.
			if (items.size() <= 3) {
				for (int i = 0; i < items.size(); i++) {
					MainItem item = (MainItem) items.get(i);
					Unit actor2 = new Unit(item.subId, item.type, item.name, centerX, centerY, item.itemId,
							item.subType);
					GameScreen.addPlayer(actor2);
				}
			} else {
				// Larger groups are placed on rings that widen and pack tighter as the count grows
				stepAngle = 45;
				// A random start inside one step rotates each ring, so repeated spawns do not line
				// up identically.
				startAngle = GameMath.randomBelow(stepAngle);
				radius = 40;

				for (int i = 0; i < items.size(); i++) {
					// Ring sizes follow from 360 / stepAngle. Indices 0-7 fill ring 1 (8 × 45°)
					// and 8-19 fill ring 2 (12 × 30°). Indices 20-35 fill ring 3 (16 × 22° =
					// 352°), and 36 onward go on ring 4 (24 × 15°). From the 61st item on,
					// positions wrap onto angles ring 4 has already used.
					if (i == 8) {
						radius = 60;
						stepAngle = 30;
						startAngle = GameMath.randomBelow(stepAngle);
					} else if (i == 20) {
						radius = 80;
						stepAngle = 22;
						startAngle = GameMath.randomBelow(stepAngle);
					} else if (i == 36) {
						radius = 100;
						stepAngle = 15;
						startAngle = GameMath.randomBelow(stepAngle);
					}

					// The division by 1000 treats the cos and sin results as fixed-point values
					// with three decimals, truncated toward zero. For example, a table value of
					// 500 at radius 60 gives a 30 pixel offset.
					int offsetX = centerX + (GameMath.cos(GameMath.normalizeAngle(startAngle)) * radius) / 1000;
					int offsetY = centerY + (GameMath.sin(GameMath.normalizeAngle(startAngle)) * radius) / 1000;
					MainItem item = (MainItem) items.get(i);
					Unit actor1 = new Unit(item.subId, item.type, item.name, centerX, centerY, item.itemId,
							item.subType, offsetX, offsetY);
					GameScreen.addPlayer(actor1);
					startAngle += stepAngle;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readKickMessage(MessageReader reader) {
		try {
			// Only a first byte of 0 carries a message. Any other value is ignored.
			if (reader.stream().readByte() == 0) {
				String msg = reader.stream().readUTF();
				LoginScreen2 loginScreen2 = MainGameView.loginScreen2;
				loginScreen2.selectedMode = 0;
				loginScreen2.updateSelection();
				MainGameView.showMessage(msg);
			}
		} catch (Exception e) {
		}
	}

	public void readEntityInfo(MessageReader reader) {
		try {
			// If no kind 2 actor matches, the null dereference is caught and the rest of the
			// message is skipped.
			Player actor = Player.findPlayer(reader.stream().readShort(), (byte) 2);
			actor.serverId = reader.stream().readShort();
			actor.label = reader.stream().readUTF();
			byte bubbleType = reader.stream().readByte();
			byte bubbleStyle = reader.stream().readByte();
			actor.bubble = new Bubble();
			actor.bubble.setText(actor.label, bubbleStyle != 0);
			actor.bubble.setAnchor(actor.x, actor.y);
		} catch (Exception e) {
		}
	}

	public void readEntityHealth(MessageReader reader) {
		try {
			int actorId = reader.stream().readShort();
			byte actorKind = reader.stream().readByte();
			Player actor = Player.findPlayer((short) actorId, (byte) actorKind);
			// Returning here leaves the remaining fields unread. Nothing after this point is
			// consumed for a missing or dead actor.
			if (actor == null || actor.isDead()) {
				return;
			}

			actor.hp = reader.stream().readInt();
			int damage = reader.stream().readInt();
			int hpDelta = reader.stream().readInt();
			if (hpDelta != 0) {
				String str = "" + hpDelta;
				if (hpDelta > 0) {
					str = "+" + hpDelta;
				}

				if (actor == GameScreen.mainPlayer) {
					// Text is drawn three quarters of the way up the actor. Integer division
					// applies first, so a height of 50 gives 50/4*3 = 36, not 37.5.
					GameScreen.addDamageText(str, actor.x - 12,
							actor.y - actor.height / 4 * 3 - hitOffset, (byte) 3);
				}
			}

			actor.damage = damage;
			if (actor.actionState == 4 && damage > 0) {
				actor.applyHit();
			}

			if (actorKind == 0) {
				for (int i = 0; i < AutoPlayer.partyList.size(); i++) {
					ChatMessage entry = (ChatMessage) AutoPlayer.partyList.get(i);
					if (entry.id == actorId && actorKind == 0) {
						entry.setCounts(damage, actor.hp, actor.maxHp);
					}
				}
			}

			// Kind 1 messages carry no MP fields, so the stream length depends on actorKind.
			if (actorKind != 1) {
				actor.mp = reader.stream().readInt();
				int mpDamage = reader.stream().readInt();
				int mpDelta = reader.stream().readInt();
				if (mpDelta != 0) {
					String str = "" + mpDelta;
					if (mpDelta > 0) {
						str = "+" + mpDelta;
					}

					if (actor == GameScreen.mainPlayer) {
						GameScreen.addDamageText(str, actor.x + 12,
								actor.y - actor.height / 4 * 3 - hitOffset, (byte) 4);
					}
				}

				actor.mpDamage = mpDamage;
			}

			hitOffset += 10;
			if (hitOffset > 20) {
				hitOffset = 0;
			}
		} catch (Exception e) {
		}
	}

	public void readInventoryUpdate(MessageReader reader) {
		try {
			byte mode = reader.stream().readByte();
			if (mode == 0) {
				String title = reader.stream().readUTF();
				byte count = reader.stream().readByte();
				MainItem[] items = new MainItem[count];

				for (int i = 0; i < count; i++) {
					items[i] = new MainItem();
					short itemId = reader.stream().readShort();
					byte itemType = reader.stream().readByte();
					short nestId = reader.stream().readShort();
					MonsterTemplate tpl = null;
					// Only type 7 entries are looked up. Any other entry, or a missing template,
					// stays as the default MainItem created above.
					if (itemType == 7) {
						tpl = (MonsterTemplate) MainItem.textCache.get("" + itemId);
					}

					if (tpl != null) {
						items[i] = new MainItem(itemType, tpl.subId, tpl.itemId, nestId,
								itemType == 3 ? tpl.subType : (byte) 5, tpl.level);
					}
				}

				if (ScreenJoinItem.instance == null) {
					ScreenJoinItem.instance = new ScreenJoinItem();
				}

				ScreenJoinItem.instance.setupJoin(title, items);
				ScreenJoinItem.instance.attachTo(MainGameView.gameScreen);
			} else if (mode == 1) {
				MainGameView.resetAllScreens();
				// The title is read and discarded only to advance the stream to the next field.
				reader.stream().readUTF();
				short itemId = reader.stream().readShort();
				byte itemType = reader.stream().readByte();
				byte sub = 0;
				// Only type 7 with id 8 gets sub 1. Every other item starts with sub 0.
				if (itemType == 7 && itemId == 8) {
					sub = 1;
				}

				short nestId = reader.stream().readShort();
				MonsterTemplate tpl = null;
				if (itemType == 7) {
					tpl = (MonsterTemplate) MainItem.textCache.get("" + itemId);
				}

				MainItem hit = null;
				if (tpl != null) {
					hit = new MainItem(itemType, tpl.subId, tpl.itemId, nestId,
							itemType == 3 ? tpl.subType : (byte) 5, tpl.level);
				}

				if (ScreenJoinItem.instance == null) {
					ScreenJoinItem.instance = new ScreenJoinItem();
				}

				if (hit != null) {
					ScreenJoinItem.instance.startJoin(hit, sub);
				}
			} else if (mode == 2) {
				String msg = reader.stream().readUTF();
				MainGameView.showMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readEntityTimers(MessageReader reader) {
		try {
			Player actor = Player.findPlayer(reader.stream().readShort(), reader.stream().readByte());
			if (actor != null) {
				if (actor.isDead()) {
					return;
				}

				actor.hp = reader.stream().readInt();
				actor.mp = reader.stream().readInt();
				actor.applyHit();
			}
		} catch (Exception e) {
		}
	}

	public void readBattleState(MessageReader reader) {
		try {
			byte mode = reader.stream().readByte();
			// Zero and negative modes both take this branch.
			if (mode <= 0) {
				AutoPlayer.inDialog = false;
				Player actor = GameScreen.mainPlayer;
				GameScreen.addEffectChecked((short) 84, 0, actor.x, actor.y - 70, (byte) actor.direction,
						actor);
				ImageCache.noticeImage.show("999");
			} else {
				ImageCache.noticeImage.show("999");
				GameScreen.mainPlayer.resetMovement();
				AutoPlayer.inDialog = true;
				AutoPlayer.ghostInputList.clear();
				FloatingText label = new FloatingText(GameStrings.statusText, (byte) 0);
				label.setAlign(GameUi.fontForIndex(0));
				GameHud.addInfoMessage(label);
				ImageCache.schedule((short) 999, ImageCache.noticeImage, (short) 9000);
			}
		} catch (Exception e) {
		}
	}

	public void readEntityDamage(MessageReader reader) {
		try {
			short actorId = reader.stream().readShort();
			byte actorKind = reader.stream().readByte();
			Player actor = Player.findPlayer(actorId, actorKind);
			if (actor != null) {
				if (actor.isDead()) {
					return;
				}

				byte flag = reader.stream().readByte();
				actor.hp = reader.stream().readInt();
				int damage = reader.stream().readInt();
				int hpDelta = reader.stream().readInt();
				if (hpDelta != 0) {
					String str = "" + hpDelta;
					if (hpDelta > 0) {
						str = "+" + hpDelta;
					}

					// actor.damage is only updated when hpDelta is non-zero. The applyHit check
					// below reads whatever value the field then holds.
					actor.damage = damage;
					// Flag 1 draws a numeric popup at the top of the actor. Any other value draws
					// signed text lower down.
					if (flag == 1) {
						GameScreen.addDamageNumber(hpDelta, 0, actor.x, actor.y - actor.height,
								(byte) 20);
					} else {
						GameScreen.addDamageText(str, actor.x - 12,
								actor.y - actor.height / 4 * 3 - hitOffset, (byte) 3);
					}
				}

				if (actor.actionState == 4) {
					if (actor.damage > 0) {
						actor.applyHit();
					}
				}

				for (int i = 0; i < AutoPlayer.partyList.size(); i++) {
					ChatMessage entry = (ChatMessage) AutoPlayer.partyList.get(i);
					if (entry.id == actorId && actorKind == 0) {
						entry.setCounts(damage, actor.hp, actor.maxHp);
						break;
					}
				}

				// As in readEntityHealth, kind 1 carries no MP block.
				if (actorKind != 1) {
					actor.mp = reader.stream().readInt();
					int mpDamage = reader.stream().readInt();
					int mpDelta = reader.stream().readInt();
					if (mpDelta != 0) {
						String str = "" + mpDelta;
						if (mpDelta > 0) {
							str = "+" + mpDelta;
						}

						actor.mpDamage = mpDamage;
						GameScreen.addDamageText(str, actor.x + 12,
								actor.y - actor.height / 4 * 3 - hitOffset, (byte) 4);
					}
				}

				hitOffset += 10;
				if (hitOffset > 20) {
					hitOffset = 0;
				}

				return;
			}
		} catch (Exception e) {
		}
	}

	public void readStatsUpdate(MessageReader reader) {
		try {
			byte mode = reader.stream().readByte();
			if (mode == 0) {
				String title = reader.stream().readUTF();
				byte count = reader.stream().readByte();
				NamedList entries = new NamedList();

				for (int i = 0; i < count; i++) {
					String title2 = reader.stream().readUTF();
					String name = reader.stream().readUTF();
					int value = reader.stream().readInt();
					int status = reader.stream().readInt();
					short line = reader.stream().readShort();
					byte kind = reader.stream().readByte();
					ItemEntry entry = new ItemEntry(title2, name, value, status, line, kind);
					entries.add(entry);
				}

				MainGameView.setSecondScreen(MainGameView.createDialog(title, entries));
			} else if (mode == 1) {
				byte index = reader.stream().readByte();
				// The kind byte is read only for a valid index. Otherwise it stays in the stream.
				if (ArchiveDailyWindow.archiveList != null && index >= 0 && index < ArchiveDailyWindow.archiveList.size()) {
					ItemEntry entry = (ItemEntry) ArchiveDailyWindow.archiveList.get(index);
					entry.kind = reader.stream().readByte();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static MenuItem2 menuPanelW1;
	public static MenuItem2 menuPanelX1;
	public static MenuItem2 menuPanelY1;

	public void readEntityUpdate(MessageReader reader) {
		try {
			byte mode = reader.stream().readByte();
			if (mode == 0 || mode == 1) {
				Companion entry = readCharacterInfo2(reader);
				if (entry != null) {
					if (mode == 0) {
						MsgDialog dialog = new MsgDialog();
						dialog.showPendingList(entry);
						MainGameView.setScreen(dialog);
					} else if (mode == 1) {
						// An existing entry with the same subId is replaced in place and keeps its
						// order. A new entry takes the next pendingItemId, which is then
						// incremented.
						MainItem item = Companion.findEffect(entry.subId);
						if (item != null) {
							entry.order = item.order;
							AutoPlayer.skillList.set(entry, AutoPlayer.skillList.indexOf(item));
						} else {
							entry.order = pendingItemId;
							++pendingItemId;
							AutoPlayer.skillList.add(entry);
						}

						AutoPlayer.skillList = MainItem.sortList(AutoPlayer.skillList);
					}

					if (mode == 1) {
						if (entry.skillType == 1 && entry.slotLevel == 1) {
							boolean flag = false;

							// The row width comes from row 0. The loop fills only the first empty
							// slot of the active row and adds nothing if the row is full.
							for (int i = 0; i < AutoPlayer.targetGrid[0].length; ++i) {
								if (flag) {
									break;
								}

								if (AutoPlayer.targetGrid[AutoPlayer.activeRow][i].request == null) {
									ActionRequest r = new ActionRequest(entry.subId, (short) -1);
									r.order = entry.order;
									r.itemId = entry.itemId;
									r.altMode = entry.skillType == 2;
									AutoPlayer.useSkillSlot(i, r, null);
									flag = true;
								}
							}
						} else if (entry.skillType == 1 && entry.slotLevel > 1) {
							ProgressTracker pb = Companion.findTracker(entry.itemId);
							SpriteFrame img = null;
							if (pb != null && pb.source != null) {
								img = new SpriteFrame(pb.source, GameImage.scaledWidth(pb.source.bitmap), GameImage.scaledHeight(pb.source.bitmap));
							}

							GameScreen.addDamageTextFull(GameStrings.dodge, GameScreen.mainPlayer.x,
									GameScreen.mainPlayer.y - GameScreen.mainPlayer.height, (byte) 2, img, 0);
						}

						AutoPlayer.rebuildHotbar();
					}

					// A set flag is recomputed from the whole list and cleared if no entry
					// qualifies. A clear flag is set only when this entry has duration -1.
					if (AutoPlayer.needsRefresh) {
						AutoPlayer.needsRefresh = false;

						// Stays set while any skill without a duration is still usable
						for (int i = 0; i < AutoPlayer.skillList.size(); ++i) {
							Companion ref = (Companion) AutoPlayer.skillList.get(i);
							if (ref.slotLevel == -1 && (ref.skillType != 3 || SkillTab.readySkillCount < AutoPlayer.cooldownThreshold)) {
								AutoPlayer.needsRefresh = true;
								break;
							}
						}
					} else if (entry.slotLevel == -1) {
						AutoPlayer.needsRefresh = true;
					}
				}
			}

			if (mode == 2) {
				short effectId = reader.stream().readShort();
				Companion fx = Companion.findEffect(effectId);
				if (fx != null) {
					// power is read only when the effect is known. Otherwise the short stays
					// unread.
					fx.power = reader.stream().readShort();
				}
			}

			if (mode == 3) {
				short effectId = reader.stream().readShort();
				Companion fx = Companion.findEffect(effectId);

				// Every hotbar slot that points at the removed effect is emptied before the list
				// entry is dropped, so no slot keeps a reference to it.
				for (int i = 0; i < AutoPlayer.targetGrid.length; ++i) {
					for (int j = 0; j < AutoPlayer.targetGrid[i].length; ++j) {
						TargetRef battleSkill = AutoPlayer.targetGrid[i][j];
						if (battleSkill.request != null && battleSkill.request.id == effectId) {
							battleSkill.request = null;
						}
					}
				}

				AutoPlayer.skillList.remove(fx);
				AutoPlayer.rebuildHotbar();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}

	}

	public void readFileData(MessageReader reader) {
		try {
			Ui.androidQueueTotal++;
			String filename = reader.stream().readUTF();
			// Everything left in the message is taken as the file body, so the filename must be
			// the only field before it.
			int length = reader.stream().available();
			byte[] data = new byte[length];
			reader.stream().read(data);
			// The check comes after the body is read, so a rejected name still consumes the whole
			// message. packetCount has already been incremented by this point.
			if (!isRelativeFileName(filename)) {
				return;
			}
			SaveQueueWorker.androidSaveQueue.add(new Actor(filename, data));
		} catch (Exception e) {
		}
	}

	/**
	 * Returns false for null, empty, or rooted names and for any ".." path segment. Otherwise
	 * returns true.
	 */
	private static boolean isRelativeFileName(String name) {
		if (name == null || name.length() == 0 || name.startsWith("/") || name.startsWith("\\")) {
			return false;
		}
		// Splits on both '/' and '\\', so "a/../b" and "a\\..\\b" are rejected. "a..b" is still
		// accepted, because only a whole ".." segment counts.
		String[] parts = name.split("[/\\\\]");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].equals("..")) {
				return false;
			}
		}
		return true;
	}

	public void readQuit(MessageReader reader) {
		GameMidlet.instance.exit();
	}

	public void readEntityFlags(MessageReader reader) {
		try {
			short actorId = reader.stream().readShort();
			byte stance = reader.stream().readByte();
			byte moveMode = reader.stream().readByte();
			byte flagByte = reader.stream().readByte();
			Player actor = Player.findPlayer(actorId, (byte) 0);
			if (actor != null && !actor.isDead()) {
				byte prevBonusB = actor.stance;
				actor.stance = stance;
				actor.moveMode = moveMode;
				actor.flagByte = flagByte;
				if (actor == GameScreen.mainPlayer) {
					MainGameView.gameScreen.toggleButton.name = GameStrings.disablePk;
					if (actor.stance == 0) {
						MainGameView.gameScreen.toggleButton.name = GameStrings.pkMode;
					}

					if (GameConfig.modeFlag == 1) {
						Network.getGameState().setStateFlag(stance, (byte) 1);
					}

					// The sit notice shows whenever the previous stance was 0. The stand notice
					// shows only on a change from non-zero to 0.
					if (prevBonusB == 0) {
						GameHud.setNotice(GameStrings.pkStateEnabled, Font.noticeFont);
					} else if (actor.stance == 0) {
						GameHud.setNotice(GameStrings.disablePkState, Font.noticeFont);
					}
				}

				// These trailing fields are read only when the actor was found and alive.
				reader.stream().readShort();
				actor.bonusA = reader.stream().readByte();
				actor.bonusB = reader.stream().readByte();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readBytePacket(MessageReader reader) {
		try {
			byte count = reader.stream().readByte();
			byte[] data = new byte[count];

			for (int i = 0; i < count; ++i) {
				data[i] = reader.stream().readByte();
			}

			PageMenu dm = new PageMenu();
			dm.setup(data, (byte) 0);
			MainGameView.setScreen(dm);
		} catch (Exception e) {
		}
	}

	public void readEntityList(MessageReader reader) {
		try {
			// The login fields are passed to connect before the character list is parsed.
			MainGameView.loginScreen2.save(MainGameView.loginScreen2.userField.getText(), MainGameView.loginScreen2.passField.getText());
			CharListScreen.characters.clear();
			byte count = reader.stream().readByte();

			for (int i = 0; i < count; ++i) {
				int id = reader.stream().readShort();
				String className = reader.stream().readUTF();
				Player actor = new OtherPlayer((short) id, (byte) 0, className, 0, 0);
				actor.kind = reader.stream().readByte();
				actor.maxHp = reader.stream().readShort();
				actor.setMaxHp(reader.stream().readShort());
				actor.setMaxMp(reader.stream().readShort());
				int clanId = reader.stream().readShort();
				// A negative clan id means no ClanMember is attached.
				if (clanId >= 0) {
					ClanMember pc = new ClanMember();
					actor.clan = pc;
					pc.clanId = (short) clanId;
					pc.count = 10;
				}

				byte skillCount = reader.stream().readByte();
				short[] skills = new short[skillCount];

				// Slots default to -1. A slot gets an id only when its presence byte is 1, and
				// that short follows immediately.
				for (int j = 0; j < skillCount; ++j) {
					skills[j] = -1;
				}

				for (int j = 0; j < skillCount; ++j) {
					if (reader.stream().readByte() == 1) {
						skills[j] = reader.stream().readShort();
					}
				}

				actor.setSkillSlots(skills);
				actor.hasExtra = reader.stream().readByte();
				if (actor.hasExtra != 0) {
					actor.extraValue = reader.stream().readInt();
				}

				CharListScreen.characters.add(actor);
			}

			// An empty list opens character creation. Otherwise the selection list opens.
			if (count == 0) {
				CharCreateScreen.getInstance().attachTo(MainGameView.loginScreen);
			} else {
				CharListScreen.getInstance().openRoot();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readSoundData(MessageReader reader) {
		try {
			byte type = reader.stream().readByte();
			short length = reader.stream().readShort();
			byte[] data = null;
			// A length of zero or less sends null data, not an empty array.
			if (length > 0) {
				data = new byte[length];

				for (int i = 0; i < length; ++i) {
					data[i] = reader.stream().readByte();
				}
			}

			MainGameView.loginScreen2.handleData(type, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readShortArrays(MessageReader reader) {
		try {
			byte arrayId = reader.stream().readByte();
			int i;
			short len;
			// Ids 0 and 3 keep the previous array when len is zero or negative. Ids 1 and 2 always
			// replace their arrays. Any other id reads nothing more.
			if (arrayId != 0) {
				if (arrayId != 1) {
					if (arrayId != 2) {
						if (arrayId == 3) {
							len = reader.stream().readShort();
							if (len > 0) {
								Player.statIds = new short[len];

								for (i = 0; i < len; ++i) {
									Player.statIds[i] = reader.stream().readShort();
								}
							}
						}
					} else {
						len = reader.stream().readShort();
						Player.hitMapA = new short[len];

						for (i = 0; i < len; ++i) {
							Player.hitMapA[i] = reader.stream().readShort();
						}

						len = reader.stream().readShort();
						Player.hitMapB = new short[len];

						for (i = 0; i < len; ++i) {
							Player.hitMapB[i] = reader.stream().readShort();
						}

						len = reader.stream().readShort();
						Player.hitMapC = new short[len];

						for (i = 0; i < len; ++i) {
							Player.hitMapC[i] = reader.stream().readShort();
						}
					}
				} else {
					len = reader.stream().readShort();
					MainItem.skillTierA = new short[len];

					for (i = 0; i < len; ++i) {
						MainItem.skillTierA[i] = reader.stream().readShort();
					}

					len = reader.stream().readShort();
					MainItem.skillTierB = new short[len];

					for (i = 0; i < len; ++i) {
						MainItem.skillTierB[i] = reader.stream().readShort();
					}
				}
			} else {
				len = reader.stream().readShort();
				if (len > 0) {
					Player.frameIds = new short[len];

					for (i = 0; i < len; ++i) {
						Player.frameIds[i] = reader.stream().readShort();
					}
				}
			}
		} catch (Exception e) {
		}
	}

// Handlers that read server packets and apply them to players, boats, inventory,
// menus and the auction and upgrade screens.
   public static MenuItem2 confirmCommand;
   /**
    * Holds the spawnValue of the last boat read by handleLoadObjectList; an empty boat list leaves
    * the old value.
    */
   public static int lastSpawnValue;

   /**
    * Replaces a player's animation frames and mirrors them onto the player's own boat. Java
    * evaluates arguments left to right, so the short id is read before the byte type.
    */
   public void readShortArrayUpdate(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         final Player character = Player.findPlayer(packet.stream().readShort(),
            packet.stream().readByte()
         );
         if(character != null) {
            // The count is a signed byte, so at most 127 frames. A negative count makes the array
            // allocation throw, and the empty catch drops the packet.
            final int length = packet.stream().readByte();
            final short[] isData = new short[length];

            for(int j = 0 ; j < length ; j++) {
               isData[j] = packet.stream().readShort();
            }

            character.animFrames = isData;
            final Boat boatObject = character.boat;

            // Only a boat whose id equals the player's id takes the frames; any other boat the
            // player is on keeps its own animation.
            if(boatObject != null && boatObject.id == character.id) {
               boatObject.setAnimation(isData, character.animType);
            }

            // Menu panels are hidden only while the menu screen is the current screen.
            if(MainGameView.currentScreen == MainGameView.tabScreen) {
               for(int i = 0 ; i < MainGameView.tabScreen.tabs.size() ; i++) {
                  ((MenuPanel)MainGameView.tabScreen.tabs.get(i)).onHide();
               }

            }
         }
      }
      catch(Exception ex) {}
   }

   /**
    * Stores a stat value on a player together with the time it arrived. A leading byte other than
    * 1 ends the packet with nothing read past it.
    */
   public void handleSetTimedValue(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         if(packet.stream().readByte() == 1) {
            final short id = packet.stream().readShort();
            final byte type = packet.stream().readByte();
            final int value = packet.stream().readInt();
            final Player character = Player.findPlayer(id, type);

            if(character != null) {
               // The main player's first value moves introState from 0 to 1. Later values and
               // other players leave it alone.
               if(character == GameScreen.mainPlayer && AutoPlayer.introState == 0) {
                  AutoPlayer.introState = 1;
               }

               character.statValue = value;
               character.statTime  = MainGameView.currentTime;
            }
         }

      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Type 0 builds the auction screen from a full list. Type 1 changes one bid on the screen that
    * is already open.
    */
   public void handleTableUpdate(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         final int type = packet.stream().readByte();

         if(type == 0) {
            final int count = packet.stream().readByte();
            final NamedList frameList = new NamedList();

            // The fields are read in wire order, with the label string between the anim byte and
            // the two shorts. Reordering these reads misaligns every later frame.
            for(int i = 0; i < count ; i++) {
               final int af = packet.stream().readByte();
               final ChatMessage frame = new ChatMessage((byte)af);
               final int x = packet.stream().readInt();
               final int y = packet.stream().readInt();
               final int bidValue = packet.stream().readInt();
               final int animType = packet.stream().readByte();
               final String buttonLabel = packet.stream().readUTF();
               final short param1 = packet.stream().readShort();
               final short param2 = packet.stream().readShort();
               final int paramByte = packet.stream().readByte();
               final int paramByte2 = packet.stream().readByte();
               frame.inputPane = new MenuItem(buttonLabel, (byte)animType, param1, param2, (byte)paramByte);
               frame.inputPane.setPosition(x, y, bidValue);
               frame.flags = (byte)paramByte2;
               frameList.add(frame);
            }

            AuctionScreen.current = new AuctionScreen(frameList);
            AuctionScreen.current.openChild(MainGameView.rootWindow);
         } else if(type == 1) {
            final byte optionId = packet.stream().readByte();
            final short value1 = packet.stream().readShort();
            final int value2 = packet.stream().readInt();
            final int value3 = packet.stream().readInt();
            AuctionScreen.current.setBidValue(optionId, value1, value2, value3);
         }
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Only type 7 loads anything. The id is used as a decimal string key in cache10000; for
    * example, id 42 loads "42".
    */
   public void showIdMessage(final GameImage listener, final byte type, final short id) {
      if(type == 7) {
         ImageCache.cache10000.load("" + id, new ProgressTracker(listener));
      }
   }

   public void handleRemoveEffects(final MessageReader reader) {
      final MessageReader packet = reader;

      try {
         final int count = packet.stream().readByte();

         for(int i = 0; i < count ; i++) {
            // Effects in this packet always target players of type 0.
            final byte type = (byte)0;
            final Player character = Player.findPlayer(packet.stream().readShort(), type);
            // All three fields are read even when the player is not found, so the next entry
            // starts at the right byte.
            final short param1 = packet.stream().readShort();
            final int param2 = packet.stream().readByte();
            final short param3 = packet.stream().readShort();
            if(character != null) {
               character.applyTimedEffect(param1, (byte)param2, param3);
            }
         }
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   public void handleSetTimer(final MessageReader reader) {
      try {
         GameScreen.mainPlayer.timeLeft = reader.stream().readInt();
      } catch(Exception ex) {}
   }

   /**
    * Adds every boat in the packet, then relinks the main player's boat entry and re-sorts
    * tables[3] once after all adds.
    */
   public void handleLoadObjectList(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         final int boatCount = packet.stream().readByte();

         for(int i = 0; i < boatCount ; i++) {
            final Boat boat = new Boat(packet.stream().readShort(),
               packet.stream().readShort(),
               packet.stream().readShort(),
               0, (byte)2
            );
            lastSpawnValue = boat.spawnValue;
            final int length = packet.stream().readByte();
            // A frame count of 0 or less keeps whatever frames the Boat constructor set.
            if(length > 0) {
               final short[] frames = new short[length];

               for(int j = 0 ; j < length ; j++) {
                  frames[j] = packet.stream().readShort();
               }

               boat.animFrames = frames;
            }

            GameScreen.addBoatObject(boat, false);
         }

         // Only the first boat whose id matches the main player's boat is passed to addBoatEntry.
         if(GameScreen.mainPlayer.boat != null) {
            for(int i = 0 ; i < GameScreen.boatObjects.size() ; i++) {
               final Boat boatObject = (Boat)GameScreen.boatObjects.get(i);

               if(boatObject.id == GameScreen.mainPlayer.boat.id) {
                  GameScreen.addBoatEntry(boatObject);
                  break;
               }
            }
         }

         GameMath.sortByKey(GameConfig.tables[3]);
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Reads a titled list of entries and opens the panel that belongs to its type.
    */
   public void handleLoadTextList(final MessageReader messageReader) {
      final MessageReader source = messageReader;

      try {
         final byte type = (byte)source.stream().readByte();
         final String title = source.stream().readUTF();
         final byte dialogId = source.stream().readByte();
         final NamedList entries = new NamedList();
         final int entryCount = source.stream().readByte();

         for(int i = 0; i < entryCount ; i++) {
            ChatMessage entry;

            // The entry reader is picked per type. The container check runs before the type 9
            // check, and entries that come back null are left out of the list.
            if(InventoryPanel.isContainerType(type)) {
               entry = this.readPlayerSummary(source);
            } else if(type == 9) {
               entry = this.readPlayerStats(source);
            } else {
               entry = this.readNearbyPlayer(source);
            }

            if(entry != null) {
               entries.add(entry);
            }
         }

         // Type 2 opens SimpleItemPanel and type 9 opens ItemPagerPanel. Every other type opens
         // InventoryPanel.
         if(type == 2) {
            SimpleItemPanel.instance = new SimpleItemPanel(type, entries, title, dialogId);
            SimpleItemPanel.instance.openChild(MainGameView.rootWindow);
            // loading is cleared only after the panel is opened.
            SimpleItemPanel.instance.loading = false;
         } else if(type == 9) {
            ItemPagerPanel.instance = new ItemPagerPanel(entries, (byte)0, (byte)0);
            ItemPagerPanel.instance.openChild(MainGameView.rootWindow);
         } else {
            InventoryPanel.instance = new InventoryPanel(type, entries, title, dialogId);
            InventoryPanel.instance.openChild(MainGameView.rootWindow);
            InventoryPanel.instance.loading = false;
         }
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   // Each code range has its own image cache; the range's base is taken off before loading.
   public void requestStringByCode(final GameImage listener, final short code) {
      // The thresholds are tested from highest to lowest, so each code matches only its own range.
      // 26000 and up map into cache10000 at 10000 onward: 26003 loads "10003". 21000–21999 load
      // cache4000 with the full code: 21005 loads "21005". Codes below 1000, including negative
      // ones, load cacheBase as they are.
      if(code >= 26000) {
         ImageCache.cache10000.load("" + (code - 26000 + 10000), new ProgressTracker(listener));
      } else if(code >= 25000) {
         ImageCache.cache25000.load("" + (code - 25000), new ProgressTracker(listener));
      } else if(code >= 24000) {
         ImageCache.cache24000.load("" + (code - 24000), new ProgressTracker(listener));
      } else if(code >= 23000) {
         ImageCache.cache23000.load("" + (code - 23000), new ProgressTracker(listener));
      } else if(code >= 22000) {
         ImageCache.cache22000.load("" + (code - 22000), new ProgressTracker(listener));
      } else if(code >= 21000) {
         ImageCache.cache4000.load("" + code, new ProgressTracker(listener));
      } else if(code >= 20000) {
         ImageCache.cache20000.load("" + (code - 20000), new ProgressTracker(listener));
      } else if(code >= 10000) {
         ImageCache.cache10000.load("" + (code - 10000), new ProgressTracker(listener));
      } else if(code >= 9000) {
         ImageCache.cache9000.load("" + (code - 9000), new ProgressTracker(listener));
      } else if(code >= 8000) {
         ImageCache.cache8000.load("" + (code - 8000), new ProgressTracker(listener));
      } else if(code >= 7000) {
         ImageCache.cache7000.load("" + (code - 7000), new ProgressTracker(listener));
      } else if(code >= 6500) {
         ImageCache.cache6500.load("" + (code - 6500), new ProgressTracker(listener));
      } else if(code >= 6000) {
         ImageCache.cache6000.load("" + (code - 6000), new ProgressTracker(listener));
      } else if(code >= 5000) {
         ImageCache.cache5000.load("" + (code - 5000), new ProgressTracker(listener));
      } else if(code >= 4500) {
         ImageCache.cache4500.load("" + (code - 4500), new ProgressTracker(listener));
      } else if(code >= 4000) {
         ImageCache.cache4000.load("" + (code - 4000), new ProgressTracker(listener));
      } else if(code >= 3000) {
         ImageCache.cache3000.load("" + (code - 3000), new ProgressTracker(listener));
      } else if(code >= 2000) {
         ImageCache.cache2000.load("" + (code - 2000), new ProgressTracker(listener));
      } else if(code >= 1000) {
         ImageCache.cache1000.load("" + (code - 1000), new ProgressTracker(listener));
      } else {
         ImageCache.cacheBase.load("" + code, new ProgressTracker(listener));
      }
   }

   /**
    * Sub-type 0 adds an entry. Types 1–3 change the first entry with a matching id. An unknown id
    * is ignored, and duplicate adds are not checked.
    */
   public void handleListUpdate(final MessageReader reader) {
      final MessageReader packet = reader;

      try {
         final int data = packet.stream().readByte();

         if(data == 0) {
            final byte entryId = (byte)packet.stream().readByte();
            final int x = packet.stream().readInt();
            final int y = packet.stream().readInt();
            final BigBossEntry entry = new BigBossEntry(entryId);
            entry.x = x;
            entry.y = y;
            GameScreen.bigBossList.add(entry);
         } else if(data == 1) {
            final byte entryId = (byte)packet.stream().readByte();
            final int hp = packet.stream().readInt();
            final int maxHp = packet.stream().readInt();

            for(int i = 0; i < GameScreen.bigBossList.size() ; i++) {
               final BigBossEntry entry = (BigBossEntry)GameScreen.bigBossList.get(i);

               if(entry.id == entryId) {
                  entry.hp   = hp;
                  entry.maxHp = maxHp;
                  break;
               }
            }
         } else if(data == 2) {
            final byte entryId = (byte)packet.stream().readByte();
            final int dialogId = packet.stream().readInt();

            for(int i = 0; i < GameScreen.bigBossList.size() ; i++) {
               final BigBossEntry entry = (BigBossEntry)GameScreen.bigBossList.get(i);

               if(entry.id == entryId) {
                  // State 1 comes together with a timer value. Type 3 sets state 3 with no timer.
                  entry.setState((byte)1);
                  entry.timer = dialogId;
                  break;
               }
            }
         } else if(data == 3) {
            final byte entryId = (byte)packet.stream().readByte();

            for(int i = 0; i < GameScreen.bigBossList.size() ; i++) {
               final BigBossEntry entry = (BigBossEntry)GameScreen.bigBossList.get(i);

               if(entry.id == entryId) {
                  entry.setState((byte)3);
                  break;
               }
            }
         }
      }
      catch(Exception ex) {}
   }

   /**
    * Dispatches on the first byte. Types 20–21 and 13–19 drive the split/upgrade flow, and types
    * 8–12 drive the skill upgrade screen. Unknown ids read nothing more.
    */
   public void handleClientCommand(final MessageReader reader) {
      final MessageReader packet = reader;

      try {
         final byte dialogId = packet.stream().readByte();
         if(dialogId == 20) {
            this.receiveRecipeList(packet);
         } else if(dialogId == 21) {
            final byte variant = packet.stream().readByte();
            final String msg = packet.stream().readUTF();
            // Needs ScreenUpgrade.instance to exist. Variant 1 gives phase 1, and any other
            // variant gives phase 2.
            ScreenUpgrade.instance.pendingMessage = msg;

            if(variant == 1) {
               ScreenUpgrade.instance.phase = 1;
            } else {
               ScreenUpgrade.instance.phase = 2;
            }
         } else if(dialogId == 13) {
            SplitScreen.current = new SplitScreen((byte)8, -1);
            SplitScreen.current.openChild(MainGameView.rootWindow);
         } else if(dialogId == 14) {
            final byte slot = packet.stream().readByte();
            final short sw = packet.stream().readShort();
            final byte slot2 = packet.stream().readByte();
            final short subSlot = packet.stream().readShort();
            MainItem srcItem = MainItem.findByTypeAndId(slot2, sw, AutoPlayer.inventoryList);

            if(srcItem != null) {
               byte subType;

               // Items outside slot2 type 3 always get sub-type 5. Type 3 items keep their own
               // sub-type.
               if(slot2 != 3) {
                  subType = 5;
               } else {
                  subType = srcItem.subType;
               }

               final MainItem upItem = new MainItem(slot2, srcItem.subId, srcItem.itemId, subSlot, subType, srcItem.level);
               // A slot index outside upgradeSlots throws, and the catch prints the error. If the
               // item is not in the inventory, the slot is left as it was.
               ScreenUpgrade.upgradeSlots[slot] = upItem;
            }

         } else if(dialogId == 15) {
            // Clears every upgrade slot, including the ones this packet did not fill.
            for(int i = 0; i < ScreenUpgrade.upgradeSlots.length ; i++) {
               ScreenUpgrade.upgradeSlots[i] = null;
            }
         } else if(dialogId == 16) {
            final String msg = packet.stream().readUTF();
            MainGameView.showMessage(msg);
         } else if(dialogId == 17) {
            final byte flag = packet.stream().readByte();
            final String msg = packet.stream().readUTF();
            SplitScreen.current.pendingMessage = msg;

            // Needs SplitScreen.current from an earlier type 13. Flag 1 gives phase 1, and any
            // other flag gives phase 3.
            if(flag == 1) {
               SplitScreen.current.phase = 1;
            } else {
               SplitScreen.current.phase = 3;
            }
         } else if(dialogId == 19) {
            final byte progress = (byte)packet.stream().readByte();
            SplitScreen.current.progressPercent = progress;
         } else if(dialogId == 8) {
            SkillUpgradeScreen.current = new SkillUpgradeScreen();
            SkillUpgradeScreen.current.allocateSelection();
            SkillUpgradeScreen.current.openChild(MainGameView.rootWindow);
         } else if(dialogId == 9) {
            final byte slot = packet.stream().readByte();
            final short sw = packet.stream().readShort();
            final byte slot2 = packet.stream().readByte();
            final short subSlot = packet.stream().readShort();
            MainItem srcItem;

            // slot2 104 looks the item up among companions. Every other type searches the
            // inventory.
            if(slot2 == 104) {
               srcItem = Companion.findItem(sw);
            } else {
               srcItem = MainItem.findByTypeAndId(slot2, sw, AutoPlayer.inventoryList);
            }

            // Companion items are used without a null check.
            if(slot2 == 104 || srcItem != null) {
               byte subType;
               if(slot2 != 104) {
                  if(slot2 != 3) {
                     subType = (byte)5;
                  } else {
                     subType = srcItem.subType;
                  }
               } else {
                  // Companion items always get sub-type 0.
                  subType = (byte)0;
               }

               final MainItem upItem = new MainItem(slot2, srcItem.subId, srcItem.itemId, subSlot, subType, srcItem.level);
               ScreenUpgrade.upgradeSlots[slot] = upItem;
            }

         } else if(dialogId == 10) {
            for(int i = 0; i < ScreenUpgrade.upgradeSlots.length ; i++) {
               ScreenUpgrade.upgradeSlots[i] = null;
            }
         } else if(dialogId == 11) {
            final String msg = packet.stream().readUTF();
            MainGameView.showMessage(msg);
         } else if(dialogId == 12) {
            final byte flag = packet.stream().readByte();
            final String msg = packet.stream().readUTF();
            SkillUpgradeScreen.current.pendingMessage = msg;

            if(flag == 1) {
               SkillUpgradeScreen.current.phase = 1;
            } else {
               SkillUpgradeScreen.current.phase = 3;
            }
         }
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Builds one BuffEffect and attaches the same instance to every target that is found.
    */
   public void handleBulkPlayerUpdate(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         // The nine header fields are read before the action is checked, so the target list always
         // starts at the same offset.
         final int action = packet.stream().readByte();
         final short effect = packet.stream().readShort();
         final short value = packet.stream().readShort();
         final byte type = packet.stream().readByte();
         final short count = packet.stream().readShort();
         final short extra = packet.stream().readShort();
         final int extra2 = packet.stream().readInt();
         final int targetType = packet.stream().readByte();
         final int creatureCount = packet.stream().readByte();

         if(action == 1) {
            final Player caster = Player.findPlayer(value, type);

            // The caster gets the stat change only when it is someone other than the main player.
            if(caster != null && caster != GameScreen.mainPlayer) {
               caster.applyStatChange((byte)1, extra, (short)0);
            }
         }

         final BuffEffect buff = new BuffEffect(effect);
         buff.setExtra(extra2);
         buff.setSlot(count);
         final NamedList targets = new NamedList();

         for(int i = 0 ; i < creatureCount ; i++) {
            final Player target = Player.findPlayer(packet.stream().readShort(), (byte)targetType);

            if(target != null) {
               targets.add(target);

               // Only the main player's entry carries a component list. Unknown targets carry no
               // extra bytes, so the sender must match this layout for the stream to stay aligned.
               if(target == GameScreen.mainPlayer) {
                  final int compCount = packet.stream().readByte();

                  for(int j = 0; j < compCount ; j++) {
                     final byte flag = (byte)packet.stream().readByte();
                     final short data = packet.stream().readShort();
                     final Notice comp = new Notice(flag, data);
                     buff.infoList.add(comp);
                  }
               }

               buff.sendExtra(target);
               target.attachBuff(buff);
            }
         }

         // A trailing 3 means three appearance shorts follow. Only the targets that were found are
         // refreshed.
         if(packet.stream().readByte() == 3) {
            buff.setAppearance(packet.stream().readShort(), packet.stream().readShort(), packet.stream().readShort());

            for(int i = 0 ; i < targets.size(); i++) {
               ((Player)targets.get(i)).refreshState();
            }
         }

      }
      catch(Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Type 0 builds ItemListPanel2 from a full list. Type 2 updates one value on the panel already
    * open.
    */
   public void handleInventoryUpdate(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         final int type = packet.stream().readByte();
         SysUtil.logError("type = " + type);

         if(type == 0) {
            final int count = packet.stream().readByte();
            SysUtil.logError("size = " + count);
            final NamedList itemList = new NamedList();

            for(int i = 0 ; i < count ; i++) {
               final short param1 = packet.stream().readShort();
               final int offset = packet.stream().readInt();
               SysUtil.logError("ruby = " + offset);
               // Each entry is keyed by its position in the packet, starting at 0.
               final ChatMessage data = new ChatMessage(i);
               final int numItems = packet.stream().readByte();
               data.chatPanel = new Carousel(param1, (byte)1, (short)numItems);
               data.chatPanel.offset = offset;
               final NamedList panels = new NamedList();

               for(int j = 0; j < numItems ; j++) {
                  final String msg1 = packet.stream().readUTF();
                  final int id1 = packet.stream().readByte();
                  final short type1 = packet.stream().readShort();
                  final short id2 = packet.stream().readShort();
                  final int type2 = packet.stream().readByte();
                  final MenuItem panel = new MenuItem(msg1, (byte)id1, type1, id2, (byte)type2);
                  panels.add(panel);
               }

               data.chatPanel.frames = panels;
               itemList.add(data);
            }

            ItemListPanel2.instance = new ItemListPanel2(itemList);
            ItemListPanel2.instance.openChild(MainGameView.rootWindow);
         } else if(type == 2) {
            final short param1 = packet.stream().readShort();
            final int offset = packet.stream().readInt();
            ItemListPanel2.instance.setItemValue(param1, offset);
         }
      } catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Only type 0 players are looked up. An unknown or dead player ends the packet before the rest
    * is read.
    */
   public void handleCreatureHealth(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         final Player creature = Player.findPlayer(packet.stream().readShort(), (byte)0);
         if(creature == null || creature.isDead()) {
            return;
         }

         // When xpKind is 100 the short goes to bonusXp; otherwise it goes to xpAmount.
         if(creature.xpKind == 100) {
            creature.bonusXp = packet.stream().readShort();
         } else {
            creature.xpAmount = packet.stream().readShort();
         }

         final int xpValue = packet.stream().readInt();

         // The text shows for every creature while showDamageText is off, and only for the main
         // player while it is on. A value of 250 shows "250xp".
         if(!MainGameView.showDamageText || creature == GameScreen.mainPlayer) {
            GameScreen.addDamageText(xpValue + "xp", creature.x, creature.y - creature.xpOffset, (byte)1);
         }

         if(creature == GameScreen.mainPlayer && GameScreen.showXp) {
            MainGameView.floatText.addEntry(GameStrings.xp, "+Xp: ", "" + xpValue, (byte)1, false);
         }
      }
      catch(Exception ex) {}
   }

   /**
    * Passes all bytes still available in the packet to the sub-skill parser.
    */
   public void handleDecompressData(final MessageReader messageReader) {
      final MessageReader packet = messageReader;

      try {
         final int length = packet.stream().available();
         final byte[] data = new byte[length];
         packet.stream().read(data);
         SubSkillAnimation.parseSubData(data, true);
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Sets a new count on a type 4 inventory item and drops the item once the count is zero or
    * less. If the item is not found, the count is never read.
    */
   public void handleRemoveItem(final MessageReader reader) {
      final MessageReader packet = reader;

      try {
         short param1 = packet.stream().readShort();
         MainItem item = MainItem.findByTypeAndId((byte)4, param1, AutoPlayer.inventoryList);
         if (item != null) {
            item.count = packet.stream().readShort();
            byte maxLevel = item.maxLevel;

            // Only items with maxLevel 1 or 2 are refreshed in the UI.
            if (maxLevel == 1 || maxLevel == 2) {
               GameScreen.gameUi.refreshItem(item);
            }

            if (item.count <= 0) {
               // Both auto-use items are cleared whichever item ran out.
               GameScreen.mainPlayer.autoItemA = null;
               GameScreen.mainPlayer.autoItemB = null;
               AutoPlayer.inventoryList.remove(item);

               // The full flag is cleared only once the list is back under inventoryLimit.
               if (AutoPlayer.waitingInventory) {
                  if (AutoPlayer.inventoryList.size() < AutoPlayer.inventoryLimit) {
                     AutoPlayer.waitingInventory = false;
                  }
               }

               // Every target slot that points at an item with this subId is cleared. Every slot
               // must hold a non-null TargetRef; a null one throws, and the empty catch ends the
               // loop.
               for (int i = 0; i < AutoPlayer.targetGrid.length; i++) {
                  for (int j = 0; j < AutoPlayer.targetGrid[i].length; j++) {
                     TargetRef ref = AutoPlayer.targetGrid[i][j];
                     if (ref.actor != null && ref.actor.subId == param1) {
                        ref.actor = null;
                     }

                  }

               }

               // The shop selection is adjusted only while the shop screen is current, so it
               // cannot stay on the removed row.
               if (MainGameView.currentScreen == MainGameView.shopScreen) {
                  MainGameView.shopMenu.adjustSelection();
               }

            }
         }
      } catch (Exception ex) {
      }
   }

   public void handleSpriteEvent(final MessageReader reader) {
      final MessageReader packet = reader;

      try {
         final short param1 = packet.stream().readShort();
         final byte state = packet.stream().readByte();

         // Both fields are read even when the menu screen is not showing.
         if(MainGameView.currentScreen == MainGameView.tabScreen) {
            for(int i = 0; i < MainGameView.tabScreen.tabs.size(); i++) {
               ((MenuPanel)MainGameView.tabScreen.tabs.get(i)).onKey(param1, state);
            }
         }

      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Type 0 builds ItemListPanel3 under a dialog id. Type 2 marks one button on the panel already
    * open.
    */
   public void handleRecordTable(final MessageReader reader) {
      final MessageReader packet = reader;

      try {
         final int type = packet.stream().readByte();
         if(type == 0) {
            final int dialogId = packet.stream().readInt();
            final int count = packet.stream().readByte();
            final NamedList frameList = new NamedList();

            for(int i = 0; i < count ; i++) {
               final int af = packet.stream().readByte();
               final ChatMessage frame = new ChatMessage((byte)af);
               final int offset = packet.stream().readInt();
               final byte field1 = packet.stream().readByte();
               final short field2 = packet.stream().readShort();
               frame.chatPanel = new Carousel(offset, field1, field2);
               final NamedList items = new NamedList();

               // field2 is both the carousel's count argument and the number of items that follow.
               for(int j = 0; j < field2; j++) {
                  final String str = packet.stream().readUTF();
                  final int typeA = packet.stream().readByte();
                  final short typeB = packet.stream().readShort();
                  final short field3 = packet.stream().readShort();
                  final int flags = packet.stream().readByte();
                  final MenuItem item = new MenuItem(str, (byte)typeA, typeB, field3, (byte)flags);
                  items.add(item);
               }

               frame.chatPanel.frames = items;
               frameList.add(frame);
            }

            ItemListPanel3.instance = new ItemListPanel3(frameList, dialogId);
            ItemListPanel3.instance.openChild(MainGameView.rootWindow);
         } else if(type == 2) {
            final byte id = packet.stream().readByte();
            ItemListPanel3.instance.markButtonSecondary(id);
         }
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

/*
 * Handlers that read incoming server packets and update the game screens.
 */
	public static MenuItem2 loginScreen;
	
	public void onSkillXp(MessageReader n) {
		try {
			Player player = Player.findPlayer(n.stream().readShort(), (byte) 0);
			// A missing or dead player ends handling before the xp value is read.
			if (player == null || player.isDead()) {
				return;
			}
			int xp = n.stream().readInt();
			// The main player's own xp text always shows. Other players' xp text shows only when
			// the view is not silent.
			if (!MainGameView.silent || player == GameScreen.mainPlayer) {
				GameScreen.addDamageText(xp + "xp", player.hp, player.mp - player.maxMp, (byte) 24);
			}
			if (player == GameScreen.mainPlayer && GameScreen.xpSkillEnabled) {
				MainGameView.chatPanel.addEntry(GameStrings.xp, "+XpSkill: ", "" + xp, (byte) 1, false);
			}
		} catch (Exception exception) {
			return;
		}
	}

	public void onRelayData(MessageReader n) {
		try {
			short code = n.stream().readShort();
			int length = n.stream().available();
			byte[] data = new byte[length];
			n.stream().read(data);
			// The image is queued for saving only when its code is already in the cache. It is
			// handed on to requestStringByCode either way.
			if (ImageCache.contains(code)) {
				SaveQueueWorker.saveQueue.add(new Actor(code, data));
			}
			requestStringByCode(GameImage.fromBytes(data, 0, length), code);
		} catch (Exception ex) {
		    ex.printStackTrace();
			return;
		}
	}

	public void onPlayerStats(MessageReader n) {
		try {
			if (n.stream().readByte() == 0) {
				WindowBase screen = MainGameView.currentScreen;
				// Cancel is disabled first and re-enabled only when both pageX and pageY read as
				// 0. Any other lead byte leaves the screen untouched.
				screen.canCancel = false;
				MainGameView.currentScreen.cursorX = n.stream().readShort();
				MainGameView.currentScreen.cursorY = n.stream().readShort();
				MainGameView.currentScreen.pageX = n.stream().readShort();
				MainGameView.currentScreen.pageY = n.stream().readShort();
				MainGameView.currentScreen.pageId = n.stream().readInt();
				WindowBase updated = MainGameView.currentScreen;
				if (updated.pageX == 0 && updated.pageY == 0) {
					updated.canCancel = true;
				}
			}
		} catch (Exception ex) {
			return;
		}
	}

	public void onServerNotice(MessageReader n) {
		try {
			String text = n.stream().readUTF();
			MsgDialog.addEffect(new Sprite(text, 0, 0, 7));
		} catch (Exception ex) {
			return;
		}
	}

	public void onItemList(MessageReader n) {
		try {
			byte action = n.stream().readByte();
			if (action == 0) {
				int flags= n.stream().readInt();
				byte timeFormat = n.stream().readByte();
				NamedList list = new NamedList();
				// timeFormat is the number of entries that follow, despite its name. A value of
				// zero or less gives an empty list.
				for (int i = 0; i < timeFormat; i++) {
					byte itemType = n.stream().readByte();
					ChatMessage item = new ChatMessage(itemType);
					int card= n.stream().readInt();
					byte carouselType = n.stream().readByte();
					short frameCount= n.stream().readShort();
					item.chatPanel = new Carousel(card, carouselType, frameCount);
					NamedList list2 = new NamedList();
					for (int j = 0; j < frameCount; j++) {
						// Arguments are read left to right, so the stream order per frame is a
						// string, a byte, two shorts, then a byte.
						list2.add(new MenuItem(n.stream().readUTF(), n.stream().readByte(), n.stream().readShort(), n.stream().readShort(), n.stream().readByte()));
					}
					item.chatPanel.frames = list2;
					list.add(item);
				}
				ItemListWindow.selectedPanel = new ItemListWindow(list, flags);
				(ItemListWindow.selectedPanel).openChild(MainGameView.currentScreen);
			} else if (action == 2) {
				byte id= n.stream().readByte();
				(ItemListWindow.selectedPanel).markPurchased(id);
			}
		} catch (Exception ex) {
            ex.printStackTrace();
			return;
		}
	}

	public void onNpcAction(MessageReader n) {
		try {
			byte action = n.stream().readByte();
			String message = n.stream().readUTF();
			// Only action 0 carries an appearance short after the message. Actions 1 and 2 just
			// show the message, and any other action returns without showing it.
			if (action == 0) {
				MainGameView.showMessage(message);
				short appearance= n.stream().readShort();
				ShopMenu.selectedItem = new MainItem((byte) 4, (short) -1, appearance);
				if (MainGameView.currentScreen == MainGameView.tabScreen) {
					ShopMenu.selectionDirty = true;
				}
			} else {
				if (action == 1) {
					if (MainGameView.currentScreen == MainGameView.tabScreen) {
						// Action 1 also closes back to the root when the tab screen is active,
						// then falls through to show the message.
						MainGameView.currentScreen.openRoot();
					}
				} else if (action != 2) {
					return;
				}
				MainGameView.showMessage(message);
			}
		} catch (Exception ex) {
			return;
		}
	}

	public void onDisconnect(MessageReader n) {
		// The connection is closed only once a character slot has been picked. The cleanup below
		// runs either way.
		if (CharListScreen.pickedSlot >= 0) {
			Network.getConnection().close((byte) 3);
		}
		GameMidlet.pauseAudio();
		GameMidlet.releaseResources();
		MsgDialog.keepAlive = false;
	}

	public void onDataBlob(MessageReader n) {
		try {
			// This takes every byte left in the packet and replaces any earlier blob.
			blobData = new byte[n.stream().available()];
			n.stream().read(blobData);
		} catch (Exception ex) {
            return;
		}
	}

	public void onMonsterList(MessageReader n) {
		try {
			byte mode = n.stream().readByte();
			NamedList list = new NamedList();
			// Modes 0 and 3 carry a list. Modes 1, 4 and 5 carry a single character, and any other
			// mode is ignored.
			if (mode == 0) {
				short count = n.stream().readShort();
				for (int i = 0; i < count; i++) {
					ChatMessage item = readCharacterInfo(n);
					item.priority = n.stream().readByte();
					list.add(item);
				}
				PagedItemScreen.current = new PagedItemScreen(mode, list);
				PagedItemScreen.current.openChild(MainGameView.currentScreen);
				// Loading is cleared only after the screen has been opened as a child.
				PagedItemScreen.current.loading = false;
			} else if (mode == 1) {
				onCharacterInfo(n,mode);
			} else {
				if (mode != 3) {
					if (mode == 4 || mode == 5) {
						onCharacterInfo(n,mode);
					}
					return;
				}
				short count = n.stream().readShort();
				for (int j = 0; j < count; j++) {
					ChatMessage item = readCharacterInfo(n);
					item.text = n.stream().readUTF();
					item.kind = n.stream().readByte();
					item.level = n.stream().readByte();
					list.add(item);
				}
				PagedItemScreen.current = new PagedItemScreen(mode, list);
				PagedItemScreen.current.openChild(MainGameView.currentScreen);
				PagedItemScreen.current.loading = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	public void onBadgeShopAction(MessageReader n) {
		try {
			byte action = n.stream().readByte();
			
			System.out.println("action:" + action);
			SysUtil.logError("Shop huy hieu action = "+ action );
            if (action == 1)
            {
                short count = n.stream().readShort();
                NamedList list = new NamedList();
                for (int i = 0; i < count; i++)
                {
                    short id = n.stream().readShort();
                    String name = n.stream().readUTF();
                    String info = n.stream().readUTF();
                    short icon = n.stream().readShort();
                    MainItem item = new Sign(id, icon, name, info);
                    // A flag byte of 1 marks the badge as in use. It adds the label and sets
                    // subType to 1.
                    if (n.stream().readByte() == 1)
                    {
                        item.insertLine(GameStrings.inUseText, (byte)1);
                        item.subType = 1;
                    }
                    byte attrCount = n.stream().readByte();
                    for (int j = 0; j < attrCount; j++)
                    {
                        item.addAttrTyped((short)n.stream().readByte(), n.stream().readShort(), Message.TYPE_GOLD, (byte)1);
                    }
                    list.add(item);
                }

                MainGameView.tabScreen = new TabScreen(MenuPanel.panelX, (byte)(0));
                NamedList list2 = new NamedList();
                
                MainGameView.tabScreen.hasBorder = true;

                MainGameView.shopTab = new ShopTab(GameStrings.inventory, list, (byte)6, MenuPanel.panelX);
                MainGameView.shopTab.createTabButtons();
                list2.add(MainGameView.shopTab);
                MainGameView.tabScreen.setTabs(list2);

                MainGameView.tabScreen.selectedIndex = 0;
                // The badge list opens under the shop root, while action 0 opens under the current
                // screen.
                MainGameView.tabScreen.openChild(MainGameView.shopRoot);
                MainGameView.tabScreen.mode = 1;

            }
            else if (action == 0)
            {
                String info = n.stream().readUTF();
                short count = n.stream().readShort();
                NamedList list5 = new NamedList();
                for (int k = 0; k < count; k++)
                {
                    short id = n.stream().readShort();
                    String name = n.stream().readUTF();
                    String info2 = n.stream().readUTF();
                    short icon = n.stream().readShort();
                    String gioihan = n.stream().readUTF();
                    MainItem item = new Gem(id, icon, name, info2, (short)(0));
                    byte maxRow = n.stream().readByte();

                    for (int i = 0; i < maxRow; i++)
                    {
                        item.addAttrTyped((short)n.stream().readByte(), n.stream().readShort(), Message.TYPE_GOLD, (byte)1);
                    }
                    // The limit line is added only when the string is non-empty.
                    if(gioihan.length() > 0)
                    {
                        item.addLine(gioihan, (byte)(5));
                    }
                    {
                        // A positive row count takes precedence, and the attack line is used only
                        // when there are no rows.
                        if (item.rowCount > 0)
                        {
                            String s = GameStrings.statPrefix + " " + item.rowCount + " " + GameStrings.countSuffix;
                            item.insertLine(s, (byte)5);
                        }
                        else if (item.baseAttack > 0)
                        {
                            String s = GameStrings.statPrefix + " " + item.baseAttack + " " + GameStrings.statSuffix;
                            item.insertLine(s, (byte)5);
                        }

                    }

                    list5.add(item);
                }

                MainGameView.tabScreen = new TabScreen(MenuPanel.panelX, (byte)(0));
                NamedList list4 = new NamedList();
                MainGameView.tabScreen.hasBorder = true;

                MainGameView.shopTabMain.setTabType((byte)(1));

                ShopTab2 shopTab2= new ShopTab2(info, list5, (byte)107, MenuPanel.panelX);
                shopTab2.enabled = false;
                list4.add(shopTab2);

                MainGameView.tabScreen.setTabs(list4);
                MainGameView.tabScreen.selectedIndex = 0;

                MainGameView.tabScreen.openChild(MainGameView.currentScreen);

                MainGameView.tabScreen.mode = 1;
            }
            else if (action == 2)
            {
                short idIcon = n.stream().readShort();

                SysUtil.logError("action use idIcon "+ idIcon );
                MainGameView.shopTab.selectItemById(idIcon);
                return;
            }
            else if(action == 3)
            {
                 byte type = n.stream().readByte();
                 SysUtil.logError("Mo shop huy hieu type = "+ type );
                System.out.println("Type:"+type);
                 if (type == 0)
                 {
                    
                     short id = n.stream().readShort();
                     short img = n.stream().readShort();
                     byte isUse = n.stream().readByte();
                     short numhanh = n.stream().readShort() ;

                    SysUtil.logError("id num cat icon = "+ id +" , "+ img +" , "+ isUse +" , "+ numhanh );

                    MainItem item= new Gem(isUse, id, img, false);
                    item.itemId = numhanh;

                    JourneyMenu menu = new JourneyMenu();
                    JourneyMenu.instance = menu;
                    JourneyMenu.instance.item = item;
                    JourneyMenu.instance.openChild(MainGameView.currentScreen);

                 }
                 else if (type == 1)
                 {
                     GameHud.showSecondPanel = false;
                    
                     // Type 1 uses JourneyMenu.instance as set by an earlier type 0 packet.
                     // Without that packet, the access throws and is caught below.
                     JourneyMenu.instance.item.count = n.stream().readShort();

                     short potionId = n.stream().readShort();

                     SysUtil.logError("xu hanh trinh con lai = "+ JourneyMenu.instance.item.count );
                     System.out.println("icon:" + potionId);

                     System.out.println("xu hanh trinh con lai = "+ JourneyMenu.instance.item.count );

                    // A potionId of -1 means no gem, and then no isMain byte follows. Both
                    // branches play sound 48 and restart the animation at phase 1, tick 0.
                    if (potionId == -1)
                    {
                        JourneyMenu.instance.hasGem = false;
                
                        SoundPlayer.play(48, SoundPlayer.channel);

                        JourneyMenu.instance.phase = 1;
                        JourneyMenu.instance.tick = 0;

                    }
                    else
                    {
                        byte isMain = n.stream().readByte();
                        Gem gem = new Gem(isMain, (short)(-1), potionId, "", (byte)(0));
                        SysUtil.logError("potionNhan type "+ type + " icon "+ potionId );

                        JourneyMenu.instance.gem = gem;
                        JourneyMenu.instance.hasGem = true;

                        SoundPlayer.play(48, SoundPlayer.channel);

                        JourneyMenu.instance.phase = 1;
                        JourneyMenu.instance.tick = 0;

                    }
                 }
                 return;
            }
            else
            {
                return;
            }
			// Only actions 0 and 1 reach this line. Actions 2 and 3 return earlier, and any other
			// action returns without reading further.
			MainGameView.tabScreen.selectActiveTab();
		} catch (Exception ex) {
		    ex.printStackTrace();
			return;
		}
	}

	public void onObjectSpawn(MessageReader n) {
		try {
			if (!GameplayScreen.isRunning) {
				return;
			}
			short playerId = n.stream().readShort();
			short catId = n.stream().readShort();
			Player player = Player.findPlayer(playerId, (byte) 1);
			if (player != null) {
				player.highlighted = true;
			}
			// Java evaluates arguments left to right, so the two shorts are taken in stream order
			// after the two ids already read. A null monster drops the rest of the packet unread.
			Monster2 monster = Monster2.createMonster(playerId, n.stream().readShort(), n.stream().readShort(), catId);
			if (monster == null) {
				return;
			}
			monster.level = n.stream().readShort();
			monster.maxHp = n.stream().readInt();
			monster.hp = n.stream().readInt();
			short actionId = n.stream().readShort();
			monster.pendingAction = new ActionRequest(((short)(-1)), actionId);
			monster.speed = (short) n.stream().readShort();
			monster.facing = (byte) n.stream().readByte();
			monster.active = true;
			// The rank byte is optional and read only when bytes remain. A rank above zero is
			// appended to the name, so rank 3 gives the name plus the separator plus "3".
			if (n.stream().available() > 0) {
				monster.rank = (byte) n.stream().readByte();
				if (monster.rank > 0) {
					monster.name = monster.name + GameStrings.nameSeparator + monster.rank;
					monster.updateName();
				}
			}
			monster.monsterCatId = catId;
			GameScreen.addPlayer(monster);
			if (monster.aura > 0) {
				GameScreen.addEffectFull((short)32, 0, monster.x, monster.y, monster.effectDuration,
						monster.effectColor, (byte) monster.effectType, null);
			}
			// A monster that arrives dying with maxHp of zero or less is removed at once, with
			// deathTime 0, instead of being left on the field.
			if (monster.isDying()) {
				if (monster.maxHp <= 0) {
					monster.removed = true;
					monster.deathTime = 0L;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();

		}
	}

	public void onEnterWorld(MessageReader n) {
		try {
			GameplayScreen.autoScrollMode = 0;
			MainGameView.gameplayScreen.openRoot();
			GameConfig current = MainGameView.gameConfig;
			// This restores the saved config before the new world state is read.
			current.current = current.saved;
			GameScreen.clearOtherPlayers();
			GameScreen.screenMode = n.stream().readByte();
			// The mode is read here, in stream order, but applied last, after the player stats are
			// set and isRunning is true.
			byte mode = n.stream().readByte();
			(GameScreen.mainPlayer).target = null;
			(GameScreen.mainPlayer).hp = n.stream().readShort();
			(GameScreen.mainPlayer).mp = n.stream().readShort();
			(GameScreen.mainPlayer).exp = n.stream().readInt();
			(GameScreen.mainPlayer).money = n.stream().readInt();
			(GameScreen.mainPlayer).attackPower = n.stream().readInt();
			(GameScreen.mainPlayer).defensePower = n.stream().readInt();
			GameplayScreen.fadeStyle = n.stream().readByte();
			GameplayScreen.fadeDuration = (short) n.stream().readShort();
			GameplayScreen.isRunning = true;
			MainGameView.mapView.changeMode(mode);
		} catch (Exception ex) {
            return;
		}
	}

	public void onCharacterInfo(MessageReader n, byte mode) {
		try {
			short id = n.stream().readShort();
			ChatMessage item = new ChatMessage(id);
			item.sprite = new Player();
			item.sprite.name = n.stream().readUTF();
			item.sprite.power = n.stream().readInt();
			item.sprite.speed = (short) n.stream().readShort();
			short left = n.stream().readShort();
			short top = n.stream().readShort();
			byte count = n.stream().readByte();
			short[] values = new short[(byte) count];
			for (byte i = 0; i < count; i = (byte) (i + 1)) {
				values[i] = (short) n.stream().readShort();
			}
			// Indexes 0, 1, 3 and 5 are read, so the packet must carry at least six values. With
			// fewer, the index throws, the trace is printed and no unit screen opens.
			item.setFrameAndBounds(left, top, values[1], values[3], values[5], values[0]);
			if (mode == 4 || mode == 5) {
				item.kind = (byte) n.stream().readByte();
			}
			if (mode == 5) {
				item.level = (byte) n.stream().readByte();
			}
			UnitMenuScreen.instance = new UnitMenuScreen(mode, item);
			(UnitMenuScreen.instance).openChild(MainGameView.currentScreen);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

/**
 * Handles incoming packets. Each method reads fields in exact wire order, and any exception drops
 * the rest of the packet, printed in some handlers and silently ignored in others.
 */

    public static MenuItem2 bagPanel;
    public static MenuItem2 sidePanel;
    public static boolean pendingDirect;

    public void receiveShopItems(MessageReader message) {
        ErrorHandler.loadShopImages();
        try {
            byte tabId = message.stream().readByte();
            String shopName = message.stream().readUTF();
            byte category = message.stream().readByte();
            short size = message.stream().readShort();
            SysUtil.logError("nhan shop day typeShop=" + tabId + " nameshop=" + shopName + " typeitem=" + category
                    + "  size=" + size);
            NamedList items = new NamedList();
            if (category == 4 || category == 8) {
                for (int i = 0; i < size; i++) {
                    MainItem o = readObject(message, true, category);
                    if (o != null) {
                        if (o.rowCount > 0) {
                            o.insertLine(GameStrings.statPrefix + " " + o.rowCount + " " + GameStrings.countSuffix, (byte) 5);
                            items.add(o);
                        } else if (o.baseAttack > 0) {
                            o.insertLine(GameStrings.statPrefix + " " + o.baseAttack + " " + GameStrings.statSuffix, (byte) 5);
                            items.add(o);
                        } else {
                            items.add(o);
                        }
                    }
                }
            } else if (category == 3) {
                for (int i = 0; i < size; i++) {
                    MainItem item = readItemTemplate(message, true);
                    // Price type and price are read even when the item is null, so the next item
                    // starts at the right byte.
                    byte priceType = message.stream().readByte();
                    int price = message.stream().readInt();
                    if (item != null) {
                        item.rowCount = price;
                        String l = GameStrings.statPrefix + " " + item.rowCount + " " + (priceType == 0 ? GameStrings.countSuffix : GameStrings.statSuffix);
                        item.insertLine(l, (byte) 5);
                        items.add(item);
                    }
                }
            } else if (category == 7) {
                for (int i = 0; i < size; i++) {
                    MainItem itemCollection = readItem(message, true);
                    if (itemCollection != null) {
                        String string = itemCollection.rowCount > 0 ? GameStrings.statPrefix + " " + itemCollection.rowCount + " " + GameStrings.countSuffix : GameStrings.statPrefix + " " + itemCollection.baseAttack + " " + GameStrings.statSuffix;
                        itemCollection.insertLine(string, (byte) 5);
                        items.add(itemCollection);
                    }
                }
            } else if (category == 102) {
                for (int i = 0; i < size; i++) {
                    MainItem o = readGoodsInfo(message);
                    // Price and second value follow the goods data on the wire and must be read in
                    // this order.
                    o.rowCount = message.stream().readInt();
                    o.baseAttack = message.stream().readShort();
                    String l;
                    if (o.rowCount > 0) {
                        l = GameStrings.statPrefix + " " + o.rowCount + " " + GameStrings.countSuffix;
                        o.insertLine(l, (byte) 5);
                    } else if (o.baseAttack > 0) {
                        l = GameStrings.statPrefix + " " + o.baseAttack + " " + GameStrings.statSuffix;
                        o.insertLine(l, (byte) 5);
                    } else {
                        // The item is in use when the player's slot of its type holds it
                        boolean inUse = false;
                        if (GameScreen.mainPlayer.equipSlots != null) {
                            for (int j = 0; j < GameScreen.mainPlayer.equipSlots.length; j++) {
                                // Only the slot whose index equals typeFlagB is compared. If
                                // equipSlots is null, the item falls through to the cannot-use
                                // hint.
                                if (j == o.typeFlagB) {
                                    if (o.baseSpeed == GameScreen.mainPlayer.equipSlots[j]) {
                                        o.insertLine(GameStrings.useHint, (byte) 4);
                                        o.subType = 1;
                                        inUse = true;
                                    }
                                }
                            }
                        }
                        if (!inUse) {
                            o.insertLine(GameStrings.cannotHint, (byte) 1);
                            o.subType = 1;
                        }
                    }
                    items.add(o);
                }

                GameScreen baseScreen = GameScreen.current;
                baseScreen.refresh();
            } else if (category == 103 || category == 108) {
                for (int i = 0; i < size; i++) {
                    // Category 108 compares against altSlot and the other categories against
                    // defaultSlot. The matching item gets subType 4 with the use hint.
                    short id = GameScreen.mainPlayer.defaultSlot;
                    if (category == 108) {
                        id = GameScreen.mainPlayer.altSlot;
                    }
                    MainItem o = readNpcInfo(message, category);
                    // Item 772 is shown as a single line under a fixed custom name.
                    if (o.itemId == 772) {
                        o.isSingleLine = true;
                        o.setDisplayText(GameStrings.customName);
                    }
                    // Price and second value follow the item data on the wire.
                    o.rowCount = message.stream().readInt();
                    o.baseAttack = message.stream().readShort();
                    String l;
                    if (o.rowCount > 0) {
                        l = GameStrings.statPrefix + " " + o.rowCount + " " + GameStrings.countSuffix;
                        o.insertLine(l, (byte) 5);
                    } else if (o.baseAttack > 0) {
                        l = GameStrings.statPrefix + " " + o.baseAttack + " " + GameStrings.statSuffix;
                        o.insertLine(l, (byte) 5);
                    } else {
                        if (o.itemId == id) {
                            o.insertLine(GameStrings.useHint, (byte) 4);
                            o.subType = 4;
                        } else {
                            o.insertLine(GameStrings.cannotHint, (byte) 1);
                            o.subType = 1;
                        }
                    }
                    items.add(o);
                }
            } else if (category == 105) {
                for (int i = 0; i < size; i++) {
                    MainItem o = readRecipeInfo(message);
                    // Price, second value and level follow the recipe data in this order.
                    o.rowCount = message.stream().readInt();
                    o.baseAttack = message.stream().readShort();
                    o.level = message.stream().readByte();
                    String l;
                    if (o.rowCount > 0) {
                        l = GameStrings.statPrefix + " " + o.rowCount + " " + GameStrings.countSuffix;
                        o.insertLine(l, (byte) 5);
                    } else if (o.baseAttack > 0) {
                        l = GameStrings.statPrefix + " " + o.baseAttack + " " + GameStrings.statSuffix;
                        o.insertLine(l, (byte) 5);
                    } else {
                        // These checks run only when rowCount and baseAttack are both not
                        // positive. -2 shows the blocked hint, and -1 sets subType 6 with the
                        // no-target hint.
                        if (o.rowCount == -2) {
                            l = GameStrings.blockedHint;
                            o.insertLine(l, (byte) 5);
                        } else if (o.rowCount == -1) {
                            o.insertLine(GameStrings.noTargetHint, (byte) 6);
                            o.subType = 6;
                        } else {
                            // Tab 114 never marks the default entry as usable.
                            if (o.subId == AutoPlayer.defaultSubId && tabId != 114) {
                                o.insertLine(GameStrings.useHint, (byte) 4);
                                o.subType = 4;
                            } else {
                                o.insertLine(GameStrings.cannotHint, (byte) 1);
                                o.subType = 1;
                            }
                        }
                    }
                    items.add(o);
                }
            } else if (category == 107) {
                for (int i = 0; i < size; i++) {
                    short id = message.stream().readShort();
                    short subId = message.stream().readShort();
                    String name = message.stream().readUTF();
                    String desc = message.stream().readUTF();
                    short rUse = message.stream().readShort();
                    MainItem o = new Gem(id, subId, name, desc, rUse);
                    String l;
                    if (o.rowCount > 0) {
                        l = GameStrings.statPrefix + " " + o.rowCount + " " + GameStrings.countSuffix;
                        o.insertLine(l, (byte) 5);
                    } else if (o.baseAttack > 0) {
                        l = GameStrings.statPrefix + " " + o.baseAttack + " " + GameStrings.statSuffix;
                        o.insertLine(l, (byte) 5);
                    }
                    items.add(o);
                }
            } else if (category == 11) {
                for (int i = 0; i < size; i++) {
                    MainItem o = new MainItem();
                    o.subId = message.stream().readShort();
                    o.type = message.stream().readByte();
                    o.displayName = message.stream().readUTF();
                    o.itemId = message.stream().readShort();
                    String label = message.stream().readUTF();
                    o.isSingleLine = true;
                    o.setDisplayText(label);
                    items.add(o);
                }
            }
            // The tab screen is replaced only after every item has been read, so a read failure
            // above leaves the previous screen in place.
            MainGameView.tabScreen = new TabScreen(MenuPanel.panelX, (byte) 0);
            NamedList tabs = new NamedList();
            ShopTab buyTab = null;
            // Clan shop tab 110 puts the clan inventory tab first instead of the shared shop tab.
            if (tabId == 110) {
                MainGameView.tabScreen.hasBorder = true;
                MainGameView.clanShopTab = new ShopTab(GameStrings.inventoryText, AutoPlayer.clanInventoryList, (byte) 4, MenuPanel.panelX);
                MainGameView.clanShopTab.createTabButtons();
                buyTab = MainGameView.clanShopTab;
                tabs.add(buyTab);
            } else if (category == 107) {
                MainGameView.tabScreen.hasBorder = true;
            } else {
                tabs.add(MainGameView.shopTab);
            }
            MenuPanel tab2 = null;
            // Tab 99 shows the chest command menu in place of the item list. tab2 stays null, so
            // the onActivate call below is skipped.
            if (tabId == 99) {
                MainGameView.shopTab.setTabType((byte) 2);
                CommandMenu menu = new CommandMenu(shopName, AutoPlayer.chestList, MenuPanel.panelX);
                menu.initCommands();
                tabs.add(menu);
                tab2 = null;
            } else {
                MainGameView.shopTab.setTabType((byte) 1);
                tab2 = new ShopTab2(shopName, items, tabId, MenuPanel.panelX);
                tabs.add(tab2);
            }
            MainGameView.tabScreen.setTabs(tabs);
            // Category 107 adds no leading tab, so the item tab is at index 0. Otherwise the shop
            // or clan tab sits at index 0 and the item tab at 1.
            if (category != 107) {
                MainGameView.tabScreen.selectedIndex = 1;
            } else {
                MainGameView.tabScreen.selectedIndex = 0;
            }
            MainGameView.tabScreen.openChild(MainGameView.gameScreen);
            if (tabId == 99) {
                MainGameView.tabScreen.mode = 0;
            } else {
                MainGameView.tabScreen.mode = 1;
            }
            MainGameView.tabScreen.selectActiveTab();
            // Only tab 101 gets an explicit onActivate after the active tab is selected.
            if (tabId == 101 && tab2 != null) {
                tab2.onActivate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Receive recipe list
    public void receiveRecipeList(MessageReader message) {
        try {
            String name = message.stream().readUTF();
            byte count = message.stream().readByte();
            // One extra slot is reserved so the core item always sits at index count, after the
            // count recipe ingredients.
            MainItem[] items = new MainItem[count + 1];
            for (byte i = 0; i < count; ++i) {
                short rate = message.stream().readShort();
                short displayRate = message.stream().readShort();
                byte type = message.stream().readByte();
                short id = message.stream().readShort();
                MainItem o = new MainItem(type, id, rate);
                o.maxCount = displayRate;
                items[i] = o;
                // The owned amount comes from the inventory copy when one is found. Otherwise the
                // ingredient keeps the count it was built with.
                MainItem find = MainItem.findByTypeAndId(type, rate, AutoPlayer.inventoryList);
                if (find != null) {
                    o.count = find.count;
                }
            }
            int fee = message.stream().readInt();
            short successRate = message.stream().readShort();
            int bonus = message.stream().readInt();
            short coreRate = message.stream().readShort();
            short coreCount = message.stream().readShort();
            byte coreType = message.stream().readByte();
            short coreId = message.stream().readShort();
            // randomRate is the last field on the wire but the first argument to setBonusStats.
            byte randomRate = message.stream().readByte();
            MainItem core = new MainItem(coreType, coreId, coreRate);
            core.count = coreCount;
            items[count] = core;
            ScreenUpgrade.instance = new ScreenUpgrade((byte) 20, count);
            ScreenUpgrade.instance.setBonusStats(randomRate, fee, successRate, bonus);
            ScreenUpgrade.instance.setSlots(items);
            ScreenUpgrade.instance.titleText = name;
            ScreenUpgrade.instance.openChild(MainGameView.gameScreen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveDeferrable(MessageReader message) {
        try {
            // Mode and selected slot are reset before anything is read, so they hold their
            // defaults whether the packet is parsed now or deferred.
            pendingMode = 0;
            MainGameView.gameConfig.selectedSlot = MainGameView.gameConfig.defaultSlot;
            short size = message.stream().readShort();
            if (triggerMatchingAction(size)) {
                currentSlotCount = size;
                // A deferred packet is stored after its leading short has been read, so
                // currentSlotCount keeps that value and whoever resumes must continue from the
                // next field. pendingDirect is false here, marking a packet that came through the
                // readEnterMap path.
                currentPacket = message;
                pendingDirect = false;
                return;
            }
            this.readEnterMap(message, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveItemList(MessageReader message) {
        // Dead players are removed before parsing, so even a failed packet still clears them.
        GameScreen.removeDeadPlayers();
        try {
            byte size = message.stream().readByte();
            boolean isSkipMap = false;
            for (int i = 0; i < size; i++) {
                short id = message.stream().readShort();
                String name = message.stream().readUTF();
                String info = message.stream().readUTF();
                String imgName = message.stream().readUTF();
                short x = message.stream().readShort();
                short y = message.stream().readShort();
                byte type = message.stream().readByte();
                byte state = message.stream().readByte();
                byte width = message.stream().readByte();
                byte height = message.stream().readByte();
                byte direction = message.stream().readByte();
                ItemTemplate autoPlayer = new ItemTemplate(name, info, id, x, y, width, height, direction);
                autoPlayer.category = type;
                autoPlayer.description = imgName;
                autoPlayer.rarity = state;
                if (direction == 0) {
                    // Java evaluates arguments left to right, so the first byte read is the first
                    // argument to setSize. Swapping them into locals must keep that order.
                    autoPlayer.setSize(message.stream().readByte(), message.stream().readByte());
                } else {
                    autoPlayer.setSpriteX(message.stream().readShort());
                    autoPlayer.setSpriteY(message.stream().readShort());
                    // Sprites default to 52 by 26, and the height becomes 100 in game mode 4.
                    autoPlayer.spriteWidth = 52;
                    autoPlayer.spriteHeight = 26;
                    if (GameConfig.gameMode == 4) {
                        autoPlayer.spriteHeight = 100;
                    }
                    byte slotCount = message.stream().readByte();
                    short[] ids = new short[slotCount];
                    for (int j = 0; j < slotCount; ++j) {
                        ids[j] = -1;
                    }
                    // Each slot starts with a flag byte, and a short id follows only when the flag
                    // is 1. Slots without an id stay at -1.
                    for (int j = 0; j < slotCount; ++j) {
                        if (message.stream().readByte() == 1) {
                            ids[j] = message.stream().readShort();
                        }
                    }
                    autoPlayer.setSlotIds(ids);
                }
                // Entries are added hidden but marked ready, and finishLoad runs only after the
                // entry is in the game screen.
                autoPlayer.visible = false;
                autoPlayer.ready = true;
                GameScreen.addPlayer(autoPlayer);
                autoPlayer.finishLoad();
                // Type 98 advances the current screen at most once per packet, however many
                // type-98 entries arrive.
                if (type == 98) {
                    if (!isSkipMap) {
                        isSkipMap = true;
                        GameScreen baseScreen = GameScreen.current;
                        baseScreen.refresh();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveEquipSet(MessageReader message) {
        try {
            Player p = new Player();
            p.name = message.stream().readUTF();
            p.hp = message.stream().readInt();
            p.maxHp = message.stream().readInt();
            p.mp = message.stream().readInt();
            p.maxMp = message.stream().readInt();
            p.level = message.stream().readShort();
            p.job = message.stream().readShort();
            p.setSpriteX(message.stream().readShort());
            p.setSpriteY(message.stream().readShort());
            short clanId = message.stream().readShort();
            // Clan role and name are present on the wire only when clanId is not negative.
            if (clanId >= 0) {
                ClanMember member = new ClanMember();
                p.clan = member;
                member.clanId = clanId;
                member.role = message.stream().readShort();
                String name = GameMidlet.formatText(message.stream().readUTF());
                p.clan.clanName = name;
            }
            byte wcount = message.stream().readByte();
            SysUtil.logError("size " + wcount);
            // Slots default to -1 so unworn positions stay marked empty. Worn ones take the short
            // that follows the item.
            short[] mWear = new short[wcount];
            for (int i = 0; i < mWear.length; ++i) {
                mWear[i] = -1;
            }
            for (int i = 0; i < wcount; ++i) {
                byte isWear = message.stream().readByte();
                if (isWear == 1) {
                    TimedItem item = readItemTemplate(message, false);
                    // Worn items are keyed by the slot index as a string, for example "0" for the
                    // first slot.
                    p.equipped.put(i + "", item);
                    mWear[i] = message.stream().readShort();
                }
                SysUtil.logError("isWear " + isWear + " mWear " + i + " = " + mWear[i]);
            }
            p.setSlotIds(mWear);
            byte doi = message.stream().readByte();
            // The id is always read to stay aligned, but it becomes the weapon only when doi is 0.
            short id = message.stream().readShort();
            if (doi == 0) {
                p.weaponId = id;
            }
            p.fullSetFlag = message.stream().readByte();
            SysUtil.logError("fullset = " + p.fullSetFlag);
            p.refreshStats();
            MainGameView.setScreen(new UnitPanel(p));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveBuffList(MessageReader message) {
        try {
            byte isBuff = message.stream().readByte();
            // Ids follow only when the flag byte is 1, and each one is queued as an effect index.
            if (isBuff == 1) {
                short len = message.stream().readShort();
                for (int i = 0; i < len; ++i) {
                    short playerId = message.stream().readShort();
                    Index index = new Index(playerId);
                    GameScreen.effectQueue.add(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void receiveDeferredMove(MessageReader message) {
        try {
            // Mode and selected slot are reset before anything is read, so they hold their
            // defaults whether the packet is parsed now or deferred.
            pendingMode = 0;
            MainGameView.gameConfig.selectedSlot = MainGameView.gameConfig.defaultSlot;
            short size = message.stream().readShort();
            if (triggerMatchingAction(size)) {
                currentSlotCount = size;
                // This packet came through the readEnterMapCached path, so pendingDirect is true.
                // The leading short is already consumed and kept in currentSlotCount.
                currentPacket = message;
                pendingDirect = true;
                return;
            }
            readEnterMapCached(message, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The end of the boat scene a map trigger started (PlayerActor): the enter-map message
     * receiveDeferrable or receiveDeferredMove parked is read on from where they left it.
     */
    public void resumeMapChange() {
        MessageReader message = currentPacket;
        currentPacket = null;
        if (message == null) {
            return;
        }
        if (pendingDirect) {
            readEnterMapCached(message, currentSlotCount);
        } else {
            readEnterMap(message, currentSlotCount);
        }
    }

    public void receiveQuestUpdate(MessageReader message) {
        try {
            byte cat = message.stream().readByte();
            // The packet id is stored for every category, including ones handled by no branch.
            lastPacketId = message.stream().readShort();
            if (cat == 0) {
                DungeonListScreen.highlighted = false;
                DungeonListScreen.dungeons.clear();
                String title = message.stream().readUTF();
                byte quantity = message.stream().readByte();
                for (int i = 0; i < quantity; i++) {
                    short dungeonId = message.stream().readShort();
                    ChatMessage chatMessage = new ChatMessage(dungeonId);
                    // The string is read before the short because arguments are evaluated left to
                    // right, which matches the field order.
                    chatMessage.setInfo(message.stream().readUTF(), message.stream().readShort(), (byte) 0, (byte) 0);
                    if (i == 0) {
                        chatMessage.priority = 1;
                        // Only the first entry gets priority 1, and the list is highlighted when
                        // that entry is the main player.
                        if (chatMessage.id == (GameScreen.mainPlayer.playerKey)) {
                            DungeonListScreen.highlighted = true;
                        }
                    }
                    DungeonListScreen.dungeons.add(chatMessage);
                }
                DungeonListScreen.instance = new DungeonListScreen((byte) -4, DungeonListScreen.dungeons, title);
                DungeonListScreen.instance.openChild(MainGameView.gameScreen);
            } else if (cat == 1) {
                short playerId = message.stream().readShort();

                if (DungeonListScreen.dungeons != null) {
                    for (int i = 0; i < DungeonListScreen.dungeons.size(); i++) {
                        ChatMessage chatMessage = (ChatMessage) DungeonListScreen.dungeons.get(i);
                        // Only the first entry with a matching id is marked, and the handler
                        // returns right after.
                        if (chatMessage.id == playerId) {
                            chatMessage.priority = 1;
                            return;
                        }
                    }
                }
            } else if (cat == 2) {
                String title = message.stream().readUTF();
                DungeonListScreen.dungeons.clear();
                // The game screen is closed only when another window is current.
                if (MainGameView.currentScreen != MainGameView.gameScreen) {
                    MainGameView.gameScreen.close();
                }
                MainGameView.showMessage(title);
            } else if (cat == 3) {
                short i = message.stream().readShort();
                if (DungeonListScreen.dungeons != null) {
                    for (int j = 0; j < DungeonListScreen.dungeons.size(); j++) {
                        ChatMessage chatMessage = (ChatMessage) DungeonListScreen.dungeons.get(j);
                        if (chatMessage.id == i) {
                            chatMessage.priority = 2;
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // Receive skill
    public void receiveSkillCast(MessageReader message) {
        try {
            short id = message.stream().readShort();
            byte type = message.stream().readByte();
            SysUtil.logError("SkillSpec cat = " + type);
            NamedList attackers = new NamedList();
            NamedList pos = new NamedList();
            Player actor = Player.findByIdAndType(id, type);
            if (actor != null) {
                // A dead actor gets no new action, and the rest of the packet is left unread.
                if (actor.isDead()) {
                    return;
                }
                short skillId = message.stream().readShort();
                game.entity.SpriteData attack = new game.entity.SpriteData((short) actor.playerKey, (byte) actor.rebirthCount);
                short n = message.stream().readShort();
                byte loop = message.stream().readByte();
                // Skill 10014 only plays effect 0x45 on the actor and reads nothing further.
                if (skillId == 10014) {
                    GameScreen.addEffectFull((short) 0x45, 0, 0, 0, id, type, (byte) actor.skillRange, actor);
                    return;
                }
                // Skill 10016 skips two shorts, then plays effect 70 at each point that follows,
                // without queuing an action.
                if (skillId == 10016) {
                    message.stream().readShort();
                    message.stream().readShort();
                    byte size = message.stream().readByte();
                    for (int i = 0; i < size; i++) {
                        short x = message.stream().readShort();
                        short y = message.stream().readShort();
                        Mover t = new Mover(x, y);
                        GameScreen.addEffectFull((short) 70, 0, t.x, t.y, id, type, (byte) actor.skillRange, actor);
                    }
                    return;
                }
                // Loop values other than 0 and 2 are treated as 0.
                if (loop != 0 && loop != 2) {
                    loop = 0;
                }
                ActionRequest skillAttack = new ActionRequest((short) -1, skillId);
                skillAttack.configure((byte) 2, (short) 0, n);
                short targetId = message.stream().readShort();
                short targetType = message.stream().readShort();
                byte size = message.stream().readByte();
                // The point count is a signed byte, so a negative count adds no points.
                for (byte i = 0; i < size; i = (byte) (i + 1)) {
                    short x = message.stream().readShort();
                    short y = message.stream().readShort();
                    Mover t = new Mover(x, y);
                    pos.add(t);
                }
                skillAttack.setPath(targetId, targetType, pos, loop);
                attackers.add(attack);
                actor.replaceAction(skillAttack, attackers);

            }
        } catch (Exception e) {
        }
    }

    public void receiveCategoryList(MessageReader message) {
        try {
            byte iconCount = message.stream().readByte();
            ClassInfo[] listTemplateGroup = new ClassInfo[iconCount];
            for (int i = 0; i < iconCount; i++) {
                String name = message.stream().readUTF();
                short subicon = message.stream().readShort();
                short typeicon = message.stream().readShort();
                byte classCount = message.stream().readByte();
                Notice[] tempTypeItemObjs = new Notice[classCount];
                for (int j = 0; j < classCount; j++) {
                    byte typeitemObj = message.stream().readByte();
                    int costUpgrade = message.stream().readInt();
                    tempTypeItemObjs[j] = new Notice(typeitemObj, costUpgrade);
                }
                // The group's position in the packet becomes its byte id, for example 0 for the
                // first group.
                listTemplateGroup[i] = new ClassInfo((byte) i, subicon, typeicon, name, tempTypeItemObjs);
            }
            UpgradePanel.setUnits(listTemplateGroup);
        } catch (Exception e) {
        }
    }

    public void receiveItemName(MessageReader message) {
        try {

            short playerId = message.stream().readShort();
            byte byIsPet = message.stream().readByte();
            Player p = Player.findByIdAndType(playerId, byIsPet);
            // The name is read only when the player is found. A chat line is added only when
            // rebirthCount is 0.
            if (p != null) {
                String name = GameMidlet.formatText(message.stream().readUTF());
                p.noticeText = name;
                if (p.rebirthCount == 0) {
                    MainGameView.chatPanel.addEntry(
                            GameStrings.dialogLabel,
                            "",
                            p.name + ": " + name,
                            (byte) 1,
                            false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * Decodes server messages into client state and handles menu commands through onTick. The fields
 * here are static, so every instance shares them.
 */
    public static MenuItem2 cancelCommand;
    public static short actionId = -1;
    public static short actionParam = -1;

    /**
     * Quest list messages. Subtype 0 replaces the whole list with three count-prefixed groups read
     * in a fixed order. Subtype 1 adds or replaces one quest, 2 removes one by id, and 5 opens a
     * detail dialog. Once a subtype is handled without error, even an unknown one, every player
     * with status 2 is cleared and the pending flag is recomputed.
     */
    public void readQuestList(MessageReader reader) {
        try {
            NamedList arrayList = new NamedList();
            byte b = reader.input().readByte();
            int i;
            if (b == 0) {
                byte readByte = reader.input().readByte();
                for (i = 0; i < readByte; i++) {
                    arrayList.add(readQuestPacketType0(reader));
                }
                byte readByte2 = reader.input().readByte();
                for (i = 0; i < readByte2; i++) {
                    arrayList.add(readDialogQuestPacket(reader));
                }
                byte readByte3 = reader.input().readByte();
                for (i = 0; i < readByte3; i++) {
                    arrayList.add(readFinishQuestPacket(reader));
                }
                AutoPlayer.questList = arrayList;
            } else if (b == 1) {
                Quest readQuestPacketType0;
                byte readByte4 = reader.input().readByte();
                if (readByte4 == 0) {
                    readQuestPacketType0 = readQuestPacketType0(reader);
                    // A tier-2 quest is added to the list but never becomes the active quest.
                    if (readQuestPacketType0.tier != (byte) 2) {
                        AutoPlayer.activeQuest = readQuestPacketType0;
                    }
                } else if (readByte4 == 1) {
                    readQuestPacketType0 = readDialogQuestPacket(reader);
                    if (GameScreen.lastMenuId == (byte) 14) {
                        GameScreen.addHitEffect(14, 1);
                    }
                } else if (readByte4 == 2) {
                    readQuestPacketType0 = readFinishQuestPacket(reader);
                    if (GameScreen.lastMenuId == (byte) 14) {
                        GameScreen.addHitEffect(14, 1);
                    }
                } else {
                    // An unknown kind leaves the quest null, so reading its id throws and the
                    // catch ends the update before the player and pending steps below run.
                    readQuestPacketType0 = null;
                }
                // Whatever Quest.findById returns for this id is removed before the new quest is
                // appended, so the updated quest ends up last.
                Quest findById = Quest.findById(readQuestPacketType0.id);
                if (findById != null) {
                    AutoPlayer.questList.remove(findById);
                }
                AutoPlayer.questList.add(readQuestPacketType0);
            } else if (b == 2) {
                Quest findById2 = Quest.findById(reader.input().readShort());
                if (findById2 != null) {
                    AutoPlayer.questList.remove(findById2);
                }
            } else if (b == 5) {
                Quest findById3 = Quest.findById(reader.input().readShort());
                if (findById3 != null) {
                    MainGameView.resetAllScreens();
                    MsgDialog msgDialog = new MsgDialog();
                    msgDialog.showItemInfo(findById3, true);
                    MainGameView.setScreen(msgDialog);
                }
            }
            for (i = 0; i < GameScreen.players.size(); i++) {
                Player character = (Player) GameScreen.players.get(i);
                if (character.statusType == (byte) 2) {
                    character.clearStatus();
                }
            }
            // Flag whether any quest is still open (status 0 or 2)
            ArchiveListWindow.showHint = false;
            i = 0;
            while (i < AutoPlayer.questList.size()) {
                byte b2 = ((Quest) AutoPlayer.questList.get(i)).status;
                if (b2 == (byte) 0 || b2 == (byte) 2) {
                    ArchiveListWindow.showHint = true;
                    // This return also ends the method, so any step added after this loop is
                    // skipped whenever an open quest exists.
                    return;
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The count is a signed byte. Values from 128 read as negative, the allocation throws, and the
     * empty catch leaves pendingIds unchanged. A failure partway through the loop leaves the new
     * array partly zero-filled.
     */
    public void readMobDataArray(MessageReader reader) {
        try {
            short readShort = reader.input().readShort();
            byte readByte = reader.input().readByte();
            Player newFromPacketId = Player.findOrCreate(readShort, (byte) 0);
            newFromPacketId.pendingIds = new short[readByte];
            for (int i = 0; i < readByte; i++) {
                newFromPacketId.pendingIds[i] = reader.input().readShort();
            }
        } catch (Exception e) {
        }
    }

    public void readEnterMap(MessageReader reader, short map) {
        try {
            MainGameView.screenState.reset();
            GameScreen.clearOtherPlayers();
            MapRecord mapRecord = new MapRecord();
            MainGameView.playerConfig.id = map;
            GameConfig.mapTitle = "";
            MainGameView.screenState.screenMode = reader.input().readByte();
            byte readByte = reader.input().readByte();
            GameScreen.mainPlayer.pendingTarget = null;
            GameScreen.mainPlayer.x = reader.input().readShort();
            GameScreen.mainPlayer.y = reader.input().readShort();
            GameScreen.mainPlayer.lastX = GameScreen.mainPlayer.x;
            GameScreen.mainPlayer.lastY = GameScreen.mainPlayer.y;
            GameScreen.mainPlayer.hp = reader.input().readInt();
            GameScreen.mainPlayer.mp = reader.input().readInt();
            GameScreen.mainPlayer.exp = reader.input().readInt();
            GameScreen.mainPlayer.money = reader.input().readInt();
            // A value of 1 means the map payload, header and particles follow in this message. A
            // value of 0 means none follow and runs the mode 5, 8 and 12 hooks. Other values do
            // neither.
            byte readByte2 = reader.input().readByte();
            // The previous mode is checked before the new one is read below. If it was 3, movement
            // stops; if it was 4, the default side menu comes back.
            byte b = GameConfig.gameMode;
            if (b == 3) {
                GameScreen.mainPlayer.moving = false;
            } else if (b == 4) {
                MainGameView.sideMenu.setItems(Config.defaultItems);
            }
            GameConfig.gameMode = reader.input().readByte();
            if (GameConfig.gameMode == 1 && isSpecialZone()) {
                GameScreen.countdown = 60;
            }
            if (readByte2 == 1) {
                GameConfig.loading = true;
                int readInt = reader.input().readInt();
                byte[] obj = null;
                if (readInt > 0) {
                    // Rejects a length larger than the bytes left before allocating. A bad length
                    // then raises IOException, which the catch below turns into a disconnect.
                    checkBlockLength(reader, readInt);
                    obj = new byte[readInt];
                    reader.input().read(obj);
                }
                mapRecord.setPayload(obj);
                MainGameView.playerConfig.setMapData(obj);
                readInt = reader.input().readInt();
                if (readInt > 0) {
                    checkBlockLength(reader, readInt);
                    obj = new byte[readInt];
                    reader.input().read(obj);
                } else {
                    // The header resets obj to null when its length is zero or negative. The
                    // payload above relies on obj starting as null for the same case.
                    obj = null;
                }
                mapRecord.setHeader(obj);
                MainGameView.screenState.header = obj;
                GameConfig.particleList.clear();
                byte particleCount = reader.input().readByte();
                mapRecord.map.clear();
                for (int i = 0; i < particleCount; i++) {
                    Particle particle = new Particle();
                    particle.text = reader.input().readUTF();
                    particle.x = reader.input().readShort();
                    particle.y = reader.input().readShort();
                    // mapRecord.map holds the same Particle objects that the placement below
                    // changes in place, so readEnterMapCached reuses the shifted y and label
                    // fields without recomputing them.
                    mapRecord.map.add(particle);
                    // Place each exit label beside the map edge it sits on
                    GameConfig borderTile = MainGameView.playerConfig;
                    int i2 = borderTile.id;
                    if ((i2 == 158 || i2 == 160 || i2 == 162 || i2 == 164 || i2 == 166)
                            && particle.y < (GameConfig.tileSize * borderTile.width) - 115) {
                        particle.y -= 10;
                        particle.anchor = (byte) 2;
                        particle.anchorAlt = (byte) 2;
                        particle.labelX = particle.x;
                        particle.labelY = particle.y + 10;
                        particle.align = (byte) -1;
                    } else {
                        GameConfig usedTiles = MainGameView.playerConfig;
                        int i3 = usedTiles.id;
                        if (i3 == 157 || i3 == 159 || i3 == 161 || i3 == 163 || i3 == 165
                                || (i3 >= 167 && i3 <= 176 || i3 == 190) && particle.y <= 72) {
                            continue;
                        }
                        int i4 = particle.x;
                        // A particle within 115 px of the left edge gets its label 8 px to its
                        // left and 18 px above, with direction -1. The right-edge branch mirrors
                        // this with +8 and direction 1.
                        if (i4 < 115) {
                            particle.anchor = (byte) 0;
                            particle.labelX = i4 - 8;
                            particle.labelY = particle.y - 18;
                            particle.anchorAlt = (byte) 0;
                            particle.direction = (byte) -1;
                        } else if (i4 > (GameConfig.tileSize * usedTiles.height) - 115) {
                            particle.anchor = (byte) 1;
                            particle.anchorAlt = (byte) 1;
                            particle.labelX = i4 + 8;
                            particle.labelY = particle.y - 18;
                            particle.direction = (byte) 1;
                        } else {
                            int i5 = particle.y;
                            // Near the bottom, or anywhere on map 191, the label sits 20 px above
                            // the particle. Otherwise the particle moves up 10 and the label takes
                            // its old y.
                            if (i5 > (GameConfig.tileSize * MainGameView.playerConfig.width) - 115 || MainGameView.playerConfig.id == 191) {
                                particle.anchor = (byte) 3;
                                particle.anchorAlt = (byte) 2;
                                particle.labelX = i4;
                                particle.labelY = i5 - 20;
                                particle.align = (byte) 1;
                            } else {
                                particle.y -= 10;
                                particle.anchor = (byte) 2;
                                particle.anchorAlt = (byte) 2;
                                particle.labelX = i4;
                                particle.labelY = particle.y + 10;
                                particle.align = (byte) -1;
                            }
                        }
                    }
                    GameConfig.particleList.add(particle);
                }
            }
            if (readByte2 == 0) {
                GameConfig.loading = false;
                b = GameConfig.gameMode;
                if (b == 5) {
                    initMapLayout(false);
                } else if (b == (byte) 8) {
                    ActionRunner.run();
                } else if (b == (byte) 12) {
                    AmbientSound.refresh();
                }
            }
            GameplayScreen.fadeStyle = reader.input().readByte();
            GameplayScreen.fadeDuration = reader.input().readShort();
            // The fade settings are kept in the record so readEnterMapCached can restore them
            // without reading them from the message.
            mapRecord.mode = GameplayScreen.fadeStyle;
            mapRecord.length = GameplayScreen.fadeDuration;
            GameplayScreen.isRunning = true;
            if (readByte2 == 1) {
                MainGameView.mapView.changeMode(readByte);
            }
            byte readByte3 = reader.input().readByte();
            byte readByte4 = reader.input().readByte();
            GameplayScreen.autoScrollMode = reader.input().readByte();
            // A negative key value, or offline play, leaves no key state.
            if (readByte3 < (byte) 0 || MainGameView.offline) {
                GameScreen.keyState = null;
            } else {
                GameScreen.keyState = new KeyState(readByte3, readByte4);
            }
            if (GameConfig.gameMode == 3) {
                Network.getInstance().requestZoneInfo((byte) 0);
                AutoPlayer.savedMode = AutoPlayer.defaultMode;
                // Mode 3 adds a count-prefixed list of byte pairs and a title string. They must be
                // read before the map title that follows.
                byte readByte5 = reader.input().readByte();
                Player.slotPairs = SysUtil.newGrid(readByte5, 2);
                for (int i6 = 0; i6 < readByte5; i6++) {
                    for (int i7 = 0; i7 < 2; i7++) {
                        Player.slotPairs[i6][i7] = reader.input().readByte();
                    }
                }
                AutoPlayer.modeTitle = reader.input().readUTF();
            }
            GameConfig.mapTitle = reader.input().readUTF();
            mapRecord.name = GameConfig.mapTitle;
            // The record is keyed by the map id as decimal text; readEnterMapCached looks it up
            // with the same key.
            MapRecord.sharedOptions.put("" + map, mapRecord);
            if (GameConfig.gameMode == 4) {
                Player mainPlayer = GameScreen.mainPlayer;
                GameScreen.mainPlayer.boat = new Boat(mainPlayer.id, mainPlayer.x, mainPlayer.y, 0, (byte) mainPlayer.facing);
                GameScreen.mainPlayer.setState(4, 3);
                GameScreen.mainPlayer.mode = 4;
                if (!MainGameView.offline) {
                    GameScreen.pendingKeyState = new KeyState((byte) 4, (byte) 0);
                }
            } else if (GameConfig.loading && GameConfig.gameMode != 5 && GameConfig.gameMode != (byte) 8) {
                GameScreen.mainPlayer.boat = null;
                GameScreen.mainPlayer.setState(7, 7);
                GameScreen.pendingKeyState = null;
            }
        } catch (Exception e) {
            // Any decoding failure here, including a rejected block length, drops the connection.
            Network.getInstance().disconnect();
            e.printStackTrace();
        }
    }

    /**
     * Throws when a length prefix claims more bytes than input().available() reports as remaining.
     */
    private static void checkBlockLength(MessageReader reader, int length) throws IOException {
        if (length > reader.input().available()) {
            throw new IOException("Block length exceeds message size: " + length);
        }
    }

    @Override
    public void onTick(int subMenuID, int cmdID) {
        System.out.println("Vào command pointer của ReadMessage:" + subMenuID + " và subIndex:" + cmdID);
        MenuScreen menuScreen;
        NamedList arrayList;
        String str;
        switch (subMenuID) {
            case 0:
                Network.getInstance().sendSelect(dialogId, (byte) cmdID);
                break;
            case 1:
                if (cmdID != 0) {
                    if (ScreenUpgrade.autoUpgradeOn) {
                        // The chosen level is kept for automatic upgrading only while that mode is
                        // on.
                        ScreenUpgrade.pendingLevel = (byte) cmdID;
                    }
                    Network.getInstance().sendUpgrade((byte) 2, actionTargetId, (byte) cmdID);
                    break;
                }
                break;
            case 3:
                // Each call advances one page, and the last page is shown without a next-page
                // item. Example: with 3 pages, index 0 becomes 1 and shows page 1 with a next
                // item; the next call makes it 2 and shows page 2 alone.
                if (++Player.menuIndex >= Player.menuPages.length - 1) {
                    menuScreen = MainGameView.menuScreen;
                    arrayList = null;
                    String[] strArr = Player.menuPages;
                    str = strArr[strArr.length - 1];
                } else {
                    arrayList = new NamedList();
                    arrayList.add(new MenuItem2(GameStrings.nextPage, 3, cmdID, this));
                    menuScreen = MainGameView.menuScreen;
                    str = Player.menuPages[Player.menuIndex];
                }
                menuScreen.openIconMenu(arrayList, str, cmdID, (byte) 2, true, 2, false);
                return;
            case 4:
                Network.getInstance().sendAction((byte) 3, actionId, actionParam);
                break;
            case 5:
                switch (cmdID) {
                    case 0:
                        GameScreen.showPlayerNames = !GameScreen.showPlayerNames;
                        return;
                    case 1:
                        GameScreen.showMonsterNames = !GameScreen.showMonsterNames;
                        return;
                    case 2:
                        GameScreen.showEffects = !GameScreen.showEffects;
                        return;
                    case 3:
                        GameScreen.showDamage = !GameScreen.showDamage;
                        return;
                    case 4:
                        GameScreen.showHpBars = !GameScreen.showHpBars;
                        return;
                    case 5:
                        SoundPlayer.effectsOn = !SoundPlayer.effectsOn;
                        return;
                    case 6:
                        SoundPlayer.musicOn = !SoundPlayer.musicOn;
                        // the map's track stops, or starts again
                        GameplayScreen.playStageMusic();
                        return;
                    case 7:
                        GameScreen.autoAttack = !GameScreen.autoAttack;
                        return;
                    default:
                        return;
                }
            case 6:
                WindowBase windowBase = MainGameView.currentScreen;
                TabScreen tabScreen = MainGameView.tabScreen;
                // The tab index is sent only when the active window is the tab screen itself;
                // otherwise -1 is sent.
                Network.getInstance().sendTabItem((byte) 1, windowBase == tabScreen ? (byte) tabScreen.selectedIndex : (byte) -1, (short) cmdID, (byte) 0, (short) 1);
                return;
            case 7:
                arrayList = new NamedList();
                // Names start at classNames[1], so classNames needs at least six entries. Each
                // item routes back with the index 0–4: case 7 to 8, 9 to 10, 14 to 16 and 15 to
                // 17.
                for (byte b = (byte) 0; b < (byte) 5; b++) {
                    arrayList.add(new MenuItem2(GameStrings.classNames[b + 1], 8, b, this));
                }
                MainGameView.menuScreen.openMenu(arrayList, 2, "Select Class");
                return;
            case 8:
                roonCB(cmdID);
                return;
            case 9:
                arrayList = new NamedList();
                for (byte b2 = (byte) 0; b2 < (byte) 5; b2++) {
                    arrayList.add(new MenuItem2(GameStrings.classNames[b2 + 1], 10, b2, this));
                }
                MainGameView.menuScreen.openMenu(arrayList, 2, "Select Class");
                return;
            case 10:
                roonCC(cmdID);
                return;
            case 11:
                Network.getInstance().sendCommand((byte) 5, (short) cmdID, (byte) 0);
                return;
            case 12:
                if (cmdID != 0) {
                    if (ScreenUpgrade.secondAutoOn) {
                        ScreenUpgrade.pendingLevel = (byte) cmdID;
                    }
                    Network.getInstance().sendSecondUpgrade((byte) 2, actionTargetId, (byte) cmdID, (byte) 0);
                    break;
                }
                break;
            case 13:
                Network.getInstance().sendSecondUpgrade((byte) 2, actionTargetId, (byte) 0, (byte) 0);
                break;
            case 14:
                arrayList = new NamedList();
                for (byte b3 = (byte) 0; b3 < (byte) 5; b3++) {
                    arrayList.add(new MenuItem2(GameStrings.classNames[b3 + 1], 16, b3, this));
                }
                MainGameView.menuScreen.openMenu(arrayList, 2, "Select Class");
                return;
            case 15:
                arrayList = new NamedList();
                for (byte b4 = (byte) 0; b4 < (byte) 5; b4++) {
                    arrayList.add(new MenuItem2(GameStrings.classNames[b4 + 1], 17, b4, this));
                }
                MainGameView.menuScreen.openMenu(arrayList, 2, "Select Class");
                return;
            case 16:
                randomSkill(cmdID);
                return;
            case 17:
                roonCA(cmdID);
                return;
            case 18:
                Network.getInstance().sendItemAction((byte) 2, actionTargetId, (byte) 0, (byte) 0);
                break;
            case 46:
                // The failed reconnect's Ok (GameSession.update): the lost-connection prompt again
                MainGameView.login();
                return;
            default:
                return;
        }
        MainGameView.resetAllScreens();
    }

    public void readChatMessage(MessageReader reader) {
        try {
            String readUTF = reader.input().readUTF();
            String text = GameMidlet.filterText(reader.input().readUTF());
            // Filtered text that is null or only whitespace is dropped.
            if (text != null && text.trim().length() != 0) {
                ChatTabScreen chatScreen;
                String str2;
                byte b = (byte) 1;
                // The first string names either a channel or a sender. Known channels go to the
                // chat screen, with kind 0 for system and notice and 1 for the rest.
                if (readUTF.compareTo(GameStrings.server) == 0) {
                    chatScreen = MainGameView.chatScreen;
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(GameStrings.server);
                    stringBuffer.append(": ");
                    str2 = stringBuffer.toString();
                } else if (readUTF.compareTo(GameStrings.party) == 0) {
                    chatScreen = MainGameView.chatScreen;
                    str2 = "";
                } else if (readUTF.compareTo(GameStrings.brothers) == 0) {
                    chatScreen = MainGameView.chatScreen;
                    str2 = "";
                } else if (readUTF.compareTo(GameStrings.gang) == 0) {
                    chatScreen = MainGameView.chatScreen;
                    str2 = "";
                } else if (readUTF.compareTo(GameStrings.worldChannel) == 0) {
                    chatScreen = MainGameView.chatScreen;
                    str2 = "";
                } else if (readUTF.compareTo(GameStrings.tradeInvitation) == 0) {
                    b = (byte) 0;
                    chatScreen = MainGameView.chatScreen;
                    str2 = "";
                } else if (readUTF.compareTo(GameStrings.notice) == 0) {
                    b = (byte) 0;
                    chatScreen = MainGameView.chatScreen;
                    str2 = "";
                } else {
                    // Any other name is treated as a private message from that sender.
                    MainGameView.chatScreen.addEntryOrUpdate(readUTF, readUTF + ": ", text, (byte) 0, false);
                    return;
                }
                chatScreen.addEntry(readUTF, str2, text, b, false);
            }
        } catch (Exception e) {
        }
    }

    public void readReconnect(MessageReader reader) {
        try {
            Ui.open(GameStrings.checkingGameData);
            Ui.state = (byte) 3;
            // The save queue size is captured before the loader starts.
            Ui.androidQueueTotal = SaveQueueWorker.androidSaveQueue.size();
            MainGameView.saveQueueWorker.start2();
        } catch (Exception e) {
        }
    }

    public void readConnection(MessageReader reader) {
        try {
            byte readByte = reader.input().readByte();
            // Subtype 3 always builds a new SplitScreen. Other subtypes create one only if none
            // exists, so they can write to it below.
            if (readByte != (byte) 3 && SplitScreen.current == null) {
                SplitScreen.current = new SplitScreen((byte) 0, -1);
            }
            if (readByte == (byte) 0) {
                short readShort = reader.input().readShort();
                byte readByte2 = reader.input().readByte();
                short readShort2 = reader.input().readShort();
                MainItem x = MainItem.findByTypeAndId(readByte2, readShort, AutoPlayer.inventoryList);
                if (x != null) {
                    // Type 3 keeps the item's own grade; every other type uses 5.
                    byte b = readByte2 != 3 ? (byte) 5 : x.subType;
                    x = new MainItem(readByte2, x.subId, x.itemId, readShort2, b, x.level);
                    MainItem[] mainItemArr = ScreenUpgrade.upgradeSlots;
                    mainItemArr[0] = x;
                    // Filling the first slot clears the second.
                    mainItemArr[1] = null;
                }
            } else if (readByte == (byte) 1) {
                String UTF = reader.input().readUTF();
                SplitScreen.current.pendingMessage = UTF;
                short readShort3 = reader.input().readShort();
                byte readByte3 = reader.input().readByte();
                short readShort4 = reader.input().readShort();
                MainItem x2 = MainItem.findByTypeAndId(readByte3, readShort3, AutoPlayer.inventoryList);
                if (x2 != null) {
                    byte b = readByte3 != 3 ? (byte) 5 : x2.subType;
                    x2 = new MainItem(x2.type, x2.subId, x2.itemId, readShort4, b, x2.level);
                    ScreenUpgrade.upgradeSlots[1] = x2;
                    // The copy in slot 1 is locked and the screen moves to step 1 only when the
                    // item is found in the inventory.
                    x2.isLocked = true;
                    SplitScreen.current.phase = 1;
                }
            } else if (readByte == 3) {
                SplitScreen.current = new SplitScreen((byte) 0, -1);
                SplitScreen.current.openChild(MainGameView.mapView);
            } else if (readByte == 2) {
                MainGameView.showMessage(reader.input().readUTF());
            }
        } catch (Exception e) {
        }
    }

    public void readEnterMapCached(MessageReader reader, short map) {
        try {
            MainGameView.screenState.reset();
            GameScreen.clearOtherPlayers();
            MapRecord mapRecord = (MapRecord) MapRecord.sharedOptions.get("" + map);
            // With no stored record the client requests the full map and returns with the rest of
            // this message unread. The screen reset and player clear above have already happened
            // by then.
            if (mapRecord == null) {
                Network.getInstance().requestMap(map);
                return;
            }
            MainGameView.playerConfig.id = map;
            GameConfig.mapTitle = "";
            MainGameView.screenState.screenMode = reader.input().readByte();
            byte readByte = reader.input().readByte();
            GameScreen.mainPlayer.pendingTarget = null;
            GameScreen.mainPlayer.x = reader.input().readShort();
            GameScreen.mainPlayer.y = reader.input().readShort();
            GameScreen.mainPlayer.lastX = GameScreen.mainPlayer.x;
            GameScreen.mainPlayer.lastY = GameScreen.mainPlayer.y;
            GameScreen.mainPlayer.hp = reader.input().readInt();
            GameScreen.mainPlayer.mp = reader.input().readInt();
            GameScreen.mainPlayer.exp = reader.input().readInt();
            GameScreen.mainPlayer.money = reader.input().readInt();
            byte readByte2 = reader.input().readByte();
            byte b = GameConfig.gameMode;
            if (b == 3) {
                GameScreen.mainPlayer.moving = false;
            } else if (b == 4) {
                MainGameView.sideMenu.setItems(Config.defaultItems);
            }
            GameConfig.gameMode = reader.input().readByte();
            if (GameConfig.gameMode == 1 && isSpecialZone()) {
                GameScreen.countdown = 60;
            }
            if (readByte2 == 1) {
                GameConfig.loading = true;
                MainGameView.playerConfig.setMapData(mapRecord.payload);
                MainGameView.screenState.header = mapRecord.header;
                GameConfig.particleList.clear();
                int currentMap = MainGameView.playerConfig.id;
                // Only maps 157, 159 and 161 are filtered here; every other stored particle is
                // added to particleList, including ones the full load skipped.
                if (currentMap != 157 && currentMap != 159 && currentMap != 161) {
                    for (int i = 0; i < mapRecord.map.size(); i++) {
                        Particle particle = (Particle) mapRecord.map.get(i);
                        GameConfig.particleList.add(particle);
                    }
                }
            }
            // These are the same mode hooks readEnterMap runs when no map data follows.
            if (readByte2 == 0) {
                GameConfig.loading = false;
                b = GameConfig.gameMode;
                if (b == 5) {
                    initMapLayout(false);
                } else if (b == (byte) 8) {
                    ActionRunner.run();
                } else if (b == (byte) 12) {
                    AmbientSound.refresh();
                }
            }
            GameplayScreen.fadeStyle = mapRecord.mode;
            GameplayScreen.fadeDuration = mapRecord.length;
            GameplayScreen.isRunning = true;
            if (readByte2 == 1) {
                MainGameView.mapView.changeMode(readByte);
            }
            byte readByte3 = reader.input().readByte();
            byte readByte4 = reader.input().readByte();
            GameplayScreen.autoScrollMode = reader.input().readByte();
            if (readByte3 < (byte) 0 || MainGameView.offline) {
                GameScreen.keyState = null;
            } else {
                GameScreen.keyState = new KeyState(readByte3, readByte4);
            }
            if (GameConfig.gameMode == 3) {
                Network.getInstance().requestZoneInfo((byte) 0);
                AutoPlayer.savedMode = AutoPlayer.defaultMode;
                byte readByte5 = reader.input().readByte();
                Player.slotPairs = SysUtil.newGrid(readByte5, 2);
                for (int i2 = 0; i2 < readByte5; i2++) {
                    for (int i3 = 0; i3 < 2; i3++) {
                        Player.slotPairs[i2][i3] = reader.input().readByte();
                    }
                }
                AutoPlayer.modeTitle = reader.input().readUTF();
            }
            GameConfig.mapTitle = mapRecord.name;
            if (GameConfig.gameMode == 4) {
                Player mainPlayer = GameScreen.mainPlayer;
                GameScreen.mainPlayer.boat = new Boat(mainPlayer.id, mainPlayer.x, mainPlayer.y, 0, (byte) mainPlayer.facing);
                GameScreen.mainPlayer.setState(4, 3);
                GameScreen.mainPlayer.mode = 4;
                if (!MainGameView.offline) {
                    GameScreen.pendingKeyState = new KeyState((byte) 4, (byte) 0);
                }
            } else if (GameConfig.loading && GameConfig.gameMode != 5) {
                GameScreen.mainPlayer.boat = null;
                GameScreen.mainPlayer.setState(7, 7);
                GameScreen.pendingKeyState = null;
            }
        } catch (Exception e) {
            // Unlike readEnterMap, a failure here is only printed and the connection stays open.
            e.printStackTrace();
        }
    }

    public static MenuItem2 primaryMenuItem;
    public static MenuItem2 secondaryMenuItem;
    public static MenuItem2 extraMenuItem;
    public static short savedShortValue;
    public static short lastShortId = -1;
    public static short auxShortValue;
    public static short firstUpgradeItemId = -1;
    public static short secondUpgradeItemId = -1;
    public static byte upgradeLevel;

    public void verifyDataVersions(MessageReader messageReader) {
        try {
            SysUtil.logError("vao check data");
            // A version mismatch asks the server for fresh data; a match loads the stored copy
            short monsterVersion = messageReader.stream().readShort();
            short potionVersion = messageReader.stream().readShort();
            // In offline mode the monster and potion versions are read and then ignored.
            if (!MainGameView.offlineMode) {
                if (monsterVersion != Network.monsterDataVersion) {
                    Network.getInstance().requestData((byte) 15);
                } else {
                    MonsterData.loadAll(Config.loadStored("dataMon"), false);
                }
                if (potionVersion != Network.potionDataVersion) {
                    Network.getInstance().requestData((byte) 28);
                } else {
                    Gem.loadData(Config.loadStored("dataPotion"), false, (byte) 4);
                }
            }
            else {
                GameplayScreen.isActive = true;
            }
            short attrVersion = messageReader.stream().readShort();
            if (attrVersion != Network.attriDataVersion) {
                Network.getInstance().requestData((byte) 2);
            } else {
                MainItem.loadAttrDefs(Config.loadStored("dataAttri"), false);
            }
            // This value is read only to keep the stream aligned. Every version short must be
            // consumed in this exact order, even when it is not checked.
            messageReader.stream().readShort();
            short nameMapVersion = messageReader.stream().readShort();
            if (nameMapVersion != Network.nameMapVersion) {
                Network.getInstance().requestData((byte) 6);
            } else {
                GameConfig.loadNameMap(Config.loadStored("dataNameMap"), false);
            }
            short questNameVersion = messageReader.stream().readShort();
            if (questNameVersion != Network.potionQuestVersion) {
                Network.getInstance().requestData((byte) 7);
            } else {
                Quest.readNames(Config.loadStored("dataNamePotionquest"), false);
            }
            // This value is also discarded but must be read, or every later version would be taken
            // from the wrong field.
            messageReader.stream().readShort();
            short imageSaveVersion = messageReader.stream().readShort();
            if (imageSaveVersion != Network.imageSaveVersion) {
                // -1 means no image version was known yet. The change callback runs only when an
                // earlier version existed, and the new version is stored either way.
                if (Network.imageSaveVersion != -1) {
                    GameMidlet.onImageVersionChanged();
                }
                Network.imageSaveVersion = imageSaveVersion;
                Config.storeShort(imageSaveVersion, "VerdataImageSave");
            }
            short upgradeVersion = messageReader.stream().readShort();
            if (upgradeVersion != Network.upgradeVersion) {
                Network.getInstance().requestData((byte) 12);
            } else {
                PlayerSave.load(Config.loadStored("dataUpgradeSave"), false);
            }
            short clanPotionVersion = messageReader.stream().readShort();
            if (clanPotionVersion != Network.clanPotionVersion) {
                Network.getInstance().requestData((byte) 29);
            } else {
                Gem.loadData(Config.loadStored("dataPotionClan"), false, (byte) 8);
            }
            // Once every version check has been issued, login continues on whichever login screen
            // is current.
            LoginScreen2.accountMode = true;
            MainGameView.resetAllScreens();
            if (MainGameView.currentScreen == MainGameView.loginScreen2) {
                MainGameView.loginScreen2.connect(false, (byte) 0, MainGameView.loginScreen2.userField.getText(), MainGameView.loginScreen2.passField.getText());
            } else if (MainGameView.currentScreen == MainGameView.loginScreen) {
                MainGameView.loginScreen.loadSavedLogin(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleDataPacket(MessageReader messageReader) {
        try {
            byte dataType = messageReader.stream().readByte();
            short dataId = messageReader.stream().readShort();
            // Everything left in the message after the type and id is taken as the payload, so
            // nothing may follow it on the wire.
            int dataSize = messageReader.stream().available();
            byte[] dataBytes = new byte[dataSize];
            messageReader.stream().read(dataBytes);
            // The bytes are queued for saving only for ids listed in ImageCache. The image is
            // decoded and shown for every id.
            if (ImageCache.contains(dataId)) {
                SaveQueueWorker.saveQueue.add(new Actor(dataId, dataBytes));
            }
            GameImage image = GameImage.fromBytes(dataBytes, 0, dataSize);
            showIdMessage(image, dataType, dataId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleSubMessage(MessageReader messageReader) {
        try {
            byte subType = messageReader.stream().readByte();
            // Only subtypes 0 and 1 are handled. Any read failure is dropped silently.
            if (subType == 0) {
                readConnection(messageReader);
            }
            else if (subType == 1) {
                readInventoryUpdate(messageReader);
            }
        } catch (Exception ignored) {
        }
    }

    public void updateItemTemplate(MessageReader messageReader) {
        try {
            byte updateType = messageReader.stream().readByte();
            if (updateType == 0) {
                byte partIndex = messageReader.stream().readByte();
                short templateId = messageReader.stream().readShort();
                short iconId = messageReader.stream().readShort();
                byte optionCount = messageReader.stream().readByte();
                String text = messageReader.stream().readUTF();
                short extra0 = messageReader.stream().readShort();
                short extra1 = messageReader.stream().readShort();
                short extra2 = messageReader.stream().readShort();
                // The arguments are ordered differently from the reads, so the reads must keep
                // this order to match the wire.
                TimedItem item = new TimedItem(optionCount, templateId, iconId, text, extra1, extra0, extra2);
                // partIndex indexes bodyParts directly. Type 1 clears that slot.
                AutoPlayer.bodyParts[partIndex] = item;
            }

            if (updateType == 1) {
                byte partIndex = messageReader.stream().readByte();
                AutoPlayer.bodyParts[partIndex] = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initMapLayout(boolean verticalMode) {
        SpriteData.reset((byte) 0);
        MainGameView.screenState.header = null;
        ValueSlider cursor = WindowBase.normalCursor;
        cursor.posX = 0;
        cursor.posY = 0;

        // The layout works in integer pixels. For a 240-wide screen thirdWidth is 80.
        SpriteData.thirdWidth = GameView.screenWidth / 3;
        if (verticalMode) {
            SpriteData.reversed = true;
            // Division comes before multiplication. A 320-high screen gives 320 / 5 * 3 = 192 here
            // and 256 in the horizontal branch.
            SpriteData.splitY = GameView.screenHeight / 5 * 3;
            SpriteData.spacing = 8;
            GameScreen.mainPlayer.x = 0;
            GameScreen.mainPlayer.y = SpriteData.splitY + 20;
        } else {
            SpriteData.reversed = false;
            SpriteData.splitY = GameView.screenHeight / 5 * 4;
            SpriteData.spacing = 6;
            GameScreen.mainPlayer.x = SpriteData.thirdWidth;
            GameScreen.mainPlayer.y = SpriteData.splitY;
        }
        GameScreen.mainPlayer.actionType = 2;
        GameScreen.mainPlayer.actionSubType = 2;
        // The boat takes the position and sub type just set, so it must be built after them.
        GameScreen.mainPlayer.boat = new Boat(
                GameScreen.mainPlayer.id,
                GameScreen.mainPlayer.x,
                GameScreen.mainPlayer.y,
                0,
                (byte) GameScreen.mainPlayer.actionSubType
        );
        GameScreen.mainPlayer.boat.setAnimation(GameScreen.mainPlayer.animFrames, GameScreen.mainPlayer.mapLayer);
        AutoPlayer.autoBuffEnabled = false;
        AutoPlayer.autoBuffTicks = 0;

        Player player = GameScreen.mainPlayer;
        player.lastFacingDir = 2;
        player.facingDir = 2;

        SpriteData.scrollX = 0;
        // The bottom rows are measured from 40 pixels above the split. With splitY 256, limitY is
        // 216.
        SpriteData.limitY = SpriteData.splitY - 40;

        // All five lists are cleared, but only the left and right lists are refilled here.
        SpriteData.leftSprites.clear();
        SpriteData.rightSprites.clear();
        SpriteData.topSprites.clear();
        SpriteData.bottomSprites.clear();
        SpriteData.extraSprites.clear();

        // The strip runs four columns past the screen width. A 240-wide screen gives 14 columns,
        // from x = 0 to 312.
        int columnsTop = GameView.screenWidth / 24 + 4;
        for (int i = 0; i < columnsTop; i++) {
            Particle p = new Particle();
            p.x = i * 24;
            // Each column shifts 5 pixels, downward in vertical mode and upward otherwise, which
            // gives a sloped edge.
            p.y = verticalMode ? i * 5 : -i * 5;
            p.frame = GameMath.randomBelow(7);
            SpriteData.leftSprites.add(p);
        }

        int columnsBottom = GameView.screenWidth / 24 + 2;
        for (int i = 0; i < columnsBottom; i++) {
            // The depth grows 10 pixels per column to follow the slope. For h = 320, limitY = 216
            // and i = 0: (104 + 6) / 24 = 4, and the inclusive loop places 5 tiles.
            int rows = (GameView.screenHeight - SpriteData.limitY + i * 10 + 6) / 24;
            for (int j = 0; j <= rows; j++) {
                Particle p = new Particle();
                p.x = i * 24;
                p.y = (verticalMode ? i * 5 : -i * 5) - 6 + j * 24;
                p.frame = GameMath.randomBelow(7);
                // A tile is mirrored only when randomBelow(10) returns 0.
                if (GameMath.randomBelow(10) == 0) {
                    p.mirrored = true;
                }
                SpriteData.rightSprites.add(p);
            }
        }
    }

    public void readMenuEntries(MessageReader messageReader) {
        try {
            NamedList menuList = new NamedList();
            byte entryCount = messageReader.stream().readByte();

            for (int i = 0; i < entryCount; i++) {
                NameList entry = new NameList();
                entry.count = messageReader.stream().readByte();

                // Count 0 or 2 carries two strings and count 1 carries four. Any other count reads
                // no strings, so the index byte follows at once.
                if (entry.count == 0 || entry.count == 2) {
                    entry.texts = new String[2];
                    entry.texts[0] = messageReader.stream().readUTF();
                    entry.texts[1] = messageReader.stream().readUTF();
                } else if (entry.count == 1) {
                    entry.texts = new String[4];
                    entry.texts[0] = messageReader.stream().readUTF();
                    entry.texts[1] = messageReader.stream().readUTF();
                    entry.texts[2] = messageReader.stream().readUTF();
                    entry.texts[3] = messageReader.stream().readUTF();
                }

                entry.index = messageReader.stream().readByte();
                menuList.add(entry);
                // Each pass replaces the second screen with a menu of the entries read so far, so
                // the last pass shows them all. If a read fails, the menu built before the failure
                // stays.
                MainGameView.setSecondScreen(MainGameView.createMenu(menuList));
            }
        } catch (Exception ignored) {
        }
    }

    public Companion readCharacterInfo2(MessageReader messageReader) {
        Companion item = null;
        try {
            // Java evaluates arguments left to right, so the argument order here is the wire
            // order. If any read in the constructor fails, null is returned.
            item = new Companion(
                    messageReader.stream().readShort(),
                    messageReader.stream().readShort(),
                    messageReader.stream().readShort(),
                    messageReader.stream().readByte(),
                    messageReader.stream().readByte(),
                    messageReader.stream().readUTF(),
                    messageReader.stream().readShort(),
                    messageReader.stream().readShort(),
                    (short) 0
            );
            item.setDetails(
                    messageReader.stream().readByte(),
                    messageReader.stream().readShort(),
                    messageReader.stream().readInt(),
                    messageReader.stream().readShort(),
                    messageReader.stream().readInt(),
                    messageReader.stream().readByte(),
                    messageReader.stream().readUTF(),
                    messageReader.stream().readByte(),
                    messageReader.stream().readShort(),
                    messageReader.stream().readByte()
            );
            item.noticeList.clear();
            byte noticeCount = messageReader.stream().readByte();
            for (int i = 0; i < noticeCount; i++) {
                Notice notice = new Notice(messageReader.stream().readByte(), messageReader.stream().readShort());
                item.noticeList.add(notice);
            }

            item.extraCount = messageReader.stream().readByte();
            // The two coordinates are present on the wire only when extraCount is positive.
            if (item.extraCount > 0) {
                item.extraX = messageReader.stream().readShort();
                item.extraY = messageReader.stream().readShort();
            }

            item.flagA = messageReader.stream().readByte();
            item.flagB = messageReader.stream().readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    public void handleUiCommand2(MessageReader messageReader) {
        try {
            byte uiType = messageReader.stream().readByte();
            // Every type except 0 works on SplitScreen.current, so one is created when it is
            // missing. That one is not attached to the main screen.
            if (uiType != 0 && SplitScreen.current == null) {
                SplitScreen.current = new SplitScreen((byte) 7, -1);
            }

            if (uiType == 0) {
                // Type 0 always replaces the split screen and attaches it, discarding any open
                // one.
                SplitScreen.current = new SplitScreen((byte) 7, -1);
                SplitScreen.current.attachTo(MainGameView.mainScreen);
            } else if (uiType == 1) {
                byte slotIndex = messageReader.stream().readByte();
                short itemId = messageReader.stream().readShort();
                // The slot is filled only when the player's inventory holds a type-3 item with
                // this id. The id is recorded only for slots 0 and 1.
                MainItem item = MainItem.findByTypeAndId((byte) 3, itemId, AutoPlayer.inventoryList);

                if (item != null) {
                    if (slotIndex == 0) {
                        firstUpgradeItemId = itemId;
                    } else if (slotIndex == 1) {
                        secondUpgradeItemId = itemId;
                    }

                    // The slot gets a new item built from the inventory entry's fields, not the
                    // inventory entry itself.
                    MainItem clone = new MainItem((byte) 3, item.subId, item.itemId, (short) 1, item.subType, item.level);
                    ScreenUpgrade.upgradeSlots[slotIndex] = clone;
                }
            } else if (uiType == 3) {
                String message = messageReader.stream().readUTF();
                SplitScreen.current.pendingMessage = message;
                upgradeLevel = messageReader.stream().readByte();
                SplitScreen.current.phase = 1;
            } else if (uiType == 2) {
                // The tick count is shown both as the confirm option's label and inside the
                // question text.
                SplitScreen.current.tickCount = messageReader.stream().readShort();
                NamedList options = new NamedList();

                MenuItem2 item = new MenuItem2(SplitScreen.current.tickCount + "", 4, this);
                item.setAnimationWithOffset(GameUi.iconSheet, 1, 1, 0);
                options.add(item);
                options.add(new MenuItem2(GameStrings.cancelLabel, 1, 0, this));

                MainGameView.showMenu(
                        GameStrings.questionPrefix + SplitScreen.current.tickCount + " " + GameStrings.questionSuffix + "?",
                        options,
                        false
                );
            }
        } catch (Exception ignored) {
        }
    }

    public void loadMainCharacter(MessageReader messageReader) {
        try {
            // A new player triggers a game state reset before any field is filled.
            if (GameScreen.mainPlayer == null || GameScreen.mainPlayer.name == null) {
                GameScreen.mainPlayer = new AutoPlayer();
                resetGameState();
                // the reset ends any tutorial; the device's saved step (Config) comes back
                GameScreen.lastMenuId = Config.tutorialStep;
            }

            GameScreen.mainPlayer.id = messageReader.stream().readShort();
            GameScreen.mainPlayer.playerName = messageReader.stream().readUTF();
            GameScreen.mainPlayer.name = GameScreen.mainPlayer.charName = GameScreen.mainPlayer.displayName = GameScreen.mainPlayer.playerName;
            GameScreen.mainPlayer.maxHp = messageReader.stream().readInt();
            GameScreen.mainPlayer.maxMp = messageReader.stream().readInt();
            GameScreen.mainPlayer.exp = messageReader.stream().readInt();
            GameScreen.mainPlayer.money = messageReader.stream().readInt();
            GameScreen.mainPlayer.power = messageReader.stream().readShort();
            GameScreen.mainPlayer.defense = messageReader.stream().readShort();
            GameScreen.mainPlayer.attack = messageReader.stream().readShort();
            GameScreen.mainPlayer.speed = messageReader.stream().readShort();
            GameScreen.mainPlayer.luck = messageReader.stream().readInt();
            GameScreen.mainPlayer.rank = messageReader.stream().readByte();
            GameScreen.mainPlayer.loaded = true;
            GameScreen.mainPlayer.clientTime = messageReader.stream().readInt();
            AutoPlayer.selectableCount = messageReader.stream().readShort() ;
            GameScreen.mainPlayer.mapLayer = messageReader.stream().readByte();
            AutoPlayer.hotbarSlot = messageReader.stream().readByte();
            AutoPlayer.hotbarPage = messageReader.stream().readByte();
            GameScreen.mainPlayer.direction = messageReader.stream().readByte();
            // This is reset before the notice loop, so it stays 0 when no category 25 notice
            // arrives.
            AutoPlayer.bonusAttr25 = 0;
            // This reads from the same stream, so it must stay between the direction byte and the
            // map id.
            receiveCategoryList(messageReader);
            AutoPlayer.currentMapId = messageReader.stream().readShort();

            byte levelCount = messageReader.stream().readByte();
            // Both arrays share one length. All levels are sent first, then all counts.
            AutoPlayer.itemLevels = new byte[levelCount];
            AutoPlayer.itemCounts = new byte[levelCount];

            for (int i = 0; i < AutoPlayer.itemLevels.length; i++) {
                AutoPlayer.itemLevels[i] = messageReader.stream().readByte();
            }

            for (int i = 0; i < AutoPlayer.itemCounts.length; i++) {
                AutoPlayer.itemCounts[i] = messageReader.stream().readByte();
            }
            // The levels and bonuses are those of the attribute groups read above, in their order.
            for (int i = 0; i < AutoPlayer.slotItems.length && i < levelCount; i++) {
                AutoPlayer.slotItems[i].level = AutoPlayer.itemLevels[i];
                AutoPlayer.slotItems[i].bonus = AutoPlayer.itemCounts[i];
            }

            GameScreen.mainPlayer.allInfoList.clear();
            byte noticeCount = messageReader.stream().readByte();
            System.out.println("debug size info:" + noticeCount);

            for (int i = 0; i < noticeCount; i++) {
                Notice notice = new Notice(messageReader.stream().readByte(), messageReader.stream().readInt());
                // Categories 5 through 9 are not kept in allInfoList.
                if (notice.category <= 4 || notice.category >= 10) {
                    GameScreen.mainPlayer.allInfoList.add(notice);
                }

                // Row 0 of skillIndexTable holds categories and row 1 their amounts. Every notice,
                // including the categories 5 to 9 left out of itemList above, updates any matching
                // amount.
                for (int j = 0; j < AutoPlayer.stats[0].length; j++) {
                    if (notice.category == AutoPlayer.stats[0][j]) {
                        AutoPlayer.stats[1][j] = notice.amount;
                    }
                }

                if (notice.category == 25) {
                    AutoPlayer.bonusAttr25 = (short) notice.amount;
                }
            }

            // This runs only after the notice loop has filled skillIndexTable and bonusAttr25.
            AutoPlayer.updateFinalCost();
            updateStatTexts();
            // The trailing values may be missing; -1 is kept for any that are absent
            short hp = -1;
            try {
                hp = messageReader.stream().readShort();
            } catch (Exception ignored) {
            }

            GameScreen.mainPlayer.setHp(hp);

            short mp = -1;
            try {
                mp = messageReader.stream().readShort();
            } catch (Exception ignored) {
            }

            GameScreen.mainPlayer.setMp(mp);

            short exp = -1;
            try {
                exp = messageReader.stream().readShort();
            } catch (Exception ignored) {
            }

            GameScreen.mainPlayer.setExp(exp);

            short level = -1;
            try {
                level = messageReader.stream().readShort();
            } catch (Exception ignored) {
            }

            GameScreen.mainPlayer.setLevel(level);
            SysUtil.logError("Main_char_Info name = " + GameScreen.mainPlayer.playerName + " bay : " + hp +" " + mp + " " + exp + " " + level);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleMonsterAction(MessageReader messageReader) {
        try {
            short targetId = messageReader.stream().readShort();
            byte targetType = messageReader.stream().readByte();
            short eff1 = messageReader.stream().readShort();
            short eff2 = messageReader.stream().readShort();
            Player player = Player.findPlayer(targetId, targetType);
            // Unknown or disabled targets get no effect, and the packet is still fully read.
            if (player != null && !player.isDisabled()) {
                GameScreen.addEffectFull((short) 56, 0, eff1, eff2, targetId, targetType, (byte) player.actionType, player);
            }
        } catch (Exception ignored) {
        }
    }

    public TimedItem readItemTemplate(MessageReader messageReader, boolean attachToGem) {
        TimedItem templateItem = null;
        try {
            short templateId = messageReader.stream().readShort();
            String name = messageReader.stream().readUTF();
            byte categoryId = messageReader.stream().readByte();
            byte requiredLevel = messageReader.stream().readByte();
            short minValue = messageReader.stream().readShort();
            short maxValue = messageReader.stream().readShort();
            byte materialClass = messageReader.stream().readByte();
            byte subTypeId = messageReader.stream().readByte();
            byte sellScale = messageReader.stream().readByte();
            byte shopFlag = messageReader.stream().readByte();
            byte protectFlag = messageReader.stream().readByte();
            int cost = messageReader.stream().readInt();
            short iconId = messageReader.stream().readShort();
            byte paramA = messageReader.stream().readByte();
            byte paramB = messageReader.stream().readByte();
            byte primaryStatCount = messageReader.stream().readByte();
            Notice[] primaryStats = new Notice[primaryStatCount];

            for (int i = 0; i < primaryStatCount; i++) {
                byte type = messageReader.stream().readByte();
                short value = messageReader.stream().readShort();
                primaryStats[i] = new Notice(type, value);
                primaryStats[i].priority = Message.TYPE_GOLD;
            }

            byte secondaryStatCount = messageReader.stream().readByte();
            // Primary stats fill the first slots of popupList and secondary stats follow.
            // buildTooltip receives the primary count to tell them apart.
            Notice[] popupList = new Notice[primaryStatCount + secondaryStatCount];

            for (int i = 0; i < primaryStatCount; i++) {
                popupList[i] = new Notice(primaryStats[i].category, primaryStats[i].amount, primaryStats[i].priority);
            }

            for (int j = 0; j < secondaryStatCount; j++) {
                byte type = messageReader.stream().readByte();
                short value = messageReader.stream().readShort();
                Notice notice = new Notice(type, value);
                popupList[j + primaryStatCount] = notice;
                // type indexes attrDefs directly. A value outside the table throws, and the method
                // then returns null because no item exists yet.
                byte flag = MainItem.attrDefs[type].offsetX;
                if (flag != 0) {
                    notice.priority = flag;
                } else {
                    notice.priority = 4;
                }
            }

            byte combatFlag = messageReader.stream().readByte();
            byte extraIdCount = messageReader.stream().readByte();
            short[] extraIds = new short[extraIdCount];

            for (int i = 0; i < extraIds.length; i++) {
                extraIds[i] = messageReader.stream().readShort();
            }

            templateItem = new TimedItem((byte) 3, templateId, minValue, name, sellScale);
            templateItem.applyStats(maxValue, categoryId, subTypeId, cost, requiredLevel, materialClass, combatFlag, extraIds, iconId, paramA, paramB);
            templateItem.shopFlag = shopFlag;

            // Only shop flag 1 sets extraFlag. Any other value leaves it unchanged.
            if (shopFlag == 1) {
                templateItem.hasBadge = 1;
            }

            templateItem.protectFlag = protectFlag;
            templateItem.buildTooltip(popupList, primaryStatCount);
            return templateItem;
        } catch (Exception e) {
            e.printStackTrace();
            return templateItem;
        }
    }

/**
 * Handlers decode one server message each, reading fields in wire order. Most catch and drop any
 * exception, so a malformed message can leave state partly updated.
 */

   public void handleUiUpdate(MessageReader reader) {
      try {
         byte action = reader.data().readByte();
         byte side = reader.data().readByte();
         // Every action except 0 needs a panel to exist. Action 0 always builds a fresh panel
         // below, replacing any open one.
         if(action != 0) {
            if(TradePanel.instance3 == null) {
               TradePanel.instance3 = new TradePanel((byte)6, 1);
            }
         }

         String text;
         if(action == 0) {
            text = reader.data().readUTF();
            TradePanel.instance3 = new TradePanel((byte)6, 1);
            TradePanel.instance3.setPartnerName(text);
            TradePanel.instance3.setParentScreen(MainGameView.gameScreen);
         } else {
            Player trader;
            byte itemType;
            byte format;
            if(action == 1) {
               itemType = reader.data().readByte();
               if(itemType == 6) {
                  int money = reader.data().readInt();
                  if(side == 0) {
                     trader = TradePanel.instance3.localTrade;
                  } else {
                     // A side other than 0 or 1 returns here, after the money has already been
                     // read.
                     if(side != 1) {
                        return;
                     }

                     trader = TradePanel.instance3.remoteTrade;
                  }

                  trader.gold = money;
               } else {
                  format = reader.data().readByte();
                  MainItem item = null;
                  // With format 1 the full item body follows, decoded by type 3, 7 or 4. Any other
                  // type reads nothing more, so item stays null and nothing is added.
                  if(format == 1) {
                     if(itemType == 3) {
                        item = this.readItemTemplate(reader, false);
                     }

                     if(itemType == 7) {
                        item = this.readItem(reader, false);
                     }

                     if(itemType == 4) {
                        item = this.readObject(reader, false, itemType);
                     }
                  } else if(format == 0) {
                     short itemId = reader.data().readShort();
                     item = new MainItem(itemType, itemId, (short)0, (short)1, (byte)0, (byte)0);
                  }

                  if(item != null) {
                     TradePanel.instance3.addTradeItem(side, format, item);
                  }
               }
            } else if(action == 3) {
               // State 1 is set by action 3 and state 2 by action 4. Only the local side changes
               // which buttons the panel shows.
               if(side == 0) {
                  TradePanel panel = TradePanel.instance3;
                  panel.localTrade.tradeState = 1;
                  panel.showMainButtons();
               } else if(side == 1) {
                  TradePanel.instance3.remoteTrade.tradeState = 1;
               }
            } else if(action == 4) {
               if(side == 0) {
                  TradePanel panel = TradePanel.instance3;
                  panel.localTrade.tradeState = 2;
                  panel.showCancelOnly();
               } else if(side == 1) {
                  TradePanel.instance3.remoteTrade.tradeState = 2;
               }
            } else if(action == 2) {
               text = reader.data().readUTF();
               if(side == 0) {
                  trader = TradePanel.instance3.localTrade;
               } else {
                  if(side != 1) {
                     return;
                  }

                  trader = TradePanel.instance3.remoteTrade;
               }

               trader.pendingName = text;
            } else {
               if(action == 5) {
                  text = reader.data().readUTF();
                  MainGameView.gameScreen.show();
                  MainGameView.showMessage(text);
               } else if(action == 6) {
                  ChatMessage.addOrUpdate(reader.data().readShort(), (byte)4, reader.data().readUTF(), GameStrings.tradeInvitation, 0, 0);
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public MonsterTemplate readItem(MessageReader reader, boolean locked) {
      MonsterTemplate item = null;

      try {
         byte templateId = reader.data().readByte();
         short amount = reader.data().readShort();
         // Templates are keyed by the id's decimal text, so id 12 looks up "12". A missing entry
         // makes the next line throw, and the method returns null.
         MainItem template = (MonsterTemplate)MainItem.textCache.get("" + templateId);
         item = new MonsterTemplate((byte)7, templateId, template.name, template.typeFlagA, (byte)template.itemId, amount, template.rowCount, template.baseAttack, template.category);
         item.isLocked = locked;
         item.setDescription(template.lastText);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return item;
   }

   public void updateObjectState(MessageReader reader) {
      try {
         short playerId = reader.data().readShort();

         // The state fields are read inside the loop, so they are consumed only when a player with
         // this id is in the list. The timer int is present only when the flag is nonzero.
         for(int i = 0; i < GameScreen.players.size(); ++i) {
            Player player = (Player)GameScreen.players.get(i);
            if(player.id != playerId) {
               continue;
            }

            player.stateFlag = reader.data().readByte();
            if(player.stateFlag != 0) {
               player.stateTimer = reader.data().readInt();
            } else {
               player.stateTimer = 0L;
            }
         }
      } catch (Exception e) {
      }

   }

   public void handleNpcDialog(MessageReader reader) {
      try {
         byte mode = reader.data().readByte();
         String title = reader.data().readUTF();
         NamedList options;
         // Mode 0 offers the bag's two sell choices. Mode 1 lists items whose ids are their row
         // positions. Mode 2 shows a message, switching to the game screen first if needed.
         if(mode == 0) {
            options = new NamedList();
            options.add(ShopTab.sellOneButton);
            options.add(ShopTab.sellAllButton);
            MainGameView.showMenu(title, options, true);
         } else {
            MainItem item;
            if(mode == 1) {
               options = new NamedList();
               byte count = reader.data().readByte();

               for(int i = 0; i < count; ++i) {
                  byte itemType = reader.data().readByte();
                  String name = reader.data().readUTF();
                  short amount = reader.data().readShort();
                  item = new MainItem(itemType, (short)i, amount, (short)0, (byte)0, (byte)0);
                  item.name = name;
                  options.add(item);
               }

               MsgDialog dialog = new MsgDialog();
               dialog.showItems(title, options, null, true);
               MainGameView.setScreen(dialog);
            } else if(mode == 2) {
               WindowBase current = MainGameView.currentScreen;
               GameScreen screen = MainGameView.gameScreen;
               if(current != screen) {
                  screen.show();
               }

               MainGameView.showMessage(title);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void setObjectStatus(MessageReader reader) {
      try {
         short playerId = reader.data().readShort();
         Player player = Player.findById(playerId, (byte)2);
         // The icon is read whether or not the player is found, so the read order never depends on
         // lookup.
         byte icon = reader.data().readByte();
         if(player != null) {
            player.statusIcon = icon;
            player.refreshStatus();
         }
      } catch (Exception e) {
      }

   }

   public Gem readObject(MessageReader reader, boolean locked, byte type) {
      Gem item = null;

      try {
         short templateId = reader.data().readShort();
         short amount = reader.data().readShort();
         Gem template = null;
         // Only types 4 and 8 have a template source. Any other type leaves template null, the
         // following access throws, and null is returned.
         if(type == 4) {
            template = Gem.findTemplate(templateId);
         }

         if(type == 8) {
            template = (Gem)MainItem.descCache.get("" + templateId);
         }

         // With no loaded template a bare item is created and queued in pendingTemplates. A loaded
         // template whose icon fails to load is queued in pendingIcons instead.
         if(template.templateLoaded) {
            item = new Gem(type, templateId, template.itemId, template.name, template.category);
            int rowCount = template.rowCount;
            short baseAttack = template.baseAttack;
            short bonusValue = template.bonusValue;
            short bonusMin = template.bonusMin;
            short bonusMax = template.bonusMax;
            byte bonusType = template.bonusType;
            String bonusText = template.bonusText;
            item.setStats(rowCount, baseAttack, bonusValue, bonusMin, bonusMax, bonusType, bonusText);
            item.count = amount;
            item.isLocked = locked;
            if(type == 8) {
               item.lastText = template.lastText;
            }

            if(!item.loadIcon(template.iconData)) {
               Gem.pendingIcons.add(item);
            }
         } else {
            item = new Gem(type, templateId, amount, locked);
            Gem.pendingTemplates.add(item);
         }

         // Either of these two template ids sets the same flag.
         if(templateId == 232) {
            DungeonPanel.inventoryChanged = true;
         }

         if(templateId == 441) {
            DungeonPanel.inventoryChanged = true;
         }

         // Called for both the full item and the bare queued one.
         TargetRef.refreshActors(item);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return item;
   }

   public void handleDialogResponse(MessageReader reader) {
      System.out.println("Dialog server tra kq");
      // On the loading screen the message body is not read. Queued menu and dialog are cleared so
      // nothing pops up after loading.
      if(MainGameView.currentScreen == MainGameView.loadingScreen) {
         MainGameView.activeScreen = null;
         MainGameView.secondScreen = null;
      } else {
         try {
            // The dialog id is stored before the rest is parsed, so it changes even when parsing
            // fails later.
            dialogId = reader.data().readShort();
            byte type = reader.data().readByte();
            String title = reader.data().readUTF();
            String text = reader.data().readUTF();
            NamedList options = new NamedList();
            byte optionCount = reader.data().readByte();

            for(int i = 0; i < optionCount; ++i) {
               String label = reader.data().readUTF();
               byte command = reader.data().readByte();
               MenuItem2 option = new MenuItem2(label, 0, command, this);
               // A negative byte means the option has no buy packet attached.
               byte packet = reader.data().readByte();
               if(packet >= 0) {
                  option = this.addBuyPacket(option, packet);
               }

               options.add(option);
            }

            MsgDialog dialog;
            // Types 0 and 2 differ only in the flag passed to showMenu. Type 1 reads the options
            // but shows plain text. Type 3 has an extra int after the options.
            if(type == 0) {
               MainGameView.showMenu(text, options, true);
            } else {
               if(type == 1) {
                  dialog = new MsgDialog();
                  dialog.setText(text, title);
                  MainGameView.setScreen(dialog);
               } else if(type == 2) {
                  MainGameView.showMenu(text, options, false);
               } else if(type == 3) {
                  MainGameView.showTimedMenu(text, false, reader.data().readInt(), options);
               } else {
                  Unit[] units;
                  if(type == 4) {
                     byte unitCount = reader.data().readByte();
                     units = new Unit[unitCount];

                     for(int i = 0; i < unitCount; ++i) {
                        byte kind = reader.data().readByte();
                        String name = reader.data().readUTF();
                        short level = reader.data().readShort();
                        int speed = reader.data().readInt();
                        byte grade = reader.data().readByte();
                        Unit unit = new Unit((short)i, kind, name, 0, 0, level, grade);
                        unit.speed = speed;
                        units[i] = unit;
                     }

                     Character screen = new Character();
                     dialog = screen;
                     screen.setup((byte)1, title, text, units, (short)-1);
                     screen.setOptions(options);
                     MainGameView.setScreen(dialog);
                  }
               }
            }

            // Runs for every type, including types that show nothing.
            GameMidlet.instance.refresh();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public void handleServerInfo(MessageReader reader) {
      try {
         byte type = reader.data().readByte();
         String text = GameMidlet.formatText(reader.data().readUTF());
         byte color = reader.data().readByte();
         FloatingText info = new FloatingText(text, type);
         Font font;
         // Type 0 uses a plain font, type 1 a color font, and any other type gets null.
         if(type == 0) {
            font = GameUi.getFont(color);
         } else {
            font = null;
         }

         if(type == 1) {
            font = GameUi.getColorFont(color);
         }

         info.setAlign(font);

         // The trailing short is optional. If the message ends early, the failure is swallowed
         // here and the text is still shown.
         try {
            info.lineOffset = reader.data().readShort();
         } catch (Exception e) {
         }

         GameHud.addInfoMessage(info);
         SysUtil.logDebug("vao day info server info=" + text);
      } catch (Exception e) {
      }

   }

   public void readGameTimers(MessageReader reader) {
      try {
         AutoPlayer.hpThreshold = reader.data().readShort();
         AutoPlayer.mpThreshold = reader.data().readShort();
         // Runs after the HP and MP thresholds are set but before the pickup range is read.
         AutoPlayer.updateThresholds();
         AutoPlayer.pickupRange = reader.data().readShort();
      } catch (Exception e) {
      }

   }

   /**
    * A shop's equipment entry (category 102): short id, short icon, short equipment id (what the
    * player's slot holds when it is worn), utf name, byte slot, utf description.
    */
   public MainItem readGoodsInfo(MessageReader reader) throws java.io.IOException {
      short id = reader.data().readShort();
      short icon = reader.data().readShort();
      short equipId = reader.data().readShort();
      String name = reader.data().readUTF();
      byte slot = reader.data().readByte();
      MainItem item = new EquipItem(id, icon, equipId, name, slot);
      item.setDescription(reader.data().readUTF());
      return item;
   }

   /**
    * A shop's look entry (categories 103 and 108, the item type): short id, short icon, utf name,
    * utf description.
    */
   public MainItem readNpcInfo(MessageReader reader, byte category) throws java.io.IOException {
      short id = reader.data().readShort();
      short icon = reader.data().readShort();
      String name = reader.data().readUTF();
      MainItem item = new Decoration(id, icon, name, category);
      item.setDescription(reader.data().readUTF());
      return item;
   }

   /**
    * A shop's recipe entry (category 105): short id, short icon, utf name, utf description, byte
    * count, then that many shorts (the ids it upgrades).
    */
   public MainItem readRecipeInfo(MessageReader reader) throws java.io.IOException {
      short id = reader.data().readShort();
      short icon = reader.data().readShort();
      String name = reader.data().readUTF();
      String description = reader.data().readUTF();
      short[] upgradeIds = new short[reader.data().readByte()];
      for(int i = 0; i < upgradeIds.length; ++i) {
         upgradeIds[i] = reader.data().readShort();
      }

      MainItem item = new UpgradeItem(id, icon, name, description, upgradeIds);
      item.setText(description);
      return item;
   }

   public MainItem readPlayerItem(MessageReader reader, byte type) {
      MainItem result = null;

      try {
         short slot = reader.data().readShort();
         short templateId = reader.data().readShort();
         short amount = reader.data().readShort();
         MainItem item;
         String description;
         // Only types 4 and 7 produce an item. For other types, slot, id and amount are read and
         // null is returned.
         if(type == 4) {
            Gem template = Gem.findTemplate(templateId);
            item = new MainItem(type, template.itemId, templateId);
            item.slot = slot;
            item.amount = amount;
            item.name = template.name;
            item.displayName = template.name;
            // A loaded template supplies the icon. Only an unloaded one supplies the description
            // text.
            if(template.templateLoaded) {
               if(!item.loadIcon(template.iconData)) {
                  Gem.pendingIcons.add(item);
               }
            } else {
               description = template.lastText;
               item.setDescription(description);
            }
         } else {
            if(type != 7) {
               return result;
            }

            MainItem template = (MonsterTemplate)MainItem.textCache.get("" + templateId);
            item = new MainItem(type, template.itemId, templateId);
            item.slot = slot;
            item.amount = amount;
            item.name = template.name;
            item.displayName = template.name;
            description = template.lastText;
            item.setDescription(description);
         }

         result = item;
      } catch (Exception e) {
      }

      return result;
   }

   public void handleOpenMenu(MessageReader reader) {
      try {
         String title = reader.data().readUTF();
         short duration = reader.data().readShort();
         MainGameView.showTimedMenu(title, true, duration, null);
      } catch (Exception e) {
      }

   }

   public void handleProgressInfo(MessageReader reader) {
      try {
         short targetId = reader.data().readShort();
         byte kind = reader.data().readByte();
         short current = reader.data().readShort();
         short total = reader.data().readShort();
         Font font = Font.defaultFont;
         String notice;
         // Reaching or passing the total, as in 10/10 or 12/10, switches to the highlight font.
         if(current >= total) {
            font = Font.highlightFont;
         }

         if(kind == 1) {
            MonsterData monster = Monster2.getMonsterCat(targetId);
            notice = GameStrings.defeat + " " + monster.name + ": " + current + "/" + total;
         } else {
            // Only kinds 1 and 5 produce a notice. Kind 5 ids index OptionItem.codes, and ids at
            // or past its length are ignored.
            if(kind != 5 || targetId >= OptionItem.codes.length) {
               return;
            }

            notice = GameStrings.collect + " " + OptionItem.codes[targetId] + ": " + current + "/" + total;
         }

         GameHud.setNotice(notice, font);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void handleMiscUpdate(MessageReader reader) {
      try {
         byte kind = reader.data().readByte();
         int i;
         byte count;
         if(kind == 0) {
            count = reader.data().readByte();

            for(i = 0; i < count; ++i) {
               short[][] layout = GameHud.iconLayout;
               // Values for indexes past the layout length are not read.
               if(i < layout.length) {
                  layout[i][1] = (short)reader.data().readByte();
               }
            }
         } else if(kind == 1) {
            count = reader.data().readByte();

            for(i = 0; i < count; ++i) {
               short playerId = reader.data().readShort();
               byte badge = reader.data().readByte();
               Player player = Player.findById(playerId, (byte)1);
               if(player != null) {
                  player.faction = badge;
               }
            }
         } else if(kind == 2) {
            byte textIndex = reader.data().readByte();
            byte color = reader.data().readByte();
            String name = reader.data().readUTF();
            // The text index comes from the server. An index outside quickChatTexts throws, and
            // the whole message is dropped by the catch below.
            FloatingText chat = new FloatingText(name + ": " + GameStrings.phrases[textIndex], color);
            // Newest quick chat goes to the front.
            GameHud.quickChats.insertAt(chat, 0);
         } else if(kind == 3) {
            GameHud.lolCount1 = reader.data().readShort();
            GameHud.lolCount2 = reader.data().readShort();
            GameHud.lolCount3 = reader.data().readShort();
            GameHud.lolCount4 = reader.data().readShort();
         } else if(kind == 4) {
            GameHud.markState = reader.data().readByte();
         }
      } catch (Exception e) {
      }

   }

   public BuffItem readTextEntry(MessageReader reader) {
      BuffItem entry = null;

      try {
         short entryId = reader.data().readShort();
         String name = reader.data().readUTF();
         short amount = reader.data().readShort();
         // Entries are built as type 5 with the shared buff description, not a per-entry text.
         entry = new BuffItem((byte)5, entryId, name);
         entry.count = amount;
         entry.setDescription(GameStrings.buffDescription);
      } catch (Exception e) {
      }

      return entry;
   }

   public void handleResetState(MessageReader reader) {
      // The message body is ignored. Any reset message sets auto state 6.
      AutoPlayer.autoState = 6;
   }

   public void handleEventBatch(MessageReader reader) {
      try {
         if(!GameplayScreen.isActive) {
            return;
         }

         // Records are read back to back until the stream is empty, each one byte, three shorts (7
         // bytes). Records past the queue cap are still read so the next record starts at the
         // right offset.
         while(reader.data().available() > 0) {
            byte kind = reader.data().readByte();
            short objectId = reader.data().readShort();
            short x = reader.data().readShort();
            short y = reader.data().readShort();
            // The check is "<= 50", so the queue can reach 51 entries before further moves are
            // dropped.
            if(GameScreen.objMoveQueue.size() <= 50) {
               ObjectMove move = new ObjectMove(kind, objectId, x, y);
               GameScreen.objMoveQueue.add(move);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void handleObjectText(MessageReader reader) {
      try {
         short playerId = reader.data().readShort();
         Player player = Player.findById(playerId, (byte)2);
         if(player != null) {
            player.statusText = reader.data().readUTF();
         }
      } catch (Exception e) {
      }

   }

   public void handleTradeRecord(MessageReader reader, int listType) {
      try {
         byte kind = reader.data().readByte();
         short itemId = reader.data().readShort();
         short amount = reader.data().readShort();
         String seller = reader.data().readUTF();
         String buyer = reader.data().readUTF();
         // The server time is shifted by the client's offset before storing.
         long time = reader.data().readLong() - MainGameView.timeOffset;
         // List 0 adds to buy history, list 1 appends to sell history, and other values store
         // nothing.
         if(listType == 0) {
            MainGameView.historyView.buyHistory.addRecord(itemId, amount, seller, buyer, kind, time);
         } else if(listType == 1) {
            MainGameView.historyView.sellHistory.appendRecord(itemId, amount, seller, buyer, kind, time);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void handleItemList2(MessageReader reader) {
      try {
         byte mode = reader.data().readByte();
         short listId = reader.data().readShort();
         byte selected = reader.data().readByte();
         String title = reader.data().readUTF();
         byte count = reader.data().readByte();
         NamedList options = new NamedList();

         for(int i = 0; i < count; ++i) {
            MenuItem2 option = new MenuItem2(reader.data().readUTF(), null);
            Font font;
            MainItem item;
            // Modes 0 and 2 send only the label. Modes 5 and 6 use the row index as the item id.
            if(mode == 1) {
               byte state = reader.data().readByte();
               byte color = reader.data().readByte();
               option = this.applyStateIcon(mode, (short)state, option);
               font = GameUi.getColorFont(color);
               option.setFont(font);
            } else if(mode == 3) {
               short templateId = reader.data().readShort();
               byte itemType = reader.data().readByte();
               // The item icon is attached only when the template is found, or for type 4 only
               // when it is also loaded.
               if(itemType == 7) {
                  MainItem template = (MonsterTemplate)MainItem.textCache.get("" + templateId);
                  if(template != null) {
                     item = new MainItem(itemType, template.itemId, (short)0);
                     option.setIconSprite(item);
                  }
               } else if(itemType == 4) {
                  Gem template = Gem.findTemplate(templateId);
                  if(template != null && template.templateLoaded) {
                     item = new MainItem(itemType, template.itemId, (short)0);
                     option.setIconSprite(item);
                  }
               }
            } else if(mode == 4) {
               short iconId = reader.data().readShort();
               item = new MainItem((byte)104, iconId, (short)0);
               option.setIconSprite(item);
            } else if(mode == 6) {
               short value = reader.data().readShort();
               byte color = reader.data().readByte();
               option.setIconSprite(new MainItem((byte)100, (short)i, value, (short)0, (byte)0, (byte)0));
               font = GameUi.getColorFont(color);
               option.setFont(font);
            } else if(mode == 5) {
               short value = reader.data().readShort();
               option.setIconSprite(new MainItem((byte)100, (short)i, value, (short)0, (byte)0, (byte)0));
            }

            options.add(option);
         }

         // Mode 2 is shown as a grid with no title. Other modes use a list with 4 columns for mode
         // 1 and 2 for the rest.
         if(mode == 2) {
            MainGameView.itemListView.openIconMenu(options, "", listId, (byte)2, false, 0, true);
            MainGameView.itemListView.selectedIndex = selected;
         } else {
            int columns;
            if(mode == 1) {
               columns = 4;
            } else {
               columns = 2;
            }

            MainGameView.itemListView.openList(options, columns, selected, listId, title);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Max-level attribute points (80): the points left (short), the count of attributes (byte),
    * then each one's key (byte, an attribute of MainItem.attrDefs), current and max level
    * (shorts). Fills AutoPlayer.tokens and maxLevelAttriList and shows ItemListScreen, opening it
    * over the current window unless it is already open.
    */
   public void handleMaxLevelPoints(MessageReader reader) {
      try {
         AutoPlayer.tokens = reader.data().readShort();
         byte count = reader.data().readByte();
         AutoPlayer.maxLevelAttriList.clear();
         for(int i = 0; i < count; ++i) {
            byte key = reader.data().readByte();
            short current = reader.data().readShort();
            AutoPlayer.maxLevelAttriList.add(new game.entity.TextEntry(key, MainItem.attrDefs[key].label, current, reader.data().readShort()));
         }
         // the header's pictures: the gold and points icons (two 12-unit frames) and the mark
         // between them (two frames, by sortOrder)
         if(GameUi.sheetF1 == null) {
            GameUi.sheetF1 = ErrorHandler.loadSprite("/interface/maxlevel_icons.png", 12, 12);
            GameUi.sheetD1 = ErrorHandler.loadSprite("/interface/maxlevel_mark.png", 12, 12);
         }
         ui2.ItemListScreen screen = ui2.ItemListScreen.getInstance();
         screen.layoutList();
         if(MainGameView.currentScreen != screen) {
            screen.openChild(MainGameView.currentScreen);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The stall (79), by its first byte. Action 0 opens it: the count of kinds, then each kind
    * (byte) and its rows (readStallRows); a tab ui2.ItemListPanel a kind, after the bag as the
    * put-up-for-sale tab (the shared bag tab at type 5). Action 1 sends the rows of one kind to
    * its tab (TabScreen.updateTabData). Action 2 is a page picker for the shown tab (PageMenu mode
    * 1: the count of pages, one byte each). Action 3 is a menu of choices (a title, the count,
    * then each one's label and value), a choice sent back as the tab item request (onTick 6).
    */
   public void handleStall(MessageReader reader) {
      try {
         byte action = reader.data().readByte();
         if(action == 0) {
            String[] titles = new String[]{GameStrings.weaponHat, GameStrings.outfit, GameStrings.jewelry, GameStrings.unsold, GameStrings.sellBery, GameStrings.materialsTitle, GameStrings.itemsTitle};
            ErrorHandler.loadShopImages();
            MainGameView.tabScreen = new TabScreen(MenuPanel.panelX, (byte) 0);
            NamedList tabs = new NamedList();
            MainGameView.shopTab.setTabType((byte) 5);
            MainGameView.shopTab.createTabButtons();
            tabs.add(MainGameView.shopTab);
            byte count = reader.data().readByte();
            for(int i = 0; i < count; ++i) {
               byte kind = reader.data().readByte();
               tabs.add(new ui2.ItemListPanel(titles[kind], readStallRows(reader), MainGameView.tabScreen, kind));
            }
            MainGameView.tabScreen.setTabs(tabs);
            MainGameView.tabScreen.openChild(MainGameView.gameScreen);
         } else if(action == 1) {
            byte kind = reader.data().readByte();
            MainGameView.tabScreen.updateTabData(kind, readStallRows(reader));
         } else if(action == 2) {
            byte[] pages = new byte[reader.data().readByte()];
            reader.data().readFully(pages);
            PageMenu menu = new PageMenu();
            menu.setup(pages, (byte) 1);
            MainGameView.setScreen(menu);
         } else if(action == 3) {
            String title = reader.data().readUTF();
            byte count = reader.data().readByte();
            NamedList options = new NamedList();
            for(int i = 0; i < count; ++i) {
               options.add(new MenuItem2(reader.data().readUTF(), 6, reader.data().readShort(), this));
            }
            MainGameView.menuScreen.openMenu(options, 2, title);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * A stall list: the count of rows (short; -1: not loaded, null), then each row: the item as
    * the bag sends it after its type (byte), the listing's id (MainItem.growthD, the id the stall's
    * requests send back), its state (rareFlag: 0 waiting for trade, 1 selling, 2 sold, 3 expired,
    * 4 bought), its price (offsetX) and the seconds it is still on sale (int).
    */
   public NamedList readStallRows(MessageReader reader) throws IOException {
      short count = reader.data().readShort();
      if(count < 0) {
         return null;
      }
      NamedList rows = new NamedList();
      for(int i = 0; i < count; ++i) {
         byte type = reader.data().readByte();
         MainItem item = type == 3 ? readItemTemplate(reader, false) : type == 7 ? readItem(reader, false) : readObject(reader, false, type);
         item.growthD = reader.data().readShort();
         item.rareFlag = reader.data().readByte();
         item.offsetX = reader.data().readInt();
         item.setSelectedIndex(reader.data().readInt());
         rows.add(item);
      }
      return rows;
   }

   public void handleLogout(MessageReader reader) {
      try {
         // Returns to the base screen only when the revive delay has run out and the main player
         // has 0 HP.
         if(AutoPlayer.reviveDelay <= 0 && GameScreen.mainPlayer.hp == 0) {
            GameScreen.instance.show();
         }
      } catch (Exception e) {
      }

   }

   public void handleStatsUpdate(MessageReader reader) {
      try {
         // The order is fixed: money first, then extraMoney[0], then extraMoney[1].
         GameScreen.mainPlayer.money = reader.data().readInt();
         GameScreen.mainPlayer.extraMoney[0] = reader.data().readInt();
         GameScreen.mainPlayer.extraMoney[1] = reader.data().readInt();
      } catch (Exception e) {
      }

   }

   public void handleCreateMenu(MessageReader reader) {
      try {
         byte mode = reader.data().readByte();
         // A new confirm item and input dialog replace the static ones on every call. Mode 1 adds
         // the warning note.
         LoginScreen.confirmItem = new MenuItem2(GameStrings.labelConfirm, 3, MainGameView.loginScreen);
         LoginScreen.inputDialog = new Dialog();
         LoginScreen.inputDialog.setup(GameStrings.topUpCard, GameStrings.blankText, (short)0, LoginScreen.confirmItem, GameStrings.inputPrompt);
         if(mode == 1) {
            LoginScreen.inputDialog.addNote(GameStrings.inputWarning);
         }

         MainGameView.showDialog(LoginScreen.inputDialog);
      } catch (Exception e) {
      }

   }

// Handlers for incoming action, skill, effect, room, login and unit packets.
   public static short chosenId;
   public static byte pos;

   /**
    * Every field is read in a fixed order whether or not the units are found: action, duration,
    * source id, source type, one ignored byte and amount, then target id, type, state and amount.
    */
   public void messageSubAction(MessageReader reader) {
      try {
         byte action = reader.input().readByte();
         short duration = reader.input().readShort();
         short sourceId = reader.input().readShort();
         byte sourceType = reader.input().readByte();
         // This byte is read only to reach the amount field and is not used.
         reader.input().readByte();
         int amount = reader.input().readInt();
         Unit source = Unit.findById(sourceId, sourceType);
         // Action 11 gets no floating effect and no status icon; it only shows a number in its
         // case below.
         if (source != null && action != 11) {
            GameScreen.addEffectChecked((short)143, action, source.x, source.y - 50, (byte)0, source);
            if (source == (Player) GameScreen.mainPlayer) {
               // show the status icon for the local player and start its countdown
               StatusEffect effect = new TimedEffect((short)(action + 400), (short)action, 1500);
               GameScreen.statusEffects.addElement(effect);
               // Duration arrives in seconds and is passed on as milliseconds. For example, 5
               // becomes 5000, and the largest short, 32767, gives 32767000, which still fits in
               // an int.
               AutoPlayer.startCountdown(effect.key, duration * 1000, true, (byte)0);
            }
         }

         // The target block is read for every action, even those that use only the source, so the
         // packet is always fully read.
         short targetId = reader.input().readShort();
         byte targetType = reader.input().readByte();
         byte targetState = reader.input().readByte();
         int targetAmount = reader.input().readInt();
         Unit target = Unit.findById(targetId, targetType);
         switch(action) {
         case 0:
            if (source != null) {
               source.actionList.add(new ActionCommand(source, (short)11, (short)amount));
            }
            break;
         case 1:
         case 6:
            if (source != null) {
               GameScreen.addDamageNumber(amount, 0, source.x, source.y - source.height, (byte)21);
            }
            break;
         case 2:
         case 10:
            if (target != null) {
               target.applyUpdate((short)targetState, (short)targetAmount);
            }
            break;
         case 3:
            if (target != null) {
               // The target amount is shown negated. Case 3 uses style 22 and case 4 uses style
               // 21.
               GameScreen.addDamageNumber(-targetAmount, 0, target.x, target.y - target.height, (byte)22);
            }
            break;
         case 4:
            if (target != null) {
               GameScreen.addDamageNumber(-targetAmount, 0, target.x, target.y - target.height, (byte)21);
            }
            break;
         case 5:
            if (source != null) {
               source.actionList.add(new ActionCommand(source, (short)12, (short)amount));
            }
            break;
         case 8:
         case 9:
            // Actions 8 and 9 end, for the local player only, every countdown whose state is 1 by
            // setting its remaining time to 0.
            if (source != null && source == (Player) GameScreen.mainPlayer) {
               Enumeration keys = AutoPlayer.effectTable.keys();

               while(keys.hasMoreElements()) {
                  String key = (String)keys.nextElement();
                  CountdownEntry entry = (CountdownEntry)AutoPlayer.effectTable.get(key);
                  if (entry.state == 1) {
                     entry.remaining = 0;
                  }
               }
            }
            break;
         case 11:
            if (source != null) {
               GameScreen.addDamageNumber(amount, 0, source.x, source.y - source.height, (byte)21);
            }
            break;
         default:
            break;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void messageBackMainMenu(MessageReader reader) {
      // The mode is set before the current window is reopened. This packet carries no fields.
      MainGameView.tabScreen.mode = 1;
      MainGameView.tabScreen.openChild(MainGameView.currentScreen);
   }

   public void messageResSelfUseItem(MessageReader reader) {
      try {
         short unitId = reader.input().readShort();
         // The packet can end right after the unit id, and then nothing happens.
         if (reader.input().available() == 0) {
            return;
         }

         byte useType = reader.input().readByte();
         if (unitId == GameScreen.mainPlayer.id) {
            return;
         }

         int edgeX = 0;
         Unit unit = Unit.findById(unitId, (byte)0);
         // The flag makes a unit react to this packet only once, and later packets for the same
         // unit are ignored. The flag stays set even when the unit is removed while busy.
         if (unit != null && !unit.flagged) {
            unit.flagged = true;
            if (MainGameView.busy) {
               GameScreen.removeById(unitId, (byte)0);
               return;
            }
            if (useType == 2) {
               // close to either edge of the map the unit gets a pending action instead of the effect
               if (unit.x < 100) {
                  unit.pendingAction = 10;
               } else {
                  // The right-hand limit is the map's width in pixels. With a 1000-pixel map, a
                  // unit at x 850 only gets effect 80, while one at x 950 gets pending action 10.
                  edgeX = MainGameView.map.mapWidth;
                  if (unit.x <= edgeX - 100) {
                     GameScreen.addEffectChecked((short)80, 0, unit.x, unit.y - unit.height / 2, (byte)unit.effectType, null);
                     return;
                  }
                  unit.pendingAction = 10;
               }
               // The anchor is 0 near the left edge and the map width near the right edge.
               unit.anchorX = edgeX;
            } else if (useType == 3) {
               byte state = unit.actionState;
               // Units already in state 2 or 3 skip the boat search and just get pending action
               // 80.
               if (state != 2 && state != 3) {
                  // The effect is replaced by a state change only when a boat with the same id
                  // exists and a config row matches the selected item. Otherwise the loop breaks
                  // and effect 80 is shown.
                  for(int i = 0; i < GameScreen.boatObjects.size(); ++i) {
                     Boat boat = (Boat)GameScreen.boatObjects.get(i);
                     if (boat.id == unit.id) {
                        for(int row = 0; row < GameConfig.mapTriggers.length; ++row) {
                           if (GameConfig.mapTriggers[row][0] == MainGameView.mapInfo.id) {
                              unit.pendingAction = 80;
                              short[] entry = GameConfig.mapTriggers[row];
                              // The state passed is column 2 minus one, so a stored 3 gives state
                              // 2. Column 4 and the boat's x go with it.
                              unit.enterState((byte)(entry[2] - 1), boat.x, entry[4]);
                              return;
                           }
                        }
                        break;
                     }
                  }

                  GameScreen.addEffectChecked((short)80, 0, unit.x, unit.y - unit.height / 2, (byte)unit.effectType, null);
                  return;
               }

               unit.pendingAction = 80;
            } else if (useType == 1) {
               unit.pendingAction = 8;
               if (GameScreen.showEffects) {
                  GameScreen.addEffectChecked((short)31, 0, unit.x, unit.y, (byte)unit.effectType, null);
               }
            } else {
               GameScreen.addEffectChecked((short)80, 0, unit.x, unit.y - unit.height / 2, (byte)unit.effectType, null);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * After type, unit id, unit type and value, some cases read further fields of their own. A case
    * must read exactly its own fields.
    */
   public void messageResCastSpell(MessageReader reader) {
      try {
         byte type = reader.input().readByte();
         short unitId = reader.input().readShort();
         byte unitType = reader.input().readByte();
         short value = reader.input().readShort();
         Player unit = Player.findPlayer(unitId, unitType);
         if ((unit == null || unit.isDead()) && type < 16 && type > 18) {
            return;
         }

         switch(type) {
         case 0:
            if (Player.findPlayer(unitId, unitType) == GameScreen.mainPlayer) {
               handleMapTransition();
               refreshTaskStatus();
            }

            GameScreen.addEffectFull((short)28, 0, unit.x, unit.y, unit.id, unit.side, (byte)unit.effectLevel, unit);
            break;
         case 1:
            if (unit == (Player) GameScreen.mainPlayer && (MainGameView.currentScreen == MainGameView.screenMain || MainGameView.currentScreen == MainGameView.screenField)) {
               MainGameView.gameplayScreen.openRoot();
            }

            unit.applyEffect((byte)3, (short)165, (short)0);
            break;
         case 2:
            // the position arrives in tiles of 24 pixels
            short newX = (short)(reader.input().readShort() * 24);
            short newY = (short)(reader.input().readShort() * 24);
            unit.x = newX;
            unit.y = newY;
            unit.applyEffect((byte)3, (short)17, value);
            break;
         case 3:
            if (unit != null) {
               GameScreen.addEffectFull((short)46, 0, unit.x, unit.y, unit.id, unit.side, (byte)unit.effectLevel, unit);
            }
            break;
         case 4: {
            short targetId = reader.input().readShort();
            byte targetType = reader.input().readByte();
            GameScreen.addEffectWithId((short)96, 0, unit.x, unit.y, targetId, targetType, (byte)unit.effectLevel, unit, value);
            break;
         }
         case 5: {
            short targetId = reader.input().readShort();
            byte targetType = reader.input().readByte();
            GameScreen.addEffectWithId((short)97, 0, unit.x, unit.y, targetId, targetType, (byte)unit.effectLevel, unit, value);
            break;
         }
         case 6: {
            Unit target = Unit.findById(reader.input().readShort(), reader.input().readByte());
            if (target != null) {
               GameScreen.addEffectFull((short)101, 0, target.x, target.y, target.id, target.side, (byte)0, unit);
            }

            unit.refresh();
            break;
         }
         case 7:
            GameScreen.addEffectFull((short)101, 0, unit.x, unit.y, unit.id, unit.side, (byte)0, unit);
            break;
         case 8: {
            byte frame = reader.input().readByte();
            GameScreen.addEffectFull((short)104, frame, unit.x, unit.y, unit.id, unit.side, (byte)0, unit);
            break;
         }
         case 9: {
            byte frame = reader.input().readByte();
            GameScreen.addEffectFull((short)105, frame, unit.x, unit.y, unit.id, unit.side, (byte)0, unit);
            break;
         }
         case 10:
            GameScreen.addEffectFull((short)106, 0, unit.x, unit.y, unit.id, unit.side, (byte)0, unit);
            break;
         case 11:
            GameScreen.addEffectChecked2((short)115, 0, unit.x, unit.y, 0, (byte)0, unit);
            break;
         case 12: {
            short targetId = reader.input().readShort();
            byte targetType = reader.input().readByte();
            short effectId = reader.input().readShort();
            // Each known effect id picks a frame of effect 127, and unknown ids fall back to frame
            // 0.
            int frame;
            if (effectId == 180) {
               frame = 0;
            } else if (effectId == 181) {
               frame = 1;
            } else if (effectId == 182) {
               frame = 2;
            } else if (effectId == 193) {
               frame = 3;
            } else if (effectId == 233) {
               frame = 4;
            } else if (effectId == 234) {
               frame = 5;
            } else if (effectId == 235) {
               frame = 6;
            } else if (effectId == 577) {
               frame = 7;
            } else if (effectId == 611) {
               frame = 24;
            } else {
               frame = 0;
            }

            SysUtil.logError("con song >>>" + (int)effectId + " frame " + frame);
            GameScreen.addEffectFull((short)127, frame, unit.x, unit.y, targetId, targetType, (byte)0, unit);
            break;
         }
         case 13: {
            short targetId = reader.input().readShort();
            byte targetType = reader.input().readByte();
            short effectId = reader.input().readShort();
            // These are the same ids as in case 12 with frames shifted by 10, so 181 gives 11. The
            // exception is 611, which gives 24 in both cases, and unknown ids fall back to 10.
            int frame;
            if (effectId == 180) {
               frame = 10;
            } else if (effectId == 181) {
               frame = 11;
            } else if (effectId == 182) {
               frame = 12;
            } else if (effectId == 193) {
               frame = 13;
            } else if (effectId == 233) {
               frame = 14;
            } else if (effectId == 234) {
               frame = 15;
            } else if (effectId == 235) {
               frame = 16;
            } else if (effectId == 577) {
               frame = 17;
            } else if (effectId == 611) {
               frame = 24;
            } else {
               frame = 10;
            }

            SysUtil.logError("con song fali >>>" + (int)effectId + " frame " + frame);
            GameScreen.addEffectFull((short)127, frame, unit.x, unit.y, targetId, targetType, (byte)0, unit);
            break;
         }
         case 14:
            GameScreen.addEffectWithId((short)130, 0, unit.x, unit.y, unitId, unitType, (byte)0, unit, value);
            break;
         case 15:
            GameScreen.addEffectWithId((short)131, 0, unit.x, unit.y, unitId, unitType, (byte)0, unit, value);
            break;
         case 16: {
            SysUtil.logError("readMessage Eff_choang");
            short clanId = reader.input().readShort();

            // Cases 16 to 18 act on every side-0 player rather than on the unit. Here, players
            // outside the given clan, including those with no clan, get update 1 with the value.
            for(int i = 0; i < GameScreen.players.size(); ++i) {
               Unit player = (Unit)GameScreen.players.get(i);
               if (player.side == 0) {
                  ClanMember clan = player.clan;
                  if (clan == null || clanId != clan.clanId) {
                     player.applyUpdate((short)1, value);
                     GameScreen.addEffectWithId((short)149, 0, player.x, player.y, player.id, player.side, (byte)0, player, value);
                  }
               }
            }
            break;
         }
         case 17: {
            short clanId = reader.input().readShort();

            for(int i = 0; i < GameScreen.players.size(); ++i) {
               Unit player = (Unit)GameScreen.players.get(i);
               byte side = player.side;
               if (side == 0) {
                  ClanMember clan = player.clan;
                  if (clan == null || clan.clanId != clanId) {
                     GameScreen.addEffectWithId((short)151, 0, player.x, player.y, player.id, side, (byte)0, player, value);
                     // Integer division, so a value of 250 shows 25 and a value of 9 shows 0.
                     GameScreen.addEffectWithId((short)150, 0, player.x, player.y, player.id, player.side, (byte)0, player, value / 10);
                  }
               }
            }
            break;
         }
         case 18: {
            short clanId = reader.input().readShort();

            // This is the opposite filter from cases 16 and 17: only members of the given clan are
            // affected, and players with no clan are skipped.
            for(int i = 0; i < GameScreen.players.size(); ++i) {
               Unit player = (Unit)GameScreen.players.get(i);
               byte side = player.side;
               if (side == 0) {
                  ClanMember clan = player.clan;
                  if (clan != null && clan.clanId == clanId) {
                     GameScreen.addEffectWithId((short)151, 1, player.x, player.y, player.id, side, (byte)0, player, value);
                     player.applyUpdate((short)11, value);
                  }
               }
            }
            break;
         }
         case 19:
            GameScreen.addEffectChecked((short)80, 0, unit.x, unit.y - unit.height / 2, (byte)0, null);
            // The displayed amount is a tenth of the value, truncated.
            GameScreen.addEffectWithId((short)152, 0, unit.x, unit.y, unitId, unitType, (byte)0, unit, value / 10);
            break;
         case 20:
            // Cases 20, 23 and 25 return to the gameplay root for any unit, but only from the main
            // or field screen. Case 1 does this only for the local player.
            if (MainGameView.currentScreen == MainGameView.screenMain || MainGameView.currentScreen == MainGameView.screenField) {
               MainGameView.gameplayScreen.openRoot();
            }

            GameScreen.addEffectFull((short)153, 0, unit.x, unit.y, unit.id, unit.side, (byte)0, unit);
            break;
         case 21:
            GameScreen.addEffectWithId((short)156, 0, unit.x, unit.y, unit.id, unit.side, (byte)0, unit, value);
            break;
         case 22:
            GameScreen.addEffectFull((short)159, 0, unit.x, unit.y, unit.id, unit.side, (byte)unit.effectLevel, unit);
            break;
         case 23:
            if (MainGameView.currentScreen == MainGameView.screenMain || MainGameView.currentScreen == MainGameView.screenField) {
               MainGameView.gameplayScreen.openRoot();
            }

            GameScreen.addEffectFull((short)158, 0, unit.x, unit.y, unit.id, unit.side, (byte)0, unit);
            break;
         case 24:
            GameScreen.addEffectFull((short)162, 0, unit.x, unit.y - 2, unit.id, unit.side, (byte)0, unit);
            break;
         case 25:
            if (MainGameView.currentScreen == MainGameView.screenMain || MainGameView.currentScreen == MainGameView.screenField) {
               MainGameView.gameplayScreen.openRoot();
            }

            GameScreen.addEffectFull((short)178, 0, unit.x, unit.y, unit.id, unit.side, (byte)0, unit);
            break;
         default:
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void messageRoomInfo(MessageReader reader) {
      try {
         byte roomType = reader.input().readByte();
         // The extra short is on the wire only when roomType is 21. hideExtra clears it to -1 only
         // after it has been read, so the following strings still line up.
         short extraId = roomType == 21 ? reader.input().readShort() : -1;
         if (GameScreen.hideExtra) {
            extraId = -1;
         }

         String title = reader.input().readUTF();
         String description = reader.input().readUTF();
         // The count is a signed byte. A negative value makes the array allocation throw, and the
         // catch below drops the packet.
         byte count = reader.input().readByte();
         Unit[] members = new Unit[count];

         for(int i = 0; i < count; ++i) {
            byte kind = reader.input().readByte();
            String name = reader.input().readUTF();
            short look = reader.input().readShort();
            int speed = reader.input().readInt();
            byte level = reader.input().readByte();
            // Member ids are their positions in the list, 0 to count minus 1.
            members[i] = new Unit((short)i, kind, name, 0, 0, look, level);
            members[i].speed = speed;
         }

         Character screen = new Character();
         Unit group;
         // Types 24 and 23 add a group actor at the local player's position that holds the
         // members, with look 326 or 325. Type 22 only stores the team list without switching
         // screens, and every other type opens a battle screen.
         if (roomType == 24) {
            group = new Unit((short)-1, (byte)4, GameStrings.teamName, GameScreen.mainPlayer.x, GameScreen.mainPlayer.y, (short)326, (byte)4);
            group.subUnits = members;
            GameScreen.addPlayer(group);
         } else if (roomType == 23) {
            group = new Unit((short)-1, (byte)4, GameStrings.teamName, GameScreen.mainPlayer.x, GameScreen.mainPlayer.y, (short)325, (byte)4);
            group.subUnits = members;
            GameScreen.addPlayer(group);
         } else if (roomType == 22) {
            screen.showTeamList(roomType, title, description, members, extraId, GameScreen.mainPlayer);
            MainGameView.secondScreen = screen;
         } else {
            screen.startBattle(roomType, title, description, members, extraId);
            MainGameView.setScreen(screen);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void messageAllUserInfo(MessageReader reader) {
      try {
         String user = reader.input().readUTF();
         String password = reader.input().readUTF();
         // The login form is filled before the message box shows the same user and password.
         MainGameView.loginScreen2.showLogin(user, password);
         GameMidlet.i("MAIN_frist_login");
         MainGameView.showMessage(GameStrings.registerSuccess + "\n" + GameStrings.account + ": " + user + "\n" + GameStrings.password + ": " + password);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void messageUnitDown(MessageReader reader) {
      try {
         short unitId = reader.input().readShort();
         byte unitType = reader.input().readByte();
         Unit unit = Unit.findById(unitId, unitType);
         // The local player is never marked down by this packet. Any other unit is marked once and
         // given pending action 2.
         if (unit == (Player) GameScreen.mainPlayer) {
            return;
         }

         if (unit != null && !unit.flagged) {
            unit.flagged = true;
            unit.pendingAction = 2;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

/**
 * Dispatches server packets by their leading action byte. Every field is read in wire order, so an
 * early return or skipped read would desync the rest of the packet. Any read failure is caught and
 * ends that packet, but state changed before the failure is kept.
 */

   /**
    * Type 0 drives the SicBo panel. Actions 1 to 3 write to SicBoPanel.instance and rely on action
    * 0 having created it. Type 1 with action 0 only marks the event finished.
    */
   public void handleRoomPacket(MessageReader msg) {
      try {
         byte type = msg.data().readByte();
         byte action = msg.data().readByte();
         SysUtil.logError("type " + (int) type + " action " + (int) action);
         if(type == 0) {
            if(action == 0) {
               String title = msg.data().readUTF();
               short roomId = msg.data().readShort();
               int amount = msg.data().readInt();
               int target = msg.data().readInt();
               int remaining = msg.data().readInt();
               byte state = msg.data().readByte();
               byte slot1 = msg.data().readByte();
               byte slot2 = msg.data().readByte();
               byte slot3 = msg.data().readByte();
               byte slot4 = msg.data().readByte();
               (SicBoPanel.instance = new SicBoPanel(title, target, amount, remaining, state, roomId))
                       .setSlots(slot1, slot2, slot3, slot4, false);
               SicBoPanel.instance.openChild(MainGameView.currentScreen);
            } else if(action == 1) {
               int amount = msg.data().readInt();
               int target = msg.data().readInt();
               int remaining = msg.data().readInt();
               byte state = msg.data().readByte();
               // The argument order differs from the read order: target goes before amount.
               SicBoPanel.instance.updateProgress(target, amount, remaining, state);
            } else if(action == 2) {
               byte slot1 = msg.data().readByte();
               byte slot2 = msg.data().readByte();
               byte slot3 = msg.data().readByte();
               byte slot4 = msg.data().readByte();
               SicBoPanel.instance.setSlots(slot1, slot2, slot3, slot4, true);
            } else if(action == 3) {
               int amount = msg.data().readInt();
               int target = msg.data().readInt();
               SicBoPanel.instance.updateAmounts(target, amount);
            } else if(action == 4) {
               byte count = msg.data().readByte();
               NamedList entries = new NamedList();
               // Count is a signed byte, so a value above 127 reads as negative and the loop adds
               // nothing.
               for(int index = 0; index < count; index++) {
                  String name = msg.data().readUTF();
                  entries.add(new MenuItem2(name, 100, this));
               }
               MainGameView.listPanel.openMenu(entries, 2, GameStrings.event);
            }
         } else if(type == 1 && action == 0) {
            SysUtil.logError("nau banh");
            MainGameView.instance.setEventFinished(true);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void handleInventoryPacket(MessageReader msg) {
      try {
         // The size is taken before any change, so the refresh below runs only when the member
         // count changes. Swapping one member for another at the same size does not refresh.
         int oldSize = AutoPlayer.partyList.size();
         byte action = msg.data().readByte();
         // Action 5 replaces the whole party list.
         if(action == 5) {
            AutoPlayer.partyList.clear();
            byte count = msg.data().readByte();

            for(int index = 0; index < count; ++index) {
               short memberId = msg.data().readShort();
               ChatMessage member = new ChatMessage(memberId);
               String name = msg.data().readUTF();
               short value = msg.data().readShort();
               byte flagA = msg.data().readByte();
               byte flagB = msg.data().readByte();
               member.setInfo(name, value, flagA, flagB);
               AutoPlayer.partyList.add(member);
            }

            // Counts are copied only for members matching a player on screen with playerType 0.
            // Other members keep whatever setInfo left.
            for(int playerIndex = 0; playerIndex < GameScreen.players.size(); ++playerIndex) {
               Player player = (Player)GameScreen.players.get(playerIndex);

               for(int memberIndex = 0; memberIndex < AutoPlayer.partyList.size(); ++memberIndex) {
                  ChatMessage member = (ChatMessage)AutoPlayer.partyList.get(memberIndex);
                  if(member.id == player.id && player.playerType == 0) {
                     member.setCounts(player.hp, player.maxHp, player.level);
                  }
               }
            }
         } else if(action == 1) {
            short memberId = msg.data().readShort();
            // Action 1 updates a member by id, adding it first if it is absent.
            ChatMessage member = ChatMessage.findById(memberId, AutoPlayer.partyList);
            if(member == null) {
               member = new ChatMessage(memberId);
               AutoPlayer.partyList.add(member);
            }

            String name = msg.data().readUTF();
            short value = msg.data().readShort();
            byte flagA = msg.data().readByte();
            byte flagB = msg.data().readByte();
            member.setInfo(name, value, flagA, flagB);

            for(int playerIndex = 0; playerIndex < GameScreen.players.size(); ++playerIndex) {
               Player player = (Player)GameScreen.players.get(playerIndex);
               if(memberId == player.id && player.playerType == 0) {
                  member.setCounts(player.hp, player.maxHp, player.level);
               }
            }
         } else if(action == 2) {
            // An unknown id is ignored.
            ChatMessage member = ChatMessage.findById(msg.data().readShort(), AutoPlayer.partyList);
            if(member != null) {
               AutoPlayer.partyList.remove(member);
            }
         } else if(action == 3) {
            AutoPlayer.partyList.clear();
         } else if(action == 0) {
            // Actions 0 and 7 add message entries of kind 1 and 5. They leave the party list
            // unchanged.
            short senderId = msg.data().readShort();
            ChatMessage.addOrUpdate(senderId, (byte)1, msg.data().readUTF(), GameStrings.partyInvitation, 0, 0);
         } else if(action == 7) {
            short senderId = msg.data().readShort();
            ChatMessage.addOrUpdate(senderId, (byte)5, msg.data().readUTF(), GameStrings.joinParty, 0, 0);
         }

         if(AutoPlayer.partyList.size() != oldSize && MainGameView.currentScreen == ActionMenuScreen.getInstance()) {
            ActionMenuScreen.getInstance().refresh();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void handleSecondUpgradePacket(MessageReader msg) {
      try {
         byte action = msg.data().readByte();
         // Every action except 7 needs an instance, because the others write through it. Action 7
         // always builds a fresh one and opens it.
         if(action != 7 && ScreenUpgrade.instance == null) {
            ScreenUpgrade.instance = new ScreenUpgrade((byte)15, -1);
         }

         if(action == 0) {
            MainGameView.showMessage(msg.data().readUTF());
            if(ScreenUpgrade.secondAutoOn) {
               ScreenUpgrade.clearSecondAuto();
            }
         } else if(action == 1) {
            String title = msg.data().readUTF();
            int gold = msg.data().readInt();
            short gems = msg.data().readShort();
            // Kept so the later menu choice knows its target.
            actionTargetId = msg.data().readShort();
            NamedList options = new NamedList();
            // The gold and gem options appear only for positive amounts. Cancel is always added
            // last, so the menu is never empty.
            if(gold > 0) {
               MenuItem2 goldItem = new MenuItem2(gold + "", 12, 1, this);
               goldItem.setAnimationWithOffset(GameUi.currencyIcons, 1, 0, 0);
               options.add(goldItem);
            }

            if(gems > 0) {
               MenuItem2 gemItem = new MenuItem2(gems + "", 12, 2, this);
               gemItem.setAnimationWithOffset(GameUi.currencyIcons, 1, 1, 0);
               options.add(gemItem);
            }

            options.add(new MenuItem2(GameStrings.cancelLabel, 1, 0, this));
            MainGameView.showMenu(title, options, false);
         } else if(action == 2) {
            // Action 2 sets phase 1 and keeps the second auto repeating. Action 3 sets phase 2 and
            // stops the repeat.
            ScreenUpgrade.instance.pendingMessage = msg.data().readUTF();
            ScreenUpgrade.instance.phase = 1;
            if(ScreenUpgrade.secondAutoOn) {
               ScreenUpgrade.secondAutoRepeat = true;
            }
         } else if(action == 3) {
            ScreenUpgrade.instance.pendingMessage = msg.data().readUTF();
            ScreenUpgrade.instance.phase = 2;
            if(ScreenUpgrade.secondAutoOn) {
               ScreenUpgrade.secondAutoRepeat = false;
            }
         } else if(action == 4) {
            // The equipment id is always read, even when it is not found, so the material fields
            // that follow stay aligned.
            MainItem equipment = MainItem.findByTypeAndId((byte)3, msg.data().readShort(),
                    AutoPlayer.inventoryList);
            if(equipment != null) {
               // A new item with count 1 goes into the slot, so the slot never holds the inventory
               // object itself.
               MainItem slotItem = new MainItem((byte)3,
                       equipment.subId, equipment.itemId, (short) 1, equipment.subType, equipment.level);
               ScreenUpgrade.upgradeSlots[0] = slotItem;
               ScreenUpgrade.pendingItems[0] = slotItem;
            }
            short firstId = msg.data().readShort();
            short firstCount = msg.data().readShort();
            // A material id missing from textCache makes the itemId access throw. The packet then
            // ends here, and slot 0 is already set.
            MainItem firstTemplate = (MonsterTemplate)MainItem.textCache.get("" + (int) firstId);
            MainItem firstMaterial = new MainItem((byte)7,
                    firstTemplate.itemId, firstId);
            firstMaterial.count = firstCount;
            ScreenUpgrade.upgradeSlots[4] = firstMaterial;
            short secondId = msg.data().readShort();
            short secondCount = msg.data().readShort();
            MainItem secondTemplate = (MonsterTemplate)MainItem.textCache.get("" + (int) secondId);
            MainItem secondMaterial = new MainItem((byte)7,
                    secondTemplate.itemId, secondId);
            secondMaterial.count = secondCount;
            ScreenUpgrade.upgradeSlots[5] = secondMaterial;
         } else if(action == 14) {
            byte present = msg.data().readByte();
            short itemId = msg.data().readShort();
            if(present == 0) {
               ScreenUpgrade.upgradeSlots[3] = null;
               ScreenUpgrade.pendingItems[3] = null;
            } else {
               MainItem found = MainItem.findByTypeAndId((byte)7, itemId,
                       AutoPlayer.inventoryList);
               if(found != null) {
                  MainItem slotItem = new MainItem((byte)7,
                          found.subId, found.itemId, (short) 1, found.subType, found.level);
                  ScreenUpgrade.upgradeSlots[3] = slotItem;
                  ScreenUpgrade.pendingItems[3] = slotItem;
               }
            }

            ScreenUpgrade.instance.buildItemActions();
         } else if(action == 5) {
            // The id is read whether or not the item is present, to keep the stream aligned.
            byte present = msg.data().readByte();
            short itemId = msg.data().readShort();
            if(present == 0) {
               ScreenUpgrade.pendingItems[1] = null;
               ScreenUpgrade.upgradeSlots[1] = null;
               // Clearing the slot resets the divisor to 1. A typeFlagA of 4 gives 10 and 2 gives
               // 20. Any other flag leaves the previous divisor in place.
               ScreenUpgrade.bonusDivisor = 1;
            } else {
               MainItem found = MainItem.findByTypeAndId((byte)7, itemId,
                       AutoPlayer.inventoryList);
               if(found != null) {
                  if(found.typeFlagA == 4) {
                     ScreenUpgrade.bonusDivisor = 10;
                  } else if(found.typeFlagA == 2) {
                     ScreenUpgrade.bonusDivisor = 20;
                  }

                  MainItem slotItem = new MainItem((byte)7,
                          found.subId, found.itemId, (short) 1, found.subType, found.level);
                  ScreenUpgrade.upgradeSlots[1] = slotItem;
                  ScreenUpgrade.pendingItems[1] = slotItem;
               }
            }

            ScreenUpgrade.instance.buildItemActions();
         } else if(action == 6) {
            byte present = msg.data().readByte();
            short itemId = msg.data().readShort();
            // The count byte is always sent and read, even when the slot is cleared.
            byte count = msg.data().readByte();
            if(present == 0) {
               ScreenUpgrade.pendingItems[2] = null;
               ScreenUpgrade.upgradeSlots[2] = null;
            } else {
               MainItem found = MainItem.findByTypeAndId((byte)7, itemId,
                       AutoPlayer.inventoryList);
               if(found != null) {
                  MainItem slotItem = new MainItem((byte)7,
                          found.subId, found.itemId, (short) 1, found.subType, found.level);
                  // The count comes from a signed byte, so values above 127 become negative.
                  slotItem.count = (short)count;
                  ScreenUpgrade.upgradeSlots[2] = slotItem;
                  ScreenUpgrade.pendingItems[2] = slotItem;
               }
            }

            ScreenUpgrade.instance.buildItemActions();
         } else if(action == 7) {
            ScreenUpgrade.instance = new ScreenUpgrade((byte)15, -1);
            ScreenUpgrade.instance.openChild(MainGameView.currentScreen);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void handleItemMessage(MessageReader msg) {
      try {
         byte action = msg.data().readByte();
         if(action == 0) {
            short senderId = msg.data().readShort();
            String text = msg.data().readUTF();
            short value = msg.data().readShort();
            byte extra = 0;
            // The trailing byte is optional. When no bytes remain, extra stays 0.
            if(msg.data().available() > 0) {
               extra = msg.data().readByte();
            }

            ChatMessage.addOrUpdate(senderId, (byte)3, text, GameStrings.challengeInvitation, value, extra);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void handleListPacket(MessageReader msg) {
      try {
         // The list is rebuilt from scratch on every packet.
         AutoPlayer.noticeFlag = 0;
         GameScreen.mainPlayer.allInfoPartyList.clear();

         byte count = msg.data().readByte();
         for(int index = 0; index < count; index++) {
            Notice notice = new Notice(msg.data().readByte(), msg.data().readShort());
            GameScreen.mainPlayer.allInfoPartyList.add(notice);
            if(notice.category == 25) {
               AutoPlayer.noticeFlag = 0;
            }
         }

         // The refresh runs only after the whole list is read. A failed read stops the rebuild and
         // skips the refresh.
         AutoPlayer.refreshNotices();
      } catch (Exception e) {
         ;
      }
   }

   public void handleUpgradeDialogPacket(MessageReader msg) {
      try {
         byte action = msg.data().readByte();
         SysUtil.logError("nhan type upgrade dial =" + (int) action);
         // This is the same flow as handleUpgradePacket but with mode 18. It fills only
         // upgradeSlots, never pendingItems, and ignores the second auto.
         if(action != 7 && ScreenUpgrade.instance == null) {
            ScreenUpgrade.instance = new ScreenUpgrade((byte)18, -1);
         }

         if(action == 0) {
            MainGameView.showMessage(msg.data().readUTF());
         } else if(action == 7) {
            ScreenUpgrade.instance = new ScreenUpgrade((byte)18, -1);
            ScreenUpgrade.instance.openChild(MainGameView.currentScreen);
         } else if(action == 4) {
            MainItem equipment = MainItem.findByTypeAndId((byte)3, msg.data().readShort(),
                    AutoPlayer.inventoryList);
            if(equipment != null) {
               MainItem slotItem = new MainItem((byte)3,
                       equipment.subId, equipment.itemId, (short) 1, equipment.subType, equipment.level);
               ScreenUpgrade.upgradeSlots[0] = slotItem;
            }

            // Materials beyond the array length are still read, so the stream stays aligned, but
            // they are not stored.
            byte materialCount = msg.data().readByte();

            // materials fill the slot array from its end
            for(int index = 1; index <= materialCount; ++index) {
               short materialId = msg.data().readShort();
               short count = msg.data().readShort();
               MainItem template = (MonsterTemplate)MainItem.textCache.get("" + (int) materialId);
               MainItem material = new MainItem((byte)7, template.itemId, materialId);
               material.count = count;
               // Slots fill from the end. With six slots, material 1 goes to slot 5 and material 2
               // to slot 4.
               if(index <= ScreenUpgrade.upgradeSlots.length) {
                  ScreenUpgrade.upgradeSlots[ScreenUpgrade.upgradeSlots.length - index] = material;
               }
            }

            int firstBonus = msg.data().readInt();
            int secondBonus = msg.data().readInt();
            int thirdBonus = msg.data().readInt();
            byte budget = msg.data().readByte();
            // The reserved and step counts start at 0 here. Later action 6 and 5 packets set them.
            ScreenUpgrade.instance.usedBudget = budget;
            ScreenUpgrade.instance.reservedCount = 0;
            ScreenUpgrade.instance.stepCount = 0;
            ScreenUpgrade.instance.setBonusStats(budget, firstBonus, secondBonus, thirdBonus);
            ScreenUpgrade.instance.buildItemActions();
         } else {
            // Actions 1, 2, 3 and 6 return straight away. Actions 5 and 14 fall through to the end
            // of the method.
            if(action == 1) {
               String title = msg.data().readUTF();
               actionTargetId = msg.data().readShort();
               NamedList options = new NamedList();
               options.add(new MenuItem2(GameStrings.upgradeText, 18, 0, this));
               options.add(new MenuItem2(GameStrings.cancelLabel, 1, 0, this));
               MainGameView.showMenu(title, options, false);
               return;
            }

            if(action == 2) {
               ScreenUpgrade.instance.pendingMessage = msg.data().readUTF();
               ScreenUpgrade.instance.phase = 1;
               return;
            }

            if(action == 3) {
               ScreenUpgrade.instance.pendingMessage = msg.data().readUTF();
               ScreenUpgrade.instance.phase = 2;
               return;
            }

            if(action == 6) {
               byte present = msg.data().readByte();
               short itemId = msg.data().readShort();
               byte count = msg.data().readByte();
               if(present == 0) {
                  ScreenUpgrade.upgradeSlots[2] = null;
               } else {
                  MainItem found = MainItem.findByTypeAndId((byte)7, itemId,
                          AutoPlayer.inventoryList);
                  if(found != null) {
                     MainItem slotItem = new MainItem((byte)7,
                             found.subId, found.itemId, (short) 1, found.subType, found.level);
                     slotItem.count = (short)count;
                     ScreenUpgrade.upgradeSlots[2] = slotItem;
                  }
               }

               // The reserved count is the last byte, after the slot fields.
               ScreenUpgrade.instance.reservedCount = msg.data().readByte();
               ScreenUpgrade.instance.buildItemActions();
               SysUtil.logError(" valueBaoHiem = " + ScreenUpgrade.instance.reservedCount);
               return;
            }

            if(action == 5) {
               byte present = msg.data().readByte();
               short itemId = msg.data().readShort();
               // Unlike action 5 in handleUpgradePacket, this one carries a count byte. The
               // divisor is only reset on clear and never derived from typeFlagA.
               byte count = msg.data().readByte();
               if(present == 0) {
                  ScreenUpgrade.upgradeSlots[1] = null;
                  ScreenUpgrade.bonusDivisor = 1;
               } else {
                  MainItem found = MainItem.findByTypeAndId((byte)7, itemId,
                          AutoPlayer.inventoryList);
                  if(found != null) {
                     MainItem slotItem = new MainItem((byte)7,
                             found.subId, found.itemId, (short) 1, found.subType, found.level);
                     slotItem.count = (short)count;
                     ScreenUpgrade.upgradeSlots[1] = slotItem;
                  }
               }

               // The step count follows the slot fields.
               ScreenUpgrade.instance.stepCount = msg.data().readByte();
               ScreenUpgrade.instance.buildItemActions();
            } else if(action == 14) {
               byte present = msg.data().readByte();
               short itemId = msg.data().readShort();
               if(present == 0) {
                  ScreenUpgrade.upgradeSlots[3] = null;
               } else {
                  MainItem found = MainItem.findByTypeAndId((byte)7, itemId,
                          AutoPlayer.inventoryList);
                  if(found != null) {
                     MainItem slotItem = new MainItem((byte)7,
                             found.subId, found.itemId, (short) 1, found.subType, found.level);
                     ScreenUpgrade.upgradeSlots[3] = slotItem;
                  }
               }

               ScreenUpgrade.instance.buildItemActions();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void handleTextPacket(MessageReader msg) {
      try {
         String text = msg.data().readUTF();

         // the array holds pairs: a match is replaced by the entry after it
         for(int index = 0; index < GameStrings.messagePairs.length; ++index) {
            // Only the first exact match is replaced.
            if(text.compareTo(GameStrings.messagePairs[index]) == 0) {
               text = GameStrings.messagePairs[index + 1];
               break;
            }
         }

         Ui.showTopMessage(GameStrings.messagePrefix + text);
         // The icon id is read after the message is shown. If it is missing, the text still
         // appears and the icon is left unchanged.
         short iconId = msg.data().readShort();
         Ui.setTopIcon(0, iconId);
      } catch (Exception e) {
         ;
      }
   }

	/*
	 * Server command codes. PacketDispatcher calls handleCommandN for code N; each one below hands the
	 * message to the handler that parses it, in code order, so this list is the client's table of
	 * codes (the stand-in server in stubs/ uses the same one). Four codes are fixed by the handlers
	 * themselves: -57 onSaveLogin, 60 handleMenuList, 99 readChestUpdate and 100 readInventory (their
	 * log texts and list tags); the rest are assigned one handler each. Codes whose handler body the
	 * client does not have only log the code, as the dispatcher's default does.
	 * -104 and -108 are deferred combat events: their handlers only queue the message on
	 * GameScreen.objFireQueue, and GameScreen replays one per frame through playDeferred, where a
	 * -104 message plays through receiveSkillCast (an actor's skill cast: actor id and type, skill,
	 * then the target and path) and a -108 message (queued with priority 1) through
	 * messageResCastSpell (a cast's result on a unit: result type, unit id and type, value).
	 */
	public void playDeferred(MessageReader r) {
		if (r.command == -104) {
			receiveSkillCast(r);
		} else if (r.command == -108) {
			messageResCastSpell(r);
		}
	}

	public void handleCommandMinus108(MessageReader r) { queueOutgoingPacketPriority(r); }
	public void handleCommandMinus107(MessageReader r) { handlePetPacket(r); }
	public void handleCommandMinus105(MessageReader r) { handleUpgradePacket(r); }
	public void handleCommandMinus104(MessageReader r) { queueOutgoingPacket(r); }
	public void handleCommandMinus103(MessageReader r) { onItemUpdate(r); }
	public void handleCommandMinus101OrMinus51(MessageReader r) { onPlayerInfo(r); }
	public void handleCommandMinus100(MessageReader r) { onNpcDialog(r); }
	public void handleCommandMinus97(MessageReader r) { onUpgradeSkin(r); }
	public void handleCommandMinus96(MessageReader r) { onHudUpdate(r); }
	public void handleCommandMinus95(MessageReader r) { onRoomState(r); }
	public void handleCommandMinus94(MessageReader r) { onDungeonScreenUpdate(r); }
	public void handleCommandMinus93OrMinus92(MessageReader r) { onHpUpdate(r); }
	public void handleCommandMinus91(MessageReader r) { onStatusUpdate(r); }
	public void handleCommandMinus90(MessageReader r) { onAttack(r); }
	public void handleCommandMinus89(MessageReader r) { onItemAttribute(r); }
	public void handleCommandMinus88(MessageReader r) { onMenuAction(r); }
	public void handleCommandMinus86(MessageReader r) { handleCharWearing(r); }
	public void handleCommandMinus85(MessageReader r) { handleItemData(r); }
	public void handleCommandMinus84(MessageReader r) { handleCharInfo(r); }
	public void handleCommandMinus83(MessageReader r) { handleCmdEvent(r); }
	public void handleCommandMinus82(MessageReader r) { handleEffectCommand(r); }
	public void handleCommandMinus81(MessageReader r) { handleSkillList(r); }
	public void handleCommandMinus80(MessageReader r) { handleChatMessage(r); }
	public void handleCommandMinus79(MessageReader r) { handleMapState(r); }
	public void handleCommandMinus78(MessageReader r) { handleTileData(r); }
	public void handleCommandMinus77(MessageReader r) { handleCharDeath(r); }
	public void handleCommandMinus75(MessageReader r) { handleServerName(r); }
	public void handleCommandMinus74(MessageReader r) { handleItemList(r); }
	public void handleCommandMinus73(MessageReader r) { setGameMode(r); }
	public void handleCommandMinus72(MessageReader r) { handleServerCommand(r); }
	public void handleCommandMinus71(MessageReader r) { readObjectStatus(r); }
	public void handleCommandMinus70(MessageReader r) { readSessionStats(r); }
	public void handleCommandMinus69(MessageReader r) { readObjectUpdate(r); }
	public void handleCommandMinus67(MessageReader r) { readObjectState(r); }
	public void handleCommandMinus66(MessageReader r) { readLastCommand(r); }
	public void handleCommandMinus64(MessageReader r) { readItemGroup(r); }
	public void handleCommandMinus63(MessageReader r) { readInfoText(r); }
	public void handleCommandMinus62(MessageReader r) { readMapAndItems(r); }
	public void handleCommandMinus61(MessageReader r) { readObjectCooldown(r); }
	public void handleCommandMinus60(MessageReader r) { readServerInfo(r); }
	public void handleCommandMinus59(MessageReader r) { handlePlayerMenu(r); }
	public void handleCommandMinus58(MessageReader r) { handleClanMessage(r); }
	public void handleCommandMinus57(MessageReader r) { onSaveLogin(r); }
	public void handleCommandMinus56(MessageReader r) { readPrimaryMenu(r); }
	public void handleCommandMinus55(MessageReader r) { handleUpgrade(r); }
	public void handleCommandMinus54(MessageReader r) { handleResourceData(r); }
	public void handleCommandMinus53(MessageReader r) { readSecondaryMenu(r); }
	public void handleCommandMinus52(MessageReader r) { handleResourceSync(r); }
	public void handleCommandMinus50(MessageReader r) { readPlayerIcons(r); }
	public void handleCommandMinus49(MessageReader r) { readShortTable(r); }
	public void handleCommandMinus48(MessageReader r) { readSpawnList(r); }
	public void handleCommandMinus47(MessageReader r) { readKickMessage(r); }
	public void handleCommandMinus45(MessageReader r) { readEntityInfo(r); }
	public void handleCommandMinus44(MessageReader r) { readEntityHealth(r); }
	public void handleCommandMinus42(MessageReader r) { readEntityTimers(r); }
	public void handleCommandMinus41(MessageReader r) { readBattleState(r); }
	public void handleCommandMinus40(MessageReader r) { readEntityDamage(r); }
	public void handleCommandMinus39(MessageReader r) { readStatsUpdate(r); }
	public void handleCommandMinus37(MessageReader r) { readEntityUpdate(r); }
	public void handleCommandMinus35(MessageReader r) { readFileData(r); }
	public void handleCommandMinus34(MessageReader r) { readQuit(r); }
	public void handleCommandMinus33(MessageReader r) { readEntityFlags(r); }
	public void handleCommandMinus32(MessageReader r) { readBytePacket(r); }
	public void handleCommandMinus31(MessageReader r) { readEntityList(r); }
	public void handleCommandMinus30(MessageReader r) { readSoundData(r); }
	public void handleCommandMinus29(MessageReader r) { readShortArrays(r); }
	public void handleCommandMinus28(MessageReader r) { readShortArrayUpdate(r); }
	public void handleCommandMinus26(MessageReader r) { handleSetTimedValue(r); }
	public void handleCommandMinus25(MessageReader r) { handleTableUpdate(r); }
	public void handleCommandMinus24(MessageReader r) { handleRemoveEffects(r); }
	public void handleCommandMinus23(MessageReader r) { handleSetTimer(r); }
	public void handleCommandMinus20(MessageReader r) { handleLoadObjectList(r); }
	public void handleCommandMinus19(MessageReader r) { handleLoadTextList(r); }
	public void handleCommandMinus15(MessageReader r) { handleListUpdate(r); }
	public void handleCommandMinus13(MessageReader r) { handleClientCommand(r); }
	public void handleCommandMinus12(MessageReader r) { handleBulkPlayerUpdate(r); }
	public void handleCommandMinus11(MessageReader r) { handleInventoryUpdate(r); }
	public void handleCommandMinus10(MessageReader r) { handleCreatureHealth(r); }
	public void handleCommandMinus7(MessageReader r) { handleDecompressData(r); }
	public void handleCommandMinus6(MessageReader r) { handleRemoveItem(r); }
	public void handleCommandMinus5(MessageReader r) { handleSpriteEvent(r); }
	public void handleCommandMinus4(MessageReader r) { handleRecordTable(r); }
	public void handleCommandMinus2(MessageReader r) { onSkillXp(r); }
	public void handleCommand0(MessageReader r) { onRelayData(r); }
	public void handleCommand1(MessageReader r) { onPlayerStats(r); }
	public void handleCommand2(MessageReader r) { onServerNotice(r); }
	public void handleCommand3(MessageReader r) { onItemList(r); }
	public void handleCommand4(MessageReader r) { onNpcAction(r); }
	public void handleCommand5(MessageReader r) { onDisconnect(r); }
	public void handleCommand6(MessageReader r) { onDataBlob(r); }
	public void handleCommand7(MessageReader r) { onMonsterList(r); }
	public void handleCommand9(MessageReader r) { onBadgeShopAction(r); }
	public void handleCommand10(MessageReader r) { onObjectSpawn(r); }
	public void handleCommand11(MessageReader r) { onEnterWorld(r); }
	public void handleCommand12(MessageReader r) { receiveShopItems(r); }
	public void handleCommand13(MessageReader r) { receiveDeferrable(r); }
	public void handleCommand14(MessageReader r) { receiveItemList(r); }
	public void handleCommand15(MessageReader r) { receiveEquipSet(r); }
	public void handleCommand16(MessageReader r) { receiveBuffList(r); }
	public void handleCommand17(MessageReader r) { receiveDeferredMove(r); }
	public void handleCommand18(MessageReader r) { receiveQuestUpdate(r); }
	public void handleCommand19(MessageReader r) { receiveSkillCast(r); }
	public void handleCommand20(MessageReader r) { receiveItemName(r); }
	public void handleCommand21(MessageReader r) { readQuestList(r); }
	public void handleCommand22(MessageReader r) { readMobDataArray(r); }
	public void handleCommand23(MessageReader r) { readChatMessage(r); }
	public void handleCommand24(MessageReader r) { readReconnect(r); }
	public void handleCommand25(MessageReader r) { verifyDataVersions(r); }
	public void handleCommand26(MessageReader r) { handleDataPacket(r); }
	public void handleCommand27(MessageReader r) { handleSubMessage(r); }
	public void handleCommand28(MessageReader r) { updateItemTemplate(r); }
	public void handleCommand29(MessageReader r) { readMenuEntries(r); }
	public void handleCommand30(MessageReader r) { handleUiCommand2(r); }
	public void handleCommand31(MessageReader r) { loadMainCharacter(r); }
	public void handleCommand32(MessageReader r) { handleMonsterAction(r); }
	public void handleCommand33(MessageReader r) { handleUiUpdate(r); }
	public void handleCommand35(MessageReader r) { updateObjectState(r); }
	public void handleCommand36(MessageReader r) { handleNpcDialog(r); }
	public void handleCommand37(MessageReader r) { setObjectStatus(r); }
	public void handleCommand38(MessageReader r) { handleDialogResponse(r); }
	public void handleCommand39(MessageReader r) { handleServerInfo(r); }
	public void handleCommand40(MessageReader r) { readGameTimers(r); }
	public void handleCommand41(MessageReader r) { handleOpenMenu(r); }
	public void handleCommand42(MessageReader r) { handleProgressInfo(r); }
	public void handleCommand44(MessageReader r) { handleMiscUpdate(r); }
	public void handleCommand45(MessageReader r) { handleResetState(r); }
	public void handleCommand47(MessageReader r) { handleEventBatch(r); }
	public void handleCommand48(MessageReader r) { handleObjectText(r); }
	public void handleCommand49(MessageReader r) { handleTradeRecord(r, 0); }
	public void handleCommand50(MessageReader r) { handleTradeRecord(r, 1); }
	public void handleCommand51(MessageReader r) { handleItemList2(r); }
	public void handleCommand52(MessageReader r) { handleLogout(r); }
	public void handleCommand53(MessageReader r) { handleStatsUpdate(r); }
	public void handleCommand54(MessageReader r) { handleCreateMenu(r); }
	public void handleCommand55(MessageReader r) { messageSubAction(r); }
	public void handleCommand57(MessageReader r) { messageBackMainMenu(r); }
	public void handleCommand58(MessageReader r) { messageResSelfUseItem(r); }
	public void handleCommand59(MessageReader r) { messageResCastSpell(r); }
	public void handleCommand60(MessageReader r) { handleMenuList(r); }
	public void handleCommand61(MessageReader r) { messageRoomInfo(r); }
	public void handleCommand62(MessageReader r) { messageAllUserInfo(r); }
	public void handleCommand63(MessageReader r) { messageUnitDown(r); }
	public void handleCommand64(MessageReader r) { handleRoomPacket(r); }
	public void handleCommand65(MessageReader r) { handleInventoryPacket(r); }
	public void handleCommand66(MessageReader r) { handleSecondUpgradePacket(r); }
	public void handleCommand67(MessageReader r) { handleItemMessage(r); }
	public void handleCommand69(MessageReader r) { handleListPacket(r); }
	public void handleCommand70(MessageReader r) { handleUpgradeDialogPacket(r); }
	public void handleCommand71(MessageReader r) { handleTextPacket(r); }
	public void handleCommand72(MessageReader r) { SysUtil.logError(">>>>>>>>client k co cmd=" + (int) r.command); }
	public void handleCommand73(MessageReader r) { SysUtil.logError(">>>>>>>>client k co cmd=" + (int) r.command); }
	public void handleCommand74Or76(MessageReader r) { SysUtil.logError(">>>>>>>>client k co cmd=" + (int) r.command); }
	public void handleCommand75(MessageReader r) { SysUtil.logError(">>>>>>>>client k co cmd=" + (int) r.command); }
	public void handleCommand77(MessageReader r) { SysUtil.logError(">>>>>>>>client k co cmd=" + (int) r.command); }
	public void handleCommand79(MessageReader r) { handleStall(r); }
	public void handleCommand80(MessageReader r) { handleMaxLevelPoints(r); }
	public void handleCommand81(MessageReader r) { SysUtil.logError(">>>>>>>>client k co cmd=" + (int) r.command); }
	public void handleCommand82(MessageReader r) { SysUtil.logError(">>>>>>>>client k co cmd=" + (int) r.command); }
	public void handleCommand99(MessageReader r) { readChestUpdate(r); }
	public void handleCommand100(MessageReader r) { readInventory(r); }
	public void handleCommand101(MessageReader r) { SysUtil.logError(">>>>>>>>client k co cmd=" + (int) r.command); }
}
