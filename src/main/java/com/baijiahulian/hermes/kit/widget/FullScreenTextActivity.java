/*
 * Shows a text on a full-screen page that closes when the text is tapped; startFullScreenText
 * passes the text in the intent under "text", and onCreate reads it back.
 */
package com.baijiahulian.hermes.kit.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baijiahulian.hermes.kit.R;

/**
 * A message's text on the whole screen; a tap closes it.
 */
public class FullScreenTextActivity extends Activity {

    private static final String EXTRA_TEXT = "text";

    public static void startFullScreenText(Context context, String text) {
        Intent intent = new Intent(context, FullScreenTextActivity.class);
        intent.putExtra(EXTRA_TEXT, text);
        // A start from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or Android
        // refuses it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hermes_activity_full_screen_text);
        TextView text = (TextView) findViewById(R.id.tv_content);
        // With no extra the value is null, and the view shows nothing.
        text.setText(getIntent().getStringExtra(EXTRA_TEXT));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
