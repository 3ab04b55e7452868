/*
 * Text view that paints a circular countdown behind its text: a white disc, a progress-coloured
 * pie sector that grows clockwise from the top as progress approaches maxProgress, and a
 * button-coloured disc over the centre. Both discs are centred in the view and sized from
 * dimension resources. setProgress updates the sector and redraws, and
 * onSaveInstanceState/onRestoreInstanceState keep progress and maxProgress across recreation
 * through the nested SavedState parcel.
 */
package com.allevan.android.goevent.modules.musicquiz;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

public class CountDownProgressView extends AppCompatTextView {

    private int buttonSize;
    private int countdownSize;

    private Paint buttonPaint;
    private Paint progressPaint;
    private Paint whitePaint;

    private int progress;
    private int maxProgress;

    private RectF buttonRect = new RectF();
    private RectF ringRect = new RectF();


    public CountDownProgressView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CountDownProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        // No setter is shown; besides this default it changes only through restored state.
        maxProgress = 30;

        progress = 0;

        Resources resources = getResources();

        buttonSize = resources.getDimensionPixelSize(R.dimen.quizaudio_countown_size_button);
        countdownSize = resources.getDimensionPixelSize(R.dimen.quizaudio_countown_size);

        buttonPaint = new Paint();
        buttonPaint.setColor(ThemeDrawables.getInstance(getContext()).getColorValue("button_background"));
        buttonPaint.setAntiAlias(true);

        progressPaint= new Paint();
        progressPaint.setColor(ThemeDrawables.getInstance(getContext()).getColorValue("audioquiz_progress_bar"));
        progressPaint.setAntiAlias(true);

        whitePaint= new Paint();
        whitePaint.setColor(ThemeDrawables.getInstance(getContext()).getColorValue("white"));
        whitePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buttonRect.set(0,0, buttonSize, buttonSize);
        // Integer division centres the square; an odd leftover pixel goes to the right and bottom.
        buttonRect.offset((getWidth() - buttonSize)/2, (getHeight() - buttonSize)/2);

        ringRect.set(0,0,countdownSize,countdownSize);
        ringRect.offset((getWidth() - countdownSize)/2, (getHeight() - countdownSize)/2);

        canvas.drawArc(ringRect, 0, 360, true, whitePaint);
        // 360*progress is computed before dividing, so progress 10 of 30 gives 3600/30=120
        // degrees; -90 starts the sweep at twelve o'clock.
        canvas.drawArc(ringRect, -90, 360 * progress/maxProgress, true, progressPaint);
        // Drawn after the sector so it covers the centre, leaving only a ring visible when
        // buttonSize is smaller than countdownSize.
        canvas.drawArc(buttonRect, 0, 360, true, buttonPaint);

        // Called last so the text paints on top of the shapes.
        super.onDraw(canvas);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state){
        // States of any other type are handed to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState customViewState = (SavedState) state;
        super.onRestoreInstanceState(customViewState.getSuperState());
        maxProgress = customViewState.savedMaxProgress;
        progress = customViewState.savedProgress;
    }

    @Override
    public Parcelable onSaveInstanceState(){

        Parcelable superState = super.onSaveInstanceState();
        // When saving is disabled no custom values are kept.
        if (isSaveEnabled()) {
            SavedState customViewState = new SavedState(superState);
            customViewState.savedMaxProgress = maxProgress;
            customViewState.savedProgress = progress;
            return customViewState;
        }
        return superState;
    }

    public static class SavedState extends BaseSavedState {
        private int savedMaxProgress;
        private int savedProgress;

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out,flags);
            // Write order must match the read order in the Parcel constructor.
            out.writeInt(savedProgress);
            out.writeInt(savedMaxProgress);
        }

        public SavedState(Parcelable superState){
            super(superState);
        }

        private SavedState(Parcel in){
            super(in);
            this.savedProgress = in.readInt();
            this.savedMaxProgress = in.readInt();
        }

        /**
         * Lets the framework rebuild SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>(){
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
        // Triggers onDraw so the new sector appears.
        invalidate();
    }
}
