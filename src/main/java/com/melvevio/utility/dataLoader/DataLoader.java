/*
 * Sends a form-encoded HTTP POST to a fixed URL on an Android AsyncTask and passes the response
 * text to the registered listeners. load() clears data and starts a new LoadTask. The task writes
 * the body, then appends each response line to the outer data field. On completion, onPostExecute
 * calls dataLoaded on every listener if the task returned null, or onFailed if it returned an
 * object after an exception. Parameters and listeners persist across loads, and cancel() reports
 * failure through onCancelled.
 */
package com.melvevio.utility.dataLoader;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataLoader {


    public interface DataLoaderListener extends EventListener {
        public void dataLoaded(String data);
        public void onFailed();
    }
    /**
     * Listeners are kept across loads and notified in the order they were added.
     */
    private List<DataLoaderListener> listenerList = new ArrayList<DataLoaderListener>();


    private String url;
    /**
     * Response lines are appended here with their line breaks dropped; each load() starts it empty.
     */
    private String data = "";
    private Map<String,String> postVar = new HashMap<String,String>();
    /**
     * Holds the most recent task. cancel() needs load() to have run first, because this field is
     * null until then.
     */
    private AsyncTask<Object,Object,Object> task;

    public DataLoader(String url) {
        this.url = url;

    }

    public void addPostParameter(String key,String value) {
        postVar.put(key,value);
    }

    public void setPostParameter(Map<String,String> post) {
        // The given map itself becomes the parameter store, so later addPostParameter calls write
        // into the caller's map.
        postVar = post;
    }

    public void load() {
        data = "";
        task = new  LoadTask();
        task.execute(url);
    }



    public void addCompleteListener(DataLoaderListener listener) {
        listenerList.add(listener);
    }

    /**
     * Every listener receives the accumulated data field, not the result argument.
     */
    private synchronized void fireEvent(Object result) {

        Iterator<DataLoaderListener> i = listenerList.iterator();
        while(i.hasNext()) {
            i.next().dataLoaded(data);
        }
    }

    private synchronized void fireFailedEvent() {

        Iterator<DataLoaderListener> i = listenerList.iterator();
        while(i.hasNext()) {
            i.next().onFailed();
        }
    }

    public void cancel() {
        task.cancel(true);
    }

    private class LoadTask extends AsyncTask<Object,Object,Object> {
        private HttpURLConnection connection;

        protected Object doInBackground(Object... params) {
            try {
                URL endpoint = new URL(url);

                // Each pair is sent as key=value&, both URL-encoded in UTF-8, so the body always ends
                // in "&" and is empty when no parameters were added.
                String urlParameters = "";
                Iterator<Map.Entry<String,String>> it = postVar.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String,String> entry = it.next();

                    urlParameters+= URLEncoder.encode(entry.getKey(), "UTF-8")+"="+URLEncoder.encode(entry.getValue(), "UTF-8")+"&";

                }

                connection = (HttpURLConnection) endpoint.openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                // Redirects are not followed, so the connection reads the first response as it is.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("charset", "utf-8");
                // The length is counted from the body's bytes; URL-encoded text, '=' and '&' are
                // all ASCII, so bytes and characters match.
                connection.setRequestProperty("Content-Length", Integer.toString(urlParameters.getBytes().length));
                connection.setUseCaches (false);

                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(urlParameters);
                wr.flush();

                BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;

                while ((line = rd.readLine()) != null) {
                    data+= line;
                }
                wr.close();
                rd.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Any non-null return value tells onPostExecute that the load failed.
                return new Object();

            } catch (IOException e) {

                e.printStackTrace();
                return new Object();
            } finally {
                if (connection!=null) {
                    connection.disconnect();
                }
            }
            // A null return marks success for onPostExecute.
            return null;

        }

        protected void  onPostExecute(Object result) {
            if (connection!=null) {
                connection.disconnect();
            }
            if (result == null) {
                fireEvent(result);
            } else fireFailedEvent();

            super.onPostExecute(result);
        }


        @Override
        protected void  onCancelled() {
            if (connection!=null) {
                connection.disconnect();
            }

            // A cancelled load reports failure.
            fireFailedEvent();

            super.onCancelled();
        }

    }
}
