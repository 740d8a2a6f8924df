/*
 * Downloads an image from a URL on an AsyncTask and decodes it into a Drawable stored in img. It
 * then calls imgLoaded with that image on every listener, or onFailed if the download or decoding
 * threw any exception. doInBackground signals success by returning null and failure by returning
 * 1. Each load() starts a fresh task, and img holds whichever image was decoded last.
 */
package com.melvevio.utility.dataLoader;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;

public class ImageLoader {


    public interface ImageLoaderListener extends EventListener {
        public void imgLoaded(Drawable img);
        public void onFailed();
    }
    private List<ImageLoaderListener> listenerList = new ArrayList<ImageLoaderListener>();


    private String url;
    private Drawable img;

    public ImageLoader(String url) {
        this.url = url;

    }



    public void load() {
        new  LoadTask().execute(url);
    }



    public void addCompleteListener(ImageLoaderListener listener) {
        listenerList.add(listener);
    }

    private synchronized void fireEvent() {

        Iterator<ImageLoaderListener> i = listenerList.iterator();
        while(i.hasNext()) {
            i.next().imgLoaded(img);
        }
    }

    private synchronized void fireFailedEvent() {

        Iterator<ImageLoaderListener> i = listenerList.iterator();
        while(i.hasNext()) {
            i.next().onFailed();
        }
    }

    private class LoadTask extends AsyncTask<Object,Object,Object> {


        protected Object doInBackground(Object... params) {
            try {
                URL imageUrl = new URL(url);
                // If the content is not an InputStream, the cast throws, and the catch-all reports
                // it as a failure.
                InputStream in = (InputStream) imageUrl.getContent();
                img = Drawable.createFromStream(in, "src name");

                in.close();

            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
            return null;


        }

        protected void  onPostExecute(Object result) {

            // Null from doInBackground means success; 1 means an exception was caught.
            if (result == null) {
                fireEvent();
            } else fireFailedEvent();

            super.onPostExecute(result);
        }

    }
}
