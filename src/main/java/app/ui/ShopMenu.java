/*
 * Shows shop items as a scrollable grid of `columns` cells per row, tracks the selected cell in
 * `state`, and turns the selection into command buttons. The `scroller` supplies the scroll offset
 * (`displayHealth`) and its limit (`maxHealth`), and drawing, touch hit-testing and menu placement
 * all subtract that offset. Touch, direction keys and activation set `state`, then call
 * `buildItems` and `setSubItems` to rebuild the buttons. Subclasses supply `buildItems`,
 * `createSubmenu`, `drawItemBadge` and `drawHeader`. Other code can request a reselection through
 * `selectedItem` and `selectionDirty`, which the next `onCreate` call handles.
 */
package app.ui;

import app.core.Graphics;
import app.core.NamedList;
import app.core.SysUtil;
import app.game.MainGameView;
import game.GameUi;
import game.entity.CountdownEntry;
import game.entity.MainItem;

/**
 * 购物窗口
 */
public class ShopMenu extends MenuPanel
{
   /**
    * Item to reselect when `selectionDirty` is set; it is matched by type and subId, not by
    * identity.
    */
   public static MainItem selectedItem;

   public static boolean selectionDirty;

   /**
    * Cells per row; every row/column calculation below divides or takes the remainder by this
    * value.
    */
   public static int columns = 5;

   public static int tickCount;

   /**
    * Checked and cleared in onActivate, which then re-sorts `items` before building any selection.
    */
   public static boolean listNeedsReload;

   public static ShopMenu instance;

   /**
    * Item whose details are shown; null means none. Cleared when the item becomes locked or a tap
    * lands outside the items.
    */
   public MainItem activeItem;

   public MenuItem2 submenu;

   public MenuItem2 detailPanel;

   public Dialog overlay;

   /**
    * Replaced by the constructor's `products` list, so this initial list is only used if that
    * argument is null.
    */
   public NamedList items = new NamedList( "MainTabShop.vecShop" );

   public NamedList infoItems = new NamedList( "MainTabShop.vecInfoSS" );

   /**
    * Buttons checked for touch and drawn on screen; on tablets setSubItems may swap in the
    * caller's options list itself.
    */
   public NamedList subItems = new NamedList();

   public byte mode = (byte) 0;

   public ScrollBar scrollBar = new ScrollBar();

   /**
    * Counts down by one per onCreate call and stops at zero.
    */
   public int cooldown = 0;

   /**
    * Scroll tracker: `displayHealth` is the current vertical offset and `maxHealth` its upper
    * bound.
    */
   public Fighter scroller;

   public ShopMenu( String caption, NamedList products, int menuW, int startX )
   {
      // Publishes this panel through the static `instance`, so the most recently built shop menu
      // replaces any earlier one.
      instance = this;
      items = products;

      title = caption;
      innerWidth = columns * rowHeight;
      contentX = startX + (panelWidth / 2) - (innerWidth / 2) + 10;
      contentY = panelY + 32;

      // Rounds the item count up to whole rows: with menuW 12 and 5 columns, (11)/5+1 = 3 rows.
      int rows = (menuW - 1) / columns + 1;
      extraFlag = menuW;

      // Maximum scroll is total grid height minus the visible height plus margin, so the last row
      // can scroll fully into view.
      scroller = new Fighter( contentX, contentY, innerWidth, innerHeight, 0, 0, rows * rowHeight - innerHeight + margin, true );
      scrollBar.setBounds( contentX + innerWidth + margin, contentY + margin / 2, innerHeight - margin * 2, 0xff866c4e );
   }

   public void findTargetItem()
   {
      // Cleared before the early return, so a request without a match or without an active item is
      // still handled only once.
      selectionDirty = false;
      if ( activeItem == null || selectedItem == null )
      {
         return;
      }

      for ( int i = 0; i < items.size(); i++ )
      {
         MainItem candidate = (MainItem) items.get( i );
         if ( candidate.type == selectedItem.type && candidate.subId == selectedItem.subId )
         {
            state = i;
            selectCurrentItem();
            break;
         }
      }
   }

   @Override
   public void onCreate()
   {
      int oldLevel = scroller.displayHealth;
      scroller.stepHealth();
      scrollBar.setProgress( scroller.displayHealth, scroller.maxHealth );
      // While the list is still scrolling or the scroller is locked, the detail view is hidden; it
      // is refreshed only once scrolling stops.
      if ( scroller.displayHealth != oldLevel || scroller.locked )
      {
         ready = false;
      }
      else
      {
         if ( activeItem != null )
         {
            refreshActive();
         }
      }

      // A locked item cannot stay shown, so the selection is dropped and re-clamped, which also
      // rebuilds the buttons.
      if ( activeItem != null && activeItem.isLocked )
      {
         activeItem = null;
         adjustSelection();
      }

      if ( selectionDirty )
      {
         findTargetItem();
      }

      onUpdate();
      if ( cooldown > 0 )
      {
         cooldown--;
      }
   }

   @Override
   public void handleTouch()
   {
      scroller.updateSideB();
      if ( MainGameView.isTapInside( contentX, contentY, innerWidth, innerHeight ) )
      {
         // Column plus columns times row, with the scroll offset added to y. With rowHeight 40, a
         // tap 85 px right and 30 px down at scroll 50 gives column 2, row 2, index 12.
         int index = (MainGameView.touchX - contentX) / rowHeight + columns * ((MainGameView.touchY - contentY + scroller.displayHealth) / rowHeight);
         int n = items.size();
         if ( index >= 0 && index < n )
         {
            MainGameView.tapped = false;
            // A second tap on the already selected cell runs the submenu; any other cell becomes
            // the new selection.
            if ( index == state )
            {
               // 双击执行
               SysUtil.logError( "menu perform id " + state );
               submenu.activate();
            }
            else
            {
               // 更新当前购买对象
               ready = false;
               state = index;
               NamedList cmds = buildItems();
               setSubItems( cmds );
            }

            // Flag bit 1 turns on the selection outline and the lower draw block once the grid has
            // been used.
            if ( !MainGameView.flags.isSet( (byte) 1 ) )
            {
               MainGameView.flags.set( (byte) 1 );
            }
         }
         else
         {
            // 取消选择
            activeItem = null;
            ready = false;
            state = -1;
            setSubItems( null );
         }
      }

      if ( subItems != null )
      {
         for ( int i = 0; i < subItems.size(); i++ )
         {
            MenuItem2 cmd = (MenuItem2) subItems.get( i );
            cmd.checkTouch();
         }
      }
      if ( ready && detailPanel != null )
      {
         detailPanel.checkTouch();
      }
      super.handleTouch();
   }

   @Override
   public void handleKeyLeft()
   {
      boolean moved = false;
      if ( MainGameView.isDirectionPressed( 0 ) )
      {
         // On the leftmost column, left does not wrap; it sets flag bit 0 instead.
         if ( state % columns == 0 )
         {
            MainGameView.flags.set( (byte) 0 );
         }
         else
         {
            state--;
         }
         MainGameView.releaseActionKeys( 0 );
         moved = true;
      }
      else if ( MainGameView.isDirectionPressed( 2 ) )
      {
         // Right is not bounded here; adjustSelection passes the new index through
         // GameUi.clampIndex against the last index.
         state++;
         MainGameView.releaseActionKeys( 2 );
         moved = true;
      }
      else if ( MainGameView.isDirectionPressed( 1 ) )
      {
         if ( state >= columns )
         {
            state -= columns;
         }
         MainGameView.releaseActionKeys( 1 );
         moved = true;
      }
      else if ( MainGameView.isDirectionPressed( 3 ) )
      {
         // Down moves only if a full row lies below: with 12 items and 5 columns, index 6 can
         // reach 11, but index 7 stays.
         if ( state < items.size() - columns )
         {
            state += columns;
         }
         MainGameView.releaseActionKeys( 3 );
         moved = true;
      }

      if ( moved )
      {
         adjustSelection();
      }

      super.handleKeyLeft();

      handleAltKeys();
   }

   @Override
   public void onActivate()
   {
      // 进入时需重置
      ready = false;
      idleTicks = 0;

      if ( listNeedsReload )
      {
         // Re-sorting before `state` is set keeps the selected index pointing into the sorted
         // order.
         items = MainItem.sortList( items );
         listNeedsReload = false;
      }

      if ( MainGameView.canPlay() )
      {
         state = 0;

         if ( items.size() > 0 )
         {
            NamedList cmds = buildItems();
            setSubItems( cmds );
         }
      }
      else
      {
         state = -1;
         setSubItems( null );
         activeItem = null;
         // Mode 101 still selects the first item even when MainGameView.canPlay() is false.
         if ( mode == 101 )
         {
            state = 0;
            if ( items.size() > 0 )
            {
               NamedList cmds = buildItems();
               setSubItems( cmds );
            }
         }
      }
   }

   @Override
   public void drawOverlay()
   {
      // Places the item menu to the right of the grid, just under the selected row: contentY +
      // (row+1)*rowHeight - scroll + 4.
      positionMenu( activeItem, contentX + panelWidth, contentY + ( state / columns + 1 ) * rowHeight - scroller.displayHealth + 4 );

      if ( MainGameView.isTablet )
      {
         onItemChosen();
      }
   }

   @Override
   public void draw( Graphics g )
   {
      MainGameView.resetClip( g );
      GameUi.drawBadge( g, contentX, contentY, innerWidth, innerHeight - margin, (byte) 0, 3 );

      g.setClipRect( contentX - 1, contentY + 1, innerWidth + 2, innerHeight - 1 - margin );

      g.saveCanvas();
      g.clipRect( contentX - 1, contentY + 1, innerWidth + 2, innerHeight - 1 - margin );
      g.translate( contentX, contentY );
      // After this shift, item coordinates are in unscrolled grid space, while the clip keeps
      // drawing inside the visible window.
      g.translate( 0, -scroller.displayHealth );

      for ( int i = 0; i < items.size(); i++ )
      {
         int row = i / columns;
         int y = row * rowHeight + rowHeight / 2;
         // 只绘制可见的行
         if ( y + rowHeight / 2 - 2 >= scroller.displayHealth && y - rowHeight / 2 + 2 <= scroller.displayHealth + ( innerHeight - 1 - margin ) )
         {
            MainItem item = (MainItem) items.get( i );
            // Types 3, 102 and 103 get an icon drawn beneath the normal item drawing.
            if ( item.type == 3 || item.type == 102 || item.type == 103 )
            {
               item.drawIcon( g, i % columns * rowHeight + rowHeight / 2, i / columns * rowHeight + rowHeight / 2, rowHeight );
            }
            item.draw( g, i % columns * rowHeight + rowHeight / 2, i / columns * rowHeight + rowHeight / 2, rowHeight );
            if ( item.type == 4 && kind == 0 )
            {
               // Countdown overlays are looked up by the item's `baseHp`, so items sharing that
               // value share one entry.
               CountdownEntry entry = CountdownEntry.getOrCreate( item.baseHp );
               entry.draw( g, i % columns * rowHeight + 1, i / columns * rowHeight + 1, rowHeight - 1 );
            }
            drawItemBadge( g, item, i % columns * rowHeight + rowHeight - 1, i / columns * rowHeight + rowHeight - 1 );
            if ( state == i && MainGameView.flags.isSet( (byte) 1 ) )
            {
               g.setColor( 0xffffffff );
               g.drawOutline( i % columns * rowHeight + 1, i / columns * rowHeight + 1, rowHeight - 2, rowHeight - 2 );
               if ( !MainGameView.lowResolution )
               {
                  g.drawOutline( i % columns * rowHeight + 2, i / columns * rowHeight + 2, rowHeight - 4, rowHeight - 4 );
               }
            }
         }

      }
      // 填满最后一行的空格
      int cell = extraFlag;
      // Fills the empty cells after the last item up to the end of its row: with 12 items and 5
      // columns, cells 12–14. A full last row draws nothing.
      while ( cell % columns != 0 && cell < extraFlag + (columns - extraFlag % columns) )
      {
         g.drawRegion( GameUi.imageM3, 0, 0, rowHeight - 1, rowHeight - 1, 0, cell % columns * rowHeight + 1,
               cell / columns * rowHeight + 1, 0 );
         cell++;
      }
      g.setColor( 0xffd6c7b8 );
      for ( int x = 0; x < columns - 1; x++ )
         g.fillRect( x * rowHeight + rowHeight, 1, 1, rowHeight * ((extraFlag - 1) / columns + 1) );

      // Draws rows+1 horizontal lines, so the grid is closed at both top and bottom.
      for ( int row = 0; row <= (extraFlag - 1) / columns + 1; row++ )
         g.fillRect( 1, rowHeight * row, innerWidth - 1, 1 );

      Graphics.resetOrigin( g );
      g.restoreCanvas();

      MainGameView.resetClip( g );
      g.setColor( 0xff6a4b2a );

      g.drawOutline( contentX, contentY + 2, 0, innerHeight - margin - 4 );

      drawHeader( g, panelX + 22, panelY + panelHeight - 22 );

      // 滚动条
      if ( MainGameView.flags.isSet( (byte) 1 ) )
      {
         if ( scroller.maxHealth > 0 )
         {
            scrollBar.draw( g );
         }
         if ( ready && activeItem != null )
         {
            drawItem( g, activeItem, infoItems, (byte) 0, menuX, menuY + 0, false, null, ShopTab.selectedUpgradeBonus );

            if ( detailPanel != null )
            {
               detailPanel.drawAt( g, detailPanel.x, detailPanel.y );
            }
         }

         if ( subItems != null )
         {
            if ( MainGameView.getShowCmd() )
            {
               for ( int i = 0; i < subItems.size(); i++ )
               {
                  MenuItem2 item = (MenuItem2) subItems.get( i );
                  item.drawSprite( g, item.x, item.y );
               }
            }
         }
         super.draw( g );
      }
   }

   @Override
   public void selectCurrentItem()
   {
      MainItem item = (MainItem) items.get( state );
      // Only replaces an item that is already active; with `activeItem` null, or the same item
      // chosen again, nothing changes.
      if ( item == null || activeItem == null || item == activeItem )
      {
         return;
      }
      activeItem = item;
      ready = false;
   }

   public void onItemChosen()
   {
   }

   public MenuItem2 createSubmenu()
   {
      return null;
   }

   public void adjustSelection()
   {
      ready = false;

      // 移动联动
      state = GameUi.clampIndex( state, items.size() - 1, false );

      // Scrolls so the selected row's bottom edge sits mid-window: with rowHeight 40, innerHeight
      // 200 and state 12 (row 2), the target is 120-100 = 20, capped by setHealthCapped.
      scroller.setHealthCapped( ( 1 + state / columns ) * rowHeight - (innerHeight / 2) );

      // A negative index, which can follow from an empty list, leaves the command buttons
      // untouched.
      if ( state >= 0 )
      {
         NamedList cmds = buildItems();
         setSubItems( cmds );
      }
   }

   // 由子类实现
   public NamedList buildItems()
   {
      // Subclasses must override this; `throw null` raises a NullPointerException if this base
      // version runs.
      throw null;
   }

   public void drawItemBadge( Graphics canvas, MainItem entry, int x, int y )
   {
   }

   public void drawHeader( Graphics g, int x, int y )
   {
   }

   public void setSubItems( NamedList options )
   {
      // Buttons A and B are cleared on every call, so passing null leaves no soft-key commands.
      buttonB = buttonA = null;
      subItems.clear();

      if ( options == null )
      {
         return;
      }

      MenuItem2 sub = createSubmenu();
      if ( sub != null )
      {
         // Appends straight onto the caller's list, so the list passed in gains the submenu entry.
         options.add( sub );
      }

      // While a menu state is pending, the method stops here and `subItems` stays empty.
      if ( MenuPanel.pendingState > 0 )
      {
         return;
      }
      // With more than two options, they are folded into the single submenu button instead of
      // separate buttons.
      if ( options.size() > 2 )
      {
         if ( MainGameView.isTablet )
         {
            submenu = GameUi.placeButton( submenu, 0 );
            subItems.add( submenu );
            buttonE = submenu;
         }
         else
         {
            buttonA = submenu;
         }
         return;
      }
      // Tablets assign the first two commands to buttons E and D. Other devices assign the first
      // two to soft keys A and B, and the rest get no button.
      if ( MainGameView.isTablet )
      {
         subItems = options;
         for ( int i = 0; i < subItems.size(); i++ )
         {
            MenuItem2 cmd = (MenuItem2) subItems.get( i );
            cmd = GameUi.placeButton( cmd, i );
            if ( i == 0 )
               buttonE = cmd;
            if ( i == 1 )
               buttonD = cmd;
         }

      }
      else
      {
         for ( int i = 0; i < options.size(); i++ )
         {
            MenuItem2 cmd = (MenuItem2) options.get( i );
            if ( i == 0 )
               buttonA = cmd;
            if ( i == 1 )
               buttonB = cmd;
         }
      }
   }

   public void onUpdate()
   {
   }
}
