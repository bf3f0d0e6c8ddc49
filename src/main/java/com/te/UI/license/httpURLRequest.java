/*
 * Sends a POST request on a background thread and reports the outcome to the app as a
 * package-scoped broadcast. doInBackground writes params[1] as the body to the URL in params[0]
 * and collects the reply line by line. Any failure there becomes a string starting with
 * "exception, ". onPostExecute then either forwards that error text with id 0, or decrypts and
 * parses the reply through AuthorizeUtility.Decoding and broadcasts its result_code and msg.
 */
package com.te.UI.license;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class httpURLRequest extends AsyncTask<String, Void, String> {
    // debug
    private static final String TAG = "RegisterFrg";

    // Inner broadcast
    public static final String INTERNAL_MESSAGE = "com.te.UI.msg.register";
    /**
     * Extra keys: INTERNAL_ID carries an int result code, which is 0 for local errors, and
     * INTERNAL_CONTENT carries the message text.
     */
    public static final String INTERNAL_ID = "register_id";
    public static final String INTERNAL_CONTENT = "register_msg";
    private final Context mContext;

    public httpURLRequest(Context context) { mContext = context; }

    // params[0]: URL, params[1]: request body sent with POST
    @Override
    public String doInBackground(String... params) {
        HttpURLConnection conn = null;
        String result_string = "";
        try {
            URL url = new URL(params[0]);

            conn = (HttpURLConnection) url.openConnection();
            if(conn == null)
            {
                result_string = "exception, Could not establish connection";
                return result_string;
            }

            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            // getBytes uses the platform default charset, while the reply is read as UTF-8.
            byte[] outputInBytes = params[1].getBytes();
            os.write( outputInBytes, 0, outputInBytes.length );
            os.flush();
            os.close();

            InputStream in = conn.getInputStream();
            if (in != null )
            {
                InputStreamReader reader = new InputStreamReader(in, "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(reader);

                String line ;
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line gets a trailing newline, so a non-empty result always ends with
                    // one.
                    result_string += line + "\n";
                }
            }
            else
            {
                result_string = "exception, Could not get data";
            }

            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The "exception, " prefix lets onPostExecute detect the error and split off the text
            // after the comma.
            result_string = "exception, " + e.getMessage();
        }
        finally {
            if(conn != null)
            {
                conn.disconnect();
            }
        }

        return result_string;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.i(TAG, "[onPostExecute] = " + result);

        // Detection is by substring, so any reply containing "exception" takes this path. Only the
        // text between the first and second comma is sent; for example, "exception, timeout"
        // broadcasts " timeout" with id 0.
        if(result.contains("exception"))
        {
            String[] array_ex = result.split(",");
            Intent Res = new Intent(INTERNAL_MESSAGE);
            // setPackage limits delivery to receivers within this app's package.
            Res.setPackage(mContext.getPackageName());
            Res.putExtra(INTERNAL_ID, 0);
            Res.putExtra(INTERNAL_CONTENT, array_ex[1]);
            mContext.sendBroadcast( Res );
        }
        else {
            CipherlabAuthorizeResult data = AuthorizeUtility.Decoding(result);
            Intent Res = new Intent(INTERNAL_MESSAGE);
            Res.setPackage(mContext.getPackageName());
            // A null result from Decoding, such as after a failed decryption, is reported as id 0
            // with "Parser error".
            if ( data != null ) {
                Res.putExtra(INTERNAL_ID, data.result_code);
                Res.putExtra(INTERNAL_CONTENT, data.msg);
            }
            else {
                Res.putExtra(INTERNAL_ID, 0);
                Res.putExtra(INTERNAL_CONTENT, "Parser error");
            }

            mContext.sendBroadcast(Res);
        }
    }
}
