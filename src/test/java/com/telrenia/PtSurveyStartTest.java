package com.telrenia;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.allevan.android.goevent.root.mobile.MainMobileActivity;
import com.allevan.android.goevent.start.Host;
import com.telrenia.module.surveymodule.survey.SurveyFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/**
 * The PT survey from the start (the pass page's link): the question with its answer options as a form; sent empty the
 * form asks for an answer; an answer is sent and kept, and the survey then says it was taken.
 */
@RunWith(RobolectricTestRunner.class)
public class PtSurveyStartTest {

    @BeforeClass
    public static void servers() {
        Host.startServers();
    }

    @Test
    public void questionWithItsOptionsIsAnsweredOnceAndThenSaidTaken() throws Exception {
        MainMobileActivity activity = PtTests.register();
        FragmentActivity screen = openSurvey(activity);
        PtTests.await(() -> texts(screen).contains("Classic logo"));
        List<String> form = texts(screen);
        assertTrue(form.toString(), form.containsAll(List.of("Which shirt should we print next year?", "Flaming skull", "Horned harbour", "Classic logo")));
        // drawn in the template's light fonts on its dark background, the Send button in the template's picture
        View page = screen.getWindow().getDecorView();
        assertLight(PtTests.findWithText(page, TextView.class, "Which shirt should we print next year?"));
        assertLight(PtTests.findWithText(page, CompoundButton.class, "Flaming skull"));
        // The Send picture loads after the form. Until then the background is not a
        // BitmapDrawable.
        PtTests.await(() -> screen.findViewById(R.id.submitBtn).getBackground() instanceof BitmapDrawable);

        // sent without an answer: the question says it needs one
        screen.findViewById(R.id.submitBtn).performClick();
        // "Required" appears only after a send without an answer.
        PtTests.await(() -> texts(screen).contains("Required"));
        assertTrue(texts(screen).toString(), texts(screen).contains("Required"));

        // one answer only: the options are radio buttons; an option taken clears "Required", a second one unchecks it
        PtTests.findWithText(page, CompoundButton.class, "Flaming skull").performClick();
        // Taking an option removes the "Required" text.
        PtTests.await(() -> !texts(screen).contains("Required"));
        CompoundButton option = PtTests.findWithText(page, CompoundButton.class, "Horned harbour");
        // Radio buttons allow a single answer.
        assertTrue(String.valueOf(option), option instanceof RadioButton);
        option.performClick();
        PtTests.await(() -> !PtTests.findWithText(page, CompoundButton.class, "Flaming skull").isChecked());
        assertTrue(PtTests.findWithText(page, CompoundButton.class, "Horned harbour").isChecked());

        // the answer, sent: once the stand-in has it, the survey says it was taken
        Host.networkUp();
        screen.findViewById(R.id.submitBtn).performClick();
        WorkManager work = WorkManager.getInstance(activity);
        PtTests.await(() -> {
            try {
                // Any succeeded work counts. get() blocks until WorkManager answers the query.
                return !work.getWorkInfos(WorkQuery.Builder.fromStates(List.of(WorkInfo.State.SUCCEEDED)).build()).get().isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Once the answer is sent, the survey's screen finishes itself.
        assertTrue("the survey closes once sent", screen.isFinishing());
        FragmentActivity again = openSurvey(activity);
        PtTests.await(() -> texts(again).contains("You have already answered this survey."));
        assertTrue(texts(again).toString(), texts(again).contains("You have already answered this survey."));
        assertLight(again.findViewById(R.id.surveyTakenTitle));
        assertLight(again.findViewById(R.id.surveyTakenText));
    }

    /** A text readable on the survey's dark background. */
    private static void assertLight(TextView text) {
        // Luminance runs from 0 for black to 1 for white. 0xFFCCCCCC is about 0.6 and passes; dark
        // grey fails.
        assertTrue(text.getText() + ": " + Integer.toHexString(text.getCurrentTextColor()), Color.luminance(text.getCurrentTextColor()) > 0.5f);
    }

    private static FragmentActivity openSurvey(MainMobileActivity activity) throws Exception {
        FragmentActivity screen = PtTests.openFromPassPage(activity, "internal://feature/ptthuzisurvey/shirts/merch");
        PtTests.await(() -> PtTests.ptFragment(screen) instanceof SurveyFragment);
        return screen;
    }

    private static List<String> texts(FragmentActivity screen) {
        return PtTests.texts(screen.getWindow().getDecorView());
    }
}
