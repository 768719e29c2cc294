/*
 * Shows the bundled third-party notices by reading a raw text resource line by line into one HTML
 * string and rendering it in the layout's text view.
 */
package io.selvotra.android.base.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import io.selvotra.android.base.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ThirdPartyNoticesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_third_party_notices);

        TextView tpn = (TextView) findViewById(R.id.thirdPartyNotices);

        InputStream inputStream = getResources().openRawResource(R.raw.third_party_notices);

        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder total = new StringBuilder();
        String line;

        try {
            while ((line = r.readLine()) != null) {
                // Html.fromHtml treats plain newlines as spaces, so each line ends with a break
                // tag; lines "a" and "b" become "a<br>b<br>".
                total.append(line).append("<br>");
            }

            r.close();
        } catch (IOException e) {
            // On a read error, whatever lines were read before it are still displayed below.
            log.captureExceptionHandled(e, true);
        }

        tpn.setText(Html.fromHtml(total.toString()));
    }
}
