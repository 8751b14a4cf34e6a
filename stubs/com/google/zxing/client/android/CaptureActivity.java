// Stand-in for the zxing barcode scanner (a camera device): a plain screen where the code is typed instead of scanned; OK returns it as the scan result "SCAN_RESULT" (RESULT_OK), Back returns RESULT_CANCELED.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView prompt = new TextView(this);
        String mode = getIntent().getStringExtra("SCAN_MODE");
        // SCAN_MODE only picks the prompt here, while zxing uses it to limit which barcode formats
        // it decodes.
        prompt.setText("QR_CODE_MODE".equals(mode) ? "Type the QR code" : "Type the code");
        layout.addView(prompt);

        final EditText code = new EditText(this);
        code.setSingleLine(true);
        layout.addView(code);

        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = code.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    // Only SCAN_RESULT is set here, while zxing also returns SCAN_RESULT_FORMAT.
                    setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
                    finish();
                }
            }
        });
        layout.addView(ok);

        setContentView(layout);
    }
}
