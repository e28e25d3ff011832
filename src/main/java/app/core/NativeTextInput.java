package app.core;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The Android text box an InputField lays over the game canvas while the player types. Its size
 * and place are in screen pixels; GameMidlet.showInputWidget puts it on screen.
 */
public class NativeTextInput extends EditText {
    public FrameLayout.LayoutParams params;
    /** The owning field's style number, used as the view id. */
    public int style;
    public boolean multiline;

    public NativeTextInput(Context context, int width, int height) {
        super(context);
        this.params = new FrameLayout.LayoutParams(width, height);
        setPadding(4, 0, 4, 0);
        // dark text on a light box, focused or not, as the game's own input boxes draw theirs
        setBackgroundColor(0xFFFFFCF4);
        setTextColor(0xFF131313);
        setHintTextColor(0xFF806040);
    }

    public void setPosition(int x, int y) {
        this.params.leftMargin = x;
        this.params.topMargin = y;
    }

    /** 1 takes digits only, 2 hides the text as a password, anything else takes plain text. */
    public void setmyInputType(int type) {
        if (type == 1) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type == 2) {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    public void setMaxTextInput(int max) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public String getString() {
        return getText().toString();
    }

    public void clearInput() {
        setText("");
    }

    /** Done with typing: the box loses focus and is hidden. */
    public void close() {
        post(new Runnable() {
            public void run() {
                clearFocus();
                setVisible(false);
            }
        });
    }
}
