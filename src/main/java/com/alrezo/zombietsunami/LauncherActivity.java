/*
 * Splash screen that downloads a JSON configuration at startup, stores its banner and interstitial
 * strings and isgoogle flag in static fields, then opens MainActivity. The download callback
 * schedules the parse and the navigation three seconds later through a Handler, and onDestroy
 * cancels both the task and any pending runnable.
 */
package com.alrezo.zombietsunami;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONObject;

public class LauncherActivity extends AppCompatActivity {

    public static String _BANNER = "";
    public static String _INTERSITIAL = "";
    public static boolean isGoogle = true;
    private DownloadFileFromURL download;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        download = (DownloadFileFromURL) new DownloadFileFromURL(this, new DownloadFileFromURL.CallBack() {
            @Override
            public void callBack(String result) {
                onInit(result);
            }
        }).execute();
    }

    private void onInit(final String result) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // A null result or a missing key throws here. The empty catch keeps any fields
                    // already set, so parsing can stop partway, for example after banner but
                    // before interstitial.
                    JSONObject jsonObject = new JSONObject(result);
                    _BANNER = jsonObject.getString("banner");
                    _INTERSITIAL = jsonObject.getString("interstitial");
                    isGoogle = jsonObject.getBoolean("isgoogle");
                } catch (Exception e) {
                }

                Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

        }, 3000L);
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the download, and onPostExecute then never runs, so the dialog
        // is dismissed here instead.
        download.cancel(true);
        download.PD.dismiss();
        // Clearing every callback drops the delayed runnable, so MainActivity is not started after
        // this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
