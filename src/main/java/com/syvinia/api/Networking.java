/*
 * Runs one form POST off the main thread and hands the body back through a Callback. execute takes
 * four positional arguments in order: URL string, HashMap of fields, Integer timeout in
 * milliseconds, and Callback. doInBackground builds and sends the request and wraps the body with
 * the callback, and onPostExecute delivers it on the main thread. A non-200 status or any
 * exception yields an empty string, so an empty string covers every failure case.
 */
package com.syvinia.api;

import android.os.AsyncTask;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Networking extends AsyncTask<Object, Void, Networking.Wrapper> {

    public interface Callback {
        void onResponse(String rtn);
    }

    /**
     * Carries the callback across from the background thread so onPostExecute knows whom to
     * notify.
     */
    public class Wrapper{
        public String rtn;
        public Callback callback;
    }

    @Override
    protected Wrapper doInBackground(Object... params) {
        String responseString = ""; //params is {uri, post_params, timeout, listener}
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost((String) params[0]);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            HashMap<String, String> post_params = (HashMap<String, String>) params[1];

            Iterator<String> itr = post_params.keySet().iterator();

            String key;

            while(itr.hasNext()) {
                key = itr.next();
                // Each map entry becomes one form field; field order follows the HashMap's
                // iteration, which is unspecified.
                nameValuePairs.add(new BasicNameValuePair(key, post_params.get(key)));
            }

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

            int timeout = (int) params[2] ;
            System.out.println("time out connect : " + timeout);
            // The same value bounds both connecting and waiting for data, so 15000 gives up to 15
            // s for each stage.
            HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), timeout);
            HttpConnectionParams.setSoTimeout(httpPost.getParams(), timeout);

            HttpResponse response = httpClient.execute(httpPost);
            StatusLine statusLine = response.getStatusLine();

            if(statusLine.getStatusCode() == HttpStatus.SC_OK){
                byte[] resByteArray = EntityUtils.toByteArray(response.getEntity());
                responseString = new String(resByteArray, "UTF-8");
            } else{
                responseString = "";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch(Exception e){
            Log.d("DEBUG_MSG", "network error " + e.toString());
        } finally {
            // Runs on success and failure alike, releasing the connections this one-use client
            // opened.
            httpClient.getConnectionManager().shutdown();
        }

        final Networking.Wrapper wrapper = new Networking.Wrapper();
        wrapper.callback = (Callback) params[3];
        wrapper.rtn = responseString;
        return wrapper;
    }

    @Override
    protected void onPostExecute(Networking.Wrapper wrapper){
        super.onPostExecute(wrapper);
        wrapper.callback.onResponse(wrapper.rtn);
    }
}
