/*
 * Waits for order status on one background looper thread. sync packs the context, order id and
 * timeout into a message; handleMessage then connects to the configured sync host, asks about the
 * order, and reads lines until a notification line arrives or time runs out. When the decrypted
 * notification contains the order id, syncNotify posts to EGPSDK.handler, queries the order, shows
 * a system notification, saves the note as history, and for some types opens the note screen at
 * once. Messages are handled in turn, so a long wait delays later ones.
 */
package com.calnoria.sdk.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.calnoria.billing.api.QueryOrderAPI;
import com.calnoria.billing.info.QueryOrderInfo;
import com.calnoria.sdk.EGPSDK;
import com.calnoria.sdk.SDKConfig;
import com.calnoria.sdk.res.NotificationActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;

public class SyncHandler extends Handler {
	private static SyncHandler handler;

	/**
	 * Creates the thread and handler on the first call and reuses them afterward, so all waits
	 * share one queue.
	 */
	public static SyncHandler getHandler() {
		if (handler == null) {
			HandlerThread thread = new HandlerThread("sync");
			thread.start();
			handler = new SyncHandler(thread.getLooper());
		}
		return handler;
	}

	private SyncHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		SyncMessage smsg = (SyncMessage) msg.obj;
		try {
			socketWait(smsg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void socketWait(SyncMessage smsg) throws IOException {
		// The deadline uses time since boot, so wall-clock changes don't move it; for example, 2
		// minutes from sync gives 120000 ms here.
		long endTime = SystemClock.elapsedRealtime() + smsg.timeOut;
		Context c = smsg.appContext;
		Socket socket = null;
		PrintWriter out;
		BufferedReader in;
		try {
			socket = new Socket(SDKConfig.SyncHost, SDKConfig.SyncPort);
			// The same value bounds each single read, so a silent server makes readLine throw only
			// after the whole period.
			socket.setSoTimeout(smsg.timeOut);
			out = new PrintWriter(socket.getOutputStream(), false);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		} catch (Exception e) {
			e.printStackTrace();
			// If setup fails, the wait ends and no notification is posted.
			if (socket != null)
				socket.close();
			return;
		}
		try {
			String outLine = String.format("Request QueryOrder %s\n", smsg.orderId);
			out.write(outLine);			
			out.flush();
			android.util.Log.e("EGPSDK", outLine);
			String line = in.readLine();
			// If the first line is not OK, the loop is skipped, and the check below passes only if
			// that first line is itself the notification.
			if ("OK".equals(line)) {
				while (line != null && !line.startsWith("Notification")) {
					line = in.readLine();
					// The deadline is checked after each read, so the loop stops at the deadline
					// even while lines keep coming; the line just read is still checked below.
					if (SystemClock.elapsedRealtime() > endTime) {
						break;
					} else {
						android.util.Log.e("EGPSDK", "query order " + line);
					}
				}
			}
			if (line != null && line.startsWith("Notification")) {
				// Skips the word Order plus one more character and takes the rest as the encrypted
				// payload.
				String ctext = line.substring(line.indexOf("Order")+6);
				String orderId = Crypter.decryptBase64(ctext, SDKConfig.AppKey); 
				// Matches by containment, so the decrypted text may carry more than the id.
				if(orderId.indexOf(smsg.orderId) != -1){
					syncNotify(c, smsg.orderId);
				}			
			}
		} finally {
			out.close();
			in.close();
			socket.close();
		}
	}
	
	public void syncNotify(final Context c, final String orderId){
		EGPSDK.handler.post(new Runnable(){
			@SuppressLint("SimpleDateFormat")
			public void run() {
				android.util.Log.e("EGPSDK", "notify");
				QueryOrderAPI api = new QueryOrderAPI();
				api.setVInfo(orderId);
				api.call(new QueryOrderAPI.QueryOrderRespond() {
					@Override
					public void onRespond(QueryOrderInfo info) {
						if(info==null)
							android.util.Log.e("EGPSDK", "query order failed!");
						else if(info.getNotifyID()!=0){
							QueryOrderInfo.NotifyInfo ntInfo = JSONUtil.fromJson(info.getNotifyMessage(), QueryOrderInfo.NotifyInfo.class);
							NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
							// Uses the app's own icon with the note title; the pending intent
							// fires once, and the notification clears when tapped.
							Notification n = new Notification(c.getApplicationInfo().icon, ntInfo.getTitle(), System.currentTimeMillis());
							n.flags |= Notification.FLAG_AUTO_CANCEL;
							Intent i = new Intent(c, NotificationActivity.class);
							i.putExtra("notifyInfo", ntInfo.getNote());
							PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
							n.setLatestEventInfo(c, ntInfo.getTitle(), ntInfo.getMessage(), pendingIntent);
							// With the fixed id 0, each new notification replaces the previous
							// one.
							nm.notify(0, n);
							NotificationActivity.saveHistory(c, ntInfo.getNote(), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(info.getPayDateTime()));
							// Type 200 only gets the notification; other types also open the note
							// screen right away, which needs the new-task flag when started from
							// the application context.
							if(ntInfo.getType() != 200){
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								c.getApplicationContext().startActivity(i);
							}
						}
					}
				});
			}
		});
	}
	
	public static void sync(final Context appContext, final String id, final int min) {
		// Converts minutes to milliseconds, so 3 becomes 180000.
		final int timeOut = min * 60000;
		SyncMessage msg = new SyncMessage(appContext, id, timeOut);
		getHandler().obtainMessage(0, msg).sendToTarget();
	}
}
