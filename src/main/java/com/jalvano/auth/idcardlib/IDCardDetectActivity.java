package com.jalvano.auth.idcardlib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.jalvano.auth.idcardlib.util.Configuration;

/**
 * Stand-in for the card-scanning vendor's scanner screen (a camera device, reached only with a
 * licence). No camera here: it names the side asked for and returns no scan.
 */
public class IDCardDetectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(Configuration.getCardType(this) == 2 ? "请扫描身份证国徽面" : "请扫描身份证人像面");
        setContentView(textView);
    }
}
