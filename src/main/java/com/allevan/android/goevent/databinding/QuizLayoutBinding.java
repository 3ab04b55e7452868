/*
 * Base type for the quiz layout binding. It receives sixteen views from its subclass but keeps
 * only three as public fields: the background image, the score layout and the start layout. The
 * other thirteen arguments are accepted and dropped.
 */
package com.allevan.android.goevent.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.allevan.android.goevent.modules.musicquiz.CountDownProgressView;

public abstract class QuizLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final FrameLayout scoreLayout;

  @NonNull
  public final FrameLayout startLayout;

  protected QuizLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progress, ImageView quizBackground, CountDownProgressView quizCountdown,
      ImageView quizLogoImage, Button quizNext, FrameLayout quizScore,
      TextView quizScoreCountQuestions, TextView quizScoreCurrentQuestion,
      TextView quizScoreTotalScore, TextView quizScoreTotalScoreText,
      FrameLayout quizStartLayout, TextView quizTextBottom, TextView quizTextTop,
      TextView quizTextTopTitle, Button quizWelcomeButton, ProgressBar quizWelcomeProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    // backgroundImage is filled from quizBackground, scoreLayout from quizScore and startLayout
    // from quizStartLayout.
    this.backgroundImage = quizBackground;
    this.scoreLayout = quizScore;
    this.startLayout = quizStartLayout;
  }
}
