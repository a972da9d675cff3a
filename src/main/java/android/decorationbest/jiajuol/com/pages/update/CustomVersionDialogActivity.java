package android.decorationbest.jiajuol.com.pages.update;

import android.content.Intent;
import android.decorationbest.jiajuol.com.R;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The version checker's custom update dialog (set with setCustomDownloadActivityClass). DemoService
 * starts it through showVersionDialog with the extras downloadUrl, title and updateMsg: it shows the
 * title and message, "update" opens the download link in the browser, "later" closes it.
 */
public class CustomVersionDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_version_dialog);
        final String downloadUrl = getIntent().getStringExtra("downloadUrl");
        ((TextView) findViewById(R.id.tv_version_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_version_msg)).setText(getIntent().getStringExtra("updateMsg"));
        findViewById(R.id.tv_version_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_version_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(downloadUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                }
                finish();
            }
        });
    }
}
