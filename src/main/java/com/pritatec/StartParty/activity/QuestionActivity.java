/*
 * Parses the whole question list from an asset once, shows the first entry, and builds a new
 * button for each option every time a question is shown. A tap searches the list for the option's
 * next question by ID. When none matches, the option's planet is submitted, and on success the
 * welcome screen replaces this one, with the planet's id, name and content as extras.
 */
package com.pritatec.StartParty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.data.QuestionListResult;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.parser.QuestionListParser;
import com.pritatec.StartParty.model.AnswerResult;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.util.AssetFileUtils;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.util.ToastUtils;

/**
 * The planet questionnaire. The questions ship in assets/question.json; each option leads to its
 * next_question, or, when it has none, its relate_planet is sent as the answer and the planet's
 * welcome screen opens.
 */
public class QuestionActivity extends BaseActivity {

    TextView questionText;
    LinearLayout optionsLayout;
    /**
     * Shared by the buttons that showQuestion builds and by choose, which searches it on every
     * tap.
     */
    QuestionListResult questions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(0xff111622);
        setContentView(R.layout.question_cotent);
        questionText = findView(R.id.question);
        optionsLayout = findView(R.id.options);
        // autoLogin gets a null callback, so nothing here waits for its outcome or reacts to it.
        if (AccountManager.getInstance(this).getSessionId() == null) {
            // opened by the launch after a restart: log the saved account in again for the answer
            AccountManager.getInstance(this).autoLogin(this, null);
        }

        questions = new QuestionListParser().parseQuestionList(
                AssetFileUtils.readAssetFile(this, "question.json"));
        // The first list entry opens the questionnaire, whatever its ID.
        showQuestion(questions.getData().get(0));
    }

    private void showQuestion(QuestionListResult.Question question) {
        questionText.setText(question.getQuestion());
        // Clears the previous question's buttons before this question's buttons are added.
        optionsLayout.removeAllViews();
        for (final QuestionListResult.Question.QuestionOption option : question.getOptions()) {
            Button button = new Button(this);
            button.setText(option.getOption());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(option);
                }
            });
            optionsLayout.addView(button);
        }
    }

    private void choose(QuestionListResult.Question.QuestionOption option) {
        for (QuestionListResult.Question question : questions.getData()) {
            // IDs are strings and nextQuestion is an int, so they are compared as text:
            // nextQuestion 3 matches ID "3" but not "03". An option whose nextQuestion matches no
            // ID, such as an unset 0, falls through to the submit.
            if (question.getID().equals(String.valueOf(option.getNextQuestion()))) {
                showQuestion(question);
                return;
            }
        }
        SoulApi.submitAnswer(this, option.getRelatePlanet(), new HttpCallback<Response<AnswerResult>>() {
            @Override
            public void onSuccess(Response<AnswerResult> response) {
                AnswerResult planet = response.getData();
                Intent intent = new Intent(QuestionActivity.this, TribalWelcomeActivity.class);
                intent.putExtra("PLANET_ID", planet.getPlanetId());
                intent.putExtra("NAME", planet.getName());
                intent.putExtra("CONTENT", planet.getContent());
                startActivity(intent);
                // Finishing keeps Back from returning to the questionnaire.
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On error the current question stays on screen, so another option can be tapped.
                ToastUtils.showShortText(QuestionActivity.this, errorMessage);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the pause call in onPause under the same screen name.
        AnalyticsUtils.onActivityResume(this, "QuestionActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onActivityPause(this, "QuestionActivity");
    }
}
