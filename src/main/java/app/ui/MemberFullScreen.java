/*
 * Shows a card for one clan member, held as a ChatMessage, and turns its buttons into server
 * requests, sub-menus and dialogs. The constructor picks the buttons by comparing the member's
 * name with the main player's name and, on the player's own card, by AutoPlayer.memberRole, then
 * centers the panel and lays the buttons out. Each button carries a command number and this screen
 * as listener, and onTick switches on those numbers. Some commands chain: 10 and 11 open confirm
 * dialogs whose OK buttons send 3 and 9, 2 and 8 open menus, and 15 opens a text dialog whose OK
 * sends 16. paintOverlay draws the panel, title, avatar, member stats and buttons.
 */
package app.ui;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.ChatMessage;
import game.entity.Player;
import ui2.GameScreen;
import ui2.TabScreen;

public class MemberFullScreen extends MsgDialog
{
	/**
	 * Text dialog for command 15, built on first use and reused afterwards with its field cleared;
	 * command 16 reads its text.
	 */
	Dialog inputDialog;
	/**
	 * Width in pixels of the rounded title bar, centered over the panel in paintOverlay.
	 */
	int titleWidth = 120;
	MenuItem2 transferButton;
	/**
	 * Only the buttons of the branch the constructor takes are created; the rest stay null.
	 */
	MenuItem2 tradeButton, addFriendButton, giftButton, blockButton, whisperButton, inviteButton, kickButton, promoteButton, leaderButton, deputyButton, removeButton;
	ChatMessage member;

	public MemberFullScreen(ChatMessage _mem)
	{
		member = _mem;
		// A null member returns before the button list or the layout fields are touched.
		if(member == null) return;
		
		// Drops entries already in the inherited list, so only the buttons added below are laid
		// out and drawn.
		buttons.clear();
		mainButton = new MenuItem2(GameStrings.closeLabel, 1, this);

		// Names are compared exactly. Another member's card shows trade and gift; the other
		// buttons built here feed the sub-menu that gift (command 2) opens, so they exist whenever
		// that command comes from gift.
		if(member.name.compareTo(GameScreen.mainPlayer.name) != 0)
		{
			giftButton = new MenuItem2(GameStrings.giftText, 2, this);
			kickButton = new MenuItem2(GameStrings.kickText, 10, this);
			tradeButton = new MenuItem2(GameStrings.trade, 4, this);
			addFriendButton = new MenuItem2(GameStrings.addFriend, 5, this);
			blockButton = new MenuItem2(GameStrings.blockText, 6, this);
			whisperButton = new MenuItem2(GameStrings.chatPrefix, 7, this);
			inviteButton = new MenuItem2(GameStrings.inviteText, 8, this);
			buttons.addElement(tradeButton);
			buttons.addElement(giftButton);
		}
		else if(AutoPlayer.memberRole == 0)
		{
			// Own card with memberRole 0 gets commands 14, 15, 17 and 12.
			leaderButton = new MenuItem2(GameStrings.inventoryText, 14, this);
			buttons.addElement(leaderButton);
			deputyButton = new MenuItem2(GameStrings.deputyText, 15, this);
			buttons.addElement(deputyButton);
			removeButton = new MenuItem2(GameStrings.leaveGang, 17, this);
			buttons.addElement(removeButton);
			transferButton = new MenuItem2(GameStrings.contributionText, 12, this);
			buttons.addElement(transferButton);
		}
		else if(AutoPlayer.memberRole == 1)
		{
			// Own card with memberRole 1 gets commands 14, 11, 15 and 12.
			leaderButton = new MenuItem2(GameStrings.inventoryText, 14, this);
			buttons.addElement(leaderButton);
			promoteButton = new MenuItem2(GameStrings.promoteText, 11, this);
			buttons.addElement(promoteButton);
			deputyButton = new MenuItem2(GameStrings.deputyText, 15, this);
			buttons.addElement(deputyButton);
			transferButton = new MenuItem2(GameStrings.contributionText, 12, this);
			buttons.addElement(transferButton);
		}
		else
		{
			// Any other role gets only commands 11 and 12.
			promoteButton = new MenuItem2(GameStrings.promoteText, 11, this);
			buttons.addElement(promoteButton);
			
			transferButton = new MenuItem2(GameStrings.contributionText, 12, this);
			buttons.addElement(transferButton);
		}
		// On phones close joins the laid-out row; on tablets it is added after layout and placed
		// by hand.
		if(!MainGameView.isTablet) buttons.addElement(mainButton);
		
		// topIndex and scrollOffset serve as panel width and height; visibleRows and itemCount
		// become its left and top, so the panel is centered. With halfWidth 240, visibleRows = 240
		// - 80 = 160.
		topIndex = 160;
		scrollOffset = 140;
		// This reads the viewer's own role, even on another member's card. With fontSize 16,
		// scrollOffset becomes 166 and the top is halfHeight - 83.
		if(AutoPlayer.memberRole == 1 || AutoPlayer.memberRole == 0 || !MainGameView.isTablet) scrollOffset += MainGameView.fontSize + 10;
		visibleRows = GameView.halfWidth - topIndex / 2;
		itemCount = GameView.halfHeight - scrollOffset / 2;
		rowHeight = 27;
		// Runs before the tablet close button is added, so that button is not laid out with the
		// rest.
		layoutButtons(15, false);
		if(MainGameView.isTablet)
		{
			buttons.addElement(mainButton);
			// With topIndex 160 close sits at halfWidth + 55, near the panel's right edge,
			// centered vertically on its top edge.
			mainButton.setBounds(GameView.halfWidth + (topIndex - 50) / 2, itemCount - MainGameView.fontSize/2, MenuPanel.arrowButtonA, "");
		}
		
		buttonC = mainButton;
	}
	
	@Override
	public void onCreate()
	{
		// While closing only the width shrinks; otherwise the width grows, keys are polled only
		// when canPlay is true, and touches are checked every time.
		if(closing) shrinkWidth();
		else 
		{
			growWidth();
			if(MainGameView.canPlay()) handleKeyLeft();
			handleTouch();
		}
	}
	
	@Override
	public void handleTouch()
	{
		super.handleTouch();
		
		if(buttons != null)
		{
			// Base touch handling runs first; then each button tests its own touch.
			for(int i = 0; i < buttons.size(); i++) ((MenuItem2)buttons.elementAt(i)).checkTouch();
		}
	}

	
	@Override
	public void handleKeyLeft()
	{
		// Direction 0 steps back and wraps: from index 0 or -1 it jumps to the last button, so
		// with 4 buttons 0 goes to 3.
		if(MainGameView.isDirectionPressed(0))
		{
			int noSelection;
			if(selectedIndex <= 0) noSelection = buttons.size();
			else noSelection = selectedIndex;
			
			selectedIndex = noSelection - 1;
			MainGameView.releaseActionKeys(0);
		}
		else if(MainGameView.isDirectionPressed(2))
		{
			// Direction 2 steps forward and wraps from the last button back to 0.
			if(selectedIndex < buttons.size() - 1) selectedIndex++;
			else selectedIndex = 0;
			
			MainGameView.releaseActionKeys(2);
		}
		else if(MainGameView.keyActiveFlags[5])
		{
			MainGameView.releaseActiveKey(5);
			// Key 5 activates the selected button only when the index is in range.
			if(buttons != null && selectedIndex >= 0 && selectedIndex < buttons.size()) ((MenuItem2)buttons.elementAt(selectedIndex)).activate();
		}
		
		if(MainGameView.canPlay())
		{
			// A selected button with an empty name sends the selection back to 0; then only the
			// selected button is marked hovered.
			if(selectedIndex >= 0 && selectedIndex < buttons.size() && ((MenuItem2)buttons.elementAt(selectedIndex)).name.length() == 0) selectedIndex = 0;
			for(int i = 0; i < buttons.size(); i++)
			{
				MenuItem2 b = (MenuItem2)buttons.elementAt(i);
				if(i == selectedIndex)
				{
					b.hovered = true;
				}
				else b.hovered = false;
			}
		}
		
		handleInputBase();
	}
	
	@Override
	public void onTick(int _cmd, int _param)
	{
		switch(_cmd)
		{
			case 1:
				MainGameView.resetAllScreens();
				break;
				
			case 7:
				Network.getInstance().sendMemberId((byte)0, member.id);
				break;
				
			case 6:
				MainGameView.gameScreen.openChat(member.name);
				break;
				
			case 10:
				{
					// The text wraps the member name. Its OK button sends command 3, so the
					// request goes out only after confirmation.
					String trade_confirm_str = GameStrings.confirmPrefix + member.name + " " + GameStrings.confirmSuffix;
					MenuItem2 confirm_ok = new MenuItem2(GameStrings.kickText, 3, this);
					MainGameView.showDialog(trade_confirm_str, confirm_ok, true);
				}
				break;
			
			case 3:
				// member.id is cast to short, so ids outside -32768..32767 wrap. All screens close
				// afterwards.
				Network.getInstance().sendMemberAction((byte)1, member.name, (short)member.id, (byte)0x00);
				MainGameView.resetAllScreens();
				break;
				
			case 4:
				Network.getInstance().sendMemberAction((byte)2, member.name, (short)member.id, (byte)0x00);
				break;
				
			case 5:
				MainGameView.gameScreen.addFriend(member.name);
				break;
				
			case 2:
				// more actions on this member; leaders and deputies get extra entries
				NamedList kickpMenu = new NamedList();
				kickpMenu.addElement(addFriendButton);
				kickpMenu.addElement(blockButton);
				kickpMenu.addElement(whisperButton);
				// Roles 0 and 1 also get invite and kick, so the menu has 3 or 5 entries.
				if(AutoPlayer.memberRole == 0 || AutoPlayer.memberRole == 1)
				{
					kickpMenu.addElement(inviteButton);
					kickpMenu.addElement(kickButton);
				}
				MainGameView.menuManager.openMenu(kickpMenu, 2, member.name);
				break;
				
			case 11:
				// Confirmation for command 11; its OK button sends command 9.
				String confirm_promote_str = GameStrings.confirmPrefix + GameStrings.confirmSuffix;
				MenuItem2 promote_ok = new MenuItem2(GameStrings.promoteText, 9, this);
				MainGameView.showDialog(confirm_promote_str, promote_ok, true);
				break;
			
			case 9:
				// Sends only the id, with an empty name.
				Network.getInstance().sendMemberAction((byte)4, "", (short)member.id, (byte)0);
				MainGameView.resetAllScreens();
				break;
			
			case 8:
				NamedList rclass = new NamedList();
				// Role 0 gets choices with params 1, 2 and 10, role 1 the last two, and any other
				// role an empty menu; each choice sends command 13 with its param.
				if(AutoPlayer.memberRole == 0)
				{
					MenuItem2 b1 = new MenuItem2(GameStrings.optionOneText, 13, 1, this);	
					MenuItem2 b2 = new MenuItem2(GameStrings.optionTwoText, 13, 2, this);
					MenuItem2 b3 = new MenuItem2(GameStrings.optionThreeText, 13, 10, this);
					rclass.addElement(b1);
					rclass.addElement(b2);
					rclass.addElement(b3);
				}
				if(AutoPlayer.memberRole == 1)
				{
					MenuItem2 b2 = new MenuItem2(GameStrings.optionTwoText, 13, 2, this);
					MenuItem2 b3 = new MenuItem2(GameStrings.optionThreeText, 13, 10, this);
					rclass.addElement(b2);
					rclass.addElement(b3);
				}
				MainGameView.menuManager.openMenu(rclass, 2, member.name);
				break;
			case 14:
				MainGameView.resetAllScreens();
				// Replaces the shared tab screen with one shop tab over
				// AutoPlayer.clanInventoryList, after every screen was reset.
				MainGameView.tabScreen = new TabScreen(MenuPanel.panelX, (byte)0);
				NamedList tabList = new NamedList();
				MainGameView.tabScreen.hasBorder = true;
				MainGameView.shopTab = new ShopTab(GameStrings.inventoryText, AutoPlayer.clanInventoryList, (byte)4, MenuPanel.panelX);
				MainGameView.shopTab.createTabButtons();
				
				tabList.addElement(MainGameView.shopTab);
		
				MainGameView.tabScreen.setTabs(tabList);
				
				MainGameView.tabScreen.selectedIndex = 0;
				MainGameView.tabScreen.openChild(MainGameView.currentScreen);
				MainGameView.tabScreen.mode = 1;
				MainGameView.tabScreen.selectActiveTab();
				break;
			
			case 12:
				// Carries no member data: empty name and id 0.
				Network.getInstance().sendMemberAction((byte)15, "", 0, (byte)0);
				MainGameView.resetAllScreens();
				break;
				
			case 13:
				// Forwards the chosen param (1, 2 or 10) as the last byte.
				Network.getInstance().sendMemberAction((byte)3, member.name, (short)member.id, (byte)_param);
				break;
			case 15:
				if(inputDialog == null)
				{
					inputDialog = new Dialog();
					MenuItem2 inputOk = new MenuItem2(GameStrings.buttonOk, 16, this);
					inputDialog.showText(GameStrings.enterGangNotice, inputOk, false, GameStrings.deputyText);
				}
				else inputDialog.messageField.setText("");
				
				MainGameView.setSecondScreen(inputDialog);
				break;
				
			case 16:
				// Command 16 comes only from the OK button built in case 15, so inputDialog exists
				// here.
				Network.getInstance().sendText((byte)1, inputDialog.messageField.getText());
				MainGameView.resetAllScreens();
				break;
				
			case 17:
				Network.getInstance().sendCommand((byte)-95, (byte)1);
				break;
		}
	}
	
	@Override
	public void paintOverlay(Graphics _ctx)
	{
		int currentY;
		
		MainGameView.resetClip(_ctx);
		
		// itemCount holds the panel's top y computed in the constructor.
		currentY = itemCount;

		// The box starts 32 px above the top to leave room for the title and is 44 px taller than
		// scrollOffset.
		drawPanelBox(_ctx, visibleRows - 5, currentY - 32, maxWidth + 10, scrollOffset + 44, maxWidth + 10, GameUi.STYLE_PLAIN);

		_ctx.setColor(0xFFF3B74E);
		// Centered at visibleRows + topIndex / 2; with topIndex 160 and titleWidth 120 it starts
		// 20 px right of the panel's left edge.
		_ctx.fillRoundRect(visibleRows + topIndex / 2 - titleWidth/2, itemCount - 20, titleWidth, 16, 4, 4);

		GameUi.drawOutlinedText(_ctx, GameStrings.gangMembers, visibleRows + maxWidth / 2, itemCount - 18, 2, 6, 5);
		
		int cur_x = visibleRows + 3 * padding;
		int cur_y = currentY + 4;
		
		Player.drawAvatar(_ctx, member.str, member.agi, member.intel, cur_x + 2 * padding, cur_y + padding + 45, 2);
		
		GameUi.drawOutlinedText(_ctx, member.name, cur_x + 2 * padding + 16, cur_y + padding / 2, 0, 0x00, 0x07);
		
		// Rows step down by lineHeight; the first sits beside the avatar, and the rest start at
		// cur_x below it.
		Font.defaultFont.drawText(_ctx, member.getLabel(member.role), cur_x + 2 * padding + 16, cur_y + MainGameView.lineHeight - 1, 0);
		Font.defaultFont.drawText(_ctx, GameStrings.valueLabel + ": " + member.lastId, cur_x, cur_y + 2 * MainGameView.lineHeight - 1, 0);
		Font.defaultFont.drawText(_ctx, GameStrings.rankLabel + ": " + member.rank, cur_x, cur_y + 3 * MainGameView.lineHeight - 1, 0);
		Font.defaultFont.drawText(_ctx, GameStrings.killsLabel + ": " + member.kills, cur_x, cur_y + 4 * MainGameView.lineHeight - 1, 0);
		Font.defaultFont.drawText(_ctx, GameStrings.contribution + ": " + member.contribution + " " + GameStrings.statSuffix, cur_x, cur_y + 5 * MainGameView.lineHeight - 1, 0);
		Font.defaultFont.drawText(_ctx, GameStrings.contributionTotalLabel + ": " + member.contributionTotal + " " + GameStrings.statSuffix, cur_x, cur_y + 6 * MainGameView.lineHeight - 1, 0);
		
		if(buttons != null)
		{
			for(int i = 0; i < buttons.size(); i++)
			{
				MenuItem2 b = (MenuItem2)buttons.elementAt(i);
				// Each button draws at the position that layout or setBounds gave it.
				b.drawSprite(_ctx, b.x, b.y);
			}
		}
	}
}
