/*
 * Fetches a text document over the network on a background thread while a non-cancelable loading
 * dialog covers the screen, then passes the text to a caller-supplied callback. The dialog is
 * shown in onPreExecute, the download runs in doInBackground, and onPostExecute delivers the
 * result and then dismisses the dialog.
 */
package com.alrezo.zombietsunami;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileFromURL extends AsyncTask<Void, String, String> {
    private Context context;
    ProgressDialog PD;
    private CallBack callBack;

    /**
     * The APIURI system property overrides this address; without it, the built-in default is used.
     */
    public static final String APIURI = System.getProperty("APIURI", "https://dl.dropboxusercontent.com/s/SHARE_ID_PLACEHOLDER/43zombie.txt?dl=0");

    public DownloadFileFromURL(Context context, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PD = ProgressDialog.show(context, "", "Loading...", true, false);
    }

    @Override
    protected String doInBackground(Void... params) {
        String file = null;
        try {
            URL url = new URL(APIURI);
            URLConnection connection = url.openConnection();
            connection.connect();

            InputStream is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            file = "";
            // readLine strips line terminators, so each line gets a newline added back; lines a
            // and b give a\nb\n.
            while ((line = reader.readLine()) != null) {
                file = file + line + "\n";
            }
            reader.close();
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
            // Any failure gives null, which the callback receives and must handle.
            file = null;
        }

        return file;
    }

    @Override
    protected void onPostExecute(String file) {
        // Runs on the UI thread, before the dialog is dismissed.
        callBack.callBack(file);
        PD.dismiss();
    }

    protected interface CallBack {
        void callBack(String result);
    }
}
