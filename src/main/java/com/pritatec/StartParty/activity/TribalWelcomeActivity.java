/*
 * Plays a timed welcome for the planet named in the intent; its enter button records the choice
 * and opens MainActivity. PLANET_ID picks one of eight layouts and NAME and CONTENT fill its
 * texts. Four fade-ins run as a chain, each one's end listener starting the next: title, line,
 * content, button. The click stores NAME through SessionPrefs.setPlanet, which StartActivity later
 * reads to decide whether a logged-in user skips QuestionActivity.
 */
package com.pritatec.StartParty.activity;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.util.SessionPrefs;

public class TribalWelcomeActivity extends BaseActivity {
    ImageView backgroundImage;
    LinearLayout lineLayout;
    TextView title;
    TextView s1Text;
    TextView nameText;
    TextView s3Text;
    TextView contentText;
    Button enterButton;
    private AlphaAnimation titleFadeIn;
    private AlphaAnimation lineFadeIn;
    private AlphaAnimation contentFadeIn;
    private AlphaAnimation buttonFadeIn;
    private AlphaAnimation spareFadeA;
    private AlphaAnimation spareFadeB;
    private TransitionDrawable transitionDrawable;
    /**
     * Read from the intent extras in onCreate; planetId only picks the layout, while name is shown
     * and also stored as the planet.
     */
    String planetId;
    String name;
    String content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null){
            planetId = intent.getStringExtra("PLANET_ID");
            name = intent.getStringExtra("NAME");
            content = intent.getStringExtra("CONTENT");
        }
        // Only the strings 1 to 7 get their own layout; every other id falls through to the
        // eighth.
        if(planetId.equals("1")){
            setContentViewFromLayout(R.layout.tribal_welcome_activity1);
        }else if(planetId.equals("2")){
            setContentViewFromLayout(R.layout.tribal_welcome_activity2);
        }else if(planetId.equals("3")){
            setContentViewFromLayout(R.layout.tribal_welcome_activity3);
        }else if(planetId.equals("4")){
            setContentViewFromLayout(R.layout.tribal_welcome_activity4);
        }else if(planetId.equals("5")){
            setContentViewFromLayout(R.layout.tribal_welcome_activity5);
        }else if(planetId.equals("6")){
            setContentViewFromLayout(R.layout.tribal_welcome_activity6);
        }else if(planetId.equals("7")){
            setContentViewFromLayout(R.layout.tribal_welcome_activity7);
        }else{
            setContentViewFromLayout(R.layout.tribal_welcome_activity8);
        }
        // Each fade runs from alpha 0 to 1 and keeps its end state through fillAfter. The chained
        // durations are 1300, 1600, 2100 and 3000 ms, so the button is fully shown about 8000 ms
        // after the title starts.
        titleFadeIn = new AlphaAnimation(0, 1);
        titleFadeIn.setDuration(1300);
        titleFadeIn.setFillAfter(true);
        lineFadeIn = new AlphaAnimation(0, 1);
        lineFadeIn.setDuration(1600);
        lineFadeIn.setFillAfter(true);
        contentFadeIn = new AlphaAnimation(0, 1);
        contentFadeIn.setDuration(2100);
        contentFadeIn.setFillAfter(true);
        buttonFadeIn = new AlphaAnimation(0, 1);
        buttonFadeIn.setDuration(3000);
        buttonFadeIn.setFillAfter(true);
        spareFadeA = new AlphaAnimation(0, 1);
        spareFadeA.setDuration(1200);
        spareFadeA.setFillAfter(true);
        spareFadeB = new AlphaAnimation(0, 1);
        spareFadeB.setDuration(1200);
        spareFadeB.setFillAfter(true);
        // initView must come after the animations are built because it starts the title fade at
        // once; the click listener comes after it because enterButton is only found there.
        initView();
        enterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent("102");
                mIntent.putExtra("yaner", "发送广播，相当于在这里传送数据");
                // The display name, not planetId, is stored as the planet value.
                SessionPrefs.setPlanet(TribalWelcomeActivity.this,name);
                // The broadcast goes out under the action string 102 to any registered receiver;
                // this screen then closes and MainActivity opens.
                sendBroadcast(mIntent);
                finish();
                Intent intent = new Intent(TribalWelcomeActivity.this,MainActivity.class);
                startActivity(intent);
                finish();

            }
        });

    }

    private void initView() {
        contentText = (TextView) findViewById(R.id.text1);
        title = (TextView) findViewById(R.id.title);
        s1Text = (TextView) findViewById(R.id.s1);
        nameText = (TextView) findViewById(R.id.s2);
        s3Text = (TextView) findViewById(R.id.s3);

        lineLayout = (LinearLayout) findViewById(R.id.line);
        enterButton = (Button) findViewById(R.id.into_maintext);
        backgroundImage = (ImageView) findViewById(R.id.image_background);
        nameText.setText(name);
        contentText.setText(content);

        // The four chained views start invisible; the other texts are not hidden and show at once.
        contentText.setAlpha(0);
        title.setAlpha(0);
        lineLayout.setAlpha(0);
        enterButton.setAlpha(0);
        showTitle(title);

    }

    private void showTitle(View targetView) {
        // Alpha is set back to 1 first so that only the fade, which starts at 0, controls what is
        // seen. The listener is attached after start, which only marks the fade to begin on a
        // later frame, so its end callback is still received.
        targetView.setAlpha(1);
        targetView.setAnimation(titleFadeIn);
        titleFadeIn.start();
        titleFadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("showView", "showView2");
                // Chain step: the line fades in only after the title's fade ends.
                showLine(lineLayout);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });
    }

    private void showLine(View targetView) {
        targetView.setAlpha(1);
        targetView.setAnimation(lineFadeIn);
        lineFadeIn.start();
        lineFadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("showView", "showView3");
                // Chain step: the content follows the line.
                showContent(contentText);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });
    }
    private void showContent(View targetView) {
        targetView.setAlpha(1);
        targetView.setAnimation(contentFadeIn);
        contentFadeIn.start();
        contentFadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("showView", "showView4");
                // Chain step: the button follows the content.
                showEnterButton(enterButton);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });
    }
    private void showEnterButton(View targetView) {
        targetView.setAlpha(1);
        targetView.setAnimation(buttonFadeIn);
        buttonFadeIn.start();
        buttonFadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // The button's fade ends the chain; nothing further is started.
                Log.e("showView", "showView4");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onActivityResume(this, "TribalWelcomeActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onActivityPause(this, "TribalWelcomeActivity");
    }
    @Override
    public void onStart() {
        super.onStart();


    }
    @Override
    public void onStop() {
        super.onStop();

    }
}
