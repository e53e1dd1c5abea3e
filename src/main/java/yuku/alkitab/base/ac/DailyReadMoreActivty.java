package yuku.alkitab.base.ac;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import yuku.alkitab.base.util.CommonUtils;
import yuku.alkitab.debug.R;

/**
 * Shows a whole daily text: CommonUtils.title above the "readmore" extra.
 */
public class DailyReadMoreActivty extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_read_more);
        ((TextView) findViewById(R.id.txtHeaderTitle)).setText(CommonUtils.title);
        ((TextView) findViewById(R.id.txtReadMore)).setText(getIntent().getStringExtra("readmore"));
        findViewById(R.id.imgBtnBack).setOnClickListener(v -> finish());
    }
}
