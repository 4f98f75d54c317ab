/*
 * Shows an about page with a fixed version label and an update button. A click asks AccountManager
 * for the latest version and opens UpdateAppDialog only when the reply message is OK and its
 * version code, parsed as an integer, is above 10020; otherwise nothing is shown.
 */
package com.pritatec.StartParty.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.dialog.UpdateAppDialog;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.model.UpdateInfo;
import com.pritatec.StartParty.util.AnalyticsUtils;

public class ForUsActivity extends BaseActivity {

    private TextView versionNameView;
    private TextView updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is ARGB, and the leading 0xff makes it fully opaque.
        setStatusBarColor(0xff111622);
        setContentView(R.layout.for_us);
        setTitle("关于我们");
        initView();

        updateButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                AccountManager.getInstance(ForUsActivity.this).checkVersionUpdate(ForUsActivity.this, new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((Response)o);
                    }

                    public void handleResponse(Response<UpdateInfo> state) {
                        Log.e("onUpdate","onUpdate4 = "+state.getData());
                        // Example: message OK with version code "10021" opens the dialog, while
                        // "10020" does not. A code that is not a number makes parseInt throw
                        // NumberFormatException.
                        if (state.getMessage().equals("OK") && (Integer.parseInt(state.getData().getVersionCode()) > 10020)) {
                            UpdateAppDialog updateDialog = new UpdateAppDialog(ForUsActivity.this,state);
                            updateDialog.show();
                        }
                    }
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                    }
                });
            }
        });

    }

    private void initView(){
        versionNameView =(TextView)findViewById(R.id.version_name);
        updateButton = (TextView)findViewById(R.id.update);

        // Fixed text; the installed package's version is not read here.
        versionNameView.setText("星动交友 1.0.2");

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onActivityResume(this, "ForUsActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onActivityPause(this, "ForUsActivity");
    }

}
