/*
 * Runs the app's downloads as a started service. Each start intent carries an operation code and
 * may carry a DownloadData, and handleOperation uses them to create, start, pause, toggle, cancel
 * or network-adjust FileDownloader tasks kept in a map keyed by download path. The map, the
 * DownloadDao store, the notification manager and the application context are static: onCreate
 * fills them once from the stored rows, and later service instances and static callers share them.
 * Progress of running tasks goes into one reused ongoing notification, and
 * showCompleteNotification posts a separate notification for each download, keyed by its id.
 */
package com.briratec.yumeprince.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.briratec.yumeprince.R;
import com.briratec.yumeprince.activity.SettingActivity;
import com.briratec.yumeprince.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class DownloadService extends Service{
	
	boolean running=false;
	int idleTicks=0;
	boolean refreshNotification=false;
	/**
	 * Set only during first initialisation; the static network check and both notification
	 * builders read it.
	 */
	private static Context appContext;
	private DownloadData currentData;
	private FileDownloader currentTask;
	/**
	 * Tasks keyed by download path, shared by all service instances and static callers. Tasks in
	 * state 5 are neither restored nor added.
	 */
	static Map<String, FileDownloader> downloadTasks;
	static Map<Integer, Notification> notifications;
	private Notification notification;
	/**
	 * Single id for the shared progress notification; update and cancel must use the same value.
	 */
	private int notificationId = 305420169;
	private static NotificationManager notificationManager;
	static DownloadDao store;
	Handler handler;
	
	public DownloadService(){
		handler=new DownloadUpdateHandler(this);
	}
	
	public static Map<String, FileDownloader> getDownloadTasks() {
		return downloadTasks;
	}

	/**
	 * Does nothing before onCreate has set the manager.
	 */
	public static void cancelNotification(int notification_id) {
		if (notificationManager!=null)
			notificationManager.cancel(notification_id);
	}
	
	/**
	 * Posted under the data's id, so each download keeps its own notification and a repeat for the
	 * same id replaces it. Tapping it opens SettingActivity, and auto-cancel removes it on tap.
	 */
	void showCompleteNotification(DownloadData downloadData){
		if (downloadData!=null){
			Notification notification=new Notification(R.drawable.ic_yumeprice_logo,"\""+downloadData.getDownloadName()+"\"下载完成",0);
			notification.flags|=Notification.FLAG_AUTO_CANCEL;
			Intent intent=new Intent(appContext, SettingActivity.class);
			notification=Notification.Builder.recoverBuilder(appContext, notification).setContentTitle(downloadData.getDownloadName()).setContentText("下载完成").setContentIntent(PendingIntent.getActivity(appContext, 0, intent, 0)).build();
			notificationManager.notify(downloadData.getId(), notification);
		}
	}
	
	private void startTask(FileDownloader task){
		if (task!=null) {
			task.start();
		}
	}
	
	/**
	 * True when Wi-Fi or mobile data is CONNECTED; on a device without mobile network info, only
	 * Wi-Fi counts.
	 */
	private static boolean isNetworkConnected(Context context){
		ConnectivityManager connectivityManager= (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo.State wifiNet=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		NetworkInfo.State mobileNet=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null?
				connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState():null;
		if (wifiNet==NetworkInfo.State.CONNECTED||mobileNet==NetworkInfo.State.CONNECTED)
			return true;
		return false;
	}
	
	public static DownloadDao getDownloadStore() {
		return store;
	}
	
	private void handleOperation(int operation) {
		// Cleared first: any operation restarts the idle count.
		idleTicks=0;
		switch (operation) {
		// Reuses the task already mapped to this path. Otherwise it builds a new one writing into
		// the download dir, and registers and starts it only if its state after construction isn't
		// 5.
		case 100:
			if (downloadTasks.containsKey(currentData.getDownloadPath())){
				currentTask=downloadTasks.get(currentData.getDownloadPath());
				startTask(currentTask);
			}
			else{
				File filePath=new File(FileUtils.getDownloadDir(appContext));
				DownloadFinishListener listener=new DownloadFinishListener(this);
				currentTask=new FileDownloader(getApplicationContext(), currentData, filePath, 1,listener);
				if (currentTask.getState()!=5) {
					downloadTasks.put(currentData.getDownloadPath(), currentTask);
					startTask(currentTask);
				}
			}
			break;
		case 101:
			currentTask=downloadTasks.get(currentData.getDownloadPath());
			if (currentTask!=null)
				currentTask.pause();
			break;
		case 102:
			currentTask=downloadTasks.get(currentData.getDownloadPath());
			if (currentTask!=null)
				startTask(currentTask);
			break;
		// Toggle: states 1, 2, 3, 6 and 8 pause the task, and any other state starts it.
		case 103:
			currentTask=downloadTasks.get(currentData.getDownloadPath());
			if (currentTask!=null){
				int state=currentTask.getState();
				if (state==3||state==2||state==1
						||state==6||state==8)
					currentTask.pause();
				else {
					startTask(currentTask);
				}
			}
			break;
		case 104:
			currentTask=downloadTasks.get(currentData.getDownloadPath());
			if (currentTask!=null)
				currentTask.cancel();
			else if (currentData!=null) {
				// With no live task, the file is removed using the dir and name from the store,
				// with null mapped to "" so File never gets null. The delete runs on a
				// FileDeleteThread, and then the row is deleted.
				String dirValue=getDownloadStore().getFileDir(currentData.getDownloadPath());
				String dir=dirValue==null?"":dirValue;
				String nameValue=getDownloadStore().getFileName(currentData.getDownloadPath());
				String name=nameValue==null?"":nameValue;
				File file=new File(dir, name);
				new FileDeleteThread(this, file).start();
				store.deleteByPath(currentData.getDownloadPath());
			}
			// Cancelled in both branches, using the same id as showCompleteNotification.
			cancelNotification(currentData.getId());
			break;
		case 105:
            // When connected, tasks in state 6 are started again, working from a snapshot list
            // rather than the map's key set. When disconnected, tasks in states 1, 2 and 3 move to
            // 6, so the next connected call restarts them.
            if(isNetworkConnected()){
                List<FileDownloader> tasksList = new ArrayList<FileDownloader>();
                for (String key : downloadTasks.keySet()) {
                    FileDownloader task = downloadTasks.get(key);
                    tasksList.add(task);
                }
                for (int i = 0; i < tasksList.size(); i++) {
                    FileDownloader task = tasksList.get(i);
                    int state=task.getState();
                    if(state==6)
                        startTask(task);
                }
            }else {
                for (String key : downloadTasks.keySet()) {
                    FileDownloader task = downloadTasks.get(key);
                    if (task.getState()==1)
                        task.setState(6);
                }
                for (String key : downloadTasks.keySet()) {
                    FileDownloader task = downloadTasks.get(key);
                    int status = task.getState();
                    if (status == 2
                                || status == 3
                                || status == 1)
						task.setState(6);
				}
			}
			break;
		// Pauses every task, whatever its state.
		case 106:
			for (String key : downloadTasks.keySet()) {
				FileDownloader task = downloadTasks.get(key);
				task.pause();
			}
			break;
		default:
			break;
		}
	}
	
	public static boolean isNetworkConnected() {
		return isNetworkConnected(appContext);
	}
	
	/**
	 * onCreate uses this check so the static store, maps and manager are built once per process
	 * and kept by later instances.
	 */
	public static boolean needsInitialization(){
		return notifications==null||store==null||downloadTasks==null||appContext==null;
	}
	
	/**
	 * Parses the SDK string; a value that isn't a number gives 0.
	 */
	public static int getSdkVersion(){
		int sdkversion=0;
		try {
			sdkversion=Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {}
		return sdkversion;
	}
	
	/**
	 * Sums bytes over active tasks and joins their names with a full-width comma. Example: tasks
	 * at 300 of 1000 and 200 of 1000 bytes give 500 / 2000 = 25%.
	 */
	final void updateProgressNotification(){
		if (notification==null){
			notification=new Notification();
			notification.icon=android.R.drawable.stat_sys_download;
			notification.contentView=new RemoteViews(appContext.getPackageName(), R.layout.notification_download);
			notification.flags=Notification.FLAG_ONGOING_EVENT;
		}
		StringBuffer title=new StringBuffer();
		int totalSize=0;
		int downloadedBytes=0;
		for (String key:downloadTasks.keySet()) {
			FileDownloader task=downloadTasks.get(key);
			// Only tasks in state 2 or 3 count. With none, totalSize is 0, so percent becomes NaN
			// cast to int (0), and nothing is posted.
			if (task.getState()==2||task.getState()==3){
				if(title.length()!=0)
					title.append("，");
				DownloadData data=task.getDownloadData();
				title.append(data.getDownloadName());
				downloadedBytes+=task.getDownloadedBytes();
				totalSize+=task.getTotalSize();
			}
		}

        notification.contentView.setTextViewText(R.id.tv_notification_title, title.toString());
        int percent = (int) (downloadedBytes * 1.0f / totalSize * 100);
        notification.contentView.setTextViewText(R.id.tv_notification_info, percent+"%");
        notification.contentView.setImageViewResource(R.id.iv_notification_head, R.drawable.ic_yumeprice_logo);

        Intent intent = new Intent(appContext, SettingActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(appContext,0, intent, 0);
        // The notification object is created once, then rebuilt from itself on each call with the
        // new title and percent.
        notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle(title.toString()).setContentText(percent+"%").setContentIntent(contentIntent).build();
        if (title.length()!=0) {
            notificationManager.notify(notificationId,notification);
        }
    }
	
	final void cancelProgressNotification(){
		notificationManager.cancel(notificationId);
	}
	
    /**
     * A foreground notification is posted only below API 18; from API 18 on, this does nothing.
     */
    private void startForegroundCompat() {
    	Notification notification=new Notification(0, null, System.currentTimeMillis());	
    	notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
    	int sdkInt=getSdkVersion();
    	if (sdkInt<Build.VERSION_CODES.JELLY_BEAN_MR2){
    		startForeground(10086, notification);
    	}
    }
    
    private void stopForegroundCompat() {
    	stopForeground(true);
    }
    
    @Override
	public void onCreate() {
		super.onCreate();
        if (needsInitialization()){
        	appContext=getApplicationContext();
            downloadTasks=new HashMap<String, FileDownloader>();
            notifications=new HashMap<Integer, Notification>();
            notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            store=new DownloadDao(appContext);
            store.openDatabase();
            List<String> paths=store.getAllPaths();
            // Each stored path except those with status 5 gets a task. Statuses 1, 2, 3, 6, 7 and
            // 8 are restored as 4, and other codes are kept. A later row with the same path
            // replaces the earlier task.
            for (String path:paths) {
				DownloadData data=store.queryByPath(path);
				int state=store.getStatus(path);
				if (state!=5){
					DownloadFinishListener listener=new DownloadFinishListener(this);
					FileDownloader task=new FileDownloader(getApplicationContext(), data, new File(store.getFileDir(path)), 1,listener);
					if(state==8||state==7||state==2
							||state==3||state==6||state==1){
						task.setState(4);
					}else{
						task.setState(state);
					}

					if(downloadTasks.containsKey(data.getDownloadPath())){
						downloadTasks.remove(data.getDownloadPath());
						downloadTasks.put(data.getDownloadPath(), task);
					}else{
						downloadTasks.put(data.getDownloadPath(), task);
					}
				}
			}
            // Sent only after first initialisation, so listeners learn that the restored tasks are
            // in place.
            DownloadBroadcaster.getInstance().broadcast(100,"action_data_init_finish");
		}
        // Message 200 goes to the handler on every creation, including the ones that skip
        // initialisation.
        handler.sendEmptyMessage(200);
	}

	@Override
	public void onDestroy() {
		stopForegroundCompat();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent!=null){
			Bundle bundle=intent.getExtras();
			if(bundle!=null){ 
				currentData=(DownloadData) bundle.get("downloadData");
				// getInt returns 0 when the key is absent, which falls to the default branch.
				// currentData is null when the extras hold no "downloadData".
				int operation=bundle.getInt("download_operation");
				handleOperation(operation);
			}
		}
		startForegroundCompat();
	}

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
}
