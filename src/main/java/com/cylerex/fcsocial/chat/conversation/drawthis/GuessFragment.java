/*
 * Runs a word-guessing game over a shared drawing: it shows the image and its language, offers
 * twelve sorted letter buttons built from the answer plus filler letters, and lets the player tap
 * letters into one answer slot per answer letter. State lives in two lists, guessingKeywordList
 * for the letter buttons and guessedCharList for the slots, where a space character marks an empty
 * slot. newInstance supplies the arguments, onCreateView binds the views and onViewCreated builds
 * both lists. onClick then routes taps to the add and remove paths, and filling every slot
 * triggers a case-insensitive check of the answer.
 */
package com.cylerex.fcsocial.chat.conversation.drawthis;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.content.GuessObject;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.dialogbox.DialogButtonListener;
import com.cylerex.fcsocial.dialogbox.FcsDialogHandler;
import com.cylerex.fcsocial.proportionalimageviewer.FcsImageLoader;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles its own clicks: initializeView registers this instance on all twelve letter buttons and
 * all ten answer-slot buttons, and onClick tells them apart by view id.
 */
public class GuessFragment extends FcsFragment implements View.OnClickListener {

    private static final String TAG = "GuessFragment";
    private static final String DRAW_ITEM_NAME = "DRAW_ITEM_NAME";
    private static final String DRAW_ITEM_FILE_PATH = "DRAW_ITEM_FILE_PATH";
    private static final String DRAW_LANGUAGE = "DRAW_LANGUAGE";
    ImageView imageViewGuess;
    TextView tvLanguage;
    Button btnGuess1;
    Button btnGuess2;
    Button btnGuess3;
    Button btnGuess4;
    Button btnGuess5;
    Button btnGuess6;
    Button btnGuess7;
    Button btnGuess8;
    Button btnGuess9;
    Button btnGuess10;
    Button btnGuess11;
    Button btnGuess12;
    Button btnGuessResult1;
    Button btnGuessResult2;
    Button btnGuessResult3;
    Button btnGuessResult4;
    Button btnGuessResult5;
    Button btnGuessResult6;
    Button btnGuessResult7;
    Button btnGuessResult8;
    Button btnGuessResult9;
    Button btnGuessResult10;
    /**
     * resultCharArray holds the answer letters, and its length sets how many slots are shown,
     * filled and checked; an answer longer than twelve characters does not fit the letter array
     * built in setShuffleArray.
     */
    char[] resultCharArray;
    char[] shuffleCharArray;
    /**
     * Has one entry per answer letter. Each entry is either the same GuessObject taken from
     * guessingKeywordList, so it still carries its letter button, or a blank entry with a space, a
     * null button and index -1.
     */
    List<GuessObject> guessedCharList;
    /**
     * Holds twelve entries in sorted letter order once setListGuessingKeyword has run, with entry
     * i tied to button btnGuess(i+1).
     */
    List<GuessObject> guessingKeywordList;
    RelativeLayout relativeLayoutGuessResult;
    /**
     * Read from the "csid" argument and passed unchanged to TaskUtils.sendDrawGameCorrectMessage
     * when the guess is correct.
     */
    int csid = 0;

    /**
     * Enables the options menu so that onCreateOptionsMenu is called for this fragment.
     */
    public GuessFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guess, container, false);
        // The "csid" key is a literal that must match the one written in newInstance. The views
        // are bound here because onViewCreated reads them next.
        csid=getArguments().getInt("csid");
        initializeView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //set Values from argument
        if (getArguments() != null) {
            String drawItemName = getArguments().getString(DRAW_ITEM_NAME);
            String item_file_path = getArguments().getString(DRAW_ITEM_FILE_PATH);
            String draw_language = getArguments().getString(DRAW_LANGUAGE);
            showImage(item_file_path);

            showLanguage(draw_language);
            resultCharArray = drawItemName.toCharArray();
        }
        // These steps depend on resultCharArray set above: the shuffle copies the answer letters
        // in, and the slot list is sized by the answer's length.
        shuffleCharArray = setShuffleArray();
        setListGuessingKeyword(shuffleCharArray);
        guessedCharList =new ArrayList<>();
        // Passing false gives the slots no button, so for the answer "CAT" this adds three blank
        // entries, each holding a space.
        guessedCharList.addAll(getInitialGuessObjectList(resultCharArray.length,false));
        log("guessedCharList size "+guessedCharList.size());
        log("resultCharArray size "+resultCharArray.length);

        // Makes visible one slot button per answer letter. refreshGuessedView then paints those
        // slots empty with a gray border, and setGuessKeywordView writes the twelve letters onto
        // the letter buttons.
        setGuessedButtonVisibility(resultCharArray.length);
        refreshGuessedView(guessedCharList);
        setGuessKeywordView(guessingKeywordList);
    }

    private void showLanguage(String draw_language) {
        tvLanguage.setText(ownerActivity.getString(R.string.language)+": "+TaskUtils.getLanguageFromKey(draw_language));
    }

    private void showImage(String item_file_path) {
        new FcsImageLoader().displayImage(ownerActivity, item_file_path, imageViewGuess);
    }

    /**
     * Worked case for the answer "CAT". The filler pass gives Q S P V D E S T F H J K, because the
     * fillers start at index 1. Copying the answer over the start gives C A T V D E S T F H J K.
     * Sorting then yields A C D E F H J K S T T V.
     */
    private char[] setShuffleArray() {
        // fill with filler letters, overwrite the start with the answer, then sort to mix them
        char[] dummyKeyword = new char[12];
        for (int i = 0; i < dummyKeyword.length; i++) {
            dummyKeyword[i] = getFillerCharacter(i+1);
        }
        // Copies one answer letter per position from index 0; an answer longer than twelve
        // characters throws ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < resultCharArray.length; i++) {
            dummyKeyword[i] = resultCharArray[i];
        }

        // Sorts by char code, so a given answer always produces the same layout. Repeated letters
        // end up side by side, and uppercase letters come before lowercase ones.
        Arrays.sort(dummyKeyword);

        return dummyKeyword;
    }

    /**
     * Returns a fixed letter for a given index. num must be below 15.
     */
    private char getFillerCharacter(int num) {
        char array[] = {'R','Q','S','P','V','D','E','S','T','F','H','J','K','L','Q'};
        return array[num];
    }


    /**
     * Builds size blank entries, each with a space and index -1. When isButtonNeeded is true,
     * entry i also gets letter button i through getAButton; otherwise its button is null.
     */
    private List<GuessObject> getInitialGuessObjectList(int size,boolean isButtonNeeded) {
        List<GuessObject> charList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            charList.add(i, new GuessObject(' ',isButtonNeeded?getAButton(i):null,-1));
        }
        return charList;

    }


    /**
     * The blank list is built first only to give it twelve positions. Each entry is then replaced
     * with the sorted letter, its button and its position, so position i, button btnGuess(i+1) and
     * the index onClick uses all agree.
     */
    private void setListGuessingKeyword(char[] dummyKeyword) {
        guessingKeywordList = new ArrayList<>();
        guessingKeywordList.addAll(getInitialGuessObjectList(12,true));
        for (int i = 0; i < dummyKeyword.length; i++) {
            guessingKeywordList.set(i, new GuessObject(dummyKeyword[i],getAButton(i),i));
        }
    }

    /**
     * Maps a zero-based position to its letter button; any position outside 0 to 11 returns null.
     */
    private Button getAButton(int num) {
        Button btn=null;
        switch (num) {
            case 0:
                btn=btnGuess1;
                break;
            case 1:
                btn=btnGuess2;
                break;
            case 2:
                btn=btnGuess3;
                break;
            case 3:
                btn=btnGuess4;
                break;
            case 4:
                btn=btnGuess5;
                break;
            case 5:
                btn=btnGuess6;
                break;
            case 6:
                btn=btnGuess7;
                break;
            case 7:
                btn=btnGuess8;
                break;
            case 8:
                btn=btnGuess9;
                break;
            case 9:
                btn=btnGuess10;
                break;
            case 10:
                btn=btnGuess11;
                break;
            case 11:
                btn=btnGuess12;
                break;
        }
        return btn;
    }


    /**
     * Writes each entry's letter onto its button and skips entries whose button is null.
     */
    private void setGuessKeywordView(List<GuessObject> guessList) {
        for (int i = 0; i < guessList.size(); i++) {
            log(guessList.get(i).getChar() + " = charList.get(i).getChar");
            if(guessList.get(i).getButton()!=null)
            guessList.get(i).getButton().setText(guessList.get(i).getChar() + "");
        }
    }



    private void setGuessTex(int num, GuessObject guessObject) {
        switch (num) {
            case 0:
                btnGuess1.setText(guessObject.getChar());
                break;
            case 1:
                btnGuess2.setText(guessObject.getChar());
                break;
            case 2:
                btnGuess3.setText(guessObject.getChar());
                break;
            case 3:
                btnGuess4.setText(guessObject.getChar());
                break;
            case 4:
                btnGuess5.setText(guessObject.getChar());
                break;
            case 5:
                btnGuess6.setText(guessObject.getChar());
                break;
            case 6:
                btnGuess7.setText(guessObject.getChar());
                break;
            case 7:
                btnGuess8.setText(guessObject.getChar());
                break;
            case 8:
                btnGuess9.setText(guessObject.getChar());
                break;
            case 9:
                btnGuess10.setText(guessObject.getChar());
                break;
            case 10:
                btnGuess11.setText(guessObject.getChar());
                break;
            case 11:
                btnGuess12.setText(guessObject.getChar());
                break;

        }

    }

    /**
     * Every later method reads these fields, so binding must happen before onViewCreated. This
     * method also sets the action bar title through ownerActivity.
     */
    private void initializeView(View mView) {
        ownerActivity.getSupportActionBar().setTitle(getString(R.string.guess));
        imageViewGuess = (ImageView) mView.findViewById(R.id.imageViewGuessImage);
        tvLanguage = (TextView) mView.findViewById(R.id.textViewDrawLanguage);
        relativeLayoutGuessResult = (RelativeLayout) mView.findViewById(R.id.relativeLayoutGuessResult);
        btnGuess1 = (Button) mView.findViewById(R.id.btnGuess1);
        btnGuess2 = (Button) mView.findViewById(R.id.btnGuess2);
        btnGuess3 = (Button) mView.findViewById(R.id.btnGuess3);
        btnGuess4 = (Button) mView.findViewById(R.id.btnGuess4);
        btnGuess5 = (Button) mView.findViewById(R.id.btnGuess5);
        btnGuess6 = (Button) mView.findViewById(R.id.btnGuess6);
        btnGuess7 = (Button) mView.findViewById(R.id.btnGuess7);
        btnGuess8 = (Button) mView.findViewById(R.id.btnGuess8);
        btnGuess9 = (Button) mView.findViewById(R.id.btnGuess9);
        btnGuess10 = (Button) mView.findViewById(R.id.btnGuess10);
        btnGuess11 = (Button) mView.findViewById(R.id.btnGuess11);
        btnGuess12 = (Button) mView.findViewById(R.id.btnGuess12);
        btnGuessResult1 = (Button) mView.findViewById(R.id.btnGuessResult1);
        btnGuessResult2 = (Button) mView.findViewById(R.id.btnGuessResult2);
        btnGuessResult3 = (Button) mView.findViewById(R.id.btnGuessResult3);
        btnGuessResult4 = (Button) mView.findViewById(R.id.btnGuessResult4);
        btnGuessResult5 = (Button) mView.findViewById(R.id.btnGuessResult5);
        btnGuessResult6 = (Button) mView.findViewById(R.id.btnGuessResult6);
        btnGuessResult7 = (Button) mView.findViewById(R.id.btnGuessResult7);
        btnGuessResult8 = (Button) mView.findViewById(R.id.btnGuessResult8);
        btnGuessResult9 = (Button) mView.findViewById(R.id.btnGuessResult9);
        btnGuessResult10 = (Button) mView.findViewById(R.id.btnGuessResult10);
        btnGuess1.setOnClickListener(this);
        btnGuess2.setOnClickListener(this);
        btnGuess3.setOnClickListener(this);
        btnGuess4.setOnClickListener(this);
        btnGuess5.setOnClickListener(this);
        btnGuess6.setOnClickListener(this);
        btnGuess7.setOnClickListener(this);
        btnGuess8.setOnClickListener(this);
        btnGuess9.setOnClickListener(this);
        btnGuess10.setOnClickListener(this);
        btnGuess11.setOnClickListener(this);
        btnGuess12.setOnClickListener(this);
        btnGuessResult1.setOnClickListener(this);
        btnGuessResult2.setOnClickListener(this);
        btnGuessResult3.setOnClickListener(this);
        btnGuessResult4.setOnClickListener(this);
        btnGuessResult5.setOnClickListener(this);
        btnGuessResult6.setOnClickListener(this);
        btnGuessResult7.setOnClickListener(this);
        btnGuessResult8.setOnClickListener(this);
        btnGuessResult9.setOnClickListener(this);
        btnGuessResult10.setOnClickListener(this);


    }


    /**
     * Packs the arguments that onCreateView and onViewCreated read back. drawItemName becomes the
     * answer, item_file_path the image to load, language the key shown beneath the image, and csid
     * the value sent with a correct-guess message.
     */
    public static FcsFragment newInstance(String language, String drawItemName, String item_file_path,int csid) {
        Bundle args = new Bundle();
        args.putString(DRAW_LANGUAGE, language);
        args.putString(DRAW_ITEM_NAME, drawItemName);
        args.putString(DRAW_ITEM_FILE_PATH, item_file_path);
        args.putInt("csid",csid);
        Log.d(TAG," DrawTest drawItemName= " + drawItemName);
        Log.d("GuessFragmentDrawTest", drawItemName + " = drawItemName= " + item_file_path);
        GuessFragment mGuessFragment = new GuessFragment();
        mGuessFragment.setArguments(args);
        return mGuessFragment;
    }


    /**
     * A letter button passes the entry at its position in guessingKeywordList. An answer-slot
     * button passes its own view and the entry at its position in guessedCharList.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGuess1:
                guessKeywordButtonClicked(guessingKeywordList.get(0));

                break;
            case R.id.btnGuess2:
                guessKeywordButtonClicked(guessingKeywordList.get(1));
                break;
            case R.id.btnGuess3:
                guessKeywordButtonClicked(guessingKeywordList.get(2));
                break;
            case R.id.btnGuess4:
                guessKeywordButtonClicked(guessingKeywordList.get(3));
                break;
            case R.id.btnGuess5:
                guessKeywordButtonClicked(guessingKeywordList.get(4));
                break;
            case R.id.btnGuess6:
                guessKeywordButtonClicked(guessingKeywordList.get(5));
                break;
            case R.id.btnGuess7:
                guessKeywordButtonClicked(guessingKeywordList.get(6));
                break;
            case R.id.btnGuess8:
                guessKeywordButtonClicked(guessingKeywordList.get(7));
                break;
            case R.id.btnGuess9:
                guessKeywordButtonClicked(guessingKeywordList.get(8));
                break;
            case R.id.btnGuess10:
                guessKeywordButtonClicked(guessingKeywordList.get(9));
                break;
            case R.id.btnGuess11:
                guessKeywordButtonClicked(guessingKeywordList.get(10));
                break;
            case R.id.btnGuess12:
                guessKeywordButtonClicked(guessingKeywordList.get(11));
                break;

            case R.id.btnGuessResult1:
                guessedCharButtonClicked(btnGuessResult1,guessedCharList.get(0));

                break;
            case R.id.btnGuessResult2:
                guessedCharButtonClicked(btnGuessResult2, guessedCharList.get(1));
                break;
            case R.id.btnGuessResult3:
                guessedCharButtonClicked(btnGuessResult3,guessedCharList.get(2));
                break;
            case R.id.btnGuessResult4:
                guessedCharButtonClicked(btnGuessResult4,guessedCharList.get(3));
                break;
            case R.id.btnGuessResult5:
                guessedCharButtonClicked(btnGuessResult5,guessedCharList.get(4));
                break;
            case R.id.btnGuessResult6:
                guessedCharButtonClicked(btnGuessResult6,guessedCharList.get(5));
                break;
            case R.id.btnGuessResult7:
                guessedCharButtonClicked(btnGuessResult7,guessedCharList.get(6));
                break;
            case R.id.btnGuessResult8:
                guessedCharButtonClicked(btnGuessResult8,guessedCharList.get(7));
                break;
            case R.id.btnGuessResult9:
                guessedCharButtonClicked(btnGuessResult9,guessedCharList.get(8));
                break;
            case R.id.btnGuessResult10:
               guessedCharButtonClicked(btnGuessResult10,guessedCharList.get(9));
                break;


        }
    }

    /**
     * Undoes one placement and ignores an empty slot holding a space. Otherwise the slot is
     * cleared, and the letter is written back onto its original letter button, because the stored
     * GuessObject is the one from guessingKeywordList. That makes the letter tappable again.
     */
    private void guessedCharButtonClicked(Button button, GuessObject object) {
        if(object.getChar()==' ')return;
        removeGuessedChar(button,object);
        addCharToGuessKeywordView(object);
    }

    private void addCharToGuessKeywordView(GuessObject object) {
        object.getButton().setText(object.getChar()+"");


    }

    /**
     * Has two guards: nothing happens once every slot is filled, and a letter button whose text is
     * a single space has already been placed. Otherwise the letter goes into the first empty slot
     * and its button is blanked, which is what the second guard detects later. For answer "CAT",
     * tapping C, A, T succeeds, while tapping A, C, T reaches wrongResult.
     */
    private void guessKeywordButtonClicked(GuessObject object) {
        log("guessObject.getChar()= "+object.getChar());

        if(allSlotsFilled(guessedCharList))
            return;
        if(object.getButton().getText().toString().equals(" "))
            return;
        addGuessedChar(object);
        removeCharFromGuessKeywordView(object);


        // The fill check runs again after the add, so the answer is judged on the tap that fills
        // the last slot.
        if(allSlotsFilled(guessedCharList))
        {
            if(checkIfGuessCharactersMatched(guessedCharList)){
                resultSuccess();

                // Joins the user's nick name, two localized fragments and the answer with spaces,
                // then sends the result for csid.
                String message= TaskUtils.get_logedIn_user_nick_name(getContext())+" "
                        +getContext().getResources().getString(R.string.draw_game_feedback_message1)+" "
                        + new String(resultChatArray())+" "+
                        getContext().getResources().getString(R.string.draw_game_feedback_message2);
                TaskUtils.sendDrawGameCorrectMessage(getContext(),csid,message);

            }
            else{
              wrongResult();
            }

        }

    }

    /**
     * Checks only that every answer slot is filled, not that the letters are correct.
     */
    private boolean allSlotsFilled(List<GuessObject> guessedCharList) {
        // Reads only the first resultCharArray.length entries, which matches the size the list was
        // built with in onViewCreated.
        for (int i = 0; i <resultCharArray.length ; i++) {
            if(guessedCharList.get(i).getChar()==' ')
                return false;
        }
        return true;
    }

    /**
     * Compares slot i with answer letter i after uppercasing both and returns false at the first
     * mismatch. For example, the answer "cat" matches the guesses C, A, T.
     */
    private boolean checkIfGuessCharactersMatched(List<GuessObject> guessedCharList) {
        for (int i = 0; i < resultCharArray.length; i++) {
            log("resultCharArray[ ="+i+"i] ="+resultCharArray[i]+", guessedCharList ="+guessedCharList.get(i).getChar());
            if((Character.toUpperCase(resultCharArray[i])!=Character.toUpperCase(guessedCharList.get(i).getChar()))) {
                return false;
            }
        }
        return true;

    }

    private char[] resultChatArray(){
        return resultCharArray;
    }

    private void removeCharFromGuessKeywordView(GuessObject object) {
        object.getButton().setText(" ");

    }

    /**
     * Replaces the slot with a fresh blank instead of removing it. This keeps one entry per answer
     * letter and leaves later slots at their positions. The refresh also clears any right or wrong
     * styling.
     */
    private void removeGuessedChar(Button button, GuessObject object) {
        int index=guessedCharList.indexOf(object);
        guessedCharList.set(index,new GuessObject(' ',null,-1));
        refreshGuessedView(guessedCharList);
        log("removeGuessedChar guessedCharList size "+guessedCharList.size());
    }

    /**
     * Fills only the leftmost empty slot, so a letter lands in the first gap a removal left. If no
     * slot is empty the loop changes nothing, and guessKeywordButtonClicked checks allSlotsFilled
     * before calling this.
     */
    private void addGuessedChar(GuessObject object) {
        log("guessedCharList size "+guessedCharList.size());
        int size=guessedCharList.size();
        for (int i = 0; i <size ; i++) {
            log("guessedCharList i "+i);
            if(guessedCharList.get(i).getChar()==' '){
                guessedCharList.set(i,object);
                break;
            }
        }
        log("guessedCharList size< "+guessedCharList.size());
        refreshGuessedView(guessedCharList);
        log("guessedCharList size> "+guessedCharList.size());

    }

    /**
     * Gives filled slots the red background and empty slots the gray border, with buttons for the
     * first ten positions only. The panel and all slot text then return to white, which clears the
     * green or primary-color styling left by resultSuccess or wrongResult.
     */
    private void refreshGuessedView(List<GuessObject> guessedCharList) {
       for (int i = 0; i <guessedCharList.size() ; i++) {
            switch (i) {
                case 0:
                    btnGuessResult1.setText(guessedCharList.get(0).getChar() + "");
                    btnGuessResult1.setBackgroundResource(guessedCharList.get(0).getChar() != ' ' ?R.drawable.button_corner_round_back_red:R.drawable.button_corner_round_border_gray);
                    break;
                case 1:
                    btnGuessResult2.setText(guessedCharList.get(1).getChar() + "");
                    btnGuessResult2.setBackgroundResource(guessedCharList.get(1).getChar() != ' ' ? R.drawable.button_corner_round_back_red : R.drawable.button_corner_round_border_gray);
                    break;
                case 2:
                    btnGuessResult3.setText(guessedCharList.get(2).getChar() + "");
                    btnGuessResult3.setBackgroundResource(guessedCharList.get(2).getChar() != ' ' ?R.drawable.button_corner_round_back_red:R.drawable.button_corner_round_border_gray);
                    break;
                case 3:
                    btnGuessResult4.setText(guessedCharList.get(3).getChar() + "");
                    btnGuessResult4.setBackgroundResource(guessedCharList.get(3).getChar() != ' ' ?R.drawable.button_corner_round_back_red:R.drawable.button_corner_round_border_gray);
                    break;
                case 4:
                     btnGuessResult5.setText(guessedCharList.get(4).getChar() + "");
                    btnGuessResult5.setBackgroundResource(guessedCharList.get(4).getChar() != ' ' ? R.drawable.button_corner_round_back_red : R.drawable.button_corner_round_border_gray);
                    break;
                case 5:
                    btnGuessResult6.setText(guessedCharList.get(5).getChar() + "");
                    btnGuessResult6.setBackgroundResource(guessedCharList.get(5).getChar() != ' ' ? R.drawable.button_corner_round_back_red : R.drawable.button_corner_round_border_gray);
                    break;
                case 6:
                    btnGuessResult7.setText(guessedCharList.get(6).getChar() + "");
                    btnGuessResult7.setBackgroundResource(guessedCharList.get(6).getChar() != ' ' ? R.drawable.button_corner_round_back_red : R.drawable.button_corner_round_border_gray);
                    break;
                case 7:
                    btnGuessResult8.setText(guessedCharList.get(7).getChar() + "");
                    btnGuessResult8.setBackgroundResource(guessedCharList.get(7).getChar() != ' ' ? R.drawable.button_corner_round_back_red : R.drawable.button_corner_round_border_gray);
                    break;
                case 8:
                    btnGuessResult9.setText(guessedCharList.get(8).getChar() + "");
                    btnGuessResult9.setBackgroundResource(guessedCharList.get(8).getChar() != ' ' ? R.drawable.button_corner_round_back_red : R.drawable.button_corner_round_border_gray);
                    break;
                case 9:
                    btnGuessResult10.setText(guessedCharList.get(9).getChar() + "");
                    btnGuessResult10.setBackgroundResource(guessedCharList.get(9).getChar() != ' ' ? R.drawable.button_corner_round_back_red : R.drawable.button_corner_round_border_gray);
                    break;
            }
        }
        relativeLayoutGuessResult.setBackgroundResource(R.color.white);
        setButtonTextColor(R.color.white);

    }

    /**
     * Makes the first size answer-slot buttons visible, up to ten. It never hides any button.
     */
    private void setGuessedButtonVisibility(int size) {
        for (int i = 0; i < size; i++) {
            switch (i) {
                case 0:
                    btnGuessResult1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    btnGuessResult2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    btnGuessResult3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    btnGuessResult4.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    btnGuessResult5.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    btnGuessResult6.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    btnGuessResult7.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    btnGuessResult8.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    btnGuessResult9.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    btnGuessResult10.setVisibility(View.VISIBLE);
                    break;

            }
        }

    }



    /**
     * Marks a full but wrong answer with a primary-color panel, gray-bordered slots and
     * primary-colored text so the letters stay readable. Removing any letter calls
     * refreshGuessedView, which restores the normal styling.
     */
    private void wrongResult() {
        relativeLayoutGuessResult.setBackgroundResource(R.color.primaryColor);
        setButtonBackground(R.drawable.button_corner_round_border_gray);
        setButtonTextColor(R.color.primaryColor);
    }
    /**
     * Applies the same slot styling as wrongResult on a green panel, then shows the
     * congratulations dialog.
     */
    private void resultSuccess() {
        relativeLayoutGuessResult.setBackgroundResource(R.color.stat_green);
        setButtonBackground(R.drawable.button_corner_round_border_gray);
        setButtonTextColor(R.color.primaryColor);
        showCongratsDialog();
    }

    /**
     * The Yes button goes through openDrawSomethingPage. The No button only leaves this screen.
     */
    private void showCongratsDialog() {
    FcsDialogHandler.showDialog(ownerActivity, null, getString(R.string.guess_successfull_message), getString(R.string.yes),
                new DialogButtonListener() {
                    @Override
                    public void onDialogButtonClick() {
                        openDrawSomethingPage();
                    }
                }, getString(R.string.no), new DialogButtonListener() {
                    @Override
                    public void onDialogButtonClick() {
                        ownerActivity.onBackPressed();
                    }
                });

    }

    /**
     * Writes the open-game preference before onBackPressed, so the flag is already stored when
     * this screen is left.
     */
    private void openDrawSomethingPage() {
        UserPreferences.setOpenGamePage(ownerActivity,true);
        ownerActivity.onBackPressed();
    }

    /**
     * Applies one color resource to all ten slot buttons, whether or not they are visible.
     */
    private void setButtonTextColor(int color){
        btnGuessResult1.setTextColor(getResources().getColor(color));
        btnGuessResult2.setTextColor(getResources().getColor(color));
        btnGuessResult3.setTextColor(getResources().getColor(color));
        btnGuessResult4.setTextColor(getResources().getColor(color));
        btnGuessResult5.setTextColor(getResources().getColor(color));
        btnGuessResult6.setTextColor(getResources().getColor(color));
        btnGuessResult7.setTextColor(getResources().getColor(color));
        btnGuessResult8.setTextColor(getResources().getColor(color));
        btnGuessResult9.setTextColor(getResources().getColor(color));
        btnGuessResult10.setTextColor(getResources().getColor(color));

    }
    private void setButtonBackground(int backgroundResId){
         btnGuessResult1.setBackgroundResource(backgroundResId);
         btnGuessResult2.setBackgroundResource(backgroundResId);
         btnGuessResult3.setBackgroundResource(backgroundResId);
         btnGuessResult4.setBackgroundResource(backgroundResId);
         btnGuessResult5.setBackgroundResource(backgroundResId);
         btnGuessResult6.setBackgroundResource(backgroundResId);
         btnGuessResult7.setBackgroundResource(backgroundResId);
         btnGuessResult8.setBackgroundResource(backgroundResId);
         btnGuessResult9.setBackgroundResource(backgroundResId);
         btnGuessResult10.setBackgroundResource(backgroundResId);

    }


    /**
     * Inflates R.menu.menu_dummy through the activity's menu inflater rather than the inflater
     * passed in.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.menu_dummy, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
