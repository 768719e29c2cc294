/*
 * Reads the raw third-party notices resource line by line and shows it as HTML in a TextView. Each
 * line ends in a <br> so Html.fromHtml keeps the original line breaks.
 */
package io.selvotra.android.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import io.selvotra.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ThirdPartyNoticesActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_third_party_notices);

        TextView v = (TextView) findViewById(R.id.thirdPartyNotices);

        InputStream fin = getResources().openRawResource(R.raw.third_party_notices);
        // No charset is given, so the platform default charset decodes the file.
        BufferedReader r = new BufferedReader(new InputStreamReader(fin));
        StringBuilder buf = new StringBuilder();
        String line;

        try {
            while ((line = r.readLine()) != null) {
                buf.append(line);
                buf.append("<br>");
            }

            r.close();
        } catch (IOException e) {
            logger.report(e, true);
        }

        v.setText(Html.fromHtml(buf.toString()));
    }
}
