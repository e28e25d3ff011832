package app.net;

import app.core.Font;
import app.core.GameImage;
import app.core.NamedList;
import app.core.SysUtil;
import app.data.GameConfig;
import app.game.MainGameView;
import app.io.MessageReader;
import app.ui.ItemListTab;
import app.ui.MenuItem2;
import app.ui.ScreenUpgradeSpecial;
import app.ui.SettingsMenu;
import app.ui.SkillTab;
import app.ui.UiLayout;
import game.DataStore;
import game.GameStrings;
import game.GameUi;
import game.OptionItem;
import game.Quest;
import game.buff.Companion;
import game.entity.Actor;
import game.entity.AutoPlayer;
import game.entity.CacheManager;
import game.entity.ChatMessage;
import game.entity.Gem;
import game.entity.MainItem;
import game.entity.Message;
import game.entity.PetActor;
import game.entity.PlayerSave;
import ui2.GameHud;
import ui2.GameMenu;
import ui2.GameScreen;
import ui2.GameplayScreen;
import ui2.MessageBoard;
import ui2.PopupPanel;
import ui2.ScreenUpgrade;
import ui2.TabScreen;
import ui2.TabbedPanel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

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
	public static boolean pendingFlag;
	public static short nextSkillIndex;
	public static short dialogId = -1;
	public static short actionTargetId;
	public static int lastSpawnValue;
	public static byte[] blobData;
	public static short lastPacketId = -1;
	public static GameImage[] savedProfiles;
	public static short selectedS = -1;
	public static short lastSelectedId = -1;
	public static byte lastDayOfWeek;
	public static int lastSelectedRowId = -1;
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
	int hitOffset = 0;
	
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
		// The menu check takes precedence. The map check only applies when lastMenuId is not 13.
		if (GameScreen.lastMenuId == 13) {
			GameScreen.addHitEffect(13, 0);
		} else if (GameScreen.mainPlayer.mapId == 20) {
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
			DataStore.save(temp, "dataCharPart");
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
			DataStore.save(temp, "dataItemMap");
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
			// Type 3 items whose targetId equals the current map get every TYPE_WEAPON line set to
			// rarity 4.
			if(tt.type==3 && tt.targetId==GameScreen.mainPlayer.mapId){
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
			DataStore.save(temp, "dataNameMap");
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
			DataStore.save(temp, "dataNamePotionquest");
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
			DataStore.save(temp, "dataUpgradeSave");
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
			MainItem.loadDefs(inputStream, true);
			DataStore.save(temp, "dataAttri");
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
				DataStore.save(temp, "dataPotion");
			} if(id == 8){
				DataStore.save(temp, "dataPotionClan");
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
					item.listIndex = nextSkillIndex;
					AutoPlayer.skillList.add(item);
					++nextSkillIndex;
				}
			}
			AutoPlayer.skillList = MainItem.sortList(AutoPlayer.skillList);
			Network.getInstance().sendRequest((byte)0, (byte)0, null);
			AutoPlayer.needsSkillSetup = false;
			for (int i = 0; i < AutoPlayer.skillList.size(); i++) {
				Companion skill = (Companion) AutoPlayer.skillList.get(i);
				if (skill.targetId == -1) {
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
				GameScreen.mainPlayer.clanInfo.memberList.add(item);
			}
			// compareTo is an exact, case-sensitive match. Only the player's own entry updates
			// playerHeadId.
			if(name.compareTo(GameScreen.mainPlayer.name)==0){
				AutoPlayer.playerHeadId =item.headId;
			}
			TabbedPanel tab =MainGameView.tabbedPanel;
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
				DataStore.save(temp, "dataPotion");
			} if(id == 8){
				DataStore.save(temp, "dataPotionClan");
			}
		} catch (Exception e) {
		}
	}
	
	// Clears the session state and asks the server to resend the base data sets.
	public static void resetGameState() {
		// Credentials are saved from the login fields before any state is cleared.
		MainGameView.accountStore.save(MainGameView.loginScreen.userField.getText(), MainGameView.loginScreen.passField.getText());
		GameScreen.actorList.add(GameScreen.mainPlayer);
		MainGameView.chatPanel.messages.clear();
		AutoPlayer.partyMembers.clear();
		AutoPlayer.hotkeyIds = new short[0];
		PopupPanel mainPanel = MainGameView.mainPanel;
		mainPanel.scrollY = 0;
		mainPanel.layout();
		MainGameView.mainPanel.content.reset();
		MessageBoard.messages.clear();
		MessageBoard.pendingMessages.clear();
		MessageBoard.currentMessage = null;
		MessageBoard.nextMessage = null;
		MessageBoard.lastMessage = null;
		MessageBoard.activeDialog = null;
		GameHud.popup = null;
		GameConfig.timer.reset();
		GameConfig.loadStep = 0;
		AutoPlayer.buffList.clear();
		AutoPlayer.equipList.clear();
		AutoPlayer.inventoryList.clear();
		AutoPlayer.storeList.clear();
		AutoPlayer.selectedTarget = null;
		AutoPlayer.targetCount = 0;
		AutoPlayer.waitingResponse = false;
		AutoPlayer.lastActionTime = 0L;
		UiLayout.mainScroll.setValue(0);
		UiLayout.sideScroll.setValue(0);
		UiLayout.topScroll.setValue(0);
		UiLayout.bottomScroll.setValue(0);
		GameConfig.mode = 0;
		GameScreen.lastMenuId = -1;
		GameScreen.selectedObject = null;
		MainGameView.chatPanel.openTab(GameStrings.chatTabName, "", GameStrings.chatTabHint, (byte) 1, false);
		MainGameView.chatPanel.selectTab(0);
		MainGameView.chatPanel.refresh();
		GameScreen.idleTicks = 0;
		GameMenu.opened = false;
		AutoPlayer.showHud = true;
		AutoPlayer.showChat = true;
		AutoPlayer.gameMode = 1;
		AutoPlayer.currentTab = 0;
		AutoPlayer.selectedSlot = -1;
		for (int i = 0; i < AutoPlayer.timedItems.length; i++) {
			AutoPlayer.timedItems[i] = null;
		}
		GameScreen.mainPlayer.clanInfo = null;
		MainGameView.tabbedPanel = null;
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
			MessageBoard.show(GameStrings.resetNotice, Font.small);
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
				Actor actor = Actor.findById(actorId);
				if (actor == null) {
					GameScreen.addActor(new PetActor(ownerId, actorId, templateId, state));
				} else {
					actor.update(ownerId, templateId, state);
				}
			} else if (action == 1) {
				// This short is read and dropped so that the next read lands on the actor id.
				msg.data().readShort();
				Actor actor = Actor.findById(msg.data().readShort());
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
					item.description = description;
					// A flag byte of 1 marks the item bound and adds the locked line. Any other
					// value leaves it unbound.
					if (msg.data().readByte() == 1) {
						item.insertLine(GameStrings.lockedLabel, (byte) 1);
						item.boundFlag = 1;
					}
					byte attrCount = msg.data().readByte();
					for (int j = 0; j < attrCount; j++) {
						item.addAttribute((short) msg.data().readByte(), msg.data().readShort(), Message.TYPE_BONUS, (byte) 1);
					}
					items.add(item);
				}
				MainGameView.petPanel = new PopupPanel(UiLayout.panelWidth, (byte) 0);
				NamedList tabs = new NamedList();
				MainGameView.petPanel.closable = false;
				(MainGameView.petTab = new ItemListTab(GameStrings.petInventoryTitle, items, (byte) 7, UiLayout.panelWidth)).build();
				tabs.add(MainGameView.petTab);
				MainGameView.petPanel.setItems(tabs);
				PopupPanel panel = MainGameView.petPanel;
				panel.scrollY = 0;
				panel.show(MainGameView.gameScreen);
				panel = MainGameView.petPanel;
				panel.alignMode = 1;
				panel.layout();
			} else if (action == 4) {
				short iconId = msg.data().readShort();
				SysUtil.logError("action use idIcon " + iconId);
				// petTab is only built by action 3. An action 4 arriving first throws, and the
				// catch below swallows it without logging.
				MainGameView.petTab.onIconUsed(iconId);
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
				if (ScreenUpgrade.isShowing) {
					ScreenUpgrade.closeScreen();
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
					item.setIconFrame(GameUi.currencyIcons, 1, 0, 0);
					options.add(item);
				}
				if (gems > 0) {
					MenuItem2 item = new MenuItem2("" + gems, 1, 2, this);
					item.setIconFrame(GameUi.currencyIcons, 1, 1, 0);
					options.add(item);
				}
				options.add(new MenuItem2(GameStrings.closeText, 1, 0, this));
				MainGameView.showMenu(text, options, false);
			} else if (action == 2) {
				String text = msg.data().readUTF();
				ScreenUpgrade screen = ScreenUpgrade.instance;
				screen.resultText = text;
				screen.resultState = 1;
				if (ScreenUpgrade.isShowing) {
					ScreenUpgrade.lastSuccess = true;
				}
			} else if (action == 3) {
				String text = msg.data().readUTF();
				ScreenUpgrade screen = ScreenUpgrade.instance;
				screen.resultText = text;
				screen.resultState = 2;
				if (ScreenUpgrade.isShowing) {
					ScreenUpgrade.lastSuccess = false;
				}
			} else if (action == 4) {
				MainItem found = MainItem.findInList((byte) 3, msg.data().readShort(), AutoPlayer.inventoryList);
				if (found != null) {
					// The slot gets a new one-unit item built from the found entry, not the
					// inventory object itself.
					MainItem copy = new MainItem((byte) 3, found.category, found.templateId, (short) 1, found.boundFlag, found.extraData);
					ScreenUpgrade.slots[0] = copy;
					ScreenUpgrade.instance.refreshSlots();
				}
				ScreenUpgrade.instance.updateView();
			} else if (action == 5) {
				byte hasItem = msg.data().readByte();
				// The item id is read even when the slot is being cleared, which keeps the stream
				// aligned.
				short itemId = msg.data().readShort();
				// A cleared catalyst slot resets the rate to 1.
				if (hasItem == 0) {
					ScreenUpgrade.slots[1] = null;
					ScreenUpgrade.successRate = 1;
				} else {
					MainItem found = MainItem.findInList((byte) 7, itemId, AutoPlayer.inventoryList);
					if (found != null) {
						// Grade 4 gives a rate of 10 and grade 2 gives 20. Any other grade leaves
						// the previous successRate unchanged.
						byte grade = found.grade;
						if (grade == 4) {
							ScreenUpgrade.successRate = 10;
						} else if (grade == 2) {
							ScreenUpgrade.successRate = 20;
						}
						MainItem copy = new MainItem((byte) 7, found.category, found.templateId, (short) 1, found.boundFlag, found.extraData);
						ScreenUpgrade.slots[1] = copy;
					}
				}
				ScreenUpgrade.instance.updateView();
			} else if (action == 6) {
				byte hasItem = msg.data().readByte();
				short itemId = msg.data().readShort();
				if (hasItem == 0) {
					ScreenUpgrade.slots[2] = null;
				} else {
					MainItem found = MainItem.findInList((byte) 7, itemId, AutoPlayer.inventoryList);
					if (found != null) {
						MainItem copy = new MainItem((byte) 7, found.category, found.templateId, (short) 1, found.boundFlag, found.extraData);
						ScreenUpgrade.slots[2] = copy;
					}
				}
				ScreenUpgrade.instance.updateView();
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
}
