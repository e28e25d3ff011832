/*
 * Shows one clan member in a scrolling panel with four sections: info (name, class, animated
 * icon), stats, skills and the wrapped notice text. layout must run first, because it sets the
 * shared fonts, wraps the notice, sizes the scroll range and creates the three MenuItem2 buttons.
 * The button ids 1 to 3, plus 4 from the report dialog, come back through onTick. Touch and key
 * input move the selection through lastRow (section 0 to 3) and statRows (the selected skill), and
 * every action ends as a Network channel send. paintOverlay draws all sections inside a clip,
 * shifted up by scrollBar.health.
 */
package ui2;

import app.core.Font;
import app.core.Graphics;
import app.game.ErrorHandler;
import app.game.MainGameView;
import app.net.Network;
import app.ui.ChatDetail;
import app.ui.Dialog;
import app.ui.Fighter;
import app.ui.MenuItem2;
import game.GameMath;
import game.GameStrings;
import game.GameUi;
import game.ProgressTracker;
import game.entity.AutoPlayer;
import game.entity.ClanMember;
import game.entity.Gem;

public class MemberPanel extends ChatDetail {
	/**
	 * Pixel width of each stat label in statFont, filled in layout; each value is drawn just past
	 * its label's width.
	 */
	int[] labelWidths;
	/**
	 * Notice text wrapped into lines by infoFont; stays null when there is no member, and is drawn
	 * in the last section.
	 */
	public String[] closeHandler;
	public MenuItem2 reportButton;
	public MenuItem2 viewButton;
	public MenuItem2 backButton;
	Dialog reportDialog;
	/**
	 * Despite its name, the index of the selected skill in GameStrings.skillLabels; handleKeyLeft
	 * keeps it between 0 and skillLabels.length - 1.
	 */
	int statRows = 0;
	/**
	 * Number of notice lines, never below 2; it sizes the last section, its touch area and the
	 * scroll range.
	 */
	int skillRows = 2;
	int lastAnimTick = 0;
	int animFrame = 0;
	/**
	 * Row offset for each lastRow value, used by scrollToSelectedRow; the entries for rows 0 and 3
	 * are overridden there.
	 */
	int[] rowoffsets = new int[] { 0, 4, 8, 16, 20, 20 };
	public ClanMember member;
	/**
	 * Static fonts shared by every panel; both are null until layout has run on some instance.
	 */
	static Font statFont;
	static Font infoFont;

	public MemberPanel(String title, byte type, ClanMember member) {
		super(title, type);
		this.member = member;
	}

	/**
	 * Needs infoFont from layout. Only closeHandler is replaced here; skillRows and the scroll
	 * range are recomputed only in layout.
	 */
	public void setDescription(String text, int maxWidth) {
		this.closeHandler = infoFont.splitLines(text, maxWidth);
	}

	/** The clan notice changed: see setDescription. */
	public void wrapText(String text, int maxWidth) {
		this.setDescription(text, maxWidth);
	}

	/**
	 * The paint code reads panelWidth as the left edge, panelX as the top, panelY as the width and
	 * panelHeight as the height.
	 */
	public void layout(int x, int y, int width, int height, int margin, int spacing) {
		this.panelWidth = x;
		this.panelX = y;
		this.panelY = width;
		this.panelHeight = height;
		this.borderWidth = margin;
		this.pageSize = spacing;
		this.rowHeight = MainGameView.lineHeight + 4;
		statFont = Font.defaultFont;
		infoFont = Font.boldFont;
		this.labelWidths = new int[GameStrings.statLabels.length];

		for (int label = 0; label < GameStrings.statLabels.length; label++) {
			this.labelWidths[label] = statFont.measureWidth(GameStrings.statLabels[label]);
		}

		this.closeHandler = null;

		if (this.member != null) {
			// member may be null here, which leaves closeHandler null; the text is wrapped 6
			// pixels narrower than the panel.
			this.setDescription(this.member.notice, width - 6);
		}

		// Rows outside the notice: every stat label, every skill row and 3 more.
		int fixedRows = GameStrings.statLabels.length + 3 + GameStrings.skillLabels.length;
		this.skillRows = 2;

		if (this.closeHandler != null) {
			this.skillRows = this.closeHandler.length;
		}

		// the description area keeps at least two rows
		if (this.skillRows < 2) {
			this.skillRows = 2;
		}

		// The last argument is content height minus viewport height. For example, with 8 stat
		// labels, 4 skills, skillRows 2, rowHeight 20 and height 200, it is (15 + 2) * 20 + 5 -
		// 200 = 145.
		this.scrollBar = new Fighter(x, y, width, height, this.rowHeight, 0,
				(fixedRows + this.skillRows) * this.rowHeight + 5 - height, true);
		this.lastRow = 0;
		// The ids 1, 2 and 3 are the action codes that onTick receives.
		this.viewButton = new MenuItem2(GameStrings.detailLabel, 1, this);
		this.reportButton = new MenuItem2(GameStrings.actionLabel, 2, this);
		this.backButton = new MenuItem2(GameStrings.backLabel, 3, this);
	}

	@Override
	public void onCreate() {
		this.scrollBar.stepHealth();
	}

	@Override
	public void handleTouch() {
		this.scrollBar.updateSideB();

		if (MainGameView.tapped
				&& MainGameView.isTouchInside(this.panelWidth, this.panelX, this.panelY, this.panelHeight)) {
			// Content row where the notice section starts. Each hit area is in content
			// coordinates, so it subtracts scrollBar.health and adds the top edge panelX to get a
			// screen y.
			int descriptionRow = GameStrings.statLabels.length + 1 + GameStrings.skillLabels.length + 1;

			if (MainGameView.isHoldInside(this.panelWidth,
					descriptionRow * this.rowHeight - this.scrollBar.health + this.panelX, this.panelY,
					(this.skillRows + 1) * this.rowHeight)) {
				// Reporting is allowed in autoState 0 or 1, while stat and skill changes need 0.
				// Clearing tapped consumes the tap so no other handler acts on it.
				if (AutoPlayer.autoState == 0 || AutoPlayer.autoState == 1) {
					this.reportButton.activate();
					MainGameView.tapped = false;
				}
			}

			// The stat area spans 5 rows from row 4 and reacts only while the member has unspent
			// statPoints.
			if (MainGameView.isHoldInside(this.panelWidth, this.rowHeight * 4 - this.scrollBar.health + this.panelX, this.panelY,
					this.rowHeight * 5)) {
				if (AutoPlayer.autoState == 0 && this.member.statPoints > 0) {
					this.backButton.activate();
					MainGameView.tapped = false;
				}
			}

			int skillTop = (GameStrings.statLabels.length + 2) * this.rowHeight;

			if (MainGameView.isHoldInside(this.panelWidth, skillTop - this.scrollBar.health + this.panelX, this.panelY,
					GameStrings.skillLabels.length * this.rowHeight)) {
				if (this.member.skillPoints > 0) {
					if (AutoPlayer.autoState == 0) {
						// Maps the finger to a skill. For example, with the area's screen top at
						// 300, touchY 345 and rowHeight 20, it gives 45 / 20 = 2, the third skill,
						// which is sent just as onTick action 1 sends it.
						int skill = (MainGameView.touchY - (skillTop - this.scrollBar.health + this.panelX)) / this.rowHeight;

						if (skill >= 0 && skill < GameStrings.skillLabels.length) {
							Network.getChannel().send((byte) 6, "", 1, (byte) skill);
						}

						// The tap is consumed even when the index falls outside the list.
						MainGameView.tapped = false;
					}
				}
			}
		}
	}

	@Override
	public void handleKeyLeft() {
		// Flag 2 moves up and flag 8 moves down. In the skill section with points to spend, the
		// keys move statRows and leave the section only from the first or last skill.
		int previousRow = this.lastRow;

		if (this.lastRow == 2 && AutoPlayer.autoState == 0 && this.member.skillPoints > 0) {
			// inside the skill list, up/down move between skills before leaving the section
			if (MainGameView.keyActiveFlags[2]) {
				MainGameView.releaseActiveKey(2);

				// statRows is not reset on leaving, so coming back keeps the previous skill.
				if (statRows <= 0) {
					lastRow--;
					this.scrollToSelectedRow();
				} else {
					statRows--;
				}
			} else if (MainGameView.keyActiveFlags[8]) {
				MainGameView.releaseActiveKey(8);

				if (statRows >= GameStrings.skillLabels.length - 1) {
					lastRow++;
					this.scrollToSelectedRow();
				} else {
					statRows++;
				}
			}
		} else {
			// In other sections lastRow is kept within 0 to 3.
			if (MainGameView.keyActiveFlags[2]) {
				MainGameView.releaseActiveKey(2);

				if (lastRow > 0) {
					lastRow -= 1;
				}
			} else if (MainGameView.keyActiveFlags[8]) {
				MainGameView.releaseActiveKey(8);

				if (this.lastRow < 3) {
					this.lastRow += 1;
				}
			}

			if (previousRow != this.lastRow) {
				this.scrollToSelectedRow();
			}
		}

		// buttonA is cleared before a new button is picked, so it stays null for section 0 or when
		// the member lacks points.
		if (previousRow != this.lastRow) {
			this.buttonA = null;
			this.updateActiveButton();
		}

		super.handleKeyLeft();
	}

	@Override
	public void onTick(int action, int unused) {
		switch (action) {
		case 1:
			Network.getChannel().send((byte) 6, "", 1, (byte) this.statRows);
			break;
		case 2:
			this.reportDialog = new Dialog();
			this.reportDialog.showText(GameStrings.textDialogTitle,
					new MenuItem2(GameStrings.actionLabel, 4, this), false, GameStrings.textDialogButton);
			MainGameView.setScreen(this.reportDialog);
			break;
		case 3:
			Network.getChannel().send((byte) 13, "", 0, (byte) 0);
			break;
		case 4:
			String text = this.reportDialog.messageField.getText();

			if (text.length() > 0) {
				Network.getChannel().send((byte) 5, text, 0, (byte) 0);
			}

			MainGameView.resetAllScreens();
			break;
		}
	}

	/**
	 * Picks the button that matches the section and the member's points, otherwise returns leaving
	 * buttonA as the caller set it.
	 */
	private void updateActiveButton() {
		MenuItem2 button;

		if (this.lastRow == 2 && this.member.skillPoints > 0
				&& AutoPlayer.autoState == 0) {
			button = this.viewButton;
		} else if (this.lastRow == 1 && this.member.statPoints > 0
				&& AutoPlayer.autoState == 0) {
			button = this.backButton;
		} else if (this.lastRow == 3 && (AutoPlayer.autoState == 0 || AutoPlayer.autoState == 1)) {
			button = this.reportButton;
		} else {
			return;
		}

		this.buttonA = button;
	}

	private void scrollToSelectedRow() {
		int offset = 0;

		if (this.lastRow >= 0 && this.lastRow < this.rowoffsets.length) {
			// For example, lastRow 2 with rowHeight 20 and panelHeight 200 gives 8 * 20 - 50 =
			// 110, putting the section a quarter of the way down the view.
			offset = this.rowoffsets[this.lastRow] * this.rowHeight - this.panelHeight / 4;
		}

		if (this.lastRow == 0) {
			offset = 0;
		}

		if (this.lastRow == 3) {
			// The notice section always scrolls to maxHealth, the bottom; section 0 is pinned to
			// the top.
			offset = this.scrollBar.maxHealth;
		}

		this.scrollBar.setHealthCapped(offset);
	}

	@Override
	public void paintOverlay(Graphics g) {
		// The clip is widened by borderWidth on both sides and 2 pixels above. The translate lets
		// all drawing below use unscrolled content coordinates until resetOrigin.
		g.setClipRect(this.panelWidth - this.borderWidth, this.panelX - 2, this.panelY + this.borderWidth * 2, this.panelHeight + 2);
		g.saveCanvas();
		g.clipRect(this.panelWidth - this.borderWidth, this.panelX - 2, this.panelY + this.borderWidth * 2, this.panelHeight + 2);
		g.translate(0, -this.scrollBar.health);

		int top = this.panelX;
		int left = this.panelWidth + 2;
		this.drawMessageBubble(g, (byte) 3, (byte) -1, 0, this.rowHeight * 4, top, this.lastRow == 0);

		// The same 51x20 region is drawn left of centre and, with transform 2, right of centre,
		// forming a centred header; the source y of 0, 20 or 40 picks the variant.
		g.drawRegion(GameUi.headerFrame, 0, 0, 51, 20, 0, this.panelWidth + this.panelY / 2 - 51, top + 1, 0);
		g.drawRegion(GameUi.headerFrame, 0, 0, 51, 20, 2, this.panelWidth + this.panelY / 2, top + 1, 0);
		Font.headerFont.drawText(g, GameStrings.infoTitle, left + this.panelY / 2, top + 3, 2);

		// Rows start below the header, which takes rowHeight + 2.
		int rowY = top + (this.rowHeight + 2);

		for (int row = 0; row < 3; row++) {
			statFont.drawText(g, GameStrings.statLabels[row], left, rowY, 0);

			switch (row) {
			case 0:
				infoFont.drawText(g, this.member.name, left + this.labelWidths[row], rowY, 0);
				break;
			case 1:
				infoFont.drawText(g, this.member.className, left + this.labelWidths[row], rowY, 0);
				break;
			case 2:
				ProgressTracker icon = Gem.findGem(this.member.animationId);
				int frameDelay = 3;

				if (icon != null && icon.source != null) {
					// A ratio of -1 triggers refresh before use. A ratio of 1 or less draws a
					// single image; otherwise source is read as a vertical strip of square frames
					// of side value.
					if (icon.ratio == -1) {
						icon.refresh();
					}

					if (icon.ratio <= 1) {
						g.drawImage(icon.source, left + this.labelWidths[row] + 11, rowY + 4, 3);
					} else {
						// the last frame is held longer
						if (this.animFrame >= icon.ratio - 1) {
							frameDelay = 15;
						}

						// abs lets the frame still advance if frameCounter falls below
						// lastAnimTick. With a delay of 3, the frame steps every fourth tick.
						if (GameMath.abs(MainGameView.frameCounter - this.lastAnimTick) > frameDelay) {
							this.animFrame += 1;

							if (this.animFrame >= icon.ratio) {
								this.animFrame = 0;
							}

							this.lastAnimTick = MainGameView.frameCounter;
						}

						g.drawRegion(icon.source, 0, this.animFrame * icon.value, icon.value, icon.value,
								0, left + this.labelWidths[row] + 11, rowY + 4, 3);
					}
				}

				break;
			}

			rowY += this.rowHeight;
		}

		this.drawMessageBubble(g, (byte) 0, (byte) -1, 0, this.rowHeight * 5, rowY,
				this.lastRow == 1);
		g.drawRegion(GameUi.headerFrame, 0, 20, 51, 20, 0, this.panelWidth + this.panelY / 2 - 51, rowY + 1, 0);
		g.drawRegion(GameUi.headerFrame, 0, 20, 51, 20, 2, this.panelWidth + this.panelY / 2, rowY + 1, 0);
		Font.headerFont.drawText(g, GameStrings.statsTitle, left + this.panelY / 2, rowY + 3, 2);

		rowY += this.rowHeight + 2;

		// The level-up sprite is loaded once and shown while stat points are unspent, stepping a
		// frame every 3 ticks.
		if (this.member.statPoints > 0 && AutoPlayer.autoState == 0) {
			if (GameUi.levelUpSprite == null) {
				GameUi.levelUpSprite = ErrorHandler.loadSprite(
						"/interface/clanlevelup.png", 12, 12);
			}

			GameUi.levelUpSprite.drawFrame(MainGameView.frameCounter / 3
					% GameUi.levelUpSprite.frameCount, left + this.panelY / 5 * 2 - 8,
					rowY + 5, 0, 3, g);
		}

		// Rows 3 to 6 put a second value at two-fifths of the width. panelY / 5 * 2 divides first,
		// so a width of 203 gives 80.
		for (int row = 3; row < 7; row += 1) {
			statFont.drawText(g, GameStrings.statLabels[row], left, rowY, 0);
			int labelWidth;

			switch (row) {
			case 3:

				// A statPoints value of exactly 2 replaces the count with maxRankText.
				if (this.member.statPoints == 2 && AutoPlayer.autoState == 0) {
					infoFont.drawText(g, GameStrings.maxRankText, left + this.panelY
							/ 5 * 2, rowY, 0);
				} else {
					statFont.drawText(g, GameStrings.valueLabel, left
							+ this.panelY / 5 * 2, rowY, 0);

					labelWidth = statFont.measureWidth(GameStrings.valueLabel);
					infoFont.drawText(g, this.member.currentCount + "/"
							+ this.member.maxCount, left + this.panelY / 5 * 2 + labelWidth, rowY, 0);
				}

				infoFont.drawText(g, "" + this.member.level, left
						+ this.labelWidths[row], rowY, 0);
				break;
			case 4:
				infoFont.drawText(g, "" + this.member.memberList.size(), left + this.labelWidths[row], rowY, 0);

				statFont.drawText(g, GameStrings.hpLabel, left + this.panelY / 5 * 2,
						rowY, 0);

				labelWidth = statFont.measureWidth(GameStrings.hpLabel);
				infoFont.drawText(g, this.member.points + "", left
						+ this.panelY / 5 * 2 + labelWidth, rowY, 0);
				break;
			case 5:
				statFont.drawText(g, GameStrings.staminaLabel, left + this.panelY / 5
						* 2, rowY, 0);

				labelWidth = statFont.measureWidth(GameStrings.staminaLabel);
				infoFont.drawText(g, "" + (int) this.member.weight, left + this.panelY / 5 * 2
						+ labelWidth, rowY, 0);
				infoFont.drawText(g, "" + this.member.score, left
						+ this.labelWidths[row], rowY, 0);
				break;
			case 6:
				infoFont.drawText(g, "" + this.member.fundsLimit, left
						+ this.labelWidths[row], rowY, 0);

				statFont.drawText(g, GameStrings.guildLabel + ": ", left
						+ this.panelY / 5 * 2, rowY, 0);

				labelWidth = statFont.measureWidth(GameStrings.guildLabel + ": ");
				infoFont.drawText(g, this.member.bonus + "", left
						+ this.panelY / 5 * 2 + labelWidth, rowY, 0);
				break;
			}

			rowY += this.rowHeight;
		}

		this.drawMessageBubble(g, (byte) 0, (byte) -1, 0, this.rowHeight * (GameStrings.skillLabels.length + 1),
				rowY, this.lastRow == 2);
		g.drawRegion(GameUi.headerFrame, 0, 20, 51, 20, 0, this.panelWidth + this.panelY / 2 - 51, rowY + 1, 0);
		g.drawRegion(GameUi.headerFrame, 0, 20, 51, 20, 2, this.panelWidth + this.panelY / 2, rowY + 1, 0);
		Font.headerFont.drawText(g, GameStrings.itemTabTitle, left + this.panelY / 2, rowY + 3, 2);

		int iconRow;

		// iconRow 1 picks the second 12-pixel row of skillIcons when skill points remain.
		if (this.member.skillPoints > 0) {
			Font.smallFont.drawText(g, "+" + this.member.skillPoints,
					left + this.panelY - 2, rowY + 3, 1);
			iconRow = 1;
		} else {
			iconRow = 0;
		}

		rowY += this.rowHeight + 2;

		for (int skill = 0; skill < GameStrings.skillLabels.length; skill++) {
			statFont.drawText(g, GameStrings.skillLabels[skill], left + 55, rowY, 1);

			GameHud.drawBar(g, (byte) 103, this.member.skillLevels[skill], this.member.fillAmount,
					left + 59, rowY + 1, 0, 10, this.panelY - 80, 0, false, 0, false, 0);

			if (AutoPlayer.autoState == 0) {
				g.drawRegion(GameUi.skillIcons, 0, iconRow * 12, 12, 12, 0, left + this.panelY
						- 10, rowY + 6, 3);

				// frameCounter % 10 > 6 holds on 3 of every 10 ticks, blinking the row-0 icon over
				// the selected skill.
				if (this.lastRow == 2 && MainGameView.frameCounter % 10 > 6
						&& skill == this.statRows) {
					g.drawRegion(GameUi.skillIcons, 0, 0, 12, 12, 0, left + this.panelY
							- 10, rowY + 6, 3);
				}
			}

			rowY += this.rowHeight;
		}

		// The notice section is skillRows + 1 rows tall. Its title is statLabels[7], so statLabels
		// needs at least 8 entries.
		this.drawMessageBubble(g, (byte) 1, (byte) -1, 0, this.rowHeight * (this.skillRows + 1), rowY,
				this.lastRow == 3);
		g.drawRegion(GameUi.headerFrame, 0, 40, 51, 20, 0, this.panelWidth + this.panelY / 2 - 51, rowY + 1, 0);
		g.drawRegion(GameUi.headerFrame, 0, 40, 51, 20, 2, this.panelWidth + this.panelY / 2, rowY + 1, 0);
		Font.headerFont.drawText(g, GameStrings.statLabels[7], left + this.panelY / 2, rowY + 3, 2);

		rowY += this.rowHeight + 3;

		if (this.closeHandler != null) {
			for (int line = 0; line < this.closeHandler.length; line++) {
				infoFont.drawText(g, this.closeHandler[line], left + 2, rowY, 0);

				rowY += this.rowHeight;
			}
		}

		// The origin and canvas are restored first so the base class overlay draws unscrolled.
		Graphics.resetOrigin(g);
		g.restoreCanvas();
		super.paintOverlay(g);
	}
}
