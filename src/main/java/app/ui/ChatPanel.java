/*
 * Holds the single chat input line shown near the bottom of the screen and sends its text over the
 * network. getInstance creates the panel on first use; the static chatOpen flag, flipped by
 * toggleChat and cleared on cancel or on a tablet send, tells whether chat is open. Text is sent
 * from the HUD chat button on touch or from menu command 1, and command 0 cancels. Off tablets the
 * panel also carries back, chat and field-bound command buttons.
 */
package app.ui;

import app.core.GameView;
import app.core.Graphics;
import app.core.InputField;
import app.game.MainGameView;
import app.net.Network;
import com.silvershield.haitacVN.GameMidlet;
import game.GameStrings;
import game.GameUi;
import ui2.GameHud;
import ui2.GameScreen;

public class ChatPanel extends GameUi
{
    protected ChatPanel()
    {
        chatField = new InputField();
        chatField.autoHide = false;
        chatField.setEditing(true);
        // layoutChat runs before posX is set because the centred position uses the width it
        // computes.
        layoutChat();
        chatField.posX = (GameView.screenWidth - chatField.width) / 2;
        if (GameMidlet.layoutMode == 2)
            chatField.posX = 10;
        chatField.setMaxLength(70);
        chatField.setPlaceholder(GameStrings.enterContent);
        if (!MainGameView.isTablet) {
            // Soft buttons exist only off tablets: id 0 cancels and id 1 sends, as handled in
            // onEvent.
            buttonA = new MenuItem2(GameStrings.backLabel,0);
            buttonC = new MenuItem2(GameStrings.chatPrefix,1);
            buttonB = chatField.bindCommands();
        }
    }

    public static ChatPanel getInstance()
    {
        if(instance == null){
            instance = new ChatPanel();
        }
        return instance;
    }


    @Override
    public void handleTouch()
    {
        // The field takes the press before the HUD chat button is checked; the base class handles
        // what remains.
        chatField.onPress();
        // The bar's chat button sends what the field holds.
        if (GameHud.isChatButtonTapped())
            sendChat();
        super.handleTouch();
    }

    @Override
    public void handleKeyLeft()
    {
        chatField.updateScrollOffset();
        super.handleKeyLeft();
    }

    public void layoutChat() {
        InputField field = chatField;
        // Normally the field spans the screen less two field heights and 20 px, 5 px above the
        // button bar; layout mode 2 puts it 10 px from the bottom at half the screen width.
        field.posY = GameView.screenHeight - MenuItem2.BASE_HEIGHT - field.height - 5;
        field.width = GameView.screenWidth - InputField.defaultHeight * 2 - 20;
        if (GameMidlet.layoutMode == 2) {
            field.posY = GameView.screenHeight - field.height - 10;
            field.width = GameView.screenWidth / 2 - 10;
        }
    }

    public void sendChat()
    {
        // Empty text is not sent; sent text is also kept as the player's last chat before the
        // field is cleared.
        if(chatField.getText().length() > 0)
        {
            GameScreen.mainPlayer.lastChat = chatField.getText();
            Network.getConnection().sendChatMessage(chatField.getText());
            chatField.setText("");
        }
        // Tablets close chat after every send attempt; other devices keep it open.
        if(MainGameView.isTablet)
            chatOpen = false;
    }

    public void toggleChat()
    {
        // Opening also opens the field; closing leaves the field as it is.
        chatOpen = !chatOpen;
        if(chatOpen)
            chatField.open();
    }

    @Override
    public void onEvent(int id, int s)
    {
        System.out.println("commandTab trong ChatTextField:" + id);
        switch(id)
        {
            // Cancel clears input state and the field and closes chat, keeping the field in edit
            // mode off tablets.
            case 0:
                MainGameView.resetInput();
                chatField.setText("");
                chatOpen = false;
                if(!MainGameView.isTablet)
                    chatField.setEditing(true);
                break;
            case 1:
                sendChat();
                break;
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
        // The field is painted over the base panel.
        super.paintOverlay(g);
        chatField.paint(g);
    }

    public static boolean chatOpen;
    public InputField chatField;
    public static ChatPanel instance;
}
