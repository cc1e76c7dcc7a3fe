/*
 * Sends a log entry to a remote PHP endpoint as an HTTP form POST, run off the main thread as an
 * AsyncTask. The first two strings passed to execute become the subject and errorMSG form fields,
 * so at least two are needed or indexing throws before any request is built. The server reply is
 * only written to the log, and the task returns null on every path.
 */
package com.pelnotia.fwms.Log;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostLogData extends AsyncTask<String, String, String> {

    /**
     * One static client is shared by every task instance, so all log posts reuse the same
     * connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().build();

    private static final String LOG_PHP_IP = "http://ws.logserver.example/dev/SaveLog.php";

    private static final String TAG = "PostLogData";

    @Override
    protected String doInBackground(String... params) {

        Log.w(TAG, "doInBackground: " + params[0] + "\n" + params[1]);

        RequestBody requestBody = new FormBody.Builder()
                .add("subject", params[0])
                .add("errorMSG", params[1])
                .build();

        Request request = new Request.Builder()
                .url(LOG_PHP_IP)
                .post(requestBody)
                .build();

        String jsonAnswer = null;
        try {
            // Only IOException is caught and printed; anything else thrown here escapes
            // doInBackground.
            Response response = client.newCall(request).execute();
            jsonAnswer = response.body().string();
            Log.d(TAG, "doInBackground: response: " + jsonAnswer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
