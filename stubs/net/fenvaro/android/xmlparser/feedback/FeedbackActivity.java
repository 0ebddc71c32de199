// Stand-in for the SDK's feedback screen (which sends the text to the maker's server): a text
// field whose Send hands the text to a mail app addressed to the app's feedback address, then
// closes; Back closes.
package net.fenvaro.android.xmlparser.feedback;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.promotionsdk.R;

public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_activity_feedback);
        findViewById(R.id.promotion_feedback_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final EditText text = (EditText) findViewById(R.id.promotion_feedback_text);
        Button send = (Button) findViewById(R.id.promotion_feedback_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = getString(R.string.feedback_email);
                Application application = getApplication();
                if (application instanceof AbstractApplication) {
                    email = ((AbstractApplication) application).rateParams().second;
                }
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                intent.putExtra(Intent.EXTRA_TEXT, text.getText().toString());
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
                finish();
            }
        });
    }
}
