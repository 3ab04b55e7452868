package com.allevan.android.goevent.modules.musicquiz;

/**
 * Operations of a music quiz controller: start and stop, set tracks, pick answers, advance
 * questions.
 */
public interface QuizPresenter
{
    void start();
    void stop();
    void setTracks(QuizTracks tracks);
    void selectAnswer(int questionIndex);
    void nextQuestion();
}
