/*
 * An AppCompat activity whose only set-up is inflating the layout id held in CodeLayout.
 */
package com.fensatec.libfirebase;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CodeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CodeLayout.codeLayout);
    }
}
