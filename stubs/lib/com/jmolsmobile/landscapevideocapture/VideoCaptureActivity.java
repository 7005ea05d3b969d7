// Stand-in for com.jmolsmobile.landscapevideocapture.VideoCaptureActivity, the video capture screen (the
// library is not served by any registry reachable here, and there is no camera device): it can't record, says
// so, and returns no video (RESULT_CANCELED). Built in code, no resources.
package com.jmolsmobile.landscapevideocapture;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VideoCaptureActivity extends Activity {

    public static final String EXTRA_OUTPUT_FILENAME = "output_filename";
    public static final String EXTRA_CAPTURE_CONFIGURATION = "capture_configuration";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(this);
        message.setId(android.R.id.message);
        message.setGravity(Gravity.CENTER);
        message.setText("The camera can't record video here.");
        root.addView(message);

        Button back = new Button(this);
        back.setId(android.R.id.button1);
        back.setText("Back");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(back);

        setContentView(root);
    }
}
