/*
 * Connects an Android app to a symbol server through the propaganda messaging library and
 * exchanges JSON requests and replies with it. The constructor loads host, port and id from
 * preferences, and commenceOperation then starts the send thread, connects, starts the receiver
 * thread and registers. Request methods build a JSON object with createQ and pass it through
 * sendJson or sendStringServer into sendQ, which the send thread drains. The receiver thread hands
 * replies whose "ref" starts with "async" to sendJsonWait through answerLock and asyncAnswer. All
 * other replies are dispatched on the UI thread by their "QR" field.
 */
package org.talbedex.fpd.demo.ccf1edit;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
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

public class PropagandaClient extends Client {

	private static String wfpdHost = "symbolserver-alt.example";
	private static String ipWorg = "symbolserver.example";

	/**
	 * Static, so it is shared by every instance; fromPrefs overwrites it when the preferences hold
	 * a host.
	 */
	public static String host = ipWorg;

	public static int port = 8899;
	/**
	 * An empty id makes commenceOperation register under a generated "id-" name, and the first
	 * "registered" reply then fills this field.
	 */
	public static String myid = "";

	/**
	 * Guards asyncAnswer, which is a single slot: a later async reply overwrites an earlier one
	 * that has not been read yet.
	 */
	static Object answerLock = new Object();
	static JSONObject asyncAnswer = null;

	/**
	 * These counters serve only to number thread names, such as "propaganda-R-0" and then
	 * "propaganda-R-1".
	 */
	static int thr_cnt = 0;
	static int ths_cnt = 0;

	Connector_Plain conn = null;
	Thread receiverThread = null;
	Thread sendThread = null;
	/**
	 * Replaced by a new queue each time startSendThread creates a thread, and set to null when a
	 * send fails, which makes sendQ_put ask for a reconnect.
	 */
	BlockingQueue<Datagram> sendQ = null;
	BlockingQueue<Datagram> missedsendQ = null;
	
	/**
	 * Incremented before each enqueue, so the first queued datagram brings it to 0.
	 */
	int sendCnt = -1;
	private int grp = 0;

	/**
	 * Because fromPrefs writes static fields, building any instance changes the host, port and id
	 * for all instances.
	 */
	public PropagandaClient(SharedPreferences prefs) {
		super("android");
		fromPrefs(prefs);
	}

	/**
	 * Returns true only when connect succeeds; an MS_Exception is swallowed and yields false. The
	 * send thread is started even when the connection fails.
	 */
	public boolean commenceOperation() {
		boolean ok = false;

		startSendThread();

		Connector_Plain conn_ = new Connector_Plain("CCF-SymbolDroid");
		try {
			if (conn_.connect(host, port)) {
				setConnector(conn_);
				conn_.attachClient(this);
				startReceiverThread();
				// conn is assigned only after the receiver thread has started, which is why that
				// thread polls until conn becomes non-null.
				conn = conn_;

				String myrid = myid;
				// With no stored id, a name is built from "id-" and the current time in
				// milliseconds, and then suffixed with "@CCFSymbolClient".
				if (myrid.length() == 0) {
					myrid = "id-" + System.currentTimeMillis();
				}

				register(myrid + "@" + "CCFSymbolClient");

				ok = true;
			}
		} catch (MS_Exception ex) {
		}
		return ok;
	}

	/**
	 * Polls every 3 seconds until sendThread becomes null, which happens in close() or when the
	 * send thread exits after a failure; interrupts are ignored.
	 */
	public void untilstopped() {
		while (sendThread != null) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException ex) {
			}
		}
	}

	/**
	 * A missing preference key keeps the field's current value as its default.
	 */
	static void fromPrefs(SharedPreferences prefs) {
		port = prefs.getInt("ccfserver_port", port);
		host = prefs.getString("ccfserver_host", host);
		myid = prefs.getString("ccfserver_myid", myid);
	}

	/**
	 * A process-wide sequence: the first next() returns 1, and AtomicInteger keeps the numbers
	 * distinct across threads.
	 */
	static class Seq {
		static private AtomicInteger seq = new AtomicInteger();

		static public int next() {
			return seq.addAndGet(1);
		}
	}

	/**
	 * For example, createQ("lookup", "x", 3) yields {"Q":"lookup","ref":"x","seq":3}; callers add
	 * the query-specific keys afterwards.
	 */
	public JSONObject createQ(String q, String ref, int seq) throws JSONException {

		JSONObject j = new JSONObject();
		j.put("Q", q);
		j.put("ref", ref);
		j.put("seq", seq);

		return j;
	}

	/**
	 * Queues an unregister datagram, then sleeps one second so the send thread can transmit it
	 * before both threads are interrupted and the connector is closed. Every exception is logged
	 * and none is rethrown.
	 */
	void close() {

		try {
			Datagram datagram = new Datagram(AddrType.unknownAddrType, AddrType.serverAddrType, MessageType.unregister, new Message(""));
			try {
				sendCnt++;
				sendQ_put(datagram);
			} catch (Exception ex) {
				Log.v("CCF", "" + ex);
			}
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }

			if (receiverThread != null) {
				receiverThread.interrupt();
				// Setting this to null lets the receiver loop return once recvMsg fails on the
				// closed connection.
				receiverThread = null;
			}
			if (sendThread != null) {
				sendThread.interrupt();
				// Setting this to null ends the send loop and lets untilstopped return.
				sendThread = null;
			}
			conn.close();
		} catch (Exception ex) {
			Log.d("CCF", "" + ex);
		}
	}

	private void startReceiverThread() {
		Thread th = new Thread(new Runnable() {
			public void run() {
				// Waits here because commenceOperation starts this thread before it assigns conn.
				while (conn == null) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						Log.v("CCF", "startReceiver...");
					}
				}
				for (;;) {
				        Datagram msg = null;
                                        try {
					    // If recvMsg throws while receiverThread is still set, msg stays null, and
					    // the check below ends the thread anyway.
					    msg = getConnector().recvMsg();
                                        } catch (Exception ex) {
                                                if (receiverThread == null) {
							return;
                                                }
                                        }
					if (msg == null) {
						return;
					}
					// A ping is answered with a pong that carries the same message, and the ping
					// still goes through the handling below.
					if (msg.getMessageType() == MessageType.ping) {
						try {
							sendMsg(new Datagram(getDefaultAddrType(), msg.getSender(), MessageType.pong, msg.getMessage()));
						} catch (MS_Exception ex) {
							Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
						}
					}

					Log.i("CCF", "GOT REPLY: " + C.mainActivity + " " + msg);

					final String text = msg.getMessage().getText();

					// "registered" is 10 characters long, so "registered id-5@CCFSymbolClient"
					// gives registeredAs "id-5@CCFSymbolClient" and, when myid is empty, myid
					// "id-5".
					if (text.startsWith("registered")) {
						final String registeredAs = text.substring(10).trim();
						if (myid .length() == 0) {
							myid  = stripAt(registeredAs);
						}
						if (C.mainActivity != null) {
							C.mainActivity.runOnUiThread (new Runnable() {
								public void run() {
									C.mainActivity.showToast("registred as " + registeredAs);
								}
							});
						}

						System.err.println("" + registeredAs);
						continue;
					}
                                        
					// Replies are acted on only while a main activity exists. Text that is not
					// JSON still schedules the UI runnable, but with null j and result, so no
					// branch matches.
					if (C.mainActivity != null) {
						JSONObject j = null;
                                                String result = null;

                                                if (text.startsWith("{")) {

                                                        try {
                                                                JSONTokener jt = new JSONTokener(text);
                                                                j = new JSONObject(jt);

                                                                result = j.optString("QR", "");
                                                                String ref = j.optString("ref", "");

                                                                // an async answer is handed to the thread waiting in sendJsonWait
                                                                if (ref.startsWith("async")) {
                                                                        System.err.println("was async");
                                                                        synchronized (answerLock) {
                                                                                asyncAnswer = j;
                                                                                answerLock.notify();
                                                                                continue;
                                                                        }
                                                                }
							} catch (Exception ex) {
								Logger.getLogger(PropagandaClient.class.getName()).log(Level.SEVERE, null, ex);
							}
						}
						// Final copies are needed because the anonymous Runnable can only capture
						// effectively final locals.
						final JSONObject fj = j;
						final String fresult = result;

						C.mainActivity.runOnUiThread(new Runnable() {
							public void run() {
								try {

									// The three QR values "repr", "lookup" and "restoreData" are
									// checked independently. A JSONException in any of them is
									// logged by the catch at the end.
									if ("repr".equals(fresult)) {
										JSONObject j = fj;
										String ref = j.getString("ref");

										// "trans:" is 6 characters, so a ref of "trans:4" targets
										// slot 4 of the definition pad; only the first item and
										// its first representation are used.
										if (ref.startsWith("trans:")) {
											int refI = Integer.parseInt(ref.substring(6));
                                                                                        Log.i("CCF", "got " + refI + " " + j);
											JSONArray iA = j.optJSONArray("items");
											if (iA != null && iA.length() > 0) {

												JSONArray rA = iA.getJSONObject(0).optJSONArray("reprArr");

												if (rA != null) {
													JSONObject ro = rA.getJSONObject(0);
													String r = ro.optString("repr", null);
													if (r != null) {
														Log.i("CCF", "    " + refI + " " + r);

														String rr = "representations";
														int ix = r.indexOf(rr);
														// "representations" is 15 characters long. For r =
														// "x/representations/a/b.png", ix = 2, so the
														// substring starts at 17 and imN becomes
														// "images/a/b.png".
														String imN = "images" + r.substring(rr.length() + ix);
														Log.i("CCF", "    " + refI + " " + imN);

														// An index outside the ccfD array is ignored rather
														// than throwing.
														if (refI >= 0 && refI < C.defineActivity.imAdSymDefPadLayout.ccfD.length) {
															CcfData ccfd = C.defineActivity.imAdSymDefPadLayout.ccfD[refI];
															ccfd.imN = imN;

															C.defineActivity.imAdSymDefPadLayout.setImage(refI, ccfd, true, true);
														}
													}
												}
											}
										} else if (ref.startsWith("transW:")) {
											// "transW:" is 7 characters. A repr such as "house,
											// home" sets word to "house" and keeps the whole text
											// in wordAlt.
											int refI = Integer.parseInt(ref.substring(7));
                                                                                        Log.i("CCF", "got " + refI + " " + j);
											JSONArray iA = j.optJSONArray("items");
											if (iA != null && iA.length() > 0) {

												JSONArray rA = iA.getJSONObject(0).optJSONArray("reprArr");

												if (rA != null) {
													JSONObject ro = rA.getJSONObject(0);
													String r = ro.optString("repr", null);
													if (r != null) {
														Log.i("CCF", "    " + refI + " " + r);

														String word = r;
														int ix = word.indexOf(',');
														if (ix != -1)
													 		word = r.substring(0, ix).trim();

														Log.i("CCF", "    " + refI + " " + word);

														if (refI >= 0 && refI < C.defineActivity.imAdSymDefPadLayout.ccfD.length) {
															CcfData ccfd = C.defineActivity.imAdSymDefPadLayout.ccfD[refI];
															ccfd.word = word;
															ccfd.wordAlt = r;

															C.defineActivity.imAdSymDefPadLayout.setImage(refI, ccfd, true, true);
														}
													}
												}
											}
										} else {

											// Here the ref itself must be a decimal slot index
											// into the write-message pad. Every reprArr entry
											// writes to that same slot, so the last valid entry
											// wins.
											String c = j.optString("c", "");
											String ccd = j.optString("ccd", "");
											JSONArray ja = j.optJSONArray("reprArr");
											int len;
											if (ja == null) {
												len = 0;
											} else {
												len = ja.length();
											}

											for (int i = 0; i < len; i++) {
												JSONObject jj = ja.getJSONObject(i);

												String repr = jj.getString("repr");
												String lang = jj.getString("lang");

												int refI = Integer.parseInt(ref);
												if (refI < 0 || refI >= C.mainActivity.imAdWriteMsg.ccfD.length) {
													continue;
												}
                                                                                                // If the entry has no "word", the slot's current
                                                                                                // word is kept.
                                                                                                String word = jj.optString("word",
                                                                                                        C.mainActivity.imAdWriteMsg.ccfD[refI].word);

												String fullImName = repr;
												// When "representations" is absent, indexOf returns
												// -1, so ix2 is 14, which equals length() - 1. The
												// test below uses this to keep the full name.
												// Otherwise "/x/representations/a/B.PNG" becomes
												// "images/a/B.png".
												int ix2 = fullImName.indexOf("representations") + "representations"
														.length();
												String imN;
												if (ix2 != "representations".length() - 1) {
													imN = "images" + fullImName.substring(ix2).replace(".PNG", ".png");
												} else {
													imN = fullImName;
												}

												// An empty repr yields a null image name in CcfData.
												if (imN.length() == 0) {
													imN = null;
												}

												CcfData ccfd = new CcfData(imN, word, lang);
												ccfd.c = c;
												ccfd.ccd = ccd;

												C.mainActivity.imAdWriteMsg.setImage(refI, ccfd, true, true);
											}
										}
									}

									if ("lookup".equals(fresult)) {

										JSONObject j = fj;
										String ref = j.optString("ref", "");
										int size = j.getInt("size");
										String special = j.optString("special", "");

										// A non-empty "special" field marks a control entry
										// instead of a result list. After its first character is
										// dropped, only "<--" is acted on: it adds a LINK tile.
										if (special.length() > 0) {

											Log.i("CCF", "lookup special: " + special);

											special = special.substring(1); // skip the first character

											if (special.equals("<--")) {
												CcfData ccfd = new CcfData("images/blank.png", special, "");
												ccfd.type = CcfData.Type.LINK;
												ccfd.c = "";
												ccfd.ccd = "";

												// The ref "sampleData" routes entries to the pad
												// layout, and any other ref routes them to the
												// lookup pad.
												if (ref.equals("sampleData")) {
													C.defineActivity.imAdSymDefPadLayout.setImageAtNextPosition(ccfd);
												} else {
													C.defineActivity.imAdSymDefPadLookuped.setImageAtNextPosition(ccfd);
												}

												EditText wordET = (EditText) C.defineActivity.findViewById(R.id.word);
												if (wordET != null) {
													wordET.setText("");
												}
											}

										} else {

											JSONArray ja = j.getJSONArray("arr");

											// A size of zero replaces the "[Lookup...]"
											// placeholder, which lookup() shows, with an "[empty]"
											// tile.
											if (size == 0) {
												C.defineActivity.imAdLookupMsg.eraseAllImage();
												CcfData ccfd = new CcfData("images/blank.png", "[empty]", "");
												C.defineActivity.imAdLookupMsg.setImageAtNextPosition(ccfd);
											}

											// Cleared on the first added item, so the lookup pad
											// is erased exactly once, which removes the wait
											// placeholder before the results are appended.
											boolean reset = true;
											// avoid to put duplicated images
											Set<String> already = new HashSet<>();

											
											// HERE WE TAKE ALL WORDS FROM THE ANSWER 

 											for (int i = 0; i < size; i++) {
												// The loop is bounded by the reply's "size" value. A
												// failure on one item, such as a missing key, is
												// logged, and the loop moves on to the next item.
												try {
													JSONObject jj = ja.getJSONObject(i);

													String word = jj.getString("word");
													String c = jj.getString("c");
													String ccd = jj.getString("ccd");
													String lang = jj.getString("lang");
													String fullImName = jj.getString("repr");
													String descr = jj.getString("descr");
													int hit = jj.getInt("hit");

													// Duplicates are detected by the full representation
													// path, so two words that share an image produce one
													// tile.
													if (already.contains(fullImName)) {
														continue;
													}
													already.add(fullImName);

													int ix2 = fullImName.indexOf("representations")
															+ "representations".length();
													String imN;
													if (ix2 != "representations".length() - 1) {
														imN = "images" + fullImName.substring(ix2).replace(".PNG", ".png");
													} else {
														imN = fullImName;
													}

													if (C.defineActivity != null) {
														CcfData ccfd = new CcfData(imN, word, lang);
														ccfd.c = c;
														ccfd.ccd = ccd;

														if (ref.equals("sampleData")) {
															C.defineActivity.imAdSymDefPadLayout
																	.setImageAtNextPosition(ccfd);
														} else {
															if (reset) {
																reset = false;
																C.defineActivity.imAdLookupMsg
																		.eraseAllImage();
															}

															C.defineActivity.imAdLookupMsg.setImageAtNextPosition(ccfd);
														}

														EditText wordET = (EditText) C.defineActivity.findViewById(R.id.word);
														if (wordET != null) {
															wordET.setText("");
														}
													}
												} catch (Exception ex) {
													Logger.getLogger(MainActivity.class.getName()).log(Level.SEVERE, null, ex);
												}
											}
										}
									}

									// The "value" field carries a JSON array encoded as text,
									// which is parsed before it is handed to the main activity.
									if ("restoreData".equals(fresult)) {
										JSONObject j = fj;
										String value = j.optString("value", "");

                                                                                JSONTokener jt = new JSONTokener(value);
										JSONArray ja = new JSONArray(jt);

										C.mainActivity.restoreDBFromJson(ja);
									}
								} catch (JSONException ex) {
									Logger.getLogger(PropagandaClient.class.getName()).log(Level.SEVERE, null, ex);
								}
							}
						});
					}
				}
			}

			// For example "a@b" gives "a"; text without '@' is returned unchanged.
			private String stripAt(String registeredAs) {
				String registeredAs2 = registeredAs;
				int ix = registeredAs.indexOf('@');
				if (ix != -1)
					registeredAs2 = registeredAs.substring(0, ix);
				return registeredAs2;
			}
		}, "propaganda-R-"+(thr_cnt++));
		// close() reads this field to interrupt the thread and to signal the receiver loop to
		// stop.
		receiverThread = th;
		th.start();
	}

	/**
	 * Synchronized so that concurrent callers cannot start two send threads. Any datagrams held in
	 * missedsendQ are moved into the fresh sendQ before the thread starts.
	 */
	public synchronized void startSendThread() {
		if (sendThread == null) {

			if (missedsendQ == null) {
				missedsendQ = new LinkedBlockingQueue<Datagram>();
			}
			sendQ = new LinkedBlockingQueue<Datagram>();

			while (missedsendQ.size() > 0) {
				try {
					Datagram dg = missedsendQ.take();
					sendQ.add(dg);
				} catch (InterruptedException ex) {
				}
			}

			sendThread = new Thread(new Runnable() {
				public void run() {
					try {
						// The loop runs until sendThread is cleared. A send failure clears
						// sendThread and sendQ and shows a toast: MS_Exception reports a lost
						// connection, and any other exception reports a network problem.
						while (sendThread != null) {
							try {
								final Datagram dg = sendQ.take();
								try {
									sendMsg(dg);

									Log.i("CCF", "It was sent: " + dg);
								} catch (MS_Exception ex) {
									Log.i("CCF", "" + ex);
									sendThread = null;
									sendQ = null;
									C.mainActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											C.mainActivity.showToast("Lost connection to CCF-SymbolServer: Please retry action", Toast.LENGTH_LONG);
										}
									});
									return;
								} catch (Exception ex) {
									Log.i("CCF", "sendThread, can't send: " + ex);
									sendThread = null;
									sendQ = null;
									C.mainActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											C.mainActivity.showToast("No connection to CCF-SymbolServer: Please check network", Toast.LENGTH_LONG);
										}
									});
									return;
								}

							} catch (InterruptedException ex) {
								// After an interrupt, the loop re-checks sendThread, so the thread
								// only ends once close() has cleared it.
								Log.i("CCF", "" + ex);
							}
						}
					} finally {
						// Guarantees that sendThread is null on every exit path, which
						// untilstopped relies on.
						sendThread = null;
					}
				}
			}, "propaganda-S-"+(ths_cnt++));
			sendThread.start();
		}
	}

	/**
	 * With no queue, the main activity is asked to reconnect, and the queue is polled every 200 ms
	 * up to 10 times, about 2 seconds in all. If it is still null, the datagram is silently
	 * dropped.
	 */
	private void sendQ_put(Datagram datagram) throws InterruptedException {
		if (sendQ == null) {
			C.mainActivity.reconnectPropaganda();
			for (int i = 0; i < 10; i++) {
				if (sendQ == null) {
					Thread.sleep(200);
				}
			}
			if (sendQ == null) {
				return;
			}
		}
		// LinkedBlockingQueue created without a capacity is unbounded, so put does not block here.
		sendQ.put(datagram);
System.err.println("sendQ: " + sendQ);
	}

	/**
	 * A ref starting with "async" waits for and returns the server's reply. Any other ref is sent
	 * without waiting, and null is returned.
	 */
	public JSONObject sendJson(JSONObject json) {
		JSONObject ga = null;
		String ref = json.optString("ref", "");

		if (ref.startsWith("async")) {
			ga = sendJsonWait(json);
		} else {
			String s = json.toString();
			sendStringServer(s, "ccfServerClient@CCFSERVER");
		}

		return ga;
	}

	public void sendJsonAthene(JSONObject json) {
		String s = json.toString();
		sendStringServer(s, "atheneServerClient@ATHENE");
	}

	public void sendJsonIris(JSONObject json) {
		String s = json.toString();
		sendStringServer(s, "irisServerClient@IRIS");
	}

	/**
	 * wait releases answerLock, which lets the receiver thread store the reply and notify.
	 * asyncAnswer is cleared first so a stale answer is not returned. The result is null after the
	 * 30-second timeout or an interrupt.
	 */
	public JSONObject sendJsonWait(JSONObject json) {
		JSONObject answer = null;
		String s = json.toString();

		synchronized (answerLock) {
			try {
				asyncAnswer = null;
				sendStringServer(s, "ccfServerClient@CCFSERVER");
System.err.println("...waiting...");
				answerLock.wait(30_000);
System.err.println("...done waiting... " + asyncAnswer);
				answer = asyncAnswer;
			} catch (InterruptedException ex) {
				Logger.getLogger(PropagandaClient.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		return answer;
	}

	void sendStringClient(String text) {

		Datagram datagram = new Datagram(AddrType.unknownAddrType, AddrType.createAddrType("*@CCFCLIENT"), new Message("" + text));
		try {
			sendCnt++;
			sendQ_put(datagram);
		} catch (Exception ex) {
			Log.v("CCF", "" + ex);
		}
	}

	void sendStringServer(String text, String to) {

		Datagram datagram = new Datagram(AddrType.unknownAddrType, AddrType.createAddrType(to), new Message("" + text));
		try {
			sendCnt++;
			sendQ_put(datagram);
		} catch (Exception ex) {
			Log.v("CCF", "" + ex);
		}
	}

	/**
	 * Sends the query, then shows a "[Lookup...]" placeholder, which the "lookup" reply handler
	 * erases when its first result arrives.
	 */
	public void lookup(String word, String wordLang, String symLang, String ref) {

		try {
			JSONObject j = createQ("lookup", ref, Seq.next());
			j.put("word", word);
			j.put("langIn", wordLang);
			j.put("langOut", symLang);
			sendJson(j);

			C.defineActivity.imAdLookupMsg.eraseAllImage();
			CcfData ccfd = new CcfData("images/wait.png", "[Lookup...]", "");
			C.defineActivity.imAdLookupMsg.setImageAtNextPosition(ccfd);

		} catch (Exception ex) {
			Log.v("CCF", "" + ex);
		}
	}

	/**
	 * Asks by the key "c". The reply is routed by its ref prefix in the "repr" handler.
	 */
	public void repr(String ref, String c_s, String symLang) {

		try {
			JSONObject j = createQ("repr", ref, Seq.next());
			j.put("c", c_s);
			j.put("lang", symLang);
			sendJson(j);
		} catch (Exception ex) {
			Log.v("CCF", "" + ex);
		}
	}

	/**
	 * Same as repr, but it sends the key "ccd" instead of "c".
	 */
	public void reprCC(String ref, String cc_s, String symLang) {

		try {
			JSONObject j = createQ("repr", ref, Seq.next());
			j.put("ccd", cc_s);
			j.put("lang", symLang);
			sendJson(j);
		} catch (Exception ex) {
			Log.v("CCF", "" + ex);
		}
	}

	/**
	 * Always waits for a reply, but the receiver only delivers replies whose ref starts with
	 * "async", so other refs return null after the timeout.
	 */
	public JSONObject reprW(String ref, String ccd_s, String symLang) {

		JSONObject answer = null;
		try {
			JSONObject j = createQ("repr", ref, Seq.next());
			j.put("ccd", ccd_s);
			j.put("lang", symLang);
			answer = sendJsonWait(j);
		} catch (Exception ex) {
			Log.v("CCF", "" + ex);
		}
		return answer;
	}

	/**
	 * Uses the fixed ref "123" and prefixes the key with "map54-"; the request goes to the athene
	 * address.
	 */
	void saveCloud(String key, String user, String value) {
		try {
			JSONObject j = createQ("saveData", "123", Seq.next());
			j.put("key", "map54-" + key);
			j.put("user", user);
			j.put("value", value);
			sendJsonAthene(j);
		} catch (Exception ex) {
			Log.v("CCF", "" + ex);
		}
	}

	/**
	 * The server's reply, with QR "restoreData", is passed to restoreDBFromJson by the receiver
	 * thread.
	 */
	void restoreCloud(String key, String user) {
		try {
			JSONObject j = createQ("restoreData", "123", Seq.next());
			j.put("key", "map54-" + key);
			j.put("user", user);
			sendJsonAthene(j);
		} catch (Exception ex) {
			Log.v("CCF", "" + ex);
		}
	}
}
