package org.talbedex.fpd.demo.ccf1edit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Keeps one PropagandaClient for the app's lifetime. onCreate does not return until the client
 * thread has set pc, after its first try to connect.
 */
public class PropagandaService extends Service {
	
	public volatile PropagandaClient pc = null;
	private Thread th;
    
	@Override
    public void onCreate() {
		
		// Retries commenceOperation every 5 seconds until it succeeds or the service is destroyed.
		// pc is also set right after a failed try, so onCreate's wait ends while the client is
		// still retrying.
		th = new Thread(new Runnable() {	
			public void run() {
				if (pc == null) {
					
					PropagandaClient npc = new PropagandaClient(getSharedPreferences(C.prefsName, Context.MODE_PRIVATE));
					
					while (true)
					{
						try {
						
						boolean ok = npc.commenceOperation();
						
						if (ok) 
						{
							pc = npc;
							Log.i("CCF", "PropagandaClient created and running OK");
							break;
						}
						else
						{
							Log.i("CCF", "PropagandaClient created and NOT running... retry soon");							
							pc = npc;
							Thread.sleep(5000);
						}
						
						}
						catch(InterruptedException ex)
						{
							break;
						}
					}
				}
			}
		});
	
		
		th.start();
		
		// block until the client thread has published a client
		while (pc == null) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}

		
    }

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

	@Override
    public void onDestroy() {
		// pc is never null here, because onCreate only returns once it is set.
		th.interrupt();
		pc.close();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    // This is the object that receives interactions from clients.
    private final IBinder binder = new LocalBinder();

    /**
     * Class for clients to access.
     */
    public class LocalBinder extends Binder {
    	PropagandaService getService() {
            return PropagandaService.this;
        }
    }
}
