/*
 * Shows a mentorship card for one member, held as a ChatMessage, and turns its buttons into server
 * requests, menus and dialogs through onTick's command switch. On another member's card one button
 * (command 2) opens a sub-menu of the other buttons built in the constructor. On the player's own
 * card promote (11) appears only when AutoPlayer.relationTitle is 2. Confirm dialogs chain 10 to 3
 * and 11 to 9, and those two send through sendMemberActionEx. The panel is centered from topIndex
 * and scrollOffset, input is polled in onCreate, and paintOverlay draws the title, avatar,
 * subtitle, two stat rows and the buttons.
 */
package app.ui;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SysUtil;
import app.game.MainGameView;
import app.net.Network;
import game.GameStrings;
import game.GameUi;
import game.entity.AutoPlayer;
import game.entity.ChatMessage;
import game.entity.Player;
import ui2.GameScreen;
import ui2.TabScreen;

public class MemberLiteScreen extends MsgDialog
{
	/**
	 * Built on first use by command 15 and reused with a cleared field; command 16 sends its text.
	 */
	Dialog inputDialog;
	int titleWidth = 120;
	MenuItem2 whisperButton;
	/**
	 * Only the buttons of the branch the constructor takes are created; the rest stay null.
	 */
	MenuItem2 tradeButton, giftButton, addFriendButton, blockButton, inviteButton, kickButton, promoteButton;
	ChatMessage member;

	public MemberLiteScreen(ChatMessage _mem)
	{
		member = _mem;
		// A null member returns before the button list or the layout fields are touched.
		if(member == null) return;
		
		// Drops entries already in the inherited list, so only the buttons added below are laid
		// out.
		buttons.clear();
		mainButton = new MenuItem2(GameStrings.closeLabel, 1, this);

		SysUtil.logError("mem.name = " + member.name + " GameScreen.player.name " + GameScreen.mainPlayer.name);
		// Another member's card shows a single button carrying command 2; the others built here
		// feed the sub-menu that command opens, so they exist whenever it runs.
		if(member.name.compareTo(GameScreen.mainPlayer.name) != 0)
		{
			whisperButton = new MenuItem2(GameStrings.giftText, 2, this);
			tradeButton = new MenuItem2(GameStrings.kickText, 10, this);
			giftButton = new MenuItem2(GameStrings.trade, 4, this);
			addFriendButton = new MenuItem2(GameStrings.addFriend, 5, this);
			blockButton = new MenuItem2(GameStrings.blockText, 6, this);
			inviteButton = new MenuItem2(GameStrings.chatPrefix, 7, this);
			kickButton = new MenuItem2(GameStrings.inviteText, 8, this);
			
			buttons.addElement(whisperButton);
		}
		else
		{
			SysUtil.logError("Player.ChucInSudo " + AutoPlayer.relationTitle + " mem.chucInSudo " + member.color);
			// On the own card, with any relationTitle other than 2, only close remains.
			if(AutoPlayer.relationTitle == 2)
			{
				promoteButton = new MenuItem2(GameStrings.promoteLiteText, 11, this);
				buttons.addElement(promoteButton);
			}
		}
		if(!MainGameView.isTablet) buttons.addElement(mainButton);
		
		topIndex = 160;
		scrollOffset = 140;
		// Only phones add the button-row height; with fontSize 16, scrollOffset becomes 166.
		if(!MainGameView.isTablet) scrollOffset += MainGameView.fontSize + 10;
		// visibleRows and itemCount become the panel's left and top, centered on the half-screen
		// point.
		visibleRows = GameView.halfWidth - topIndex / 2;
		itemCount = GameView.halfHeight - scrollOffset / 2;
		rowHeight = 27;
		layoutButtons(15, false);
		if(MainGameView.isTablet)
		{
			buttons.addElement(mainButton);
			// With topIndex 160 close sits at halfWidth + 55, centered vertically on the panel's
			// top edge.
			mainButton.setBounds(GameView.halfWidth + (topIndex - 50) / 2, itemCount - MainGameView.fontSize/2, MenuPanel.arrowButtonA, "");
		}
		
		buttonC = mainButton;
	}

	@Override
	public void onCreate()
	{
		// While closing only the width shrinks; otherwise it grows, keys are polled only when
		// canPlay is true, and touches are always checked.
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
			for(int i = 0; i < buttons.size(); i++) ((MenuItem2)buttons.elementAt(i)).checkTouch();
		}
	}

	
	@Override
	public void handleKeyLeft()
	{
		// Direction 0 steps back and wraps from index 0 or -1 to the last button.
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
			// Direction 2 steps forward and wraps from the last button to 0.
			if(selectedIndex < buttons.size() - 1) selectedIndex++;
			else selectedIndex = 0;
			
			MainGameView.releaseActionKeys(2);
		}
		else if(MainGameView.keyActiveFlags[5])
		{
			MainGameView.releaseActiveKey(5);
			// Key 5 activates the selection only when the index is in range.
			if(buttons != null && selectedIndex >= 0 && selectedIndex < buttons.size()) ((MenuItem2)buttons.elementAt(selectedIndex)).activate();
		}
		
		if(MainGameView.canPlay())
		{
			// An empty-named selection falls back to 0; then only the selected button is marked
			// hovered.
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
				
			case 6:
				MainGameView.gameScreen.openChat(member.name);
				break;
				
			case 7:
				Network.getInstance().sendMemberId((byte)0, member.id);
				break;
				
			case 10:
				{
					// Its OK button sends command 3, so nothing is sent until the user confirms.
					String trade_confirm_str = GameStrings.confirmPrefix + member.name + " " + GameStrings.confirmSuffixLite;
					MenuItem2 confirm_ok = new MenuItem2(GameStrings.kickText, 3, this);
					MainGameView.showDialog(trade_confirm_str, confirm_ok, true);
				}
				break;
			
			case 3:
				// member.id is narrowed to short before sending; all screens close afterwards.
				Network.getInstance().sendMemberActionEx((byte)16, member.name, (short)member.id, (byte)0x00);
				MainGameView.resetAllScreens();
				break;
				
			case 4:
				Network.getInstance().sendMemberAction((byte)2, member.name, (short)member.id, (byte)0x00);
				break;
				
			case 5:
				MainGameView.gameScreen.addFriend(member.name);
				break;
				
			case 2:
				// more actions on this member; the extra entry depends on the sudo role
				NamedList kickpMenu = new NamedList();
				kickpMenu.addElement(addFriendButton);
				kickpMenu.addElement(blockButton);
				kickpMenu.addElement(inviteButton);
				// Only relationTitle 1 adds the button carrying command 10, so the menu has 3 or 4
				// entries.
				if(AutoPlayer.relationTitle == 1)
				{
					kickpMenu.addElement(tradeButton);
				}
					
				MainGameView.menuManager.openMenu(kickpMenu, 2, member.name);
				break;
				
			case 11:
				// Confirmation for command 11; its OK button sends command 9.
				String confirm_promote_str = GameStrings.confirmPrefix + GameStrings.confirmSuffixLite;
				MenuItem2 promote_ok = new MenuItem2(GameStrings.promoteLiteText, 9, this);
				MainGameView.showDialog(confirm_promote_str, promote_ok, true);
				break;
			
			case 9:
				// Sends only the id, with an empty name.
				Network.getInstance().sendMemberActionEx((byte)17, "", (short)member.id, (byte)0);
				MainGameView.resetAllScreens();
				break;
			
			case 8:
				NamedList rclass = new NamedList();
				// memberRole 0 gets params 1, 2 and 10, role 1 gets the last two, and any other
				// role an empty menu; each sends command 13.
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
				// AutoPlayer.clanInventoryList after every screen was reset.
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
				Network.getInstance().sendMemberAction((byte)15, "", 0, (byte)0);
				MainGameView.resetAllScreens();
				break;
				
			case 13:
				// Forwards the chosen param as the last byte.
				Network.getInstance().sendMemberAction((byte)3, member.name, (short)member.id, (byte)_param);
				break;
			case 15:
				// The dialog is built once; later opens only clear its text field.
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
		
		currentY = itemCount;

		drawPanelBox(_ctx, visibleRows - 5, currentY - 32, maxWidth + 10, scrollOffset + 44, maxWidth + 10, GameUi.STYLE_PLAIN);

		_ctx.setColor(0xFFF3B74E);
		// Centered at visibleRows + topIndex / 2; with topIndex 160 and titleWidth 120 it starts
		// 20 px in from the left edge.
		_ctx.fillRoundRect(visibleRows + topIndex / 2 - titleWidth/2, itemCount - 20, titleWidth, 16, 4, 4);

		GameUi.drawOutlinedText(_ctx, GameStrings.mentorship, visibleRows + maxWidth / 2, itemCount - 18, 2, 6, 5);
		
		int cur_x = visibleRows + 3 * padding;
		int cur_y = currentY + 4;
		
		Player.drawAvatar(_ctx, member.str, member.agi, member.intel, cur_x + 2 * padding, cur_y + padding + 45, 2);
		
		GameUi.drawOutlinedText(_ctx, member.name, cur_x + 2 * padding + 16, cur_y + padding / 2, 0, 0x00, 0x07);
		
		// The subtitle comes from getAltLabel on member.color, and the third row shows member.posX
		// under mentorshipPoints.
		Font.defaultFont.drawText(_ctx, member.getAltLabel(member.color), cur_x + 2 * padding + 16, cur_y + MainGameView.lineHeight - 1, 0);
		Font.defaultFont.drawText(_ctx, GameStrings.valueLabel + ": " + member.lastId, cur_x, cur_y + 2 * MainGameView.lineHeight - 1, 0);
		Font.defaultFont.drawText(_ctx, GameStrings.mentorshipPoints + ": " + member.posX, cur_x, cur_y + 3 * MainGameView.lineHeight - 1, 0);
		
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
