/*
 * Performs one blocking HTTP request and returns the response body as text, or null. getJSON sends
 * data_send as a UTF-8 body only for POST and reads the body only for status 200 or 201. Any other
 * status, or a failed URL or I/O step, gives null, and an opened connection is disconnected in the
 * finally block.
 */
package ro.cyneto;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JSONfunctions {

    public String getJSON(String url, int timeout, String metoda, String data_send){
        HttpURLConnection c = null;
        try {
           
            // permitAll lifts the StrictMode checks for the calling thread, so the network I/O
            // below is not flagged when getJSON runs on the main thread; the relaxed policy stays
            // on that thread after return.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
    
            URL u = new URL(url);
            c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod(metoda);
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            // The header holds the UTF-8 byte count, not the character count: "ă=1" gives 4, not
            // 3. Non-POST requests send "0". data_send must be non-null for POST.
            c.setRequestProperty("Content-length", metoda.equals("POST") ? String.valueOf(data_send.getBytes("UTF-8").length) : "0");
            if (metoda.equals("POST")) {
                c.setDoOutput(true);
                
                // POST PARAMS
                OutputStream os = c.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data_send);
                writer.flush();
                writer.close();
                os.close();
            }
            c.connect();
            int status = c.getResponseCode();


           
            switch (status) {
                case 200:
                case 201:
                    BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        // readLine strips line endings, so each line gets "\n" back and a
                        // non-empty body ends with a newline.
                        sb.append(line+"\n");
                    }
                    br.close();
                    return sb.toString();
                default:
                    return null;
            }
        } catch (MalformedURLException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        } finally {
           try {
               if(c!=null)
                  c.disconnect();
           } catch (Exception ex) {
              Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
           }
        }
        
        return null;
    }
    
}
