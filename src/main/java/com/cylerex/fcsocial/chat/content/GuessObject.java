/*
 * Pairs a character with a Button and an integer position; all three are set once in the
 * constructor and only read afterward.
 */
package com.cylerex.fcsocial.chat.content;

import android.widget.Button;

public class GuessObject {
    char character;
    Button button;
    int position;

    public GuessObject(char character, Button button, int position) {
        this.character = character;
        this.button = button;
        this.position = position;
    }

    public char getChar() {
        return character;
    }

    public int getPosition() {
        return position;
    }

    public Button getButton() {
        return button;
    }
}
