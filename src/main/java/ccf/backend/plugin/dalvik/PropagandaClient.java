/*
 * Connects to a message server and exchanges JSON queries, carried as datagram text, with
 * server-side clients addressed by fixed names. Outgoing datagrams pass through one queue drained
 * by a sender thread, so callers do not block on the network. A receiver thread answers pings,
 * records the id confirmed at registration, and files each JSON reply under its seq for a thread
 * waiting in send. commenceOperation must run before sending; close queues an unregister, pauses,
 * then stops both threads and the connection.
 */
package ccf.backend.plugin.dalvik;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import propaganda.client.Client;
import propaganda.connector.Connector_Plain;
import propaganda.data.AddrType;
import propaganda.data.Datagram;
import propaganda.data.Message;
import propaganda.data.MessageType;
import propaganda.exception.MS_Exception;

public class PropagandaClient extends Client implements PropagandaInterface {

    private static String hostLan1 = "192.168.1.33";
    private static String hostLan17 = "192.168.1.65";
		private static String hostLan27 = "192.168.1.48";
		private static String hostAndroid = "192.168.0.42";
		private static String hostHotspot = "172.20.10.4";
		private static String hostWeb = "server.example";
    
    public static String host = hostWeb;
    public static int port = 8899;
    /**
     * Shared by all instances. When it is empty at connect time, a time-based id is registered,
     * and the receiver later fills this field with the part before '@' of the id the server
     * confirms.
     */
    public static String myid = "";

  static int thr_cnt = 0;
  static int ths_cnt = 0;
  Connector_Plain conn = null;
  Thread receiverThread = null;
	Thread sendThread = null;
  BlockingQueue<Datagram> sendQ = null;
  int sendCnt = -1;


  private int group = 0;

  /**
   * JSON replies by their seq, handed over by the receiver thread to the caller waiting in send.
   */
  private final Map<Integer, JSONObject> replies = new HashMap<Integer, JSONObject> ();

  /**
   * The sender thread starts even if connecting fails. Returns true only when connect and register
   * both complete without MS_Exception; on one, the client is closed again.
   */
  public boolean commenceOperation () {
    // try connecting
		startSendThread ();
    Connector_Plain conn_ = new Connector_Plain ("CcfSymbolPad");
    boolean connected = false;
    try {
      if (conn_.connect (host, port)) {
        setConnector (conn_);
        conn_.attachClient (this);
        // The receiver starts before conn is set; it sleeps in 500 ms steps until conn is assigned
        // two lines below.
        startReceiverThread ();
        conn = conn_;
        String myrid = myid;
        if (myrid.length () == 0) {
            // Falls back to an id built from the current time in milliseconds, which is not stored
            // in myid.
            myrid = "id-"+System.currentTimeMillis ();
        }
        // The server's answer, text starting with registered, is handled by the receiver thread.
        register (myrid + "@CCFCLIENT");
        connected = true;
      }
    } catch (MS_Exception ex) {
      Log.v (Tags.TAG,""+ex);
      // If the failure comes before conn is set, conn.close inside close throws and close logs it.
      close ();
	}
    return connected;
  }

	
	public JSONObject createQ (String q, String ref, int seq) throws JSONException {
		JSONObject j = new JSONObject ();
		j.put ("Q", q);
		j.put ("ref", ref);
		j.put ("seq", seq);
		return j;		
	}

  /**
   * The unregister goes through the send queue, so it leaves after anything already queued. The
   * one-second sleep gives the sender time to transmit it before both threads are interrupted.
   */
  void close () {
    try {
      Datagram datagram = new Datagram (
        AddrType.unknownAddrType,
        AddrType.serverAddrType,
        MessageType.unregister,
        new Message (""));
      try {
        sendCnt++;
        sendQ_put (datagram);
      } catch (Exception ex) {
        Log.v (Tags.TAG,""+ex);
      }

      try { Thread.sleep (1000); } catch (InterruptedException ex) { }
      if (receiverThread != null) {
        receiverThread.interrupt ();
        receiverThread = null;
      }
      if (sendThread != null) {
        // Interrupting take ends the sender, and the null also fails its loop test.
        sendThread.interrupt ();
        sendThread = null;
      }
      conn.close ();
    } catch (Exception ex) {
      Log.d (Tags.TAG,""+ex);
    }
  }

  private void startReceiverThread () {
    Thread th = new Thread (new Runnable () {

      public void run () {
        while (conn == null) {
          try {
            Thread.sleep (500);
          } catch (InterruptedException ex) {
            Log.v (Tags.TAG,"startReceiver...");
          }
        }
        while (true) {
          Datagram msg = null;
          try {
            msg = getConnector ().recvMsg ();
          } catch (Exception ex) {
            if (receiverThread == null) {
              return; // shut down receiver
            }
          }
          // Also reached after a failed receive, so any receive error ends this thread.
          if (msg == null) {
            return;   // shut down receiver
          }
          if (msg.getMessageType () == MessageType.ping) {
            try {
              // A ping is answered with a pong carrying the same message back to its sender, and
              // the text checks below still run.
              sendMsg (
                    new Datagram (getDefaultAddrType (), msg.getSender (), MessageType.pong, msg.getMessage ()));
            } catch (MS_Exception ex) {
              Logger.getLogger (getClass ().getName ()).log (Level.SEVERE, null, ex);
            }
          }
          String text = msg.getMessage ().getText ();
          if (text.startsWith ("registered")) {
            // Drops the ten characters of registered: registered abc@CCFCLIENT gives
            // abc@CCFCLIENT, and myid becomes abc.
            String registeredAs = text.substring (10).trim ();
            if (myid.length () == 0) {
                myid = stripAt (registeredAs);
            }
            System.err.println ("propaganda client registred: " + registeredAs);
          } else if (text.startsWith ("{")) {
            System.err.println ("propaganda client recv json: " + text);
            try {
                        JSONTokener jt = new JSONTokener (text);
                        JSONObject j = new JSONObject (jt);
                        // Stores the reply under the same lock that send waits on. notifyAll wakes
                        // every waiter, and each checks for its own seq. A reply without seq is
                        // filed under -1.
                        synchronized (replies) {
                            replies.put (j.optInt ("seq", -1), j);
                            replies.notifyAll ();
                        }
                        String result = j.optString ("QR", "");
                        if ("repr".equals (result)) {
                        }
                        if ("lookup".equals (result)) {
                        }
                        if ("restoreData".equals (result)) {
                        }
            } catch (Exception ex) {
                Logger.getLogger (PropagandaClient.class.getName ()).log (Level.SEVERE, null, ex);
            }
          }
        }
      }

      // Keeps the text before the first '@', or the whole string when there is none.
      private String stripAt (String registeredAs) {
        int ix = registeredAs.indexOf ('@');
        return ix != -1 ? registeredAs.substring (0, ix) : registeredAs;
      }
    }, "propaganda-R-" + thr_cnt++);
    receiverThread = th;
    receiverThread.start ();
  }

	/**
	 * Starts at most one sender; a call while one exists keeps the existing thread and queue.
	 */
	public void startSendThread () {
		if (sendThread == null) {
			sendQ = new LinkedBlockingQueue<Datagram> ();
			sendThread = new Thread (new Runnable () {

				public void run () {
					// An interrupt during take, which only close sends, ends the loop.
					while (sendThread != null) {
									try {
										Datagram dg = sendQ.take ();
										try {
										sendMsg (dg);
										} catch (MS_Exception ex) {
													Log.v (Tags.TAG, "" +ex);
													// A send failure stops the sender and drops the
													// queue; later puts then find no queue and discard
													// their datagram.
													sendThread = null;
													sendQ = null;
											break;
										}
									} catch (InterruptedException ex) {
										break;
									}
					}
				}
			}, "propaganda-S-" + ths_cnt++);

      sendThread.start ();
			
		}
	}

  /**
   * When there is no queue yet, this polls up to ten times at 200 ms, about two seconds, for one
   * to appear. If none appears, the datagram is dropped without notice.
   */
  private void sendQ_put (Datagram datagram) throws InterruptedException {
		if (sendQ == null) {
						for (int i = 0; i < 10; i++) {
							if (sendQ == null)
				Thread.sleep (200);
						}
						if (sendQ == null)
							return;
		}
		sendQ.put (datagram);
  }

	public void sendJson (JSONObject j) {
		String s = j.toString ();
		sendStringServer (s, "ccfServerClient@CCFSERVER");
	}

	/**
	 * Sends the query to the symbol server and waits up to 30 s for the reply with the same seq;
	 * the callback, where one is given, gets the reply too. null when none comes in time.
	 */
	public JSONObject send (JSONObject j, Callback cb) {
		int seq = j.optInt ("seq", -1);
		JSONObject reply;
		long end = System.currentTimeMillis () + 30_000;
		synchronized (replies) {
			// Clears any earlier reply with this seq so a stale one is not returned. The send
			// happens while the lock is held, so the receiver cannot file the reply until wait
			// releases the lock, and the reply is never missed.
			replies.remove (seq);
			sendJson (j);
			try {
				while (!replies.containsKey (seq) && System.currentTimeMillis () < end) {
					// Math.max keeps the timeout at least 1 ms, since wait(0) would wait without
					// limit when the deadline is reached exactly.
					replies.wait (Math.max (1, end - System.currentTimeMillis ()));
				}
			} catch (InterruptedException ex) {
			}
			reply = replies.remove (seq);
		}
		if (reply != null && cb != null) {
			cb.response (reply);
		}
		return reply;
	}

	public void sendJsonAthene (JSONObject j) {
		String s = j.toString ();
		sendStringServer (s, "atheneServerClient@ATHENE");
	}

	public void sendJsonIris (JSONObject j) {
		String s = j.toString ();
		sendStringServer (s, "irisServerClient@IRIS");
	}

	/**
	 * Sends exactly as sendJson does and returns at once; the seq it reads is discarded.
	 */
	public void sendJsonWait (JSONObject j) {
                  j.optInt ("seq", -1);
		String s = j.toString ();
		sendStringServer (s, "ccfServerClient@CCFSERVER");
	}

  void sendStringClient (String s) {
    Datagram datagram = new Datagram (
      AddrType.unknownAddrType,
      AddrType.createAddrType ("*@CCFCLIENT"),
      new Message ("" + s));
    try {
      sendCnt++;
      sendQ_put (datagram);
    } catch (Exception ex) {
      Log.v (Tags.TAG,""+ex);
    }
  }

  /**
   * Enqueue failures are only logged, so the caller gets no sign that the datagram was not sent.
   */
  void sendStringServer (String s, String who) {
    Datagram datagram = new Datagram (
            AddrType.unknownAddrType,
            AddrType.createAddrType (who),
      new Message ("" + s));
    try {
      sendCnt++;
      sendQ_put (datagram);
    } catch (Exception ex) {
      Log.v (Tags.TAG,""+ex);
    }
  }

  /**
   * The input language is fixed to en, and the reply is not awaited here; it only reaches the
   * replies map.
   */
  public void lookup (String word, String symLang, String ref) {
              try {
        JSONObject j = createQ ("lookup", ref, Seq.next());
        j.put ("word", word);
        j.put ("langIn","en");
        j.put ("langOut", symLang);
        sendJson (j);
      } catch (Exception ex) {
        Log.v (Tags.TAG,""+ex);
      }
  }

  public void repr (String ref, String c_s, String symLang) {
              try {
        JSONObject j = createQ ("repr",ref,Seq.next());
        j.put ("c", c_s);
        j.put ("lang", symLang);
        sendJson (j);
      } catch (Exception ex) {
        Log.v (Tags.TAG,""+ex);
      }
  }

	void saveCloud (String key, String user, String value) {
		try {
			// Uses a fixed ref of 123 and prefixes the key with map54-. restoreCloud builds the
			// same key, so a saved value can be asked for again.
			JSONObject j = createQ ("saveData","123",Seq.next ());
			j.put ("key", "map54-"+key);
			j.put ("user", user);
			j.put ("value", value);
			sendJsonAthene (j);
		} catch (Exception ex) {
			Log.v (Tags.TAG,""+ex);
		}
	}

	void restoreCloud (String key, String user) {
		try {
			JSONObject j = createQ ("restoreData","123",Seq.next ());
			j.put ("key", "map54-"+key);
			j.put ("user", user);
			sendJsonAthene (j);
		} catch (Exception ex) {
			Log.v (Tags.TAG,""+ex);
		}
	}

	/**
	 * Counts independently of CcfQLSupport.Seq, so both hand out 1 first, while send matches
	 * replies by seq alone.
	 */
	static class Seq {
		private static AtomicInteger seq = new AtomicInteger ();

		public static int next () {
			return seq.addAndGet (1);
		}
	}

    private static class Tags {
        static String TAG = "tag";
    }

    /**
     * Both levels print only the message to standard error, and the tag is ignored.
     */
    private static class Log {
        static void v (String t, String s) {
            System.err.println (s);
        }
        static void d (String t, String s) {
            System.err.println (s);
        }
    }
    
}
