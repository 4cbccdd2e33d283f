/*
 * Sends one HTTP GET report each time it runs, appending the path given at construction to a fixed
 * report URL, and only when rptLive is positive. Any exception is logged instead of thrown, and
 * the client's connection manager is shut down afterwards.
 */
package com.tencent.android.tpush.service.c;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.tencent.android.tpush.logging.TLog;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class d implements Runnable {

    final String path;
    
    d(String path)
    {
    	this.path = path;
    }
    
    @Override
    public void run() {
        int rptLive = com.tencent.android.tpush.service.a.a.a("rptLive", 0);
        
        TLog.v("XGService", "@@ RptLive("+rptLive+")");
    	if(rptLive>0)
        {
            HttpGet httpRequest = new HttpGet("http://report.tpns.qq.com/report"+path);
            
            HttpClient httpclient = new DefaultHttpClient();
            try
            {
                if(httpclient instanceof HttpClient)
                	NBSInstrumentation.execute(httpclient, httpRequest);
                else
                	httpclient.execute(httpRequest);
            } catch (Exception e){
                TLog.e("XGService", e.toString());
            } finally {
                // Runs after both success and failure, so each run releases the client it created.
                httpclient.getConnectionManager().shutdown();
            }
        }
    }
}
