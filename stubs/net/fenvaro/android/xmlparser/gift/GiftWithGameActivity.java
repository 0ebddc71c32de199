// Stand-in for the SDK's "gifts and games" screen (the maker's app and game list from its
// server): an empty list screen with a back button.
package net.fenvaro.android.xmlparser.gift;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import net.fenvaro.promotionsdk.R;

public class GiftWithGameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_activity_gift_with_game);
        findViewById(R.id.promotion_gift_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
