package io.selvotra.android.base.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import io.selvotra.android.base.c_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ThirdPartyNoticesActivity extends b_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(c_2.h.activity_third_party_notices);

        TextView tpn = (TextView) findViewById(c_2.g.thirdPartyNotices);

        InputStream inputStream = getResources().openRawResource(c_2.j.third_party_notices);

        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder total = new StringBuilder();
        String line;

        try {
            while ((line = r.readLine()) != null) {
                // readLine drops line endings and Html.fromHtml treats newlines as spaces, so each
                // line gets an explicit break to keep the file's layout.
                total.append(line).append("<br>");
            }

            r.close();
        } catch (IOException e) {
            l_3.a(e, true);
        }

        // If reading fails partway, the lines read before the error are still shown.
        tpn.setText(Html.fromHtml(total.toString()));
    }
}
