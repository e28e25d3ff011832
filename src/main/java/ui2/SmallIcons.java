package ui2;

import game.SpriteFrame;

/**
 * The smaller sprite sheets screens under 240 px high draw instead of GameUi's; like GameUi's
 * sheets, a null slot means not loaded yet. serverIcons holds one frame per server, shifted one
 * frame on from GameUi.serverIcons.
 */
public class SmallIcons {
    public static SpriteFrame serverIcons;
}
