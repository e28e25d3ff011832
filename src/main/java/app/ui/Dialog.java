/*
 * Shows a modal box in one of two modes: one text field under a wrapped message (showText,
 * showInput, setup), or a column of labelled fields (showChoices). Each show method clears the
 * previous mode and computes the box geometry into inherited fields. topIndex is the width,
 * visibleRows the left edge, itemCount the top and scrollOffset the height. A show method must run
 * before the per-frame methods read that geometry. A list taller than the screen gets a Fighter in
 * scrollView, whose displayHealth is the scroll amount used by touch and drawing.
 */
package app.ui;

import app.core.Font;
import app.core.GameView;
import app.core.Graphics;
import app.core.InputField;
import app.game.MainGameView;
import app.net.Network;
import game.GameStrings;
import game.GameUi;

public class Dialog extends MenuScreenBase {
	public InputField messageField;
	public InputField[] items;
	
	Fighter scrollView;
	
	public short menuId;
	
	MenuItem2 closeButton;
	/**
	 * Shared by every dialog. It is added to each box height and subtracted from field positions;
	 * only the constructor on a tablet sets it.
	 */
	static int topPadding;
	int scale;
	String title;
	String prefix;
	String suffix;
	boolean listMode = false;
	boolean watchingInput = false;
	
	String[] footerLines;
	/**
	 * Gap between the title bar and the content; also part of every height formula.
	 */
	static int lineHeight;
	
	Font fontStyle = Font.defaultFont;
	
	String lastValue;
	/**
	 * Shared OK action that showChoices falls back to when it gets no cancel action. Each new
	 * dialog replaces it.
	 */
	public static MenuItem2 defaultItem;
	/** The focus and action commands of the last text box opened on a tablet. */
	static MenuItem2 lastFocus;
	static MenuItem2 lastActionTarget;
	
	/**
	 * Creating a dialog resets the static lineHeight and defaultItem for all dialogs. topPadding
	 * is raised only on tablets and otherwise stays as it was.
	 */
	public Dialog() {
		this.closeButton = new MenuItem2(GameStrings.closeLabel, -1);
		defaultItem = new MenuItem2(GameStrings.buttonOk, 0);
		lineHeight = 15;
		if (MainGameView.isTablet)
			topPadding = MenuItem2.BASE_HEIGHT+5;
	}
	
	@Override
	public void onCreate() {
		// Keys and touch are handled before the fields update their scroll, so a focus change made
		// this frame is reflected at once.
		this.handleKeyLeft();
		this.handleTouch();
		if (this.listMode) {
			if (this.scrollView != null) {
				this.scrollView.stepHealth();
			}
			
			for (int i = 0; i < this.items.length; ++i) {
				this.items[i].updateScrollOffset();
			}
		} else if (this.messageField != null) {
			this.messageField.updateScrollOffset();
			// On non-tablets the third button follows the field's own menu, so the soft key always
			// acts on the field being edited.
			if (!MainGameView.isTablet && this.buttonC != this.messageField.menu) {
				this.buttonC = this.messageField.menu;
			}
			
			// Reacts only when the text changed since the last frame. Text that does not parse
			// counts as 0. With scale 10 and text "3", the label reads unitLabel, 30, then suffix.
			// The message is then rewrapped, the box regrown and the field moved to stay at the
			// bottom.
			if (this.watchingInput && this.messageField.getText().compareTo(this.lastValue) != 0) {
				this.lastValue = this.messageField.getText();
				
				int amt = 0;
				try {
					amt = Integer.parseInt(this.lastValue);
				} catch (Exception ignored) {
				}
				
				String detail = "\n" + GameStrings.unitLabel + " " + this.scale * amt + " " + this.suffix;
				this.labels = this.fontStyle.wrapText(this.prefix + " " + detail, this.topIndex - 20);
				this.scrollOffset = (this.labels.length * 15 + 10 + InputField.getFontSize() + MainGameView.fontSize + lineHeight + topPadding);
				
				int fieldWidth = this.topIndex - 100;
				if (fieldWidth < 40) {
					fieldWidth = 40;
				}
				
				// Same geometry formulas as showText, so the box keeps its bottom anchored while
				// its height changes.
				this.visibleRows = (GameView.halfWidth - this.topIndex / 2);
				this.itemCount = (GameView.screenHeight - (MainGameView.fontSize * 2) - this.scrollOffset + 15);
				this.pageCount = ((this.topIndex - 6) / 32);
				this.pageWidth = ((this.scrollOffset - 6) / 32);
				
				this.messageField.posX = (this.visibleRows + this.topIndex / 2 - fieldWidth / 2);
				this.messageField.posY = (this.itemCount + this.scrollOffset - (InputField.getFontSize() + 8) - topPadding);
			}
		}
		
		super.onCreate();
	}
	
	@Override
	public void handleTouch() {
		// Without a scrollView, every field gets the press directly. With one, presses reach the
		// fields only when the touch lies inside the visible content area, and they are passed the
		// scroll amount so the positions match the shifted rows.
		if (this.listMode) {
			if (this.scrollView == null) {
				for (int i = 0; i < this.items.length; ++i) {
					this.items[i].onPress();
				}
			} else {
				this.scrollView.updateSideB();
				
				if (MainGameView.isTouchInside(this.visibleRows, this.itemCount + lineHeight + MainGameView.fontSize / 2, this.topIndex, this.scrollOffset - (MainGameView.fontSize * 2))) {
					for (int i = 0; i < this.items.length; ++i) {
						this.items[i].onPressAt(this.scrollView.displayHealth);
					}
				}
			}
		} else if (this.messageField != null) {
			this.messageField.onPress();
		}
		
		super.handleTouch();
	}
	
	@Override
	public void handleKeyLeft() {
		if (this.listMode) {
			// Flag 8 moves editing to the next field, wrapping to the first; flag 2 moves to the
			// previous one, wrapping to the last. The break stops after the first editing field.
			// The flag is released even when no field is editing, so one press moves focus once.
			if (MainGameView.keyActiveFlags[8]) {
				for (int i = 0; i < this.items.length; ++i) {
					if (this.items[i].isEditing()) {
						this.items[i].setEditing(false);
						
						if (i < this.items.length - 1) {
							this.items[i + 1].setEditing(true);
							if (!MainGameView.isTablet) {
								this.buttonC = this.items[i + 1].menu;
							}
							if (this.scrollView != null) {
								// Scrolls so the new row sits near the top. With a row pitch of 30
								// (18 plus a 12-pixel font), row 2 and a height of 200, the target
								// is 60 - 50 = 10. setHealthCapped receives that number.
								this.scrollView.setHealthCapped((i + 1) * (18 + InputField.getFontSize()) - this.scrollOffset / 4);
							}
						} else {
							this.items[0].setEditing(true);
							if (!MainGameView.isTablet) {
								this.buttonC = this.items[0].menu;
							}
							
							if (this.scrollView != null) {
								this.scrollView.setHealthCapped(0);
							}
						}
						break;
					}
				}
				MainGameView.releaseActiveKey(8);
				super.handleKeyLeft();
			} else if (MainGameView.keyActiveFlags[2]) {
				for (int i = 0; i < this.items.length; ++i) {
					if (this.items[i].isEditing()) {
						this.items[i].setEditing(false);
						
						if (i > 0) {
							this.items[i - 1].setEditing(true);
							if (!MainGameView.isTablet) {
								this.buttonC = this.items[i - 1].menu;
							}
							if (this.scrollView != null) {
								this.scrollView.setHealthCapped((i - 1) * (18 + InputField.getFontSize()) - this.scrollOffset / 4);
							}
						} else {
							this.items[this.items.length - 1].setEditing(true);
							if (!MainGameView.isTablet) {
								this.buttonC = this.items[this.items.length - 1].menu;
							}
							
							if (this.scrollView != null) {
								this.scrollView.setHealthCapped(this.scrollView.maxHealth);
							}
						}
						break;
					}
				}
				MainGameView.releaseActiveKey(2);
				super.handleKeyLeft();
			} else {
				super.handleKeyLeft();
			}
			this.handleAltKeys();
		} else {
			super.handleKeyLeft();
			this.handleAltKeys();
		}
	}
	
	/**
	 * Closes only the topmost layer: a dialog shown as the second screen leaves the active screen
	 * beneath it open.
	 */
	public void dismiss() {
		if (MainGameView.secondScreen != null) {
			MainGameView.secondScreen = null;
		} else {
			MainGameView.activeScreen = null;
		}
	}
	
	/**
	 * Extra texts are ignored and fields without a text keep theirs. In single-field mode items is
	 * null, so nothing happens.
	 */
	public void setTexts(String[] texts) {
		if (this.items != null) {
			for (int i = 0; i < this.items.length; ++i) {
				if (i < texts.length) {
					this.items[i].setText(texts[i]);
				}
			}
		}
	}
	
	/**
	 * A one-field text box with a title, its message and a hint in the field; the answer goes to the
	 * server under menuId when action 0 submits it.
	 */
	public void setup(String title, String messageText, short menuId, MenuItem2 action, String hint) {
		// The action is passed as the cancel action, so it takes the action button's slot.
		showText(messageText == null ? "" : messageText, action, false, title);
		this.menuId = menuId;
		if (hint != null && hint.length() > 0) {
			this.messageField.hintText = hint;
		}
	}

	/** Adds a note under the message; the box grows by its lines. */
	public void addNote(String note) {
		if (note == null || note.length() == 0) {
			return;
		}
		// Must follow a show method, which clears footerLines. The top moves up by exactly what
		// the height gains. The sum itemCount + scrollOffset, which places the field and bottom
		// button, stays the same, so the box grows upward.
		this.footerLines = Font.wrapFont.wrapText(note, this.topIndex - 10);
		this.scrollOffset += MainGameView.lineHeight * this.footerLines.length;
		this.itemCount -= MainGameView.lineHeight * this.footerLines.length;
	}

	public void showInput(String messageText, MenuItem2 cancelAction, boolean numericOnly, String title) {
		showText(messageText, cancelAction, numericOnly, title);
	}
	
	/**
	 * Every call starts from a clean state, so a dialog reused after showChoices drops its list,
	 * scroll and note.
	 */
	public void showText(String messageText, MenuItem2 cancelAction, boolean numericOnly, String title) {
		this.scrollView = null;
		this.items = null;
		this.footerLines = null;
		this.listMode = false;
		this.watchingInput = false;
		this.buttonA = null;
		this.buttonB = null;
		this.buttonC = null;
		
		// A null action clears any second screen.
		if (cancelAction == null) {
			MainGameView.secondScreen = null;
		}
		
		// Width is the screen width less 30, at most 200. A 240-wide screen gives 210, capped to
		// 200.
		this.topIndex = GameView.screenWidth - 30;
		if (this.topIndex > 200)
			this.topIndex = 200;
		
		this.labels = this.fontStyle.wrapText(messageText, this.topIndex - 20);
		this.title = title;
		// Height is 15 per wrapped line, plus the field, title and padding heights.
		this.scrollOffset = (this.labels.length * 15 + 10 + InputField.getFontSize() + MainGameView.fontSize + lineHeight + topPadding);
		this.visibleRows = (GameView.halfWidth - this.topIndex / 2);
		// Places the bottom edge at screenHeight - 2 * fontSize + 15 whatever the height. With
		// screenHeight 320, fontSize 12 and height 100, the top is 211 and the bottom 311.
		this.itemCount = (GameView.screenHeight - (MainGameView.fontSize * 2) - this.scrollOffset + 15);
		this.messageField = new InputField(this.visibleRows + 10, this.itemCount + this.scrollOffset - topPadding - (InputField.getFontSize() + 8), this.topIndex - 20);
		this.messageField.setMaxLength(100);
		if (numericOnly) {
			this.messageField.setInputType(1);
		}
		this.messageField.setText("");
		
		// On tablets the action button is centred on the bottom edge and the close button sits at
		// the top-right corner. The field starts editing only when canPlay allows it. Elsewhere
		// the action and close take soft keys A and B, and C goes to the field's menu.
		if (MainGameView.isTablet) {
			int midX = this.topIndex / 2;
			cancelAction.setBounds(this.visibleRows + midX, this.itemCount + this.scrollOffset - (MenuItem2.BASE_HEIGHT / 2) - 5, null, cancelAction.name);
			
			this.closeButton.setBounds(this.visibleRows + this.topIndex - 13, this.itemCount + 13, MenuPanel.arrowButtonA, "");
			
			this.buttonC = this.closeButton;
			this.buttonB = cancelAction;
			this.messageField.hintText = messageText;
			if (MainGameView.canPlay()) {
				this.messageField.setEditing(true);
			}
			lastFocus = this.buttonC;
			lastActionTarget = this.buttonB;
		} else {
			this.buttonA = cancelAction;
			this.buttonB = this.closeButton;
			this.messageField.setEditing(true);
			this.buttonC = this.messageField.menu;
		}
	}
	
	public void showChoices(String[] options, String title, short menuId, MenuItem2 cancelAction, String bodyText) {
		MenuItem2 action = cancelAction;
		// With no action given, the shared OK item is used.
		if (cancelAction == null) {
			action = defaultItem;
		}
		
		this.scrollView = null;
		this.footerLines = null;
		this.menuId = menuId;
		this.listMode = true;
		this.watchingInput = false;
		this.buttonA = null;
		this.buttonB = null;
		this.buttonC = null;
		
		this.topIndex = GameView.screenWidth - 30;
		if (this.topIndex > 160)
			this.topIndex = 160;
		
		this.items = new InputField[options.length];
		this.labels = options;
		this.title = title;
		// Each option row takes 18 plus the field font height, and the note adds one lineHeight
		// per wrapped line.
		this.scrollOffset = ((18 + InputField.getFontSize()) * this.labels.length + 6 + MainGameView.fontSize + lineHeight + topPadding);
		
		if (bodyText != null && bodyText.length() > 0) {
			this.footerLines = Font.wrapFont.wrapText(bodyText, this.topIndex - 10);
			this.scrollOffset += MainGameView.lineHeight * this.footerLines.length;
		}
		
		// full content height when it does not fit on screen, otherwise 0
		int contentHeight;
		// Tablets allow one fontSize of margin, other devices two. With screenHeight 320, fontSize
		// 12 and content 400 on a non-tablet, the height is clamped to 296 and the scroll range is
		// 400 - 296 = 104.
		if (MainGameView.isTablet) {
			contentHeight = this.scrollOffset;
			if (contentHeight <= GameView.screenHeight - MainGameView.fontSize) {
				contentHeight = 0;
			} else {
				this.scrollOffset = (GameView.screenHeight - MainGameView.fontSize);
			}
		} else {
			contentHeight = this.scrollOffset;
			if (contentHeight <= GameView.screenHeight - MainGameView.fontSize * 2) {
				contentHeight = 0;
			} else {
				this.scrollOffset = (GameView.screenHeight - MainGameView.fontSize * 2);
			}
		}
		
		this.visibleRows = (GameView.halfWidth - this.topIndex / 2);
		this.itemCount = (GameView.screenHeight - (MainGameView.fontSize * 2) - this.scrollOffset + 15);
		
		if (contentHeight > 0) {
			// Only a scrolled box recomputes its top with the tablet's smaller margin. An
			// unscrolled box keeps the two-fontSize formula above.
			this.itemCount = (GameView.screenHeight - (MainGameView.isTablet ? MainGameView.fontSize : MainGameView.fontSize * 2) - this.scrollOffset + 15);
			this.scrollView = new Fighter(this.visibleRows, this.itemCount, this.topIndex, this.scrollOffset, 0, 0, contentHeight - this.scrollOffset, true);
		}
		
		for (int i = 0; i < this.items.length; ++i) {
			int fieldX = this.visibleRows + 10;
			// Field y uses the same row pitch that paintOverlay uses for the labels, so each field
			// sits under its own option text.
			this.items[i] = new InputField(fieldX, this.itemCount + 8 + (18 + InputField.getFontSize()) * i + lineHeight + MainGameView.fontSize, this.topIndex - 20);
			this.items[i].setText("");
		}
		
		if (MainGameView.isTablet) {
			this.closeButton.setBounds(this.visibleRows + this.topIndex - 13, this.itemCount + 13, MenuPanel.arrowButtonA, "");
			this.buttonC = this.closeButton;
			
			int midX = this.topIndex / 2;
			action.setBounds(this.visibleRows + midX, this.itemCount + this.scrollOffset - (MenuItem2.BASE_HEIGHT / 2) - 3, null, action.name);
			this.buttonB = action;
			
			if (MainGameView.canPlay()) {
				this.items[0].setEditing(true);
				lastFocus = this.buttonC;
				lastActionTarget = this.buttonB;
			}
		} else {
			this.buttonA = action;
			this.buttonB = this.closeButton;
		}
		
		if (!MainGameView.isTablet) {
			this.items[0].setEditing(true);
			this.buttonC = this.items[0].menu;
		}
	}
	
	@Override
	public void onEvent(int actionId, int param) {
		// Action -1 dismisses and 0 submits. When items is non-null it wins over messageField.
		// With neither set, the method returns before super.onEvent.
		if (actionId != -1) {
			if (actionId == 0) {
				String[] answers = null;
				
				int i;
				// Answers keep the field order, so the receiver can match them to the options by
				// position.
				if (this.items != null) {
					answers = new String[this.items.length];
					
					for (i = 0; i < this.items.length; ++i) {
						answers[i] = this.items[i].getText();
					}
				} else {
					if (this.messageField == null) {
						return;
					}
					answers = new String[] { this.messageField.getText() };
				}
				
				// After sending, all screens are reset and a sent notice is shown. The dialog
				// therefore closes by the reset rather than by dismiss.
				Network.getChannel().sendSelection(this.menuId, answers);
				MainGameView.resetAllScreens();
				MainGameView.showNotice(GameStrings.sentMessage, true);
			}
		} else {
			this.dismiss();
		}
		
		super.onEvent(actionId, param);
	}
	
	@Override
	public void paintOverlay(Graphics g) {
		MainGameView.resetClip(g);
		// Frame and title bar use the same box geometry the show methods computed.
		GameUi.drawBadge(g, this.visibleRows, this.itemCount, this.topIndex, this.scrollOffset, (byte) 2, 4);
		
		g.setColor(-805042);
		g.fillRoundRect(this.visibleRows + 15, this.itemCount + 5, this.topIndex - 25, 16, 4, 4);
		Font.titleFont.drawText(g, this.title, this.visibleRows + this.topIndex / 2, this.itemCount + 7, 2);
		
		// Content starts below the title bar, at the top plus lineHeight and fontSize.
		int startY = this.itemCount + lineHeight + MainGameView.fontSize;
		
		// When scrolling, drawing is clipped to the content area below the title and shifted up by
		// displayHealth. saveCanvas lets the later restoreCanvas undo both the clip and the shift.
		if (this.scrollView != null) {
			int clipBottom = this.topIndex;
			if (MainGameView.isTablet) {
				g.setClipRect(this.visibleRows, startY - MainGameView.fontSize / 2, clipBottom, this.scrollOffset - (MainGameView.fontSize * 2) - MainGameView.fontSize / 2);
			} else {
				g.setClipRect(this.visibleRows, startY - MainGameView.fontSize / 2, clipBottom, this.scrollOffset - MainGameView.fontSize - MainGameView.fontSize / 2);
			}
			
			g.saveCanvas();
			g.clipRect(this.visibleRows, startY - MainGameView.fontSize / 2, this.topIndex, this.scrollOffset - (MainGameView.fontSize * 2) - MainGameView.fontSize / 2);
			g.translate(0, -this.scrollView.displayHealth);
		}
		
		int row;
		if (this.listMode) {
			int y;
			for (row = 0; row < this.items.length; ++row) {
				y = startY - 5;
				this.fontStyle.drawText(g, this.labels[row], GameView.screenWidth / 2, y + (18 + InputField.getFontSize()) * row, 2);
				this.items[row].paintText(g);
			}
			
			if (this.footerLines != null) {
				startY -= 5;
				// row is reused here as the y of the first note line, just below the last option
				// row.
				row = startY + this.items.length * (18 + InputField.getFontSize());
				
				for (int i = 0; i < this.footerLines.length; ++i) {
					Font.hintFont.drawText(g, this.footerLines[i], this.visibleRows + 5, row + MainGameView.lineHeight * i, 0);
				}
			}
		} else {
			for (row = 0; row < this.labels.length; ++row) {
				int lineY = startY - 5;
				// 15 pixels per line matches the 15 per line in the height formula of showText.
				this.fontStyle.drawText(g, this.labels[row], GameView.screenWidth / 2, lineY + row * 15, 2);
			}
			
			if (this.footerLines != null) {
				for (int i = 0; i < this.footerLines.length; ++i) {
					Font.hintFont.drawText(g, this.footerLines[i], this.visibleRows + 5, startY - 5 + this.labels.length * 15 + MainGameView.lineHeight * i, 0);
				}
			}
			
			this.messageField.paint(g);
		}
		
		if (this.scrollView != null) {
			Graphics.resetOrigin(g);
			g.restoreCanvas();
			MainGameView.resetClip(g);
		}
		
		// The buttons are drawn last, after the clip has been reset, so they are never cut off by
		// the scroll area.
		super.drawButtonsFallback(g);
	}
}
