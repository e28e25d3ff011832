/*
 * Turns numeric command codes from MenuItem2 entries into item actions on the chest entry held in
 * activeItem. It shows item details, sends item-action requests through Network, asks for a
 * quantity in a text box and opens popup option lists. buildItems picks the chest entry at index
 * state into activeItem, and the later item commands read that field; most of them return early
 * while it is null. Command entries are static and shared by every instance, and initCommands must
 * run before any entry other than cmdBack is used.
 */
package app.ui;

import app.core.NamedList;
import app.game.MainGameView;
import app.net.Network;
import com.silvershield.haitacVN.GameMidlet;
import game.GameStrings;
import game.entity.AutoPlayer;
import game.entity.MainItem;
import game.entity.MonsterTemplate;
import game.entity.TimedItem;

public class CommandMenu extends ShopMenu {
    /**
     * These command entries are static, so every CommandMenu shares them, and each constructor or
     * initCommands call replaces the previous instances.
     */
    public static MenuItem2 cmdView;
	public static MenuItem2 cmdEquip;
	public static MenuItem2 cmdUnequip;
	public static MenuItem2 cmdDrop;
	public static MenuItem2 cmdBack;
	public static MenuItem2 cmdUpgrade;
	public static MenuItem2 cmdDiscard;
		

    /**
     * Passes AutoPlayer.slotLevel as the third base-class argument and sets kind to 7; only
     * cmdBack is built here.
     */
    public CommandMenu(String title, NamedList items, int onBack) {
	super(title, items, AutoPlayer.slotLevel, onBack);
	this.kind = 7;
	cmdBack = new MenuItem2(GameStrings.backLabel, 8, this);
	}

	
	/**
	 * Each entry's number is the command code that onTick receives when the entry is chosen;
	 * cmdDrop and cmdDiscard share one label but map to codes 7 and 13.
	 */
	public void initCommands() {
			cmdView = new MenuItem2(GameStrings.detailLabel, 2, this);
			cmdEquip = new MenuItem2(GameStrings.primaryLabel, 4, this);
			cmdUnequip= new MenuItem2(GameStrings.altLabel, 11, this);
			cmdDrop = new MenuItem2(GameStrings.discardLabel, 7, this);
			cmdUpgrade= new MenuItem2(GameStrings.upgradeText, 9, this);
			submenu= new MenuItem2(GameStrings.submenuLabel, 10, this);
			cmdDiscard = new MenuItem2(GameStrings.discardLabel, 13, this);
	}
	
	@Override
	public MenuItem2 getSelectedCommand()
	{
		// Returns cmdBack whatever is selected.
		return cmdBack;
	}

	@Override
	public void onTick(int command, int cur)
	{
		int qty;
        NamedList options;
		switch (command) 
		{
			// Shows the count and name of activeItem; the dialog's confirm entry carries code 3,
			// handled next.
			case 2:
				if (this.activeItem == null) {
					return;
				} else {
					String info;
					info = GameMidlet.formatText(GameStrings.itemInfoFormat, 
					new String[]{ ""+this.activeItem.count , this.activeItem.name});
					MainGameView.showDialog(info, new MenuItem2(GameStrings.labelConfirm, 3, 1, this), true);
				}
				break;

			case 3:
				if (this.activeItem == null) return;
				// Confirming the detail dialog sends action 4 for a single unit of the item.
				Network.getInstance().sendItemAction((byte)4, this.activeItem.subId, this.activeItem.type, 1);
				break;
			
			case 4:
				if (this.activeItem == null) return;
				qty = 1;
				Network.getInstance().sendItemAction((byte)2, this.activeItem.subId, this.activeItem.type, qty);
				break;
				
			case 5:
				// Screens are reset before the null check, so a null activeItem still closes open
				// screens.
				MainGameView.resetAllScreens();
				if (this.activeItem == null) {
					return;
				} else if (this.activeItem.count == 1) {
					Network.getInstance().sendItemAction((byte)2, this.activeItem.subId, this.activeItem.type, 1);
				} else {
			// For any stack other than one, a text box asks for the amount, and its confirm entry
			// carries code 6.
			this.overlay = MainGameView.createTextBox(GameStrings.quantityPrompt, new MenuItem2(GameStrings.primaryLabel, 6, 0, this), true, this.activeItem.displayName);
				}
				MainGameView.activeScreen = this.overlay;
				break;
				
		   case 6:
				if (this.activeItem == null) return;
				qty = 1;
				// quantity typed by the user, ignored when invalid or negative
				try {
					int inputValue = Integer.parseInt(this.overlay.messageField.getText());
					if (inputValue >= 0) qty = inputValue;
                    } catch (Exception e) {}
                    // The amount is capped at the count of the matching chest entry, so typing 50
                    // with 12 held sends 12, and a typed 0 is sent as 0; if no chest entry
                    // matches, nothing is sent and the screens stay open.
                    MainItem item = MainItem.findByTypeAndId(this.activeItem.type, this.activeItem.subId, AutoPlayer.chestList);
                    if (item == null) break;
                    qty = (qty > item.count) ? item.count : qty;
                    MainGameView.resetAllScreens();
                    Network.getInstance().sendItemAction((byte)2, this.activeItem.subId, this.activeItem.type, qty);
					break;
				
		    case 7:
                AutoPlayer.useItemsByTypeB((byte)7);
                break;
				
		    case 8:
				Network.getInstance().sendItemAction((byte)5, (short)0, (byte)0, 0);
				break;
				
		    case 9:
                options = new NamedList();
                // These entries come from initCommands and are shown as a popup titled with the
                // submenu label.
                options.add(this.cmdBack);
				options.add(this.cmdDrop);
				options.add(this.cmdDiscard);
                MainGameView.popupMenu.show(options, 2, GameStrings.submenuLabel);
                break;
				
			case 10:

			// Rebuilds the options for the chest entry at state; no popup opens when that entry is
			// null or yields no option list.
			NamedList newListItem = buildItems();
			 if(newListItem != null) MainGameView.popupMenu.show(newListItem, 2, GameStrings.submenuLabel);

				break;
				
			case 11:
				if (this.activeItem == null) return;
				// A single unit is sent at once; larger stacks get a choice between code 12, the
				// whole stack, and code 5, which asks for a quantity.
				if (this.activeItem.count == 1) {
					Network.getInstance().sendItemAction((byte)2, this.activeItem.subId, this.activeItem.type, 1);
				} else {
					options = new NamedList();
					options.add(new MenuItem2(GameStrings.useAllLabel, 12, 0, this));
					options.add(new MenuItem2(GameStrings.useQuantityLabel, 5, 0, this));
					MainGameView.showTextDialog(GameStrings.useTitlePrefix + this.activeItem.displayName,
					options, true, this.activeItem.name);
				}
				break;
				
			case 12:
				if (this.activeItem == null) return;
				// option 0 uses the whole stack
				if (cur == 0) Network.getInstance().sendItemAction((byte)2, this.activeItem.subId, this.activeItem.type, this.activeItem.count);
				// Any choice other than 0 only closes the screens and sends nothing.
				MainGameView.resetAllScreens();
				break;
			

		    case 13:
				AutoPlayer.useOpenItemsB();
				break;
	    }
    }
	
	

	@Override
	public NamedList buildItems()
	{
		NamedList options = null;
		// state is the chest index. On null, activeItem keeps its old value and no options are
		// returned.
		MainItem newItem = (MainItem)AutoPlayer.chestList.get(this.state);
		if (newItem != null) {
			this.activeItem = newItem;
		// Only these two kinds of chest entry carry commands (MainItem itself has no getOptions).
		options = this.activeItem instanceof TimedItem ? ((TimedItem) this.activeItem).getOptions() : this.activeItem instanceof MonsterTemplate ? ((MonsterTemplate) this.activeItem).getOptions() : null;
		} else {
			options = null;
		}
	// May return null, which case 10 checks before showing a popup.
	return options;
	}

}
