/*
 * Runs a window for combining items. setupJoin lays out one result slot on the right, the
 * ingredient slots in a column on the left, and the buttons, and it must run before the window is
 * updated or drawn. The first button asks for a repetition count, which is stored in multiplier,
 * and the second sends the combine request using it. startJoin puts the resulting item in slot 0
 * and sets state 1. From then on, onCreate drives advanceJoinAnimation each call, which flies
 * effects from the ingredients to the result, then sets state 2 and swaps the buttons for the
 * extra and OK buttons. While state is 1, touch and key input are ignored.
 */
package ui2;

import app.anim.Camera;
import app.core.Font;
import app.core.GameImage;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SoundPlayer;
import app.core.SysUtil;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import app.ui.Dialog;
import app.ui.MenuItem2;
import app.ui.MenuPanel;
import game.GameStrings;
import game.GameUi;
import game.entity.MainItem;

public class ScreenJoinItem extends WindowBase {

	public static ScreenJoinItem instance;

	/**
	 * The repetition count. onTick case 2 sets it from the text box, it is sent with the combine
	 * request, and it scales the ingredient counts that are drawn. setupJoin and the animation
	 * reset it to 1.
	 */
	public short multiplier = 1;

	MainItem[] slots; // list of sendable items
	int slotGap; // vertical gap between slots
	int[][] slotPositions; // positions
	/**
	 * The quantity text box opened by onTick case 3, whose text case 2 reads.
	 */
	Dialog joinDialog;

	// UI Buttons
	NamedList buttons;
	MenuItem2 okButton;
	
	MenuItem2 secondButton;	
	MenuItem2 firstButton;
	
	MenuItem2 extraButton;
	
	int panelWidth, slotSize, panelHeight;
	int panelX;
	int panelY;
	
	int selectedIndex;
	String[] descLines; // wrapped description lines

	// Animation stuff
	NamedList effects = new NamedList("ScreenJoinItem.vecEff");
	int state = 0; // 0=select, 1=running animation, 2=finished
	int tickCount = 0;
	/**
	 * The tick at which the flying effects end; 0 means they have not been launched yet.
	 */
	int nextStepTick = 0;

	/** The join window; its slots draw items with the bag's pictures. */
	public ScreenJoinItem() {
		ErrorHandler.loadShopImages();
	}


	private void advanceJoinAnimation() {
		if (state != 1) return;

		tickCount++;

		// Phase one: on the first tick divisible by 10, plays sounds, sends effect 78 from every
		// ingredient slot to the result slot, and locks the ingredients so they are no longer
		// drawn.
		if (nextStepTick == 0) {
			buttons.clear();
			multiplier = 1;

			if (tickCount % 10 == 0) {
				SoundPlayer.playSound(26, SoundPlayer.volume);
				SoundPlayer.playSound(27, SoundPlayer.volume);

				for (int i = 1; i < slotPositions.length; i++) {
					effects.add(GameScreen.createEffect((short)78, 0, 
							slotPositions[i][0] + slotSize/2,
							slotPositions[i][1] + slotSize/2,
							slotPositions[0][0] + slotSize/2,
							slotPositions[0][1] + slotSize/2));

					slots[i].isLocked = true;
				}

				// The end tick grows with panel width: at tick 10 with panelWidth 210, 210/2/8 =
				// 13, so the end tick is 10+11+13 = 34.
				nextStepTick = tickCount + 10 + 1 + panelWidth/2/8; // Timer for effect end
			}
		}
		else if(tickCount >= nextStepTick) {
			// Phase two: shows effect 53 on the result slot, unlocks the result so it is drawn,
			// and replaces the buttons with the extra and OK buttons.
			SoundPlayer.playSound(26, SoundPlayer.volume);

			// Effect finished -> Add OK button and rest
			effects.add(GameScreen.createEffect((short)53, 0, 
					slotPositions[0][0] + slotSize/2,
					slotPositions[0][1] + slotSize/2,
					slotPositions[0][0] + slotSize/2,
					slotPositions[0][1] + slotSize/2));

			state = 2;
			tickCount = 0;
			nextStepTick = 0;
			multiplier = 1;

			if (slots != null && slots.length > 0)
				slots[0].isLocked = false;

			buttons.clear();
			buttons.add(extraButton);
			buttons.add(okButton);
			selectedIndex = 0;
			
			// Without play controls only the extra button is placed. With them, both buttons sit
			// side by side and the extra button is preselected.
			if (!MainGameView.canPlay()) {
				extraButton.setBounds(this.panelX + panelWidth / 2, this.panelY + panelHeight - MenuItem2.BASE_HEIGHT / 2 - 5, null, extraButton.name);

			} else {
				extraButton.setBounds( this.panelX + panelWidth/2 - MenuItem2.BASE_WIDTH/2 -10, this.panelY + panelHeight - 10 - MenuItem2.BASE_HEIGHT, null, extraButton.name);
				extraButton.hovered = true;		//select this button.
				okButton.setBounds(this.panelX + panelWidth/2 + MenuItem2.BASE_WIDTH/2 +10, this.panelY + panelHeight - 10 - MenuItem2.BASE_HEIGHT, null, okButton.name);
			}

		}
	}

	// Update window logic
	@Override
	public void onCreate()
	{
		// The parent window is updated first, so the window underneath keeps running.
		if (parentWindow!=null) parentWindow.onCreate();

		// Input is handled only when no other screen, such as the quantity text box, is open on
		// top.
		if (MainGameView.activeScreen == null) {
			handleKeyLeft();
			handleTouch();
		}

		advanceJoinAnimation();

		// Advance effects if present
		for (int i = 0; i < effects.size(); i++) {
			Camera posXY = (Camera)effects.get(i);
			posXY.advance();
			// An effect is dropped once it reports finished. i is stepped back so the element that
			// shifts into this index is not skipped.
			if (posXY.finished) {
				effects.remove(posXY);
				i--;
			}
		}
	}

	@Override
	public void handleTouch() {
		// Buttons cannot be touched while the animation runs.
		if (state == 1) return;

		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				MenuItem2 b = (MenuItem2) buttons.get(i);
				b.checkTouch();
			}
		}
	}

	// Key navigation between the buttons
	@Override
	public void handleKeyLeft() {
		if (state == 1) return;

		if (buttons != null) {
			int buttonCount = buttons.size();

			// Toggle selection between buttons
			if (MainGameView.canPlay() && buttonCount > 0) {
				int prevSelected = selectedIndex;
				if (MainGameView.isDirectionPressed(0)) {
					selectedIndex--;
					MainGameView.releaseActionKeys(0);
				} else if (MainGameView.isDirectionPressed(2)) {
					selectedIndex++;
					MainGameView.releaseActionKeys(2);
				}

				// Keep selection in proper range
				selectedIndex = GameUi.clampIndex(selectedIndex, buttonCount - 1, false);

				// Select first button if selected isn't available
				if(((MenuItem2) buttons.get(selectedIndex)).name.length() == 0) {
					selectedIndex = 0;
				}

				// Highlight selected with cursor
				if (prevSelected != selectedIndex) {
					if (MainGameView.canPlay()) {
						for (int i = 0; i < buttonCount; i++) {
							MenuItem2 b = (MenuItem2) buttons.get(i);

							// Select a button if its index matches
							if (i == selectedIndex) b.hovered = true;
							else b.hovered = false;
						}
					}
				}
			}
		}

		// Key 5 activates the selected button whether or not play controls are available.
		if (MainGameView.keyActiveFlags[5]) {
			// Perform selected action via key
			MainGameView.releaseActiveKey(5);

			if (buttons != null) {
				if (selectedIndex < buttons.size()) {
					MenuItem2 b = (MenuItem2) buttons.get(selectedIndex);
					b.activate();
				}
			}
		}

		handleKeyRight();
	}

	@Override
	public boolean hasPendingAction() {
		// Always returns false. When the base class reports nothing pending, OK is pressed
		// instead.
		if (!super.hasPendingAction()) {
			if (okButton!=null) { //precaution
				okButton.activate();
			}
		}
		return false;
	}

	public void setupJoin(String desc, MainItem[] myItemsToSend) {
		// A null or empty item array leaves the window unchanged.
		if (myItemsToSend == null || myItemsToSend.length == 0) return;

		// The caller's array is stored, not copied, so the lock and count changes made here also
		// show through the caller's reference.
		this.slots = myItemsToSend; // First item is used by user to open this window, rest by players
		this.buttons = new NamedList();
		firstButton = new MenuItem2(GameStrings.buttonFirst, 3, this);
		buttons.add(firstButton);
		
		secondButton = new MenuItem2(GameStrings.labelCombine, 1, this);
		buttons.add(secondButton);
		
		okButton = new MenuItem2(GameStrings.buttonOk, 0, this); 
		buttons.add(okButton);
		
		// The extra button is not added to the list yet; it appears only when the animation ends.
		extraButton = new MenuItem2(GameStrings.combineAgain, 4, this);
		
		panelWidth = GameView.screenWidth;
		// Width is kept within 190..210: a 320-wide screen gives 210 with 28-pixel slots, and a
		// 200-wide screen gives 200 with 20-pixel slots.
		if (panelWidth>0xD2) panelWidth = 0xD2;
		if (panelWidth<0xBE) panelWidth = 0xBE;
		slotGap = 40;
		slotSize = 28;
		if (panelWidth<0xD2) slotSize = 20;
		descLines = Font.bodyFont.wrapText(desc, panelWidth - 20);
		
		// With 2 text lines, lineHeight 12 and 3 items, the height is 36 + 80 + BASE_HEIGHT + 40.
		panelHeight = (descLines.length + 1) * MainGameView.lineHeight
				+ (myItemsToSend.length - 1) * slotGap 
				+ MenuItem2.BASE_HEIGHT + 40;
		
		if (MainGameView.canPlay()) {
			panelHeight += MenuItem2.BASE_HEIGHT; //OK button
		}

		// Special panel positions
		this.panelX = GameView.halfWidth - this.panelWidth / 2;
		this.panelY = GameView.halfHeight - this.panelHeight / 2 -5;

		// Calculate item slot positions
		int centerX = panelX + panelWidth / 2;
		int slotsStartY = panelY + (descLines.length+1) * MainGameView.lineHeight + 15;
		slotPositions = SysUtil.newGrid(myItemsToSend.length, 2);
		// The result slot is centred vertically on the ingredient column. With 3 items,
		// ingredients sit 20 and 60 below slotsStartY and the result sits at 40.
		slotPositions[0][0] = centerX + panelWidth / 4 - slotSize / 2;
		slotPositions[0][1] = slotsStartY + ((myItemsToSend.length - 1) * slotGap) / 2;
		for (int i = 1; i < myItemsToSend.length; i++) {
			slotPositions[i][0] = centerX - panelWidth / 4 - slotSize / 2;
			slotPositions[i][1] = slotsStartY + (i-1) * slotGap + slotGap / 2;
		}

		selectedIndex = 0;
		// Without play controls, OK becomes the arrow image near the top-right corner with empty
		// text. With them, OK sits below the first two buttons and is also bound to buttonD.
		if (!MainGameView.canPlay()) {
			firstButton.setBounds(this.panelX + this.panelWidth / 2 - MenuItem2.BASE_WIDTH / 2 - 10, this.panelY + panelHeight - MenuItem2.BASE_HEIGHT / 2 - 5, null, firstButton.name);
			secondButton.setBounds(this.panelX + this.panelWidth / 2 + MenuItem2.BASE_WIDTH / 2 + 10, this.panelY + panelHeight - MenuItem2.BASE_HEIGHT / 2 - 5, null, secondButton.name);
			okButton.setBounds(this.panelX + this.panelWidth - 10,
					panelY + 0x14,
					MenuPanel.arrowButtonA, "");
			
		} else {
			firstButton.setBounds(this.panelX + this.panelWidth/2 - MenuItem2.BASE_WIDTH/2 -10,
			   this.panelY + panelHeight -MenuItem2.BASE_HEIGHT/2 -10 - MenuItem2.BASE_HEIGHT, null, firstButton.name);
			firstButton.hovered = true;		//select this button.
			secondButton.setBounds(this.panelX + this.panelWidth/2 + MenuItem2.BASE_WIDTH/2 +10,
			   this.panelY + panelHeight -MenuItem2.BASE_HEIGHT/2 -10 - MenuItem2.BASE_HEIGHT, null, secondButton.name);
			
			okButton.setBounds(this.panelX + this.panelWidth/2,
			   this.panelY + panelHeight +MenuItem2.BASE_HEIGHT/2 -10 - MenuItem2.BASE_HEIGHT, null, okButton.name);
			firstButton.hovered = true;		//select this button.
			buttonD = okButton;
		}

		state = 0;
		multiplier = 1;
		
	}

	public void startJoin(MainItem itemToAdd, byte shouldSend) {
		// Put the resulting item into the first slot
		if (slots != null && slots.length > 0) {
			// The result replaces slot 0 and stays locked, so it is not drawn until the animation
			// unlocks it.
			slots[0] = itemToAdd;
			slots[0].isLocked = true;
			for (int i = 1; i < slots.length; i++) {
				// With shouldSend 0 each ingredient count is multiplied by the result's count,
				// otherwise by multiplier: a count of 2 with multiplier 3 becomes 6.
				if (shouldSend==0) {slots[i].count *= slots[0].count;
				} else {slots[i].count *= multiplier;}
			}
		}
		state = 1;
	}

	// Handle button activities
	@Override
	public void onTick(int b, int arg) {
		switch(b)
		{
			case 0:	//OK BUTTON1
				// With a parent, control returns to the parent's own parent; without one, the game
				// screen closes.
				if (parentWindow!=null) parentWindow.openChild(parentWindow.parentWindow);
				else MainGameView.gameScreen.close();
				return;
			// Opens a text box as the active screen. Its button reports id 2, and the box is kept
			// in joinDialog so that case 2 can read it.
			case 3:	//FIRST BUTTON
				// Ask for the repetition count
				MainGameView.activeScreen = joinDialog=
					MainGameView.createTextBox(GameStrings.enterCombineQuantity, 
						new MenuItem2(GameStrings.buttonCancel, 2, 
						0, this), true, GameStrings.combineMaterials);
				return;
			case 2: 
				// Apply the entered repetition count
				if (slots[0]==null) return;
				short set = 1;
				try {
					// Text that cannot be parsed keeps 1, and results of zero or below become 1.
					// Numbers beyond the short range wrap first, so 70000 becomes 4464.
					set = (short)Integer.parseInt(joinDialog.messageField.getText());
					if (set<=0) set = 1;
				}catch(Exception e) {
				}
				multiplier = set;
				MainGameView.resetAllScreens();
				return;
			case 1: 
				// Send the join request
				if (multiplier<=0) {
					MainGameView.showMessage(GameStrings.noCombineQuantity);
					return;
				}
				MainGameView.resetAllScreens();
				MainGameView.showNotice(GameStrings.noticeSent, true);
				// Sends the id and type of the item in slot 0 together with the repetition count.
				Network.getInstance().sendAction((byte)1, (byte) 1, slots[0].subId, slots[0].type, multiplier);
				return;
			case 4:	//EXTRA BUTTON
				MainGameView.resetAllScreens();
				// The extra button sends action 4 with all other values zero.
				Network.getInstance().sendAction((byte)1, (byte) 4, (short) 0, (byte)0, (short)0);
				return;
		}
		// Any other button id is left to the base window.
		super.onTick(b, arg);
	}

	// Base drawing method
	@Override
	public void paintOverlay(Graphics g)
	{
		// The parent is painted first so this window appears over it.
		if (parentWindow!=null) parentWindow.paintOverlay(g);
		// Draw background
		MainGameView.resetClip(g);
		
		drawBackdrop(g, GameView.halfWidth - this.panelWidth / 2, this.panelY, this.panelWidth,
				   this.panelHeight, this.panelWidth, GameUi.STYLE_PLAIN);

		GameHud.drawBadges(g, 8-GameHud.chatBoxX, 3 - GameHud.quickChatY);

		g.setClipRect(GameView.halfWidth-this.panelWidth/2, 0, this.panelWidth, GameView.screenHeight);
		g.saveCanvas();
		g.clipRect(GameView.halfWidth-this.panelWidth/2, 0, this.panelWidth, GameView.screenHeight);

		// Draw header background & Title
		g.setColor(0xFFD8BA89);
		g.fillRoundRect(this.panelX  + 10,
				this.panelY + 12, panelWidth-20, 16, 4, 4);
		
		Font.titleFont.drawString(g, GameStrings.combineMaterials,
				this.panelX + panelWidth / 2, 
				this.panelY + 12 + 3, 2);

		// Draw description text lines
		int textY = panelY + 12 + 3 + MainGameView.lineHeight;
		for (int i = 0; i < descLines.length; i++) {
			Font.bodyFont.drawString(g, descLines[i], GameView.screenWidth / 2, textY+10, 2);
			textY += MainGameView.lineHeight;
		}

		// Draw arrow between slots
		if (state == 0) {
			// The arrow image is loaded on first use; that frame draws nothing, and the arrow
			// appears from the next frame.
			if (GameUi.imageS == null) {
				GameUi.imageS = GameImage.loadImage("/interface/muiten.png");
			} else {
				g.drawImage(GameUi.imageS, this.panelX + this.panelWidth/2, 
						   slotPositions[0][1] + slotSize/2, 3);
			}
		}

		// Draw slots
		for (int i = 0; i < slotPositions.length; i++) {
			GameUi.drawBadge(g, slotPositions[i][0], slotPositions[i][1],
					   slotSize, slotSize, (byte)1, 3);
			// Locked or empty slots show only their frame. The count drawn is the stored count
			// times multiplier.
			if (slots[i]!=null && !slots[i].isLocked) {
				slots[i].drawIcon(g, slotPositions[i][0] + slotSize/2, slotPositions[i][1] + slotSize/2, slotSize-1);
				slots[i].drawDetailShort(g, 
						slotPositions[i][0] + slotSize/2, slotPositions[i][1] + slotSize/2, 
						slotSize, 0, slots[i].subType, (short)(slots[i].count * multiplier));
			}
		}

		// Draw menu buttons
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				MenuItem2 b = (MenuItem2) buttons.get(i);
				b.drawSprite(g, b.x, b.y);
			}
		}
		g.restoreCanvas();
		// Draw effects
		MainGameView.resetClip(g);
		for (int i = 0; i < effects.size(); i++) {
			Camera posXY = (Camera)effects.get(i);
			// An effect is drawn only when its counter is above -1.
			if (posXY.counter > -1) {
				posXY.onAttach(g);
			}
		}
	}

	/** Opens this window over the given parent; the message handler's name for openChild. */
	public void attachTo(WindowBase parent) {
		openChild(parent);
	}
}
