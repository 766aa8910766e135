package com.cylerex.fcsocial.chat.conversation.drawthis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.chat.content.DrawObject;
import com.cylerex.fcsocial.common.FcsFragment;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drawing screen for the draw game. The player draws the given word with a finger; strokes can
 * be undone one by one or cleared. Send saves the picture to the device, stores its path with the
 * word, language and friend through UserPreferences, and goes back: the conversation with that
 * friend then offers the drawing for sending.
 */
public class DrawFragment extends FcsFragment implements View.OnClickListener {

    private static final String TAG = "DrawFragment";
    private static final String DRAW_WORD = "DRAW_WORD";
    private static final String DRAW_LANGUAGE_KEY = "DRAW_LANGUAGE_KEY";
    private static final String DRAW_FRIEND_UID = "DRAW_FRIEND_UID";

    /**
     * Implemented by the activity, which is told of each saved drawing.
     */
    public interface OnDrawingSelect {
        void onDrawingSelectedListener(File file);
    }

    private String word;
    private String languageKey;
    private String friendUid;
    private DrawingView drawingView;

    public DrawFragment() {
        // Set in the constructor, so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Builds the fragment with its arguments. word is what the player draws and the friend has
     * to guess.
     */
    public static DrawFragment newInstance(String word, String languageKey, String friendUid) {
        Bundle args = new Bundle();
        args.putString(DRAW_WORD, word);
        args.putString(DRAW_LANGUAGE_KEY, languageKey);
        args.putString(DRAW_FRIEND_UID, friendUid);
        Log.d(TAG, "DrawTest word= " + word + ", language= " + languageKey);
        DrawFragment drawFragment = new DrawFragment();
        drawFragment.setArguments(args);
        return drawFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draw, container, false);
        // The arguments exist only if the fragment was built with newInstance.
        word = getArguments().getString(DRAW_WORD);
        languageKey = getArguments().getString(DRAW_LANGUAGE_KEY);
        friendUid = getArguments().getString(DRAW_FRIEND_UID);
        initializeView(view);
        return view;
    }

    private void initializeView(View mView) {
        ((TextView) mView.findViewById(R.id.textViewDrawKeyword)).setText(word);
        // Built in code and added to the frame, filling it in both directions.
        drawingView = new DrawingView(ownerActivity);
        ((FrameLayout) mView.findViewById(R.id.frameLayoutDrawCanvas)).addView(drawingView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mView.findViewById(R.id.buttonDrawUndo).setOnClickListener(this);
        mView.findViewById(R.id.buttonDrawClear).setOnClickListener(this);
        mView.findViewById(R.id.buttonDrawSend).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonDrawUndo:
                drawingView.undo();
                break;
            case R.id.buttonDrawClear:
                drawingView.clear();
                break;
            case R.id.buttonDrawSend:
                sendDrawing();
                break;
        }
    }

    /**
     * The saved path is read back by ConversationFragment when its view is created again, and
     * sent only if it was drawn for that same friend.
     */
    private void sendDrawing() {
        File file;
        try {
            // Any failure while writing the drawing is caught, and nothing is stored or sent.
            file = ViewUtils.saveImageToDevice(ownerActivity, drawingView);
        } catch (Exception e) {
            // The file could not be written, so there is nothing to send.
            e.printStackTrace();
            Toast.makeText(ownerActivity, getString(R.string.image_send_failed), Toast.LENGTH_LONG).show();
            return;
        }
        // Stored before going back, so the conversation finds the path when its view is created
        // again.
        UserPreferences.setDrawnImageKeywordPath(ownerActivity, word, file.getAbsolutePath(), languageKey, friendUid);
        // An activity that does not implement OnDrawingSelect is not told, and the stored path
        // still stands.
        if (ownerActivity instanceof OnDrawingSelect) {
            ((OnDrawingSelect) ownerActivity).onDrawingSelectedListener(file);
        }
        // Goes back to the conversation that opened the drawing screen.
        ownerActivity.onBackPressed();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.menu_dummy, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * White canvas that keeps each finger stroke as a DrawObject, in drawing order, and paints
     * them all with a round black pen.
     */
    private static class DrawingView extends View {
        private final List<DrawObject> drawObjects = new ArrayList<>();
        /**
         * Every stroke shares this one Paint, so changing it later changes all strokes already
         * drawn.
         */
        private final Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Path currentPath;

        DrawingView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            penPaint.setColor(Color.BLACK);
            penPaint.setStyle(Paint.Style.STROKE);
            penPaint.setStrokeJoin(Paint.Join.ROUND);
            penPaint.setStrokeCap(Paint.Cap.ROUND);
            // 6 dp in pixels; at density 2.0 the pen is 12 px wide.
            penPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        }

        void undo() {
            if (!drawObjects.isEmpty()) {
                drawObjects.remove(drawObjects.size() - 1);
                invalidate();
            }
        }

        void clear() {
            drawObjects.clear();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The white background is drawn before onDraw, so strokes go on top of it.
            super.onDraw(canvas);
            for (DrawObject drawObject : drawObjects) {
                canvas.drawPath(drawObject.path, drawObject.paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    currentPath = new Path();
                    currentPath.moveTo(x, y);
                    // A tiny segment, so a tap leaves a dot.
                    currentPath.lineTo(x + 0.1f, y);
                    // Added at touch-down, so the stroke shows while it is drawn. Later moves
                    // extend the same Path object.
                    drawObjects.add(new DrawObject(currentPath, penPaint, null));
                    // Keeps a parent such as a pager or scroller from taking the gesture
                    // mid-stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move with no stroke in progress, such as one after a cancel, is not
                    // handled.
                    if (currentPath == null) {
                        return false;
                    }
                    // One move event can batch several points. Drawing each of them keeps fast
                    // strokes smooth instead of cornered.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        currentPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    currentPath.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    currentPath = null;
                    break;
                default:
                    // Other actions, such as a second finger, are not handled and cause no redraw.
                    return false;
            }
            invalidate();
            return true;
        }
    }
}
