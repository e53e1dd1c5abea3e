/*
 * Shows three intro images, one per tap on the next button, then records that the intro was seen
 * and opens the home screen.
 */
package yuku.alkitab.base.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import yuku.alkitab.audiobible.database.AudioSharePreference;
import yuku.alkitab.debug.R;

public class IntroActivity extends Activity implements View.OnClickListener {
    TextView txtNextIntro;
    ImageView imgIntro;
    /**
     * Step counter: 0 to 2 pick the next image and 3 means the last one is showing; it lives only
     * in this field, so a recreated activity starts again at 0.
     */
    int introCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_layout);

        initUI();
    }

    private void initUI() {
        txtNextIntro = findViewById(R.id.txtNextIntro);
        imgIntro = findViewById(R.id.imgIntro);

        txtNextIntro.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (introCount == 0) {
            Animation upAnim = AnimationUtils.loadAnimation(IntroActivity.this, R.anim.anim_up);
            imgIntro.setImageResource(R.drawable.intro_1);
            imgIntro.startAnimation(upAnim);
            introCount = 1;

        } else if (introCount == 1) {

            Animation upAnim = AnimationUtils.loadAnimation(IntroActivity.this, R.anim.anim_up);
            imgIntro.setImageResource(R.drawable.intro_2);

            imgIntro.startAnimation(upAnim);
            introCount = 2;

        } else if (introCount == 2) {
            Animation upAnim = AnimationUtils.loadAnimation(IntroActivity.this, R.anim.anim_up);
            imgIntro.setImageResource(R.drawable.intro_3);

            imgIntro.startAnimation(upAnim);
            // The label changes only on the last image, so the next tap leads out of the intro.
            txtNextIntro.setText(getResources().getString(R.string.let_start));
            introCount = 3;

        } else {

            // Saved before leaving so the stored flag shows the intro finished; finish() then
            // keeps back from returning here.
            AudioSharePreference.setIntroScreen(IntroActivity.this, true);
            startActivity(new Intent(IntroActivity.this, HomeActivity.class));
            finish();
        }
    }
}
